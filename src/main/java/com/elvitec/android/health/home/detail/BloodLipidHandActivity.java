/*
 * Collects four blood lipid readings (TC, TG, LDL-C, HDL-C), checks their ranges, formats them to
 * two decimals and posts them with the login id on a background AsyncTask. The JSON reply is
 * parsed into a BloodLipidResult. On a "bloodLipid" response the screen shows a normal or abnormal
 * badge and stores the per-index types, overall type and comment in public static fields, which
 * BloodLipidIntroduction reads when it opens. When the activity finishes, the last successfully
 * uploaded values go back to the caller with result code 6. initActionBar sets the layout before
 * calling bindViews, so every findViewById lookup has views to find.
 */
package com.elvitec.android.health.home.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.psq.InputTextWatcher;
import com.elvitec.android.health.archive.bloodlipid.KYBloodLipidActivity;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.home.BloodLipidResult;
import com.elvitec.android.health.home.history.bloodlipid.KYHistoryBloodLipidActivity;
import com.elvitec.android.health.util.AsyncTaskUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血脂手动添加（录入）
 * 
 */
public class BloodLipidHandActivity extends BaseActivity {

    public ActionBar actionBar;

    private KYHealthApplication app;

    private EditText tcEdit;

    private EditText tgEdit;

    private EditText ldlEdit;

    private EditText hdlEdit;

    /**
     * The static fields are shared with BloodLipidIntroduction. The value fields are written at
     * submit time, before the server answers, while the type fields, resultType and comment are
     * written only after a successful reply.
     */
    public static String tcType;

    public static String tgType;

    public static String ldlType;

    public static String tcValue;

    public static String tgValue;

    public static String ldlValue;

    public static String hdlValue;

    public static String hdlType;

    public static String resultType;

    public static String comment;

    /**
     * These hold copies of the values taken only after a successful upload. returnResult reads
     * these rather than the static values, so the values of a failed upload are never returned to
     * the caller.
     */
    private String tcInput = "";

    private String tgInput = "";

    private String ldlInput = "";

    private String hdlInput = "";

    private TextView completenessText;

    private Button submitButton;

    private Button introButton;

    private TextView conclusionText;

    /**
     * This relative path is passed to HttpUtil.post together with the form parameters.
     */
    private final String uploadPath = "/bloodLipid";

    /**
     * ActionBar：左一为返回箭头；中间为标题
     * 
     */
    @Override
    protected void initActionBar() {

        /* 编辑布局 */
        setContentView(R.layout.kyun_activity_blood_lipid_hand);

        // The action bar is looked up right after setContentView, because the view only exists
        // once the layout is inflated.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("血脂");
        actionBar.setBackAction(new HandBackAction(this));

        /* 初始化视图 */
        bindViews();
    }

    /**
     * 初始化控件
     * 
     */
    @Override
    protected void bindViews() {

        app = (KYHealthApplication) getApplication();

        submitButton = (Button) findViewById(R.id.ky_blood_lipid_enter_submit_btn);

        introButton = (Button) findViewById(R.id.ky_blood_lipid_introduction);

        /* 完整度（正常、注意）或仅历史记录 */
        completenessText = (TextView) findViewById(R.id.ky_blood_lipid_goal_completeness);

        /* 详细简介 */
        conclusionText = (TextView) findViewById(R.id.ky_blood_lipid_more_conclusion);

        tcEdit = (EditText) findViewById(R.id.ky_blood_lipid_tc_edit);

        tgEdit = (EditText) findViewById(R.id.ky_blood_lipid_tg_edit);

        ldlEdit = (EditText) findViewById(R.id.ky_blood_LDL_C_edit);

        hdlEdit = (EditText) findViewById(R.id.ky_blood_lipid_hdl_c_edit);

        // Each of the four inputs gets its own InputTextWatcher, built with this activity and the
        // type value 2.
        attachWatcher(tcEdit, 2);
        attachWatcher(tgEdit, 2);
        attachWatcher(ldlEdit, 2);
        attachWatcher(hdlEdit, 2);

        // This activity is the click listener for all five views, and onClick tells them apart by
        // view id.
        submitButton.setOnClickListener(this);
        introButton.setOnClickListener(this);
        conclusionText.setOnClickListener(this);
        findViewById(R.id.ky_lipid_history_record_btn_iv).setOnClickListener(this);
        findViewById(R.id.ky_lipid_data_statistics_btn_iv).setOnClickListener(this);

        /* 初始时隐藏结论 */
        updateConditionView("");
    }

