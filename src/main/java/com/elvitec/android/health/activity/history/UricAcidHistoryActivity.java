/*
 * Uric acid screen built on BaseHistoryRecordsActivity. The server already sends dated groups, so
 * parseResponse is a direct Gson read. bindItem copies one record's date, conclusion text and uric
 * acid value into the header views found by initSubViews. Records can be deleted by id.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.adapter.UricAcidHistoryAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.UTWHistoryEntity;

import java.util.List;

/**
 * @des 尿酸历史信息记录页面
 */
public class UricAcidHistoryActivity extends BaseHistoryRecordsActivity<UTWHistoryEntity> {

    private TextView tvDate;
    private TextView tvResult;
    private TextView tvConclusionState;


    @Override
    protected void initSubViews() {
        // The header layout is used unchanged here, so its own title, unit and colours stay as
        // they are.
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvResult = (TextView) findViewById(R.id.tv_result);
        tvConclusionState = (TextView) findViewById(R.id.tv_conclusion_state);
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> parseResponse(String response) {
        Gson gs = new Gson();
        // Read directly as dated groups. Empty input makes Gson return null, which is passed on.
        return gs.fromJson(response,
                new TypeToken<BaseEntity<List<BaseHistoryEntity<UTWHistoryEntity>>>>() {
                }.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new UricAcidHistoryAdapter(this, "尿酸记录",
                R.drawable.uric_acid_history_adapter_round_icon,
                R.color.uric_acid_adapter_text_select_color,
                R.drawable.uric_acid_history_adapter_icon,
                R.drawable.uric_acid_history_adapter_up_down);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("尿酸历史记录");
    }

    @Override
    protected String getListUrl() {
        return "/uricAcid/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        // The same layout is shared with the waist and temperature screens, which restyle it.
        return R.layout.activity_uric_acid_history_head;
    }

    @Override
    public String getDeleteUrl(UTWHistoryEntity entity) {
        // The record id is appended to build the delete path.
        return "/uricAcid/history/delete/" + entity.getId();
    }

    public String formatDate(String date) {
        return date.replace("-", ".");
    }

    @Override
    public void bindItem(UTWHistoryEntity utwHistoryEntity) {
        if (utwHistoryEntity == null) {
            return;
        }
        // Only the date part, the first ten characters, is shown with dots. recordDate must be at
        // least that long.
        tvDate.setText(formatDate(utwHistoryEntity.getRecordDate().substring(0, 10)));
        tvConclusionState.setText(utwHistoryEntity.getDescription());
        tvResult.setText(utwHistoryEntity.getUricAcid());
    }
}
