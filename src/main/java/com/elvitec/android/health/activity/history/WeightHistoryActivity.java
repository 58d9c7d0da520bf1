/*
 * Weight and body-fat screen built on BaseHistoryRecordsActivity, with its own header layout.
 * initSubViews finds the header views and shows today's date until a record is bound. The server
 * sends dated groups, so parseResponse is a direct Gson read. bindItem fills date, weight, BMI,
 * body-fat rate and description from one record, and records can be deleted by id.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.adapter.WeightHistoryAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.WeightItemEntity;
import com.elvitec.android.health.utils.DateUtils;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 体重的历史记录
 */
public class WeightHistoryActivity extends BaseHistoryRecordsActivity<WeightItemEntity> {

    private TextView tvTimeDate;
    private TextView tvBmiData;
    private TextView tvKgData;
    private TextView tvFatRateData;
    private TextView tvHeadState;

    @Override
    protected void initSubViews() {
        tvTimeDate = (TextView) findViewById(R.id.weight_time_date);
        tvKgData = (TextView) findViewById(R.id.weight_kg_data);
        tvBmiData = (TextView) findViewById(R.id.weight_bmi_data);
        tvFatRateData = (TextView) findViewById(R.id.weight_fat_rate_data);
        tvHeadState = (TextView) findViewById(R.id.weight_history_head_state);

        // Today's date in dot form shows until bindItem replaces it.
        tvTimeDate.setText(DateUtils.toDotDate(DateUtils.getCurrentDate()));
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<WeightItemEntity>>> parseResponse(String response) {
        Logger.d("weight:" + response);
        Gson gs = new Gson();
        // Read directly as dated groups. Gson returns null for empty input.
        return gs.fromJson(response,
                new TypeToken<BaseEntity<List<BaseHistoryEntity<WeightItemEntity>>>>() {
                }.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new WeightHistoryAdapter(this, "体重体脂记录",
                R.drawable.weight_history_adapter_round_icon,
                R.color.weight_history_adapter_text_select_color,
                R.drawable.weight_history_adapter_icon,
                R.drawable.weight_history_adapter_up_down);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("体重体脂历史记录");
    }

    @Override
    protected String getListUrl() {
        return "/weight/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        // Unlike the other measure screens, this one uses its own header layout, not the shared
        // uric acid one.
        return R.layout.weight_history_head_layout;
    }

    @Override
    public String getDeleteUrl(WeightItemEntity entity) {
        // The record id is appended to form the delete path.
        return "/weight/history/delete/" + entity.getId();
    }

    public String formatDate(String date) {
        return date.replace("-", ".");
    }

    @Override
    public void bindItem(WeightItemEntity weightItemEntity) {
        if (weightItemEntity == null) {
            return;
        }
        // Keeps the first ten characters, the date part, with dots for dashes. Shorter text makes
        // substring throw.
        tvTimeDate.setText(formatDate(weightItemEntity.getRecordDate().substring(0, 10)));
        tvKgData.setText(weightItemEntity.getWeight());
        tvBmiData.setText(weightItemEntity.getBmi());
        tvFatRateData.setText(weightItemEntity.getBf());
        // The record's description fills the header state line.
        tvHeadState.setText(weightItemEntity.getDescription());
    }
}
