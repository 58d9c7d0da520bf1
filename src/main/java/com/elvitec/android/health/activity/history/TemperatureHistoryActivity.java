/*
 * Temperature screen built on BaseHistoryRecordsActivity. It shares the uric acid header layout,
 * which initSubViews recolours and relabels with a temperature title and a degree unit. The server
 * already sends dated groups, so parseResponse is a direct Gson read. bindItem fills date,
 * conclusion text and temperature from one record. Records can be deleted by id.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.adapter.GhHistoryAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.UTWHistoryEntity;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 体温的历史记录
 */
public class TemperatureHistoryActivity extends BaseHistoryRecordsActivity<UTWHistoryEntity> {
    private TextView tvDate;
    private TextView tvResult;
    private TextView tvConclusionState;
    private TextView itemTitle;
    private TextView itemUnit;

    @Override
    protected void initSubViews() {

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvResult = (TextView) findViewById(R.id.tv_result);
        tvConclusionState = (TextView) findViewById(R.id.tv_conclusion_state);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemUnit = (TextView) findViewById(R.id.item_unit);

        // The shared header is recoloured so it does not keep the uric acid look.
        findViewById(R.id.rl_history).setBackgroundColor(this.getResources().getColor(R.color.ky_color_EF4D72));
        itemTitle.setText("体温：");
        tvDate.setTextColor(this.getResources().getColor(R.color.ky_color_EF4D72));
        // The unit label is set here because the layout is shared with other measures.
        itemUnit.setText("℃");
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> parseResponse(String response) {
        Logger.d("parseHistoryRecordsData: " + response);
        Gson gs = new Gson();
        // Parsed straight into dated groups, with no regrouping as on the sleep and sport screens.
        // Empty input gives null.
        return gs.fromJson(response,
                new TypeToken<BaseEntity<List<BaseHistoryEntity<UTWHistoryEntity>>>>() {
                }.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new GhHistoryAdapter(this, "体温记录",
                R.drawable.temperature_history_adapter_round_icon,
                R.color.temperature_adapter_text_select_color,
                R.drawable.temperature_history_adapter_icon,
                R.drawable.temperature_history_adapter_up_down);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("体温历史记录");
    }

    @Override
    protected String getListUrl() {
        return "/temperature/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        // The same header layout serves uric acid, waist and temperature. Only the text and
        // colours set in initSubViews differ.
        return R.layout.activity_uric_acid_history_head;
    }

    @Override
    public String getDeleteUrl(UTWHistoryEntity entity) {
        // The record id is appended to the delete path.
        return "/temperature/history/delete/" + entity.getId();
    }

    public String formatDate(String date) {
        return date.replace("-", ".");
    }

    @Override
    public void bindItem(UTWHistoryEntity utwHistoryEntity) {
        if (utwHistoryEntity == null) {
            return;
        }
        // The first ten characters of recordDate are the date part. A shorter value makes
        // substring throw.
        tvDate.setText(formatDate(utwHistoryEntity.getRecordDate().substring(0, 10)));
        tvConclusionState.setText(utwHistoryEntity.getDescription());
        tvResult.setText(utwHistoryEntity.getTemperature());

    }

}
