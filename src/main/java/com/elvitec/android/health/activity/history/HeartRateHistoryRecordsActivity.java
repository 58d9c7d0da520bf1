/*
 * Shows a user's heart-rate history as a grouped list under a header that shows one record's rate,
 * date and a rating. As a subclass of BaseHistoryRecordsActivity it supplies the list path, a Gson
 * parser for the date-grouped response, the adapter and the header layout. initSubViews looks up
 * the header views and shows today's date. bindItem then replaces the rate, the date and the
 * conclusion with the values of the record it is given. For a null record it changes nothing.
 */
package com.elvitec.android.health.activity.history;

import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HeartRateHistoryAdapter;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.HeartRateEntity;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.view.RoundProgressBar;

import java.util.List;

public class HeartRateHistoryRecordsActivity extends BaseHistoryRecordsActivity<HeartRateEntity> {

    private static final String TAG = "HeartRateHistoryRecords";

    private TextView tvDate;
    private TextView tvResult;
    private RoundProgressBar progressBar;
    private TextView tvConclusion;
    private RelativeLayout historyLayout;
    @Override
    protected void initSubViews() {
        this.tvResult = (TextView) findViewById(R.id.tv_result);
        this.tvDate = (TextView) findViewById(R.id.tv_date);
        this.progressBar = (RoundProgressBar) findViewById(R.id.roundProgressbar);
        this.historyLayout = (RelativeLayout)findViewById(R.id.rl_history);
        this.tvConclusion = (TextView)findViewById(R.id.tv_conclusion_state);
        // The header shows today's date in dot form until bindItem puts in a record's date.
        this.tvDate.setText(DateUtils.toDotDate(DateUtils.getCurrentDate()));
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<HeartRateEntity>>> parseResponse(String response) {
        // Logs the full raw response at error level on every parse.
        Log.e(TAG, "parseHistoryRecordsData: " + response );
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the nested
        // BaseEntity, List and BaseHistoryEntity objects rather than plain maps. A null or empty
        // response yields null.
        return gson.fromJson(response, new TypeToken<BaseEntity<List<BaseHistoryEntity<HeartRateEntity>>>>(){}.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new HeartRateHistoryAdapter(this, "心率记录", R.drawable.each_history_heart_rate_left_ic_selector, R.color.heart_rate_text_tilte_selector,
                R.drawable.each_history_heart_rate_middle_ic_selector, R.drawable.each_history_heart_rate_right_ic_selector);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("心率历史记录");
    }

    /**
     * 将yyyy-MM-dd 格式转换为yyyy.MM.dd.
     */
    public String formatDate(String s){
        return s.replace("-", ".");
    }

    @Override
    public void bindItem(HeartRateEntity e) {
        if(e != null){

            // A null or empty rate is shown as "0", the same value the rating below falls back to.
            tvResult.setText(TextUtils.isEmpty(e.getHeartRate()) ? "0" : e.getHeartRate());
            String time = e.getTime();
            // Strings of ten or more characters are cut to their first ten, the yyyy-MM-dd part,
            // and converted to dots. Shorter strings are shown exactly as they came, hyphens
            // included.
            if (time.length() >= 10) {
                try {
                    tvDate.setText(formatDate(time.substring(0, 10)));
                } catch (Exception a) {
                    tvDate.setText(formatDate(time));
                    a.printStackTrace();
                }

            } else {
                tvDate.setText(time);
            }
            // A non-empty rate must be an integer string for parseInt. A missing rate counts as 0.
            int heartRate = TextUtils.isEmpty(e.getHeartRate()) ? 0 : Integer.parseInt(e.getHeartRate());
            // Every int matches one of the three range checks that follow, so this text is always
            // overwritten. An empty description with no rate ends up as 心动过缓, because 0 is below
            // 60.
            if (TextUtils.isEmpty(e.getDescription())) {
                tvConclusion.setText("未测");
            }
            // Bounds: below 60 is slow, 60 to 100 inclusive is normal, above 100 is fast. For
            // example, 100 gives 正常 and 101 gives 心动过速. The \n splits the two-word labels over two
            // lines.
            if (heartRate < 60) {
                tvConclusion.setText("心动\n过缓");
            } else if (heartRate >= 60 && heartRate <= 100) {
                tvConclusion.setText("正常");
            } else if (heartRate > 100) {
                tvConclusion.setText("心动\n过速");
            }
        }
    }

    @Override
    public String getDeleteUrl(HeartRateEntity heartRateEntity) {
        // Heart-rate records provide no delete path.
        return null;
    }


    @Override
    protected String getListUrl() {
        return "/heartRate/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.activity_heart_rate_history_records_head_layout;
    }

}
