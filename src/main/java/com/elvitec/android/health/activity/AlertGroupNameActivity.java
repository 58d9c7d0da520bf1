/*
 * Renames a group. initData fills the name field from the intent's "groupId" and "name" extras.
 * The OK button validates the text and posts it, with the login id, to the group update endpoint,
 * and a "200" reply closes the screen. finish always returns RESULT_OK with isAlert, which becomes
 * true once the server has answered, whatever its code.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.content.Intent;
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
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 更改群名称的界面
 */
public class AlertGroupNameActivity extends BaseActivity  {

    private EditText nameEdit;
    private String groupId;
    private View focusBgView;
    /**
     * Set to true in onResponse before the reply code is checked, so a rejected rename still
     * reports true to the caller.
     */
    private boolean isAlerted = false;

    /**
     * 修改群名称
     */
    private void updateGroupName(String groupName) {
        final KYunHealthApplication app = KYunHealthApplication.getInstance();

        if(NetworkUtils.isNetworkAvailable(AlertGroupNameActivity.this)) {
            // groupId is appended to the path exactly as it came from the intent. A null groupId
            // becomes the text "null" in the path.
            HttpRequestFactory.postApiRequest("/group/update/" + groupId)
                    .addParams("groupName", groupName)
                    .addParams("userId", app.getLoginId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            isAlerted = true;
                            Gson gson = new Gson();
                            BaseEntity<Object> detail = gson.fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            if ("200".equals(detail.getCode())) {//请求成功
                                finish();
                            } else {
                                ToastUtil.showToast(AlertGroupNameActivity.this, detail.getDescription());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A request error shows a toast and leaves the screen open for another
                            // try, with isAlerted unchanged.
                            ToastUtil.showToastResource(AlertGroupNameActivity.this, R.string.default_toast_net_request_failed);
                        }
                    });

        } else {
            ToastUtil.showToastResource(AlertGroupNameActivity.this, R.string.connect_failuer_toast);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_group_name;
    }

    @Override
    protected void initVariables() {
        findViewById(R.id.tv_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.group_name_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty text, whitespace-only text, then a length from 1
                // to 10. The untrimmed text is sent, so "  ab " (5 characters) passes and goes out
                // with its spaces, while an 11-character name is rejected with the length toast.
                String name = nameEdit.getText().toString();
                if(StringUtils.isEmpty(name))
                    ToastUtil.showToastResource(AlertGroupNameActivity.this, R.string.toast_input_group_name_lenght);
                else {
                    if(StringUtils.isEmpty(name.trim())) {
                        ToastUtil.showToast(AlertGroupNameActivity.this, "群组姓名不能全部输入为空格");
                    } else {
                        if(name.length()<=10 && name.length()>=1)
                            updateGroupName(name);
                        else
                            ToastUtil.showToast(AlertGroupNameActivity.this,
                                    AlertGroupNameActivity.this.getString(R.string.toast_input_group_name_lenght));
                    }
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The background view's selected state follows the name field's focus, so it is
                // highlighted while the field is being edited.
                focusBgView.setSelected(hasFocus);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        String name = intent.getStringExtra("name");
        nameEdit.setText(name);
    }

    /**
     * Every exit, including the back button, returns RESULT_OK with the isAlert flag. The
     * keyboard is hidden before the screen closes.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("isAlert", isAlerted);
        setResult(RESULT_OK, intent);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case hiding the keyboard is skipped while
        // the screen still closes.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        focusBgView = findViewById(R.id.view_username_focus_bg);
    }

    @Override
    public void onClick(View v) {

    }
}
