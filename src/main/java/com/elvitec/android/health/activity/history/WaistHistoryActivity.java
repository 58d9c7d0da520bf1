/*
 * Waistline screen built on BaseHistoryRecordsActivity. It reuses the uric acid header layout,
 * which initSubViews recolours and relabels with a waist title and a centimetre unit. The server
 * sends dated groups, so parseResponse is a direct Gson read. bindItem fills date, conclusion and
 * waistline from one record. Records can be deleted by id.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.adapter.WaistlineHistoryAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.UTWHistoryEntity;

import java.util.List;

/**
 * 腰围的历史记录
 */
public class WaistHistoryActivity extends BaseHistoryRecordsActivity<UTWHistoryEntity> {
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

        // The background and date colour come from the same colour resource, keeping the header in
        // one tint.
        findViewById(R.id.rl_history).setBackgroundColor(this.getResources().getColor(R.color.ky_color_8fc31f));
        itemTitle.setText("腰围：");
        tvDate.setTextColor(this.getResources().getColor(R.color.ky_color_8fc31f));
        // The unit is set here because the shared layout is used for several measures.
        itemUnit.setText("cm");
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> parseResponse(String response) {
        Gson gs = new Gson();
        // Parsed straight into dated groups. Null comes back for empty input.
        return gs.fromJson(response,
                new TypeToken<BaseEntity<List<BaseHistoryEntity<UTWHistoryEntity>>>>() {
                }.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new WaistlineHistoryAdapter(this, "腰围记录",
                R.drawable.waist_history_adapter_round_icon,
                R.color.waist_adapter_text_select_color,
                R.drawable.waist_history_adapter_icon,
                R.drawable.waist_history_adapter_up_down);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("腰围历史记录");
    }

    @Override
    protected String getListUrl() {
        return "/waistline/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        // This header layout is shared with the uric acid and temperature screens.
        return R.layout.activity_uric_acid_history_head;
    }

    @Override
    public String getDeleteUrl(UTWHistoryEntity entity) {
        // The record id is appended to the delete path.
        return "/waistline/history/delete/" + entity.getId();
    }

    public String formatDate(String date) {
        return date.replace("-", ".");
    }

    @Override
    public void bindItem(UTWHistoryEntity utwHistoryEntity) {
        if (utwHistoryEntity == null) {
            return;
        }
        // Shows the first ten characters of recordDate with dashes turned to dots. A shorter
        // recordDate makes substring throw.
        tvDate.setText(formatDate(utwHistoryEntity.getRecordDate().substring(0, 10)));
        tvConclusionState.setText(utwHistoryEntity.getDescription());
        tvResult.setText(utwHistoryEntity.getWaistline());
    }

}
