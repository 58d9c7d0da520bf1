/*
 * Shows blood-oxygen history, with a header showing SpO2, PR, PI, date and the server's conclusion
 * for one record. As a subclass of BaseHistoryRecordsActivity it supplies the list path, a Gson
 * parser, the adapter, a per-record delete path and the header layout. bindItem mirrors the shown
 * values into the KYunHealthApplication singleton, which initTitle fetches. For that reason
 * initTitle must run before any bind. A null record resets the header to today's date with 未测.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.adapter.OxygenHeaderAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.OxygenEntity;
import com.elvitec.android.health.utils.DateUtils;

import java.util.List;

public class KYHistoryOxygenActivity extends BaseHistoryRecordsActivity<OxygenEntity> {

    private KYunHealthApplication app;

    private TextView tvSpo2;
    private TextView tvPr;
    private TextView tvPi;
    private TextView tvDate;
    private TextView tvConclusion;
    /**
     * Today's date in dot form, set in initSubViews and shown again whenever bindItem gets no
     * record.
     */
    private String date = "";

    @Override
    protected void initSubViews() {
        this.date = DateUtils.toDotDate(DateUtils.getCurrentDate());
        // The three readings go into views with ids high_press_num, low_press_num and
        // AfterMealBloodSugar in the oxygen header layout.
        tvSpo2 = (TextView)findViewById(R.id.high_press_num);
        tvPr = (TextView)findViewById(R.id.low_press_num);
        tvPi = (TextView)findViewById(R.id.AfterMealBloodSugar);
        tvDate = (TextView)findViewById(R.id.tv_date);
        tvConclusion = (TextView)findViewById(R.id.tv_conclusion_state);
        tvDate.setText(date);
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<OxygenEntity>>> parseResponse(String response) {
        Gson gson = new Gson();
        // The TypeToken lets Gson build the nested generic structure. A null or empty response
        // yields null.
        return gson.fromJson(response, new TypeToken<BaseEntity<List<BaseHistoryEntity<OxygenEntity>>>>(){}.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new OxygenHeaderAdapter(this, "血氧记录", R.drawable.oxygen_each_history_group_left_ic_selector,
                R.color.oxygen_each_history_group_content_text_color,
                R.drawable.oxygen_each_history_group_middle_ic_selector,
                R.drawable.oxygen_each_history_group_right_ic_selector);
    }

    @Override
    protected void initTitle() {
        // app is only assigned here, so bindItem depends on initTitle having run first.
        app = KYunHealthApplication.getInstance();
        actionBar.setTitle("血氧历史记录");
    }

    /**
     * 将yyyy-MM-dd 格式转换为yyyy.MM.dd.
     */
    public String formatDate(String s){
        return s.replace("-", ".");
    }

    @Override
    public String getDeleteUrl(OxygenEntity entity) {
        // The record id is appended, so each delete addresses one record.
        return "/bloodOxygen/history/delete/" + entity.getId();
    }

    @Override
    public void bindItem(OxygenEntity e) {
        // With no record, all readings and their copies in the application singleton are emptied
        // and the date returns to today. The stored type is left as it was.
        if(e == null){
            tvSpo2.setText("");
            tvPr.setText("");
            tvPi.setText("");
            app.setOxygenNum("");
            app.setPrNum("");
            app.setPiNum("");
            tvDate.setText(date);
            tvConclusion.setText("未测");
        } else {
            tvSpo2.setText(e.getSpo2());
            tvPr.setText(e.getPr());
            tvPi.setText(e.getPi());
            // Requires a record date of at least ten characters; the yyyy-MM-dd prefix is shown
            // with dots.
            tvDate.setText(formatDate(e.getRecordDate().substring(0, 10)));

            // The conclusion is the server's description, shown unchanged.
            tvConclusion.setText(e.getDescription());
            app.setOxygenNum(e.getSpo2());
            app.setPrNum(e.getPr());
            app.setPiNum(e.getPi());
            app.setType(e.getType());
        }
    }


    @Override
    protected String getListUrl() {
        return "/bloodOxygen/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.activity_oxygen_history_records_head_layout;
    }

}
