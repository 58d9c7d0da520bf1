/*
 * Lets the logged-in user name and create a group. The name must be 1 to 10 characters; it is then
 * posted with the user id to the /group endpoint, but only when a network is available. A reply
 * code of "200" opens GroupInfoActivity with the new group id and closes this screen. Any other
 * code shows the server's description in a confirm dialog. Focus on the name field toggles the
 * selected state of a separate view, and every finish hides the soft keyboard first.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GroupIdEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 创建群组页面
 *
 */

public class CreateGroupActivity extends BaseActivity {
    private EditText nameEdit;
    private Button createButton;
    /**
     * Highlight view whose selected state follows the focus of the name field.
     */
    private View selectView;
    private KYunHealthApplication app;

    /**
     * Login id taken from the application. It is read in initData and read again before each
     * request, so a change of login after start is picked up.
     */
    private String userId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected void initVariables() {

        ImageView groupBackImage = (ImageView) this.findViewById(R.id.tv_group_back);
        groupBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Needs initViews to have run first, because nameEdit is assigned there and would still be
        // null otherwise.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                selectView.setSelected(hasFocus);
            }
        });
    }

    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
        userId = app.getLoginId();
    }

    @Override
    public void finish() {
        // 隐藏输入键盘
        InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the service is present. This runs on every finish,
        // including the one after a successful create.
        if (m != null) {
            m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        super.finish();
    }

    @Override
    protected void initViews() {
        nameEdit = (EditText) this.findViewById(R.id.et_name);
        createButton = (Button) this.findViewById(R.id.crete_group);
        // The activity itself is the listener; onClick dispatches on the view id.
        createButton.setOnClickListener(this);
        selectView = this.findViewById(R.id.select_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crete_group://创建群组按钮

                String groupName = nameEdit.getText().toString();
                // Both failing cases show the same toast. For example, an 11-character name passes
                // the empty check, fails the length check and is rejected, while a 10-character
                // name goes on to createGroup.
                if (StringUtils.isEmpty(groupName)) {
                    ToastUtil.showToast(this,"请输入1-10位群组名称");
                }else if (groupName.length() < 1 || groupName.length() > 10) {
                    ToastUtil.showToast(this, "请输入1-10位群组名称");
                }else {
                    createGroup(groupName);
                }
                break;
        }
    }


    private void createGroup(String groupName) {
        userId = app.getLoginId();
        // With no network the method returns quietly, with no toast and no request.
        if (NetworkUtils.isNetworkAvailable(this)) {
            //创建群组请求
            HttpRequestFactory.postApiRequest("/group").addParams("groupName", groupName)
                    .addParams("userId", userId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure only shows a toast, and the screen stays open so
                            // the user can try again.
                            ToastUtil.showToastResource(CreateGroupActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken keeps the generic GroupIdEntity type, so
                            // Gson fills detail as that class instead of a generic map.
                            BaseEntity<GroupIdEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<GroupIdEntity>>(){}.getType());
                            if ("200".equals(baseEntity.getCode())) {
                                Intent intent = new Intent();
                                // Appending "" turns the group id into a String, so the extra is
                                // always stored as a string whatever type getGroupId returns.
                                intent.putExtra("groupId", baseEntity.getDetail().getGroupId() + "");
                                intent.setClass(CreateGroupActivity.this, GroupInfoActivity.class);
                                startActivity(intent);
                                // This finish also goes through the override above, which hides
                                // the keyboard.
                                finish();
                            }else {
                                ConfirmDialog dialog = new ConfirmDialog(CreateGroupActivity.this);
                                dialog.setTitle("温馨提示");
                                dialog.setMessage(baseEntity.getDescription());
                                dialog.setConfirmText("知道了");
                                dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onClick(ConfirmDialog confirmDialog) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
        }
    }
}
