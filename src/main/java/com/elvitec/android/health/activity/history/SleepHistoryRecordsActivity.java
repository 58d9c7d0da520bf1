/*
 * Supplies the sleep-specific pieces of a BaseHistoryRecordsActivity: title, endpoint, header
 * layout, adapter, parsing and header binding. parseResponse reads the sleep endpoint's flat
 * record list and wraps each record as its own dated group of one, giving the grouped shape the
 * other history screens parse directly. bindItem copies one record into the header views found by
 * initSubViews. It splits a minute total into hours and minutes, and shows progress both as text
 * and on the round bar. No delete path is given for sleep records.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.adapter.SleepHistoryAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.SleepHistoryEntity;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.view.RoundProgressBar;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠历史记录
 */

public class SleepHistoryRecordsActivity extends BaseHistoryRecordsActivity<SleepHistoryEntity> {
    private TextView tvHourNum;
    private TextView tvDate;
    private TextView tvMinuteNum;
    private TextView tvProgressNum;
    private RoundProgressBar roundProgressbar;

    /**
     * Whole hours in a minute count, padded to two digits. For 125, 125 / 60 = 2 gives "02", and
     * 600 gives "10".
     */
    private String conversionHour(int time) {
        int hour = time / 60;
        String strTime = "";
        strTime = hour + "";
        if (hour < 10) {
            strTime = "0" + hour;
        }
        return strTime;
    }

    /**
     * Minutes left after whole hours, padded to two digits. For 125, 125 % 60 = 5 gives "05".
     */
    private String conversionMinute(int time) {
        int minute = time % 60;
        String strTime = "";
        strTime = minute + "";
        if (minute < 10) {
            strTime = "0" + minute;
        }
        return strTime;
    }


    @Override
    protected void initSubViews() {
        tvHourNum = (TextView) findViewById(R.id.tv_hour_num);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvMinuteNum = (TextView) findViewById(R.id.tv_minute_num);
        tvProgressNum = (TextView) findViewById(R.id.tv_progressNum);
        roundProgressbar = (RoundProgressBar) findViewById(R.id.roundProgressbar);

        // Today's date shows until bindItem writes a record's date over it.
        tvDate.setText(DateUtils.toDotDate(DateUtils.getCurrentDate()));
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<SleepHistoryEntity>>> parseResponse(String response) {
        Logger.d("history=" + response);
        Gson gs = new Gson();
        // The sleep endpoint is read as a flat list of records and regrouped below.
        BaseEntity<List<SleepHistoryEntity>> list = gs.fromJson(response, new TypeToken<BaseEntity<List<SleepHistoryEntity>>>() {
        }.getType());
        BaseEntity<List<BaseHistoryEntity<SleepHistoryEntity>>> baseListEntity = new BaseEntity<>();
        // Gson returns null for empty input, and that null is returned as is.
        if (list == null) {
            return null;
        }
        baseListEntity.setCode(list.getCode());
        baseListEntity.setDescription(list.getDescription());
        // Only code "200" gets a detail list. Any other code returns just code and description.
        if ("200".equals(list.getCode())) {
            List<SleepHistoryEntity> tempList = list.getDetail();
            List<BaseHistoryEntity<SleepHistoryEntity>> baseHistories = new ArrayList<>();

            // Each record becomes its own group keyed by its recordDate, so two records on one
            // date give two groups of one each.
            for (int i = 0; i < tempList.size(); i++) {
                List<SleepHistoryEntity> listBeans = new ArrayList<>();
                BaseHistoryEntity<SleepHistoryEntity> baseHistory = new BaseHistoryEntity<>();
                baseHistory.setDate(tempList.get(i).getRecordDate());
                listBeans.add(tempList.get(i));
                baseHistory.setData(listBeans);
                baseHistories.add(baseHistory);
                // Detail is set inside the loop, so an empty record list leaves detail unset
                // rather than empty.
                baseListEntity.setDetail(baseHistories);
            }
        }
        return baseListEntity;
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new SleepHistoryAdapter(this, "睡眠记录",
                R.drawable.each_history_sleep_group_left_ic_selector,
                R.color.listitem_sleep_history_group_content_text_color,
                R.drawable.each_history_sleep_group_middle_ic_selector,
                R.drawable.each_history_sleep_group_right_ic_selector);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("睡眠历史记录");
    }

    @Override
    protected String getListUrl() {
        return "/sleep/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.activity_sleep_history_records_head_layout;
    }

    @Override
    public String getDeleteUrl(SleepHistoryEntity entity) {
        // Null means sleep records have no delete path.
        return null;
    }

    /**
     * Replaces every dash with a dot, turning yyyy-MM-dd into yyyy.MM.dd.
     */
    public String formatDate(String date) {
        return date.replace("-", ".");
    }

    @Override
    public void bindItem(SleepHistoryEntity sleepItem) {
        if (sleepItem == null) {
            return;
        }
        tvHourNum.setText(conversionHour(sleepItem.getSleepTime()));
        tvMinuteNum.setText(conversionMinute(sleepItem.getSleepTime()));
        // Only the first ten characters of recordDate, the date part, are kept. A shorter string
        // makes substring throw.
        tvDate.setText(formatDate(sleepItem.getRecordDate().substring(0, 10)));
        tvProgressNum.setText(sleepItem.getProgress() + "%");
        // The same progress value feeds both the percent text and the ring.
        roundProgressbar.setProgress(sleepItem.getProgress());
    }

}