    /**
     * 点击事件，根据按钮分类
     * 
     */
    @Override
    public void onClick(View v) {
        // The history and statistics buttons open other screens, the introduction button only
        // shows a toast, the submit button validates and uploads, and the conclusion text opens
        // the detail screen.
        switch (v.getId()) {
        /* 历史记录按钮 */
            case R.id.ky_lipid_history_record_btn_iv :
                startActivity(new Intent(getApplicationContext(), KYHistoryBloodLipidActivity.class));
                break;
            /* 数据统计按钮 */
            case R.id.ky_lipid_data_statistics_btn_iv :
                startActivity(new Intent(getApplicationContext(), KYBloodLipidActivity.class));
                break;
            /* 血脂简介 */
            case R.id.ky_blood_lipid_introduction :
                ToastUtil.showToast(context, "正在抢修中~");
                break;
            /* 分析 */
            case R.id.ky_blood_lipid_enter_submit_btn :
                // The checks run in order and the first failure shows a toast and stops. TC must
                // lie strictly between 0 and 15, and TG strictly between 0 and 10. LDL-C is
                // optional, but if given it must be strictly between 0 and 10. HDL-C is optional,
                // and if given it must be above 0 and at most 5. For example, TC "15" is rejected,
                // while HDL-C "5" is accepted.
                if (StringUtils.isEmpty(tcEdit.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请输入TC(总胆固醇)值~");
                    return;
                } else if ((Double.parseDouble(tcEdit.getText().toString().trim()) >= 15)
                        || (Double.parseDouble(tcEdit.getText().toString().trim()) <= 0)) {
                    ToastUtil.showToast(context, "请输入TC（总胆固醇）的正确范围(0-15)~");
                    return;
                } else if (StringUtils.isEmpty(tgEdit.getText().toString().trim())) {
                    ToastUtil.showToast(context, "请输入TG(甘油三酯)值~");
                    return;
                } else if ((Double.parseDouble(tgEdit.getText().toString().trim()) >= 10)
                        || (Double.parseDouble(tgEdit.getText().toString().trim()) <= 0)) {
                    ToastUtil.showToast(context, "请输入TG(甘油三酯)的正确范围(0-10)~");
                    return;
                } else if (!StringUtils.isEmpty(ldlEdit.getText().toString().trim())
                        && ((Double.parseDouble(ldlEdit.getText().toString().trim()) >= 10) || (Double
                                .parseDouble(ldlEdit.getText().toString().trim()) <= 0))) {
                    ToastUtil.showToast(context, "请输入LDL-C(低密度脂蛋白胆固醇)的正确范围(0-10)~");
                    return;
                } else if (!StringUtils.isEmpty(hdlEdit.getText().toString().trim())
                        && ((Double.parseDouble(hdlEdit.getText().toString().trim()) > 5) || (Double
                                .parseDouble(hdlEdit.getText().toString().trim()) <= 0))) {
                    // There is no return in this branch, but the else below is skipped, so nothing
                    // is uploaded and control reaches the break.
                    ToastUtil.showToast(context, "请输入HDL-C(高密度脂蛋白胆固醇)的正确范围 (0-5)~");
                } else {
                    // The trimmed text goes into the static fields before formatting, so an empty
                    // LDL-C or HDL-C stays an empty string.
                    tcValue = tcEdit.getText().toString().trim();
                    tgValue = tgEdit.getText().toString().trim();
                    ldlValue = ldlEdit.getText().toString().trim();
                    hdlValue = hdlEdit.getText().toString().trim();

                    //保留两位小数
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    // For example, "5" becomes "5.00" and "4.567" becomes "4.57". The decimal
                    // separator is always a point.
                    tcValue = decimalFormat.format(Float.parseFloat(tcValue));
                    tgValue = decimalFormat.format(Float.parseFloat(tgValue));
                    // An empty optional value skips formatting and is sent to the server as an
                    // empty string.
                    if (!StringUtils.isEmpty(ldlValue)) {
                        ldlValue = decimalFormat.format(Float.parseFloat(ldlValue));
                    }
                    if (!StringUtils.isEmpty(hdlValue)) {
                        hdlValue = decimalFormat.format(Float.parseFloat(hdlValue));
                    }

                    // The array order (login id, tc, tg, ldl, hdl) must match the indexes read in
                    // postLipidData. The progress bar shown here is hidden again in handleResult.
                    AsyncTaskUtil.execute(new UploadTask(),
                            new String[]{app.getLoginId(), tcValue, tgValue, ldlValue, hdlValue});
                    actionBar.setProgressBarVisibility(true);
                }
                break;
            /* 详细简介 */
            case R.id.ky_blood_lipid_more_conclusion :
                startActivity(new Intent(this, BloodLipidIntroduction.class));
                break;
        }
    }

    @Override
    public void finish() {
        // setResult has to run before super.finish(), or the result would not reach the calling
        // activity.
        returnResult();
        super.finish();
    }

    /**
     * 录入完整度
     * 
     */
    private void updateConditionView(String type) {
        completenessText.setVisibility(View.VISIBLE);
        conclusionText.setVisibility(View.VISIBLE);
        // Code "0" shows the normal badge and codes "1" to "4" show the danger badge. Any other
        // code, including "", hides both the badge and the conclusion link. The argument must not
        // be null, which is why handleResult passes "" in place of a null type.
        if (type.equals("0")) {
            // 正常
            completenessText
                    .setText(getResources().getString(R.string.ky_str_blood_lipid_detail_normal_condition_little));
            completenessText.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
        } else if (type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4")) {
            // 异常
            completenessText
                    .setText(getResources().getString(R.string.ky_str_blood_lipid_detail_abnormal_condition_little));
            completenessText.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
        } else {
            // 仅历史记录按钮
            completenessText.setVisibility(View.GONE);
            conclusionText.setVisibility(View.GONE);
        }
    }

    /**
     * 返回录入结果
     * 
     */
    private void returnResult() {
        // A result is set only once both TC and TG have been uploaded successfully. Otherwise the
        // caller gets whatever result was set before, or the platform default.
        if (!StringUtils.isEmpty(tcInput) && !StringUtils.isEmpty(tgInput)) {
            Intent intent = new Intent();
            intent.putExtra("tc", tcInput);
            intent.putExtra("tg", tgInput);
            intent.putExtra("ldl", ldlInput);
            intent.putExtra("hdl", hdlInput);
            intent.putExtra("type", resultType);
            // The caller has to check for result code 6 and read the "tc", "tg", "ldl", "hdl" and
            // "type" extras.
            setResult(6, intent);
        }
    }

    private void attachWatcher(EditText et, int type) {
        et.addTextChangedListener(new InputTextWatcher(this, type));
    }

    /**
     * 提交录入数据
     * 
     */
    class UploadTask extends AsyncTask<String, Void, Object> {
        /**
         * This runs off the UI thread, so the blocking HTTP call in postLipidData does not freeze
         * the screen.
         */
        @Override
        protected Object doInBackground(String... arg) {
            // 提交用户手动输入的数据给服务器，同时服务器返回计算结果
            return fetchResult(arg);
        }

        /**
         * This runs on the UI thread, so handleResult can update views. The cast holds because
         * doInBackground only returns a BloodLipidResult or null.
         */
        @Override
        protected void onPostExecute(Object result) {

            // 将结果展示给用户
            handleResult((BloodLipidResult) result);
        }

        protected BloodLipidResult fetchResult(String... value) {
            BloodLipidResult bloodPressureResult = null;
            // Any exception during the post or the parse becomes a null result, which handleResult
            // reports as a network failure.
            try {
                bloodPressureResult = postLipidData(value);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return bloodPressureResult;
        }

        protected void handleResult(BloodLipidResult result) {
            actionBar.setProgressBarVisibility(false);
            // There are three outcomes. A null result shows the network-failure toast. A response
            // field equal to "bloodLipid" counts as success. Anything else, including a reply with
            // no response key, shows "upload failed" and hides the conclusion.
            if (result != null) {
                if (result.getResponse() != null && result.getResponse().equals("bloodLipid")) {
                    ToastUtil.showToast(context, "上传成功~");
                    // 根据返回的计算值展示给用户血脂正常或者异常
                    updateConditionView(result.getType() != null ? result.getType() : "");

                    // 血脂相关信息写入到简介界面
                    tcType = result.getTcType();
                    tgType = result.getTgType();
                    ldlType = result.getLdlType();
                    hdlType = result.getHdlType();
                    resultType = result.getType();
                    comment = result.getComment();

                    // The formatted values are copied here so that returnResult can hand back the
                    // values that were actually accepted.
                    tcInput = tcValue;
                    tgInput = tgValue;
                    ldlInput = ldlValue;
                    hdlInput = hdlValue;
                } else {
                    ToastUtil.showToast(context, "上传失败~");
                    updateConditionView("");
                }
            } else {
                ToastUtil.showToastResource(context, R.string.ky_toast_net_failed_again);
            }
        }

        /**
         * 提交血脂给服务器
         * 
         * @param keyValue
         * @return BloodLipidResult
         * 
         */
        private BloodLipidResult postLipidData(String... keyValue) {
            BloodLipidResult bloodPressureResult = null;
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // Each parameter reads a fixed index of the array built in onClick: 0 is the user id,
            // then TC, TG, LDL-C and HDL-C.
            parameters.add(new BasicNameValuePair("userId", keyValue[0]));// 当前用户标识
            parameters.add(new BasicNameValuePair("tc", keyValue[1]));
            parameters.add(new BasicNameValuePair("tg", keyValue[2]));
            parameters.add(new BasicNameValuePair("ldl", keyValue[3]));
            parameters.add(new BasicNameValuePair("hdl", keyValue[4]));
            String uploadResult = HttpUtil.post(uploadPath, parameters);// 提交服务器，得到结果
            // A null or empty reply leaves the result null, which is then treated the same as a
            // failed connection.
            if (uploadResult != null && !"".equals(uploadResult)) {
                bloodPressureResult = parseResponse(uploadResult);
            }
            return bloodPressureResult;
        }

        public BloodLipidResult parseResponse(String uploadResult) {
            // This returns a non-null object even for malformed JSON, and keys missing from the
            // reply leave their fields unset. A reply without "response" therefore ends in the
            // "upload failed" branch rather than the network-failure branch.
            BloodLipidResult bloodPressureResult = new BloodLipidResult();
            try {
                JSONObject jsonObject = new JSONObject(uploadResult);
                if (jsonObject.has("response")) {
                    bloodPressureResult.setResponse(jsonObject.getString("response"));
                }

                if (jsonObject.has("tcType")) {
                    bloodPressureResult.setTcType(jsonObject.getString("tcType"));
                }
                if (jsonObject.has("tgType")) {
                    bloodPressureResult.setTgType(jsonObject.getString("tgType"));
                }
                if (jsonObject.has("ldlType")) {
                    bloodPressureResult.setLdlType(jsonObject.getString("ldlType"));
                }
                if (jsonObject.has("hdlType")) {
                    bloodPressureResult.setHdlType(jsonObject.getString("hdlType"));
                }
                if (jsonObject.has("type")) {
                    bloodPressureResult.setType(jsonObject.getString("type"));
                }
                if (jsonObject.has("comment")) {
                    bloodPressureResult.setComment(jsonObject.getString("comment"));
                }

            } catch (JSONException e) {
                // If parsing fails partway, the fields read before the error are kept in the
                // returned object.
                e.printStackTrace();
            }

            return bloodPressureResult;
        }
    }

}
