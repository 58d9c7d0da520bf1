/*
 * Fetches the logged-in user's invite code from the server and lets them share an invitation web
 * link to WeChat, WeChat Moments, Weibo or QQ. initViews binds the head image, nickname, code text
 * and share layout, and initListeners routes the four platform buttons to onClick. initData fills
 * the header from KYunHealthApplication and requests "/user/inviteCode". A successful response
 * stores inviteEntity, which onClick needs for the share URL and code, so the buttons do nothing
 * until that request succeeds. onActivityResult and onResume pass share results to UMShareAPI and
 * clear share progress.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.InviteFriendEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class InviteFriendRegisterActivity extends BaseActivity {

    private TextView inviteCodeView;
    private TextView nicknameView;
    private ImageView headImageView;
    /**
     * Null until a response with code "200" arrives; onClick checks it before anything else.
     */
    private InviteFriendEntity inviteEntity;
    private LinearLayout shareLayout;
    private RxPermissions permissionRequester;
    private boolean initialized = false;

    @Override
    protected void initListeners() {
        findViewById(R.id.weixin_invite_friend_register).setOnClickListener(this);
        findViewById(R.id.friend_invite_friend_register).setOnClickListener(this);
        findViewById(R.id.weibo_invite_friend_register).setOnClickListener(this);
        findViewById(R.id.qq_invite_friend_register).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("邀请好友");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View backView) {
                InviteFriendRegisterActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        // An empty getHeartRate() value shows the fixed head drawable. Otherwise Glide loads that
        // value into headImageView, using the same drawable as placeholder and dontAnimate so no
        // crossfade runs.
        if (TextUtils.isEmpty(KYunHealthApplication.getInstance().getHeartRate())) {
            headImageView.setImageResource(R.drawable.ic_search_doctor_head_photo);
        } else {
            Glide.with(InviteFriendRegisterActivity.this).load(KYunHealthApplication.getInstance().getHeartRate()).apply(new RequestOptions().placeholder(R.drawable.ic_search_doctor_head_photo).dontAnimate()).into(headImageView);
        }
        nicknameView.setText(KYunHealthApplication.getInstance().getLoginNickName());
        // Sends the login id as "userId". onBefore shows a progress dialog reading 正在获取邀请码..., and
        // onAfter dismisses it after either a response or an error.
        HttpRequestFactory.getApiRequest("/user/inviteCode").addParams("userId", KYunHealthApplication.getInstance().getLoginId()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(InviteFriendRegisterActivity.this, R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                BaseEntity<InviteFriendEntity> inviteFriendEntity = gson.fromJson(response, new TypeToken<BaseEntity<InviteFriendEntity>>() {
                }.getType());
                // A null parse result shows the server-error toast and leaves inviteEntity null,
                // so sharing stays disabled.
                if (inviteFriendEntity == null) {
                    ToastUtil.showToastResource(InviteFriendRegisterActivity.this, R.string.default_toast_server_back_error);
                } else {
                    // The code is compared as the string "200". Any other code, including null,
                    // shows the server's description in a toast and leaves inviteEntity unchanged.
                    if ("200".equals(inviteFriendEntity.getCode())) {
                        inviteEntity = inviteFriendEntity.getDetail();
                        showInviteCode(inviteEntity);
                    } else {
                        ToastUtil.showToast(InviteFriendRegisterActivity.this, inviteFriendEntity.getDescription());
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                DialogUtil.dismissProgressDialog();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                DialogUtil.showProgressDialog(InviteFriendRegisterActivity.this, true, "正在获取邀请码...");
            }
        });
    }

    @Override
    protected void initViews() {
        headImageView = (ImageView) findViewById(R.id.imgView_invite_friend_register_head);
        inviteCodeView = (TextView) findViewById(R.id.tv_invite_friend_register_code);
        nicknameView = (TextView) findViewById(R.id.tv_invite_friend_register_nickname);
        shareLayout = (LinearLayout) findViewById(R.id.share);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_register;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a successful invite-code response are ignored.
        if(inviteEntity == null) {
            return;
        }
        if(permissionRequester == null) {
            permissionRequester = new RxPermissions(InviteFriendRegisterActivity.this);
        }
        // Unlike in InviteFriendActivity, this tip appears on any brand when read or write storage
        // is not granted. It only explains the permission and does not request it.
        if (!permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            TipBar.make(shareLayout, "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
        }
        switch (view.getId()) {
            case R.id.weixin_invite_friend_register:
                // WeChat, Moments and QQ share the same short text: the app name plus a tagline.
                // Only Weibo gets a longer message with the invite code quoted inside it; for
                // example a code ABC12 appears as 'ABC12'. All four use the share URL from
                // inviteEntity.
                ShareUtils.shareWebDirect(this, SHARE_MEDIA.WEIXIN, "邀请好友", getString(R.string.app_name) + "\n最专业的健康管理软件", inviteEntity.getShareUrl(), "22");
                break;
            case R.id.friend_invite_friend_register:
                ShareUtils.shareWebDirect(this, SHARE_MEDIA.WEIXIN_CIRCLE, "邀请好友", getString(R.string.app_name) + "\n最专业的健康管理软件", inviteEntity.getShareUrl(), "22");
                break;
            case R.id.weibo_invite_friend_register:
                ShareUtils.shareWebDirect(this, SHARE_MEDIA.SINA, "邀请好友", "我正在使用" + getString(R.string.app_name) + "APP进行健康管理哦！"
                        + getString(R.string.app_name) + "不仅可以管理慢病还可以帮助你查看每天的身体状况！这是我给你的邀请码'" + inviteEntity.getInviteCode() + "'你也快来试试吧~~", inviteEntity.getShareUrl(), "22");
                break;
            case R.id.qq_invite_friend_register:
                ShareUtils.shareWebDirect(this, SHARE_MEDIA.QQ, "邀请好友", getString(R.string.app_name) + "\n最专业的健康管理软件", inviteEntity.getShareUrl(), "22");
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the share target dismisses any progress indicator ShareUtils left
        // showing.
        ShareUtils.dismissProgress();

    }

    /**
     * Only the code text is updated here; the share URL is read from inviteEntity at click time.
     */
    private void showInviteCode(InviteFriendEntity inviteFriendEntity) {
        inviteCodeView.setText(inviteFriendEntity.getInviteCode());
    }

}
