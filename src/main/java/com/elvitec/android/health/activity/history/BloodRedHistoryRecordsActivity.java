/*
 * Glycated-hemoglobin history screen. It supplies its endpoints, header layout and adapter to the
 * base list and binds the chosen record's HbA1c value, date and server-written conclusion into the
 * header. A null record resets the header to a blank value, today's date and an untested label.
 * currentDate is computed once in initSubViews so that reset can reuse it.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GlycosylatedHbHistoryAdapter;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.GlycosylatedHemoglobinEntity;
import com.elvitec.android.health.utils.DateUtils;

import java.util.List;

/**
 * 糖化血红蛋白历史记录界面
 */
public class BloodRedHistoryRecordsActivity extends BaseHistoryRecordsActivity<GlycosylatedHemoglobinEntity> {

    private TextView resultView;
    private TextView dateView;
    private TextView conclusionView;

    /**
     * Set in initSubViews and reused by bindItem whenever it gets a null record.
     */
    private String currentDate = "";

    @Override
    protected void initSubViews() {
        currentDate = DateUtils.toDotDate(DateUtils.getCurrentDate());
        resultView = (TextView) findViewById(R.id.tv_result);
        dateView = (TextView) findViewById(R.id.tv_date);
        conclusionView = (TextView) findViewById(R.id.tv_conclusion_state);
        dateView.setText(currentDate);
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<GlycosylatedHemoglobinEntity>>> parseResponse(String response) {
        // The TypeToken captures the nested generic type, so the detail list holds
        // GlycosylatedHemoglobinEntity objects.
        return new Gson().fromJson(response,
                new TypeToken<BaseEntity<List<BaseHistoryEntity<GlycosylatedHemoglobinEntity>>>>() {
                }.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new GlycosylatedHbHistoryAdapter(this, "糖化血红蛋白记录",
                R.drawable.blood_red_each_history_group_left_ic_selector,
                R.color.bloodred_listitem_each_history_group_content_text_color,
                R.drawable.blood_red_each_history_group_middle_ic_selector,
                R.drawable.blood_red_each_history_group_right_ic_selector);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("糖化血红蛋白历史记录");
        actionBar.setViewPlusVisibility(true);
    }

    public String formatDate(String dateTime) {
        return dateTime.replace("-", ".");
    }

    @Override
    public String getDeleteUrl(GlycosylatedHemoglobinEntity item) {
        return "/hbA1c/history/delete/" + item.getId();
    }

    @Override
    public void bindItem(GlycosylatedHemoglobinEntity gh) {
        // A null record clears the result, puts back today's date and marks the conclusion as not
        // measured.
        if (gh == null) {
            resultView.setText("");
            dateView.setText(currentDate);
            conclusionView.setText("未测");
            return;
        }
        //糖化血红蛋白
        resultView.setText(gh.getHbA1c());
        //日期
        dateView.setText(formatDate(gh.getRecordDate().substring(0, 10)));
        //结论
        conclusionView.setText(gh.getDescription());
    }

    @Override
    protected String getListUrl() {
        return "/hbA1c/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.activity_gh_history_records_head_layout;
    }
}
