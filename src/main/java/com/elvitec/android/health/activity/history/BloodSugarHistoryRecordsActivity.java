/*
 * Blood-sugar history screen. It supplies its endpoints, header layout and adapter to the base
 * list and shows fasting and after-meal values, the date and the server conclusion for the chosen
 * record. Besides updating the header, bindItem writes the bound values into shared application
 * state (setEmtey and setFan) and uses that state's isFirst flag to decide whether to copy them.
 * healthApp is obtained in initTitle, which the base calls from initVariables, so it is set before
 * any record is bound.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.BloodSugarHistoryAdapter;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.BloodSugarDataEntity;
import com.elvitec.android.health.utils.DateUtils;

import java.util.List;

/**
 * 血糖历史记录界面
 */
public class BloodSugarHistoryRecordsActivity extends BaseHistoryRecordsActivity<BloodSugarDataEntity> {

    private TextView fastingView;
    private TextView dateView;
    private TextView afterMealView;
    private TextView conclusionView;
    private KYunHealthApplication healthApp;
    /**
     * Holds the same adapter instance that createAdapter returns to the base class.
     */
    private BloodSugarHistoryAdapter bloodSugarAdapter;

    private String currentDate = "";

    @Override
    protected void initSubViews() {
        currentDate = DateUtils.toDotDate(DateUtils.getCurrentDate());
        fastingView = (TextView) findViewById(R.id.FastingBloodSugar);
        dateView = (TextView) findViewById(R.id.tv_date);
        afterMealView = (TextView) findViewById(R.id.AfterMealBloodSugar);
        conclusionView = (TextView) findViewById(R.id.tv_conclusion_state);
        dateView.setText(currentDate);
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<BloodSugarDataEntity>>> parseResponse(String response) {
        return new Gson().fromJson(response, new TypeToken<BaseEntity<List<BaseHistoryEntity<BloodSugarDataEntity>>>>() {
        }.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        bloodSugarAdapter = new BloodSugarHistoryAdapter(this, "血糖记录", R.drawable.sugar_each_history_group_left_ic_selector,
                R.color.bloodsugarlistitem_each_history_group_content_text_color,
                R.drawable.sugar_each_history_group_middle_ic_selector,
                R.drawable.sugar_each_history_group_right_ic_selector);
        return bloodSugarAdapter;
    }

    @Override
    protected void initTitle() {
        // Fetched here so that bindItem can reach the shared application state.
        healthApp = KYunHealthApplication.getInstance();
        actionBar.setTitle("血糖历史记录");
        actionBar.setViewPlusVisibility(true);
    }

    public String formatDate(String dateTime) {
        return dateTime.replace("-", ".");
    }

    @Override
    public String getDeleteUrl(BloodSugarDataEntity item) {
        return "/bloodSugar/history/delete/" + item.getId();
    }

    @Override
    public void bindItem(BloodSugarDataEntity record) {
        // A null record resets the header to today's date and an untested label, and also blanks
        // both shared sugar values.
        if (record == null) {
            fastingView.setText("");
            afterMealView.setText("");
            dateView.setText(currentDate);
            conclusionView.setText("未测");
            healthApp.setEmtey("");
            healthApp.setFan("");
            return;
        }
        // The values are copied only when the flag is already false, and the flag is then cleared
        // unconditionally. If isFirst is true at the first bind, nothing is copied and the flag is
        // cleared, so the second and later binds copy their values.
        if (healthApp.isFirst() == false){
            healthApp.setEmtey(record.getEmptyBloodSugar());
            healthApp.setFan(record.getBloodSugar());
        }
        healthApp.setFirst(false);

        //空腹血糖
        fastingView.setText(record.getEmptyBloodSugar());
        //餐后血糖
        afterMealView.setText(record.getBloodSugar());
        //日期
        dateView.setText(formatDate(record.getRecordDate().substring(0, 10)));
        //结论
        conclusionView.setText(record.getDescription());
    }

    @Override
    protected String getListUrl() {
        return "/bloodSugar/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.activity_sugar_history_records_head_layout;
    }
}
