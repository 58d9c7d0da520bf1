/*
 * Lets the user edit their social security number. The field is prefilled from the application
 * object. The save action in the action bar trims and checks the text, and updateSecurityNum posts
 * it to the server. Only a response whose code is "200" writes the new number back into the
 * application object and closes the screen. Any other code shows the server's description and
 * leaves the screen open. Both the back action and a successful save go through the overridden
 * finish, which hides the soft keyboard first.
 */
package com.elvitec.android.health.activity.personal;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class AlertSecurityNumActivity extends BaseActivity {

    /**
     * Highlight view behind the input field; initListeners makes its selected state follow the
     * field's focus.
     */
    private View usernameFocusBg;
    private EditText nameEdit;
    /**
     * Assigned in getLayoutId, not initVariables; initVariables and updateSecurityNum both read
     * it, so they depend on getLayoutId having run first.
     */
    private KYunHealthApplication app;

    @Override
    protected void initViews() {
        usernameFocusBg = findViewById(R.id.view_username_focus_bg);
    }

    @Override
    protected int getLayoutId() {
        app = KYunHealthApplication.getInstance();
        return R.layout.activity_alert_secrity_num;
    }

    @Override
    protected void initVariables() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.setText(app.getShareSecurityId());
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("更改社保号");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                AlertSecurityNumActivity.this.finish();
            }
        });
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                // 保存数据
                String securityNum = nameEdit.getText().toString().trim();
                // The text was trimmed just above, so input of only spaces counts as empty and
                // shows the prompt instead of sending a request.
                if (StringUtils.isEmpty(securityNum)) {
                    ToastUtil.showToast(AlertSecurityNumActivity.this, "请输入社保号");
                } else {
                    updateSecurityNum(securityNum);
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.personal_info_ok_save_selector;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                usernameFocusBg.setSelected(hasFocus);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 保存社保号
     * @param securityNum 社保号
     */
    private void updateSecurityNum(final String securityNum) {
        // With no network only a toast is shown and no request is made; the field keeps its text
        // so the user can save again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        } else {
            // The application's login id forms the request path, so the update targets the
            // signed-in account; the number is sent as the form parameter securityID.
            HttpRequestFactory.postApiRequest("/user/update/" + app.getLoginId())
                    .addParams("securityID", securityNum).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            BaseEntity entity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            // The cached number in the application object is updated only on
                            // "200", so a failed save leaves the old value in place for the next
                            // time this screen opens.
                            if ("200".equals(entity.getCode())) {
                                app.setShareSecurityId(securityNum);
                                finish();
                            } else {
                                ToastUtil.showToast(AlertSecurityNumActivity.this, entity.getDescription());
                            }
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            // onBefore and onAfter bracket the request, so the progress dialog
                            // shown here is dismissed in onAfter whether the call succeeds or
                            // fails.
                            DialogUtil.showProgressDialog(AlertSecurityNumActivity.this, true, "正在上传中...");
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            DialogUtil.dismissProgressDialog();
                            super.onAfter(id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure only shows a toast; onAfter closes the dialog and
                            // the screen stays open with the entered text.
                            ToastUtil.showToastResource(AlertSecurityNumActivity.this, R.string.default_toast_net_request_failed);
                        }
                    });
        }
    }

    /**
     * Overridden so that both the back action and a successful save hide the soft keyboard before
     * the activity closes; the null check covers a missing input service.
     */
    @Override
    public void finish() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();
    }
}
