/*
 * ECG history screen. It supplies its endpoints, header layout and adapter to the base list and
 * shows the chosen record's heart rate and date in the header. The conclusion is worked out on the
 * device from the heart-rate number rather than taken from the server: below 60 is slow, 60 to 100
 * is normal and above 100 is fast. An empty heart rate counts as 0. A null record leaves the
 * header unchanged.
 */
package com.elvitec.android.health.activity.history;

import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.EcgHistoryAdapter;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.EcgEntity;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.view.RoundProgressBar;

import java.util.List;

/**
 * 心电历史记录界面
 */
public class EcgHisRecordsActivity extends BaseHistoryRecordsActivity<EcgEntity> {

    private TextView resultView;
    private TextView dateView;
    private TextView hintView;
    private TextView extraView;
    private RoundProgressBar progressBar;
    private RelativeLayout historyLayout;
    private TextView conclusionView;

    @Override
    protected void initSubViews() {
        resultView = (TextView) findViewById(R.id.tv_result);
        dateView = (TextView) findViewById(R.id.tv_date);
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressbar);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        conclusionView = (TextView) findViewById(R.id.tv_conclusion_state);

        dateView.setText(DateUtils.toDotDate(DateUtils.getCurrentDate()));
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<EcgEntity>>> parseResponse(String response) {
        // Logs the raw response at error level before parsing.
        Log.e("TAG", "parseHistoryRecordsData: " + response);
        return new Gson().fromJson(response, new TypeToken<BaseEntity<List<BaseHistoryEntity<EcgEntity>>>>() {
        }.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new EcgHistoryAdapter(this, "心电记录", R.drawable.each_history_ecg_left_ic_selector,
                R.color.heart_rate_text_tilte_selector,
                R.drawable.each_history_ecg_middle_ic_selector,
                R.drawable.each_history_ecg_right_ic_selector);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("心电历史记录");
    }

    public String formatDate(String dateTime) {
        return dateTime.replace("-", ".");
    }

    @Override
    public String getDeleteUrl(EcgEntity item) {
        // EcgEntity exposes public fields, so the id is read directly.
        return "/ecg/history/delete/" + item.id;
    }

    @Override
    public void bindItem(EcgEntity ecg) {
        // A null record leaves whatever the header already shows.
        if (ecg != null) {
            //心率
            if (!ecg.heartRate.equals("")) {
                resultView.setText(ecg.heartRate);
            } else {
                resultView.setText("0");
            }
            // 心率为空时按 0 处理
            int heartRate = Integer.parseInt(ecg.heartRate.equals("") ? "0" : ecg.heartRate);
            if (TextUtils.isEmpty(ecg.description)) {
                conclusionView.setText("未测");
            }
            // The three ranges together cover every int. For example, 55 gives the slow label, 72
            // gives normal and 120 gives the fast label.
            if (heartRate < 60) {//心动过缓
                conclusionView.setText("心动\n过缓");
            } else if (heartRate >= 60 && heartRate <= 100) {
                conclusionView.setText("正常");
            } else if (heartRate > 100) {//心动过速
                conclusionView.setText("心动\n过速");
            }
            //日期
            try {
                dateView.setText(formatDate(ecg.recordDate.substring(0, 10)));
            } catch (Exception e) {
                dateView.setText(formatDate(ecg.recordDate));
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getListUrl() {
        return "/ecg/history";
    }

    @Override
    protected int getHeaderLayoutId() {

        return R.layout.activity_ecg_history_records_head_layout;
    }
}
