/*
 * Shows blood-pressure history, with a header showing systolic, diastolic, pulse, date and the
 * server's conclusion for one record. As a subclass of BaseHistoryRecordsActivity it supplies the
 * list path, a Gson parser, the adapter, a per-record delete path and the header layout. bindItem
 * also writes the shown values into the KYunHealthApplication singleton. That singleton is fetched
 * in initTitle, so bindItem needs initTitle to have run. A null record resets the header to
 * today's date with 未测.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.BloodPressHistoryAdapter;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.BloodPressHistoryEntity;
import com.elvitec.android.health.utils.DateUtils;

import java.util.List;

public class KYHistoryBloodPressureActivity extends BaseHistoryRecordsActivity<BloodPressHistoryEntity> {

    private KYunHealthApplication app;

    private TextView tvHighPress;
    private TextView tvLowPress;
    private TextView tvPulse;
    private TextView tvDate;
    private TextView tvConclusion;
    /**
     * Today's date in dot form, set once in initSubViews. bindItem reuses it to reset the header
     * when it gets no record.
     */
    private String date = "";

    @Override
    protected void initSubViews() {
        this.date = DateUtils.toDotDate(DateUtils.getCurrentDate());
        tvHighPress = (TextView)findViewById(R.id.high_press_num);
        tvLowPress = (TextView)findViewById(R.id.low_press_num);
        // The pulse value goes into the view whose id is AfterMealBloodSugar in this header
        // layout.
        tvPulse = (TextView)findViewById(R.id.AfterMealBloodSugar);
        tvDate = (TextView)findViewById(R.id.tv_date);
        tvConclusion = (TextView)findViewById(R.id.tv_conclusion_state);
        tvDate.setText(date);
    }


    @Override
    protected BaseEntity<List<BaseHistoryEntity<BloodPressHistoryEntity>>> parseResponse(String response) {
        Gson gson = new Gson();
        // The TypeToken keeps the nested generic type for Gson. A null or empty response yields
        // null.
        return gson.fromJson(response, new TypeToken<BaseEntity<List<BaseHistoryEntity<BloodPressHistoryEntity>>>>(){}.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new BloodPressHistoryAdapter(this, "血压记录", R.drawable.blood_press_each_history_group_left_ic_selector,
                R.color.bloodpress_listitem_each_history_group_content_text_color,
                R.drawable.blood_press_each_history_group_middle_ic_selector,
                R.drawable.blood_press_each_history_group_right_ic_selector);
    }

    @Override
    protected void initTitle() {
        // app is only assigned here, so bindItem depends on initTitle having run first.
        app = KYunHealthApplication.getInstance();
        actionBar.setTitle("血压历史记录");
    }

    /**
     * 将yyyy-MM-dd 格式转换为yyyy.MM.dd.
     */
    public String formatDate(String s){
        return s.replace("-", ".");
    }

    @Override
    public String getDeleteUrl(BloodPressHistoryEntity entity) {
        // The record id is appended to the path, so each delete targets one record.
        return "/bloodPressure/history/delete/" + entity.getId();
    }

    @Override
    public void bindItem(BloodPressHistoryEntity e) {
        // With no record, every field is cleared, the matching values in the application singleton
        // are emptied, and the date goes back to today.
        if(e == null){
            tvHighPress.setText("");
            tvLowPress.setText("");
            tvPulse.setText("");
            // Keeps the singleton in step with the cleared header. The type set in the else branch
            // is not reset here, so it keeps its last value.
            app.setHighPress("");
            app.setLowPress("");
            app.setPulseValue("");
            tvDate.setText(date);
            tvConclusion.setText("未测");
        } else {
            tvHighPress.setText(e.getHighPress());
            tvLowPress.setText(e.getLowPress());
            tvPulse.setText(e.getPulse());
            // The record date must have at least ten characters. Its first ten, yyyy-MM-dd, are
            // shown with dots.
            tvDate.setText(formatDate(e.getRecordDate().substring(0, 10)));

            // The conclusion is the server's description as given; no range check is done on the
            // client.
            tvConclusion.setText(e.getDescription());
            app.setHighPress(e.getHighPress());
            app.setLowPress(e.getLowPress());
            app.setPulseValue(e.getPulse());
            app.setType(e.getType());
        }
    }


    @Override
    protected String getListUrl() {
        return "/bloodPressure/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.activity_blood_press_history_records_head_layout;
    }

}
