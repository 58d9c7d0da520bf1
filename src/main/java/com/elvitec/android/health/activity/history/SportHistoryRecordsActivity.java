/*
 * Supplies the sport-specific pieces of a BaseHistoryRecordsActivity: title, endpoint, header
 * layout, adapter, parsing and header binding. parseResponse reads the sport endpoint's flat
 * record list and wraps each record in its own dated group of one. bindItem shows one record's
 * step count, distance and date in the header, and its progress as a percent and on the round bar.
 * No delete path is given for sport records.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.adapter.SportHistoryAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.SportHistoryEntity;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.view.RoundProgressBar;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动历史记录
 */
public class SportHistoryRecordsActivity extends BaseHistoryRecordsActivity<SportHistoryEntity> {
    private TextView tvResult;
    private TextView tvDate;
    private TextView tvDistance;
    private TextView tvProgressNum;
    private RoundProgressBar roundProgressbar;

    @Override
    protected void initSubViews() {
        tvResult = (TextView) findViewById(R.id.tv_result);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDistance = (TextView) findViewById(R.id.tv_disdance);
        tvProgressNum = (TextView) findViewById(R.id.tv_progressNum);
        roundProgressbar = (RoundProgressBar) findViewById(R.id.roundProgressbar);

        // The header shows today's date until a record is bound.
        tvDate.setText(DateUtils.toDotDate(DateUtils.getCurrentDate()));

    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<SportHistoryEntity>>> parseResponse(String response) {
        Logger.d("history:" + response);
        Gson gs = new Gson();
        // The reply is read as a flat record list, then regrouped.
        BaseEntity<List<SportHistoryEntity>> list = gs.fromJson(response, new TypeToken<BaseEntity<List<SportHistoryEntity>>>() {
        }.getType());
        BaseEntity<List<BaseHistoryEntity<SportHistoryEntity>>> baseListEntity = new BaseEntity<>();
        // Gson yields null on empty input, and null is passed on.
        if (list == null) {
            return null;
        }
        baseListEntity.setCode(list.getCode());
        baseListEntity.setDescription(list.getDescription());
        // Only code "200" gets records. Other codes keep just code and description.
        if ("200".equals(list.getCode())) {
            List<SportHistoryEntity> tempList = list.getDetail();
            List<BaseHistoryEntity<SportHistoryEntity>> baseHistories = new ArrayList<>();
            // One group per record, keyed by its recordDate. Records sharing a date are not
            // merged.
            for (int i = 0; i < tempList.size(); i++) {
                List<SportHistoryEntity> listBeans = new ArrayList<>();
                BaseHistoryEntity<SportHistoryEntity> baseHistory = new BaseHistoryEntity<>();
                baseHistory.setDate(tempList.get(i).getRecordDate());
                listBeans.add(tempList.get(i));
                baseHistory.setData(listBeans);
                baseHistories.add(baseHistory);
                // Detail is set inside the loop, so zero records leave it unset.
                baseListEntity.setDetail(baseHistories);
            }
        }
        return baseListEntity;
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new SportHistoryAdapter(this, "运动记录",
                R.drawable.each_history_sport_group_left_ic_selector,
                R.color.listitem_sport_history_group_content_text_color,
                R.drawable.each_history_sport_group_middle_ic_selector,
                R.drawable.each_history_sport_group_right_ic_selector);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("运动历史记录");
    }

    @Override
    protected String getListUrl() {
        return "/sport/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.activity_sport_history_records_head_layout;
    }

    @Override
    public String getDeleteUrl(SportHistoryEntity entity) {
        // Null means sport records cannot be deleted here.
        return null;
    }

    /**
     * Replaces each dash with a dot, so yyyy-MM-dd becomes yyyy.MM.dd.
     */
    public String formatDate(String date) {
        return date.replace("-", ".");
    }

    @Override
    public void bindItem(SportHistoryEntity sportItem) {
        if (sportItem == null) {
            return;
        }
        // Appending "" hands setText a String. A bare int would instead be taken as a string
        // resource id.
        tvResult.setText(sportItem.getRunSteps() + "");
        // Keeps the first ten characters, the date part. This throws if recordDate is shorter.
        tvDate.setText(formatDate(sportItem.getRecordDate().substring(0, 10)));
        tvDistance.setText(sportItem.getRunDistance() + "");
        tvProgressNum.setText(sportItem.getProgress() + "%");
        roundProgressbar.setProgress(sportItem.getProgress());
    }

}
