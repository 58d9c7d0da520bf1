/*
 * Lets the user change the stored identity-card number, following the same flow as the other
 * personal-info editors. The field starts with the cached number, and the save action trims and
 * checks it with isValidIdCard before POSTing it to the user-update endpoint for the logged-in id.
 * getLayoutId must run before initVariables and updateIdNum, because it assigns the app field they
 * read. On success the cached number is replaced, a "refresh_service_org" string event is posted
 * on the default EventBus, and the screen closes; otherwise the server's description is shown.
 */
package com.elvitec.android.health.activity.personal;

import android.content.Context;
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

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Request;

public class AlertIDNumActivity extends BaseActivity {

    /**
     * Assigned in initVariables and used by the focus listener set up in initListeners, so
     * variables must be initialised before listeners.
     */
    private EditText nameEditText;
    private KYunHealthApplication app;
    /**
     * Marked selected while the input has focus, so the field's background follows focus.
     */
    private View focusBgView;

    @Override
    protected void initData() {

    }

    @Override
    protected void initVariables() {
        nameEditText = (EditText) findViewById(R.id.et_name);
        // Starts the field with the cached identity-card number so the current value can be
        // corrected in place.
        nameEditText.setText(app.getIdentityCard());
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("更改身份证号");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View action) {
                AlertIDNumActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // Save action: empty and invalid input both show the same "enter a valid ID number" toast,
        // so the user cannot tell the two cases apart; only a trimmed value that passes
        // isValidIdCard is uploaded.
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View action) {
                final String identityCard = nameEditText.getText().toString().trim();
                if (StringUtils.isEmpty(identityCard)) {
                    ToastUtil.showToast(AlertIDNumActivity.this, "请输入有效身份证号");
                } else if (StringUtils.isValidIdCard(identityCard)) {
                    updateIdNum(identityCard);
                } else {
                    ToastUtil.showToast(AlertIDNumActivity.this, "请输入有效身份证号");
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
        // Hides the soft keyboard using the decor view's window token before closing; the back
        // action and a successful save both pass through here.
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
        // Assigns app as a side effect of returning the layout; initVariables and updateIdNum both
        // need it set.
        app = KYunHealthApplication.getInstance();
        return R.layout.activity_alert_id_num;
    }

    private void updateIdNum(final String identityCard) {
        // When offline no request is built; a connection-failure toast is shown instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Posts the trimmed number as the "identityCard" form parameter to /user/update/
            // followed by the login id.
            HttpRequestFactory.postApiRequest("/user/update/" + app.getLoginId())
                    .addParams("identityCard", identityCard)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            // Shows a progress dialog during the upload; onAfter dismisses it.
                            DialogUtil.showProgressDialog(AlertIDNumActivity.this, true, "正在上传中...");

                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // Failure only shows a toast; the cache keeps the old number and the
                            // screen stays open for another try.
                            ToastUtil.showToastResource(AlertIDNumActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            // Compares the constant against the code, so a null code falls to the
                            // else branch instead of throwing.
                            if ("200".equals(entity.getCode())) {
                                app.setIdentityCard(identityCard);
                                // Posts a plain String event on the default EventBus; any
                                // subscriber for String events on that bus receives
                                // "refresh_service_org" and can reload data that depends on the
                                // identity card.
                                EventBus.getDefault().post("refresh_service_org");
                                // Closes only after the cache update and the event post, so
                                // anything reacting to the event reads the new number.
                                finish();
                            } else {
                                ToastUtil.showToast(AlertIDNumActivity.this, entity.getDescription());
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
