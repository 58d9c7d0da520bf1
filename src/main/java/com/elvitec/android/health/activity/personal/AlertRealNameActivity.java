/*
 * Edits the user's real name. The field is prefilled from the application object, and the action
 * bar's save action validates the text before posting it to the server. A successful update writes
 * the name back to the application and closes the screen, hiding the keyboard on the way out.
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
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class AlertRealNameActivity extends BaseActivity {

    /**
     * Bound in initVariables, which also fills it with the stored real name.
     */
    private EditText nameEdit;
    private View focusBackground;
    /**
     * Assigned in getLayoutId and read by initVariables and updateRealName, so getLayoutId must
     * run before initVariables.
     */
    private KYunHealthApplication app;

    @Override
    protected void initVariables() {

        nameEdit = findViewById(R.id.et_name);
        nameEdit.setText(app.getShareRealname());

        ActionBar actionbar = findViewById(R.id.actionbar);
        actionbar.setTitle("更改真实姓名");

        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish();
            }
        });

        actionbar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.personal_info_ok_save_selector;
            }

            @Override
            public void performAction(View v) {
                //上传用户名信息
                String realname = nameEdit.getText().toString();

                // Checks run in order: empty text, text made only of spaces, characters other than
                // Chinese or English (tested on the trimmed text), then a length of 2 to 10. The
                // length is measured on the untrimmed text, so surrounding spaces count toward the
                // limit and are sent too; for example, " 李 " is 3 long and passes.
                if (StringUtils.isEmpty(realname)) {
                    ToastUtil.showToastResource(AlertRealNameActivity.this, R.string.toast_input_real_name_leanght);
                } else {
                    if (StringUtils.isEmpty(realname.trim())) {
                        ToastUtil.showToast(AlertRealNameActivity.this, "真实姓名不能全部输入为空格");
                    } else if (!StringUtils.isChineseOrEnglish(realname.trim())) {
                        ToastUtil.showToast(AlertRealNameActivity.this, "真实姓名只能输入汉字或英文");
                    } else {
                        if (realname.length() > 10 || realname.length() < 2) {
                            ToastUtil.showToast(AlertRealNameActivity.this, getString(R.string.toast_input_real_name_leanght));
                        } else {
                            updateRealName(realname);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initListeners() {

        // The background view is selected exactly while the name field has focus.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusBackground.setSelected(hasFocus);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        // 在销毁此页面的时候关闭输入键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        focusBackground = findViewById(R.id.view_username_focus_bg);
    }

    @Override
    protected int getLayoutId() {
        // Assigned here because initVariables reads app to prefill the name field.
        app = KYunHealthApplication.getInstance();
        return R.layout.activity_alert_real_name;
    }

    /**
     * Posts realName to a path that ends in the login id, with a progress dialog shown in onBefore
     * and dismissed in onAfter.
     */
    private void updateRealName(final String realName) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.postApiRequest("/user/update/" + app.getLoginId())
                    .addParams("realName", realName).build().execute(new StringCallback() {

                @Override

                public void onBefore(Request request, int id) {
                    DialogUtil.showProgressDialog(AlertRealNameActivity.this, true, "正在上传中...");
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    DialogUtil.dismissProgressDialog();
                    super.onAfter(id);
                }

                @Override
                public void onResponse(String response, int id) {

                    Gson gson = new Gson();
                    BaseEntity<BaseEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    // On 200 the name is stored in the application, so the next opening prefills
                    // it, and the screen closes. Otherwise the server's description is toasted and
                    // the screen stays open.
                    if ("200".equals(baseEntity.getCode())) {
                        app.setShareRealname(realName);
                        finish();
                    } else {
                        ToastUtil.showToast(AlertRealNameActivity.this, baseEntity.getDescription());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(AlertRealNameActivity.this, R.string.default_toast_net_request_failed);
                }

            });
        } else {
            // With no network, nothing is posted and no progress dialog is shown.
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

}
