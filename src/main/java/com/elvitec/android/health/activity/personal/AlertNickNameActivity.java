/*
 * Lets the user change their nickname. The field starts with the cached nickname, and the save
 * action checks it against emptiness, all-space input and a length of at most 7 before POSTing it
 * to the user-update endpoint for the logged-in id. getLayoutId assigns the app field that
 * initVariables and updateNickName read, so it has to run before them. Unlike the email and ID
 * editors, the nickname is sent untrimmed, so leading and trailing spaces count toward the length
 * and are stored as typed. A "200" code updates the cached nickname and closes the screen.
 */
package com.elvitec.android.health.activity.personal;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class AlertNickNameActivity extends BaseActivity {

    /**
     * Assigned in initVariables and used by initListeners, so variables must be initialised before
     * the focus listener is attached.
     */
    private EditText nameEditText;
    private KYunHealthApplication app;
    /**
     * Marked selected while the nickname field has focus, so the field's background follows focus.
     */
    private View focusBgView;

    @Override
    protected void initData() {

    }

    @Override
    protected void initVariables() {
        nameEditText = (EditText) findViewById(R.id.et_name);
        // Pre-fills the field with the cached nickname.
        nameEditText.setText(app.getLoginNickName());
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("更改昵称");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View action) {
                AlertNickNameActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View action) {
                // Read without trimming, so the length check and the upload both see the text
                // exactly as typed.
                final String nickName = nameEditText.getText().toString();
                if (StringUtils.isEmpty(nickName)) {
                    ToastUtil.showToastResource(AlertNickNameActivity.this, R.string.toast_input_nick_name_lenght);
                } else if (StringUtils.isEmpty(nickName.trim())) {
                    ToastUtil.showToast(AlertNickNameActivity.this, "昵称不能全部输入为空格");
                } else if (nickName.length() > 7 || nickName.length() < 1) {
                    ToastUtil.showToast(AlertNickNameActivity.this, AlertNickNameActivity.this.getString(R.string.toast_input_nick_name_lenght));
                } else {
                    updateNickName(nickName);
                }
            }

            @Override
            public int getDrawable() {

                return R.drawable.personal_info_ok_save_selector;
            }
        });
    }

    @Override
    protected void initListeners() {
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusBgView.setSelected(hasFocus);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing; the back action and a successful save both go
        // through this method.
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        super.finish();
    }

    @Override
    protected void initViews() {
        focusBgView = findViewById(R.id.view_username_focus_bg);
    }

    @Override
    protected int getLayoutId() {
        // Assigns app as a side effect of returning the layout; later reads of app depend on this
        // having run.
        app = KYunHealthApplication.getInstance();
        return R.layout.activity_alert_nick_name;
    }

    private void updateNickName(final String nickName) {
        // Without a network nothing is sent and a connection toast is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Sends the untrimmed nickname as the "nickName" form parameter to /user/update/
            // followed by the login id.
            HttpRequestFactory.postApiRequest("/user/update/" + app.getLoginId())
                    .addParams("nickName", nickName)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            // Progress dialog stays up until onAfter dismisses it.
                            DialogUtil.showProgressDialog(AlertNickNameActivity.this, true, "正在上传中...");

                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // Logs the failure message under the "AlertNickName" tag before
                            // showing the generic network-failure toast; the cache and the screen
                            // are left as they were.
                            Log.e("AlertNickName", "空格上传失败：" + e.getMessage());
                            ToastUtil.showToastResource(AlertNickNameActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            // Compares the constant against the code, so a null code falls to the
                            // else branch instead of throwing.
                            if ("200".equals(entity.getCode())) {
                                // Caches the exact string sent, spaces included, so the local
                                // nickname matches what the server accepted.
                                app.setLoginNickName(nickName);
                                finish();
                            } else {
                                ToastUtil.showToast(AlertNickNameActivity.this, entity.getDescription());
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            DialogUtil.dismissProgressDialog();
                            super.onAfter(id);
                        }
                    });
        } else {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

}
