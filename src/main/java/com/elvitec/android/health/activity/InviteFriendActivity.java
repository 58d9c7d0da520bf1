/*
 * Shows a group's avatar, name and invite code from intent extras. The user can share a snapshot
 * of the share area to WeChat, WeChat Moments, Weibo or QQ. initViews binds the views and makes
 * this activity the click listener for the four platform rows, and initData fills them from the
 * "groupAvatar", "groupName" and "invite" extras. Each click saves the share layout's view cache,
 * wraps a fixed cache file in a UMImage and hands it to ShareUtils. onActivityResult and onResume
 * pass results to UMShareAPI and clear share progress.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.CircleImageView;
import com.elvitec.android.health.widget.TipBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 邀请好友
 */

public class InviteFriendActivity extends BaseActivity {


    private CircleImageView groupIconView;
    private TextView groupNameView;
    private TextView inviteCodeView;
    private LinearLayout shareLayout;
    /**
     * Created lazily on the first click and reused for later clicks.
     */
    private RxPermissions permissionRequester;

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initVariables() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("邀请好友");
        // The back action only finishes this activity.
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View backView) {
                InviteFriendActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(permissionRequester == null) {
            permissionRequester = new RxPermissions(InviteFriendActivity.this);
        }
        // Only on Huawei devices, a TipBar explains the storage permission when either read or
        // write storage is not granted. It does not request the permission, and sharing continues
        // either way.
        if (BrandUtil.isBrandHuawei()) {
            if (!permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                TipBar.make(shareLayout, "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
            }

        }
        // The view cache is saved on every click, before the platform switch. A view id outside
        // the four cases therefore still saves it but shares nothing.
        ScreenshotUtils.saveViewCache(shareLayout);
        // The UMImage always points at share_img_temp.cache under SHARE_IMAGE_DIR, so every share
        // reuses the same file name.
        UMImage image = new UMImage(InviteFriendActivity.this, new File(ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.cache"));
        switch (view.getId()) {
            case R.id.weixin:
                ShareUtils.shareImageToPlatform(InviteFriendActivity.this, image, "0", SHARE_MEDIA.WEIXIN);
                break;
            case R.id.friend:
                ShareUtils.shareImageToPlatform(InviteFriendActivity.this, image, "0", SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo:
                ShareUtils.shareImageToPlatform(InviteFriendActivity.this, image, "0", SHARE_MEDIA.SINA);
                break;
            case R.id.qq:
                ShareUtils.shareImageToPlatform(InviteFriendActivity.this, image, "0", SHARE_MEDIA.QQ);
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String headAvatar = intent.getStringExtra("groupAvatar");
        String groupName = intent.getStringExtra("groupName");
        String inviteCode = intent.getStringExtra("invite");
        // The avatar is loaded only when its URL is non-empty and the network is available. With
        // no network a toast is shown and the icon view is left unchanged.
        if (!StringUtils.isEmpty(headAvatar)) {
            if (NetworkUtils.isNetworkAvailable(InviteFriendActivity.this)) {
                Glide.with(InviteFriendActivity.this).load(headAvatar).centerCrop().into(groupIconView);
            } else {
                ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
            }
        }
        // A missing name or code extra comes back null, which TextView shows as empty text.
        groupNameView.setText(groupName);
        inviteCodeView.setText(inviteCode);
    }

    @Override
    protected void initViews() {
        groupIconView = (CircleImageView) findViewById(R.id.group_icon);
        groupNameView = (TextView) findViewById(R.id.group_name);
        inviteCodeView = (TextView) findViewById(R.id.invite_code);
        LinearLayout weixinLayout = (LinearLayout) findViewById(R.id.weixin);
        LinearLayout friendLayout = (LinearLayout) findViewById(R.id.friend);
        LinearLayout weiboLayout = (LinearLayout) findViewById(R.id.weibo);
        LinearLayout qqLayout = (LinearLayout) findViewById(R.id.qq);

        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);

        shareLayout = (LinearLayout) findViewById(R.id.share);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the UMeng share SDK complete its callbacks for platforms that
        // return through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen after a share dismisses any progress indicator ShareUtils
        // left showing.
        ShareUtils.dismissProgress();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }
}
