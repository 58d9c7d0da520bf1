/*
 * Shows the signed-in user's avatar, nickname and phone on a settings menu and opens another
 * screen for each menu row. User data comes from the application singleton. It is fetched in
 * getLayoutId and reread in onResume, so changes made in child screens appear when the user
 * returns. Every row click goes to onClick, which routes by view id. Two rows open the web view
 * screen with a title and a page address, and the password row checks the login name first.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.personal.AlertPersonalInfoActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.CircleImageView;
import com.umeng.socialize.UMShareAPI;

public class SettingActivity extends BaseActivity {

    private CircleImageView avatar;
    private TextView userName, userPhone;
    private KYunHealthApplication app;

    @Override
    protected int getLayoutId() {
        // This is the only place app is assigned. It is set here before initViews, onClick and
        // onResume use it.
        app = KYunHealthApplication.getInstance();
        return R.layout.activity_setting;
    }

    @Override
    protected void initVariables() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle("设置");
        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    // 提示图片
    private ImageView hintIcon;

    @Override
    protected void initViews() {
        avatar = (CircleImageView) findViewById(R.id.avatar);
        hintIcon = (ImageView) findViewById(R.id.iv_hint);
        userName = (TextView) findViewById(R.id.user_name);
        userPhone = (TextView) findViewById(R.id.user_phone);
        // Each row uses this activity as its click listener, so a row added here also needs a
        // matching case in onClick.
        findViewById(R.id.ll_personal).setOnClickListener(this);
        findViewById(R.id.ll_account).setOnClickListener(this);
        findViewById(R.id.ll_alert_psd).setOnClickListener(this);
        findViewById(R.id.ll_msg).setOnClickListener(this);
        findViewById(R.id.ll_home).setOnClickListener(this);
        findViewById(R.id.ll_help).setOnClickListener(this);
        findViewById(R.id.ll_friend).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_bind_device).setOnClickListener(this);
        findViewById(R.id.ll_unregister).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK so that it can finish any share or
        // login flow it started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // A click on an id with no case is ignored.
        switch (v.getId()) {
            case R.id.ll_personal:
                startActivity((new Intent(this, AlertPersonalInfoActivity.class)));
                break;
            case R.id.ll_account:
                openActivity(AccountManageActivity.class);
                break;
            case R.id.ll_alert_psd:
                // Password change is offered only when the login name is a mobile number. Any
                // other login name gets a toast saying third-party logins cannot change the
                // password.
                if (StringUtils.isMobileNumber(app.getLoginName())) {
                    Bundle findPassword = new Bundle();
                    // Opens the registration screen with isRegister set to false, the same screen
                    // used for registration.
                    findPassword.putBoolean("isRegister", false);
                    openActivity(RegisterActivity.class, findPassword);
                } else {
                    ToastUtil.showToast(this, "第三方登录不能修改密码！");
                }
                break;
            case R.id.ll_msg:
                openActivity(ChattingSettingActivity.class);
                break;
            case R.id.ll_home:
                // WebViewActivity reads the page title from useSelfTitle and the address from url.
                Intent home = new Intent(this, WebViewActivity.class);
                Bundle bundleHome = new Bundle();
                bundleHome.putString("useSelfTitle","家人关怀");
                bundleHome.putString("url","https://www.clinic.example/pages/html/care/careprocess.html");
                home.putExtras(bundleHome);
                startActivity(home);
                break;
            case R.id.ll_help:
                Intent help = new Intent(this, WebViewActivity.class);
                Bundle bundleHelp = new Bundle();
                bundleHelp.putString("useSelfTitle","使用帮助");
                bundleHelp.putString("url","https://cms.clinic.example/front/help/article/10");
                help.putExtras(bundleHelp);
                startActivity(help);
                break;
            case R.id.ll_friend:
                openActivity(InviteFriendRegisterActivity.class);
                break;
            case R.id.ll_about:
                openActivity(AboutActivity.class);
                break;
            case R.id.ll_bind_device:
                openActivity(BindingDeviceActivity.class);
                break;
            case R.id.ll_unregister:
                openActivity(UnregisterActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Loads the avatar only when one is stored. Otherwise the image view keeps whatever it
        // already shows.
        if (!StringUtils.isEmpty(app.getShareAvatar()))
            Glide.with(this).load(app.getShareAvatar()).into(avatar);
        userName.setText(app.getLoginNickName());
        userPhone.setText(app.getShareMobile());

        // The hint icon shows only when the VIP flag is exactly "0". Any other value, including
        // null, hides it.
        if ("0".equals(app.getShareIsVip())) {
            hintIcon.setVisibility(View.VISIBLE);
        } else {
            hintIcon.setVisibility(View.GONE);
        }

        super.onResume();
        // Closes any progress indicator that ShareUtils left open, for example after returning
        // from a share.
        ShareUtils.dismissProgress();
    }
}
