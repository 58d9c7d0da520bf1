/*
 * Lets the user type a blood oxygen saturation value and upload it to the server. The server's
 * assessment is then shown below the input. A tap on the post button runs checkInput, which
 * validates the value and passes it to uploadRecord; that method sends a POST and handles three
 * outcomes: network down, request failure, or a parsed response. The weight entry layout is reused
 * and its labels are renamed in initViews. A second button opens the oxygen history screen.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.KYHistoryOxygenActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodRedEntity.BloodRedDataMap;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 血氧手动录入: 录入血氧饱和度(70-100%)上传, 显示点评。沿用体重录入的布局。
 */
public class OxygenActivity extends BaseActivity {
    /**
     * Reuses the weight layout's input, result text and post button; they are assigned in
     * initViews and are null before it runs.
     */
    private EditText spo2Input;
    private TextView resultText;
    private Button postButton;
    /**
     * Application singleton, used for the login id and to keep the last uploaded value.
     */
    private KYunHealthApplication app;

    /**
     * Accepts only values from 70 to 100 inclusive. For example "98" is uploaded, while "65",
     * "101" or an empty field only shows a toast. The field is checked for emptiness before it is
     * parsed.
     */
    private void checkInput() {
        String spo2 = spo2Input.getText().toString().trim();
        if (StringUtils.isEmpty(spo2) || AppUtils2.parseFloatSafe(spo2) < 70 || AppUtils2.parseFloatSafe(spo2) > 100) {
            ToastUtil.showToast(this, "血氧输入应在70-100之间");
        } else {
            uploadRecord(spo2);
        }
    }

    private void uploadRecord(final String spo2) {
        // Disables the button until the request finishes, so a second tap cannot send a duplicate
        // record; every branch below turns it back on.
        postButton.setClickable(false);
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Sends the user id, the value as typed and a fixed source code as form parameters.
            HttpRequestFactory.postApiRequest("/bloodOxygen/manual")
                    .addParams("userId", app.getLoginId())
                    .addParams("spo2", spo2)
                    .addParams("source", "40")
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    postButton.setClickable(true);
                    // Parses the JSON reply into a BaseEntity whose detail holds the server's
                    // assessment of the value.
                    BaseEntity<BloodRedDataMap> entity = new Gson().fromJson(response,
                            new TypeToken<BaseEntity<BloodRedDataMap>>() {}.getType());
                    // A null result means the reply could not be read as an entity, so a generic
                    // server error toast is shown.
                    if (entity == null) {
                        ToastUtil.showToastResource(OxygenActivity.this, R.string.default_toast_server_back_error);
                    } else if ("200".equals(entity.getCode())) {
                        app.setOxygenNum(spo2);
                        resultText.setVisibility(View.VISIBLE);
                        resultText.setText("您的血氧:" + entity.getDetail().getDescription());
                    } else {
                        // Any other code shows the server's own message.
                        ToastUtil.showToast(OxygenActivity.this, entity.getDescription());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    postButton.setClickable(true);
                    ToastUtil.showToastResource(OxygenActivity.this, R.string.default_toast_net_request_failed);
                }
            });
        } else {
            // Without a network no request is made; the button is turned back on straight away.
            postButton.setClickable(true);
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weight_write;
    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        // The back action gives -1 as its drawable, rather than a resource id.
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle("血氧数据录入");
        bar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.hint)).setText("血氧");
        ((TextView) findViewById(R.id.unit)).setText("%");
        spo2Input = (EditText) findViewById(R.id.weight_record);
        // Caps input at three characters, enough for the maximum value "100".
        spo2Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        resultText = (TextView) findViewById(R.id.weight_result);
        resultText.setVisibility(View.GONE);
        postButton = (Button) findViewById(R.id.post_data);
        postButton.setOnClickListener(v -> checkInput());
        // The layout's weight history button opens the oxygen history list instead.
        findViewById(R.id.history_weight).setOnClickListener(
                v -> startActivity(new Intent(OxygenActivity.this, KYHistoryOxygenActivity.class)));
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
