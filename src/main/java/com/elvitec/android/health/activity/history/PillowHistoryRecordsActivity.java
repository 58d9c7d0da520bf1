/*
 * Shows history from the anti-snoring pillow, with a header for one night's date, sleep hours,
 * snore counts and sleep ratio. The server returns a flat list of records. parseResponse wraps
 * each record in its own date group so it fits the grouped structure that
 * BaseHistoryRecordsActivity expects. ButterKnife fills the header fields in initSubViews, and
 * bindItem copies one record into them.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.adapter.PillowHeaderAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.PillowHistoryEntity;
import com.elvitec.android.health.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class PillowHistoryRecordsActivity extends BaseHistoryRecordsActivity<PillowHistoryEntity> {
    /**
     * ButterKnife sets these fields by direct access, so they cannot be private.
     */
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_hour_num)
    TextView tvHourNum;
    @BindView(R.id.tv_snoring_num)
    TextView tvSnoringNum;
    @BindView(R.id.tv_stop_snoring_num)
    TextView tvStopSnoringNum;
    @BindView(R.id.tv_progressNum)
    TextView tvProgressNum;
    @BindView(R.id.roundProgressbar)
    RoundProgressBar roundProgressbar;

    @Override
    protected void initSubViews() {
        // Fills the @BindView fields. This must run before bindItem touches any of them.
        ButterKnife.bind(this);
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<PillowHistoryEntity>>> parseResponse(String response) {
        // The server sends a plain list of records, not date groups, so it is parsed into its own
        // type first.
        BaseEntity<List<PillowHistoryEntity>> base=new Gson().fromJson(response,new TypeToken<BaseEntity<List<PillowHistoryEntity>>>(){}.getType());
        BaseEntity<List<BaseHistoryEntity<PillowHistoryEntity>>> detail =new BaseEntity<>();
        // An unparseable or empty response gives null, like the Gson parsers of the other history
        // screens.
        if (base==null){
            return null;
        }
        // The code and description are always copied, so the caller can report a failure message.
        detail.setCode(base.getCode());
        detail.setDescription(base.getDescription());
        // Records are converted only for code "200". For any other code, detail's data is never
        // set.
        if ("200".equals(base.getCode())){
            List<PillowHistoryEntity> list = base.getDetail();
            List<BaseHistoryEntity<PillowHistoryEntity>> baseHistoryEntities = new ArrayList<>();
            // each record becomes its own group, keyed by its date
            for (PillowHistoryEntity pillowHistoryEntity : list) {
                List<PillowHistoryEntity> baseEntityList = new ArrayList<>();
                BaseHistoryEntity<PillowHistoryEntity> baseHistoryEntity = new BaseHistoryEntity<>();
                // Each record's dataTime becomes the group date. Two records with the same date
                // therefore give two separate groups.
                baseHistoryEntity.setDate(pillowHistoryEntity.getDataTime());
                baseEntityList.add(pillowHistoryEntity);
                baseHistoryEntity.setData(baseEntityList);
                baseHistoryEntities.add(baseHistoryEntity);
                // This runs on every pass with the same list object, which gives the same result
                // as setting it once. With an empty list the loop never runs, so detail stays
                // unset even on success.
                detail.setDetail(baseHistoryEntities);
            }
        }
        return detail;
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new PillowHeaderAdapter(this, "止鼾枕记录", R.drawable.history_pillow_left_selector,
                R.color.listitem_pillow_history_group_content_text_color, R.drawable.history_pillow_middle_selector,
                R.drawable.history_pillow_right_selector);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("止鼾枕历史记录");
    }

    @Override
    public void bindItem(PillowHistoryEntity pillowHistoryEntity) {
        // With no record the header keeps whatever it showed before.
        if (pillowHistoryEntity == null) {
            return;
        }
        // The whole dataTime has its hyphens turned into dots, with no cut to ten characters.
        tvDate.setText(pillowHistoryEntity.getDataTime().replace("-", "."));
        tvHourNum.setText(pillowHistoryEntity.getSleepTime());
        tvSnoringNum.setText(pillowHistoryEntity.getSnoreCount());
        tvStopSnoringNum.setText(pillowHistoryEntity.getStopSnoreCount());
        // The ratio is shown as text with "%" appended. The ring's value comes separately from
        // getProgress.
        tvProgressNum.setText(pillowHistoryEntity.getSleepRatio() + "%");
        roundProgressbar.setProgress(pillowHistoryEntity.getProgress());
    }



    @Override
    public String getDeleteUrl(PillowHistoryEntity pillowHistoryEntity) {
        // Pillow records provide no delete path.
        return null;
    }

    @Override
    protected String getListUrl() {
        return "/pillow/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        // This layout serves as the header of the history list.
        return R.layout.activity_pillow_history_records;
    }
}
