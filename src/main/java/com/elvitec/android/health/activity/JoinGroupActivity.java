/*
 * Looks up a group by invitation code and then joins it. The query button trims the typed code and
 * calls queryGroup, which requests "/group/query", fills the group card and stores its groupId.
 * The join button then posts to "/group/join/" plus that stored groupId, with the login id. The
 * two requests share only the groupId field, so a join targets whatever group the last successful
 * query returned. finish is overridden to hide the soft keyboard, and every close, including a
 * successful join, goes through it.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.JoinGroupEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.CircleImageView;
import com.elvitec.android.health.widget.AlwaysMarqueeTextView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 通过邀请码查询并加入群组
 */

public class JoinGroupActivity extends BaseActivity {
    private EditText codeInput;
    private TextView queryView;
    /**
     * Set in initData and read by joinGroup for the login id, so joining relies on initData having
     * run first.
     */
    private KYunHealthApplication app;
    private Button joinButton;
    private LinearLayout infoLayout;
    private CircleImageView groupIconView;
    private AlwaysMarqueeTextView groupNameView;
    private AlwaysMarqueeTextView groupDescView;
    private TextView memberNumView;
    /**
     * Its selected state follows the input's focus, so a state-based background can mark the field
     * while it is focused.
     */
    private View focusBgView;
    /**
     * Written only by a successful query. A failed query hides the card but keeps the value from
     * any earlier success, and before any success it is null.
     */
    private String groupId;

    @Override
    protected void initListeners() {
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusBgView.setSelected(hasFocus);
            }
        });
    }

    @Override
    protected void initVariables() {
        // The group_back view closes the screen through the overridden finish, so the keyboard is
        // hidden here too.
        View groupBackBtn = findViewById(R.id.group_back);
        groupBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinGroupActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_query:
                String invitationCode = codeInput.getText().toString().trim();
                // Because the code is trimmed first, an entry of only spaces reaches this check as
                // an empty string and gets the empty-code toast.
                if (StringUtils.isEmpty(invitationCode)) {
                    ToastUtil.showToast(JoinGroupActivity.this, "邀请码不能为空");
                } else {
                    queryGroup(invitationCode);
                }
                break;
            case R.id.join_btn:
                // The join path checks the network here, while the query path checks it inside
                // queryGroup.
                if (NetworkUtils.isNetworkAvailable(JoinGroupActivity.this)) {
                    joinGroup(groupId);
                } else {
                    ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
                }
                break;
        }
    }


    @Override
    protected void initViews() {
        codeInput = (EditText) findViewById(R.id.join_numbers);
        queryView = (TextView) findViewById(R.id.join_query);
        joinButton = (Button) findViewById(R.id.join_btn);
        groupIconView = (CircleImageView) findViewById(R.id.group_icon);

        queryView.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        groupNameView = (AlwaysMarqueeTextView) findViewById(R.id.group_name_tv);
        groupDescView = (AlwaysMarqueeTextView) findViewById(R.id.group_desc_tv);
        infoLayout = (LinearLayout) findViewById(R.id.ky_my_join_group_info_layout);
        memberNumView = (TextView) findViewById(R.id.group_mem_num);
        focusBgView = findViewById(R.id.view_focus_bg);
    }

    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
    }

    private void queryGroup(String invitationCode) {
        if (NetworkUtils.isNetworkAvailable(JoinGroupActivity.this)) {
            HttpRequestFactory.getApiRequest("/group/query").addParams("invitationCode", invitationCode).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(JoinGroupActivity.this, R.string.default_toast_net_request_failed);
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    BaseEntity<JoinGroupEntity> queryGroupEntity = gson.fromJson(response, new TypeToken<BaseEntity<JoinGroupEntity>>() {
                    }.getType());
                    // A null parse result shows the network-failure toast and leaves the card and
                    // groupId as they were.
                    if (queryGroupEntity == null) {
                        ToastUtil.showToastResource(JoinGroupActivity.this, R.string.default_toast_net_request_failed);
                        return;
                    }
                    if ("200".equals(queryGroupEntity.getCode())) {
                        JoinGroupEntity joinGroupEntity = queryGroupEntity.getDetail();
                        // The avatar is loaded only when the response has one; otherwise the icon
                        // view keeps whatever it last showed.
                        if (!StringUtils.isEmpty(joinGroupEntity.getAvatar())) {
                            Glide.with(JoinGroupActivity.this).load(joinGroupEntity.getAvatar()).centerCrop().into(groupIconView);
                        }
                        groupId = joinGroupEntity.getGroupId();
                        groupNameView.setText(joinGroupEntity.getGroupName());
                        // An empty description is replaced with 还没有群简介。 so the marquee line is
                        // never blank.
                        if (StringUtils.isEmpty(joinGroupEntity.getGroupDesc())) {
                            groupDescView.setText("还没有群简介。");
                        } else {
                            groupDescView.setText(joinGroupEntity.getGroupDesc());
                        }
                        // The member count is wrapped in brackets; for example 12 becomes "[12人]".
                        memberNumView.setText("[" + joinGroupEntity.getMemberNumber() + "人]");
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Any code other than "200" hides the card and shows the server's
                        // description as a toast.
                        infoLayout.setVisibility(View.GONE);
                        ToastUtil.showToast(JoinGroupActivity.this, queryGroupEntity.getDescription());
                    }
                }
            });
        } else {
            ToastUtil.showToastResource(JoinGroupActivity.this, R.string.connect_failuer_toast);
        }
    }

    private void joinGroup(String groupId) {
        // The group id is appended to the path, so this request targets whatever groupId holds
        // when join is pressed.
        HttpRequestFactory.postApiRequest("/group/join/" + groupId)
                .addParams("userId", app.getLoginId())
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(JoinGroupActivity.this, R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                BaseEntity joinGroupEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                }.getType());
                if (joinGroupEntity == null) {
                    ToastUtil.showToastResource(JoinGroupActivity.this, R.string.default_toast_net_request_failed);
                    return;
                }
                // Only code "200" closes the screen. Any other code keeps it open and shows the
                // server's description.
                if ("200".equals(joinGroupEntity.getCode())) {
                    finish();
                } else {
                    ToastUtil.showToast(JoinGroupActivity.this, joinGroupEntity.getDescription());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_group;
    }

    @Override
    public void finish() {
        // Hiding the keyboard before super.finish stops it from staying up after this screen
        // closes. The decor view's window token identifies this window to the input method
        // manager, and the null check skips the step when the service is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();

    }
}
