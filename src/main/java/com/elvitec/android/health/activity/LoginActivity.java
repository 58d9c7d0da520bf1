/*
 * Drives the login screen: a phone number and password, or a stored token, a WeChat or QQ
 * authorization through the UMeng share SDK, or an ID card read by CardLoginActivity. All four
 * paths end in onLoginSuccess, which stores credentials and the account row, logs into TRTC and
 * MIMC, and routes to the next screen. A hidden triple tap can rewrite the static ApiConfig base
 * addresses from a scanned code. The old addresses are kept in savedAppUrl and savedWebUrl and
 * written back in finish unless an add-account login has cleared them. Every login button except
 * register and forgot-password is blocked until the policy checkbox sets isCheckedPolicy.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.db.AccountTableItem;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.LoginDataEntity;
import com.elvitec.android.health.entity.PersonInfoEntity;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.mimc.common.NotificationHelper;
import com.elvitec.android.health.mimc.db.MIMCContactsDao;
import com.elvitec.android.health.stepcounter.StepCounterHelper;
import com.elvitec.android.health.trtc.call.TRTCLogin;
import com.elvitec.android.health.utils.ActivityStackManager;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.LoginCarrier;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.dialog.PrivacyDialog;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mimc.MIMCUser;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @describe 登录
 *
 */
public class LoginActivity extends BaseActivity {

    /** 正在显示的登录页(旧版首页打开后关闭它) */
    public static LoginActivity instance;

    // 登录相关的请求参数名
    private final String mobileKey = "mobile";
    private final String passwordKey = "password";
    private final String tokenKey = "token";
    private final String uidKey = "uid";
    private final String nickNameKey = "nickName";
    private final String avatarKey = "avatar";
    private final String wxUnionIdKey = "wxUnionId";
    /**
     * Form field for the ID number, sent with cardInfo[5] to /user/login/Idcard, next to a plain
     * "name" field.
     */
    private final String idCardKey = "Idcard";

    private ActionBar actionBar;
    private EditText usernameInput;//用户名
    private EditText passwordInput;//密码
    private View usernameFocusBg;//用户名下方焦点背景
    private View passwordFocusBg;//密码下方焦点背景
    private Button cardButton;
    private ImageButton usernameDeleteButton;//用户名删除按钮
    private ImageButton passwordDeleteButton;//密码删除按钮

    private KYunHealthApplication app;
    private UMShareAPI shareApi;
    private RxPermissions permissionRequester;//动态请求权限

    /**
     * Extra read in initViews; the value "1" selects add-account mode, and any other value, or
     * none, selects normal login.
     */
    public static final String INTENT_ACCOUNT_LOGIN_OR_ADD = "intent_account_login_or_add";

    /**
     * These three codes are matched in onActivityResult; a result with any other code, or without
     * RESULT_OK, is handed to the share SDK.
     */
    private final int REQUEST_REGISTER = 0x01;//请求码 注册
    private final int REQUEST_CARD = 0x02;//请求码 二代身份证
    private final int REQUEST_SCAN = 0x03;//请求码  登录页-扫码设置地址

    /**
     * Both stay null until the first scan result; onLoginSuccess sets them to "" in add mode, so
     * finish then keeps the scanned addresses.
     */
    private String savedAppUrl;//保存扫码设置之前的应用地址
    private String savedWebUrl;//保存扫码设置之前的网页地址
    private String mWxUnionId = "";//微信全平台unionId
    private String mOpenId = "";//第三方平台的openId
    private String mNickName = "";//第三方昵称
    private String mAvatarUrl = "";//用户头像url
    private String loginMethodName = "";//登录方式名称，作为账号的显示名
    /**
     * Cleared by every edit of either input field, and by onClick when the database has no account
     * with the typed name and this token.
     */
    private String mToken = "";//已保存的登录令牌，非空时用其登录
    /**
     * Filled from cardInfo[3], which onLoginSuccess reads as eight digits, year-month-day; cleared
     * to "" before each third-party or card attempt.
     */
    private String mCardBirthday;
    private String mCardGender;
    /**
     * These two mirror input focus, so a delete button shows only while its field is focused and
     * not empty.
     */
    private boolean isShowClearUsernameBtn = false;//登录名输入后，是否显示删除按钮
    private boolean isShowClearPasswordBtn = false;//密码输入后，是否显示删除按钮
    private boolean isCheckedPolicy;//是否同意用户协议和隐私政策

    private DataBaseManager dataBaseManager;
    private String mLoginOrAdd = "";//判断是否登录、还是添加

    /**
     * Sets the action bar back action to close the screen and shows the privacy dialog once, until
     * the application reports it was reminded.
     */
    @Override
    protected void initVariables() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View actionView) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });

        shareApi = UMShareAPI.get(this);
        app = KYunHealthApplication.getInstance();
        dataBaseManager = DataBaseManager.getInstance();
        // Any exception from the dialog is only printed, so the login screen still opens.
        try {
            if (!app.isRemindedPrivacy()) {
                new PrivacyDialog(LoginActivity.this).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initViews() {
        // The static instance is set here so that other screens can close this one.
        instance = this;
        usernameFocusBg = findViewById(R.id.view_username_focus_bg);
        passwordFocusBg = findViewById(R.id.view_password_focus_bg);
        usernameInput = (EditText) findViewById(R.id.edt_input_username);
        passwordInput = (EditText) findViewById(R.id.edt_input_password);
        usernameDeleteButton = (ImageButton) findViewById(R.id.imgBtn_login_username_delete);
        passwordDeleteButton = (ImageButton) findViewById(R.id.imgBtn_login_password_delete);
        cardButton = findViewById(R.id.btn_login_card);

        Intent intent = getIntent();
        if (intent != null) {
            //是登录还是添加新账号
            mLoginOrAdd = intent.getStringExtra(INTENT_ACCOUNT_LOGIN_OR_ADD);
            // In add mode the action bar is shown and the token is cleared, so the new account has
            // to log in with typed credentials.
            if ("1".equals(mLoginOrAdd)) {
                actionBar.setVisibility(View.VISIBLE);
                actionBar.setTitle("添加新账号");
                mToken = "";
            } else {
                actionBar.setVisibility(View.GONE);
                String loginName = app.getLoginName();
                // The saved login password value doubles as the token, and it is also shown in the
                // password field when a login name is stored.
                mToken = app.getLoginPassword();
                if (!TextUtils.isEmpty(loginName)) {
                    String password = app.getLoginPassword();
                    passwordInput.setText(password);
                } else {
                    passwordInput.setText("");
                }
                usernameInput.setText(loginName);
            }
        }
    }

    @Override
    protected void initListeners() {
        // The ID card button is wired only on tablets; on phones it is hidden, so REQUEST_CARD can
        // only start from a tablet.
        if (AppUtils2.isTablet(this)) {
            cardButton.setOnClickListener(this);//二代身份证
        } else {
            cardButton.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_weixin).setOnClickListener(this);
        findViewById(R.id.btn_login_confirm).setOnClickListener(this);
        findViewById(R.id.btn_login_forget_password).setOnClickListener(this);
        findViewById(R.id.btn_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_policy).setOnClickListener(this);
        findViewById(R.id.tv_login_privacy).setOnClickListener(this);
        findViewById(R.id.tv_login_edit_url).setOnClickListener(this);

        usernameDeleteButton.setOnClickListener(this);
        passwordDeleteButton.setOnClickListener(this);
        ((CheckBox) findViewById(R.id.cb_policy)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckedPolicy = isChecked;
            }
        });
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the number as 3-4-4 groups, e.g. "13812345678" becomes "138 1234 5678",
                // with spaces at indexes 3 and 8.
                if (s == null || s.length() == 0) {
                    return;
                }
                // 按 3-4-4 的格式插入空格
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        // Once the builder reaches 4 or 9 characters ending in a digit, a space
                        // goes before that digit; e.g. "1381" becomes "138 1".
                        if ((sb.length() == 4 || sb.length() == 9)
                                && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // The cursor moves past any space inserted at the edit point. Typing the fourth
                // digit gives start 3, before 0 and a space at index 3, so index is 3+1+1 = 5,
                // just after that digit.
                if (!sb.toString().equals(s.toString())) {
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    // setText calls this watcher again, but the text is now formatted, so the
                    // builder equals it and the second pass stops without another setText.
                    usernameInput.setText(sb.toString());
                    usernameInput.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the user name drops the stored token, so a changed account is sent
                // as mobile and password.
                mToken = "";
                if (s.length() > 0 && isShowClearUsernameBtn) {
                    usernameDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    usernameDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus gain the delete button follows the current text length; on focus loss
                // it is always hidden and the underline is deselected.
                isShowClearUsernameBtn = hasFocus;
                if (hasFocus) {
                    usernameFocusBg.setSelected(true);
                    if (((EditText) v).getText().length() > 0) {
                        usernameDeleteButton.setVisibility(View.VISIBLE);
                    } else {
                        usernameDeleteButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    usernameFocusBg.setSelected(false);
                    usernameDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the password also drops the token, so the typed password is what gets
                // sent.
                mToken = "";
                if (s.length() > 0 && isShowClearPasswordBtn) {
                    passwordDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    passwordDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isShowClearPasswordBtn = hasFocus;
                if (hasFocus) {
                    passwordFocusBg.setSelected(true);
                    if (((EditText) v).getText().length() > 0) {
                        passwordDeleteButton.setVisibility(View.VISIBLE);
                    } else {
                        passwordDeleteButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    passwordFocusBg.setSelected(false);
                    passwordDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration hands back a LoginDataEntity and user name, which go to onLoginSuccess as a
        // type "0" login without another server call.
        if (resultCode == RESULT_OK && requestCode == REQUEST_REGISTER) {

            if (data != null && data.getSerializableExtra("registerToLogin") != null) {
                LoginDataEntity loginData = (LoginDataEntity) data
                        .getSerializableExtra("registerToLogin");
                String username = data.getStringExtra("username");
                // 登录成功的处理
                onLoginSuccess(loginData, username, "0", null);

            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CARD) {

            if (data != null) {

                // cardInfo is read by position: 0 name, 1 gender, 3 birthday, 5 ID number; gender
                // and birthday are kept for the BaseInfoActivity extras.
                String[] cardInfo = data.getStringArrayExtra("cardInfo");
                boolean hasPhoto = data.getBooleanExtra("hasPhoto", false);
                if (cardInfo != null) {
                    mCardGender = cardInfo[1].trim();
                    mCardBirthday = cardInfo[3].trim();
                    //根据身份证登录
                    loginByIdCard(cardInfo, hasPhoto);
                }

            }

        }else if (resultCode == RESULT_OK && requestCode == REQUEST_SCAN) {
            //保存当前地址，再替换为扫码得到的地址
            if (savedAppUrl == null && savedWebUrl == null) {
                // Only the first scan records the originals, so that after several scans finish
                // still restores the addresses from before any scan.
                savedAppUrl = ApiConfig.webBaseUrl;
                savedWebUrl = ApiConfig.kBaseUrl;
            }
            // The scanned values overwrite the static addresses at once, so later requests from
            // this screen use them.
            ApiConfig.webBaseUrl = data.getStringExtra("appUrl");//应用地址
            ApiConfig.kBaseUrl = data.getStringExtra("webUrl");//网页地址
        } else {
            // 第三方授权结果回调
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        // Each third-party or card branch first checks the policy flag and clears the previous
        // attempt's profile fields, so no stale union id, avatar or card data can reach
        // onLoginSuccess.
        switch (v.getId()) {

            case R.id.btn_login_weixin:
                //不同意《用户服务协议》和《隐私政策》，无法微信登录
                if (!isCheckedPolicy) {
                    ToastUtil.showToastResource(getApplicationContext(),
                            R.string.ky_toast_read_agreement);
                    return;
                }
                mWxUnionId = "";
                mOpenId = "";
                mNickName = "";
                mAvatarUrl = "";
                mCardGender = "";
                mCardBirthday = "";
                // The SDK reports whether the app is installed; if it is not, a toast is shown and
                // no authorization is started.
                if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    ToastUtil.showToast(this, "请先安装微信！");
                    return;
                }
                // Asking for authorization on getPlatformInfo makes the SDK run the authorization
                // step before it returns profile data to authListener.
                UMShareConfig config = new UMShareConfig();
                //获取用户信息时需要授权
                config.isNeedAuthOnGetUserInfo(true);
                shareApi.getHandler(SHARE_MEDIA.WEIXIN).setShareConfig(config);
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                // The display name is set right after the asynchronous request and before the
                // callback, so it is ready when onLoginSuccess writes the account row.
                loginMethodName = getString(R.string.ky_str_more_account_wechat_login);
                break;
            case R.id.btn_login_qq:
                //不同意《用户服务协议》和《隐私政策》，无法QQ登录
                if (!isCheckedPolicy) {
                    ToastUtil.showToastResource(getApplicationContext(),
                            R.string.ky_toast_read_agreement);
                    return;
                }
                mWxUnionId = "";
                mOpenId = "";
                mNickName = "";
                mAvatarUrl = "";
                mCardGender = "";
                mCardBirthday = "";
                if (!shareApi.isInstall(this, SHARE_MEDIA.QQ)) {
                    ToastUtil.showToast(this, "请先安装QQ！");
                    return;
                }
                UMShareConfig shareConfig = new UMShareConfig();
                //获取用户信息时需要授权
                shareConfig.isNeedAuthOnGetUserInfo(true);
                shareApi.getHandler(SHARE_MEDIA.QQ).setShareConfig(shareConfig);
                shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                loginMethodName = getString(R.string.ky_str_more_account_qq_login);
                break;
            case R.id.btn_login_card:
                //不同意《用户服务协议》和《隐私政策》，无法 读卡登录
                if (!isCheckedPolicy) {
                    ToastUtil.showToastResource(getApplicationContext(),
                            R.string.ky_toast_read_agreement);
                    return;
                }
                mWxUnionId = "";
                mOpenId = "";
                mNickName = "";
                mAvatarUrl = "";
                mCardGender = "";
                mCardBirthday = "";

                // The card screen returns its fields through REQUEST_CARD; loginByIdCard runs only
                // if cardInfo comes back.
                Intent intent = new Intent(this, CardLoginActivity.class);
                startActivityForResult(intent, REQUEST_CARD);
                break;
            case R.id.btn_login_register:
                // RegisterActivity is opened for the register flow with isRegister true; the
                // forgot-password button opens it with false, without waiting for a result.
                Intent i = new Intent(this, RegisterActivity.class);
                i.putExtra("isRegister", true);
                startActivityForResult(i, REQUEST_REGISTER);
                break;

            case R.id.imgBtn_login_username_delete:
                usernameInput.setText("");
                break;
            case R.id.imgBtn_login_password_delete:
                passwordInput.setText("");
                break;
            case R.id.btn_login_confirm:
                //不同意《用户服务协议》和《隐私政策》，无法登录
                if (!isCheckedPolicy) {
                    ToastUtil.showToastResource(getApplicationContext(),
                            R.string.ky_toast_read_agreement);
                    return;
                }

                //数据库已关闭时重新获取实例
                if (dataBaseManager.isClosed()) {
                    // The manager is fetched again when closed, since the token lookup below needs
                    // an open database.
                    dataBaseManager = DataBaseManager.getInstance();
                }
                // The stored token is used only if an account row matches both the typed number,
                // spaces removed, and this token; otherwise it is cleared and the password is
                // sent.
                if (!dataBaseManager.isAccountExitsByToken(usernameInput.getText().toString().replaceAll(" ", ""), mToken)) {
                    mToken = "";
                }
                loginWithPassword();
                break;
            case R.id.btn_login_forget_password:
                Intent intent2 = new Intent(this, RegisterActivity.class);
                intent2.putExtra("isRegister", false);
                startActivity(intent2);
                break;
            case R.id.tv_login_policy:
                Intent intent3 = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.healthcare-app.example/pages/user/mobileServiceTerms.html");
                bundle.putString("useSelfTitle", getString(R.string.app_name) + "服务条款");
                intent3.putExtras(bundle);
                startActivity(intent3);
                break;

            case R.id.tv_login_privacy:
                Intent intent4 = new Intent(this, WebViewActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", "https://www.healthcare-app.example/pages/user/privacyPolicy.html");
                bundle2.putString("useSelfTitle", getString(R.string.app_name) + "隐私政策");
                intent4.putExtras(bundle2);
                startActivity(intent4);
                break;
            case R.id.tv_login_edit_url://连续点击3次，扫码设置应用地址
                // clickTimes holds the last three tap times; each tap shifts them left and appends
                // the new time, and the gate opens when the first and third are at most 2000 ms
                // apart.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                Logger.d("连续点击时间间隔:" + (clickTimes[clickTimes.length - 1] - clickTimes[0]));
                if (clickTimes[clickTimes.length - 1] - clickTimes[0] <= CLICK_INTERVAL_MS) {
                    // Zeroing the middle slot means the next tap measures its gap from zero, so a
                    // fresh pair of taps is needed before the scanner can open again.
                    clickTimes[1] = 0;
                    if (permissionRequester == null) permissionRequester = new RxPermissions(this);
                    if (!permissionRequester.isGranted(Manifest.permission.CAMERA)) {
                        // Before the system prompt, a tip bar explains that the camera is used to
                        // scan a QR code; it appears only when permission is not yet granted.
                        TipBar.make(findViewById(R.id.rl_login_root),
                                "打开相机权限使用说明:\n" + "扫描二维码",
                                4, 2).show();
                    }

                    // RxPermissions gives the result asynchronously; onCameraPermission opens the
                    // scanner only when granted.
                    permissionRequester.request(Manifest.permission.CAMERA).subscribe(this::onCameraPermission);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts as all zeros, so the first two taps cannot pass the 2000 ms check.
     */
    private long[] clickTimes = new long[3];
    private final long CLICK_INTERVAL_MS = 2_000;

    /**
     * 相机权限请求结果处理
     */
    private void onCameraPermission(Boolean isGranted) throws Throwable {
        // Only in add mode is the scanner started for REQUEST_SCAN, with tag 3, so its addresses
        // come back here; in login mode it starts with tag 2 and returns nothing to this screen.
        if (isGranted) {
            Intent intent = new Intent(this, ZxingScanActivity.class);
            if (TextUtils.equals("1",mLoginOrAdd)){
                intent.putExtra("tag",3);
                startActivityForResult(intent,REQUEST_SCAN);
            }else {
                intent.putExtra("tag",2);
                startActivity(intent);
            }
        } else {
            ToastUtil.showToast(this, "请先打开相机权限");
        }
    }

    /**
     * Shared by the WeChat and QQ buttons; the platform given to onComplete is passed on to
     * onLoginSuccess for analytics and for the stored login_platform value.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {}

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Only the name, unionid, iconurl and openid keys are read; other keys are logged and
            // ignored, and a missing key leaves the field at "" from onClick.
            if (null != data) {
                Logger.d("getting data:" + data.keySet());
                Set<String> keySet = data.keySet();
                for (String key : keySet) {
                    Logger.d(key);
                    if ("name".equals(key)) {
                        mNickName = data.get(key);
                    } else if ("unionid".equals(key)) {
                        mWxUnionId = data.get(key);
                    } else if ("iconurl".equals(key)) {
                        mAvatarUrl = data.get(key);
                    } else if ("openid".equals(key)) {
                        mOpenId = data.get(key);
                    }
                }
                // A nickname is needed to go on; without one the authorization counts as failed
                // and no request is sent.
                if (!TextUtils.isEmpty(mNickName)) {
                  // The open id, nickname, avatar and union id are sent to /user/openConnect,
                  // which returns the same LoginDataEntity structure as the other login paths.
                  HttpRequestFactory
                          .postApiRequest("/user/openConnect")
                          .addParams(uidKey, mOpenId)
                          .addParams(nickNameKey, mNickName)
                          .addParams(avatarKey, mAvatarUrl)
                          .addParams(wxUnionIdKey, mWxUnionId)
                          .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.e(e.getMessage());
                            DialogUtil.dismissProgressDialog();
                            ToastUtil.showToast(LoginActivity.this,"登录失败，请重试！");
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            DialogUtil.showProgressDialog(LoginActivity.this, true, "登录中...");
                        }

                        @Override
                        public void onResponse(String response,int id) {
                            Logger.d("QQ或微信登录");
                            BaseEntity<LoginDataEntity> entity = new Gson().fromJson
                                    (response, new TypeToken<BaseEntity<LoginDataEntity>>() {}.getType());
                            // Gson returns null for an empty body; this and any code other than
                            // "200" close the progress dialog and stop.
                            if (entity == null) {
                                DialogUtil.dismissProgressDialog();
                                ToastUtil.showToastResource(LoginActivity.this, R.string.ky_str_login_login_failed);
                            } else if ("200".equals(entity.getCode())) {
                                if (entity.getDetail() != null) {
                                    app.setPreLoginPoint(entity.getDetail().getPoint());
                                    // The user name is left empty and the type is "1", so
                                    // onLoginSuccess stores loginMethodName, the nickname and the
                                    // avatar instead of a phone number.
                                    onLoginSuccess(entity.getDetail(), "", "1", platform);
                                } else {
                                    DialogUtil.dismissProgressDialog();
                                    ToastUtil.showToast(LoginActivity.this,"服务器错误!");
                                }
                            } else {
                                DialogUtil.dismissProgressDialog();
                                ToastUtil.showToast(LoginActivity.this, "登录失败," + entity.getDescription());
                            }
                        }
                    });
                } else {
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToastResource(LoginActivity.this, R.string.ky_str_tost_oauth_error);
                }
            } else {
                DialogUtil.dismissProgressDialog();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            DialogUtil.dismissProgressDialog();
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            DialogUtil.dismissProgressDialog();
            Toast.makeText(getApplicationContext(), "取消登录", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 根据二代身份证登录
     *
     * @param cardInfo 身份证信息
     * @param hasPhoto 是否有身份证照片
     */
    private void loginByIdCard(final String[] cardInfo, boolean hasPhoto) {

        loginMethodName = getString(R.string.ky_str_more_account_card_login);
        mNickName = cardInfo[0].trim();
        // Names the login method for the account list and keeps the trimmed card name as nickname
        // before sending the ID number and the untrimmed name.
        PostFormBuilder builder = HttpRequestFactory.postApiRequest("/user/login/Idcard").addParams(idCardKey, cardInfo[5])
                                                    .addParams("name", cardInfo[0]);
        // The card photo is attached only when the reader reported one and zp.bmp exists under the
        // app's wltlib external files directory.
        if (hasPhoto) {
            File dirFile = getExternalFilesDir("wltlib");
            Objects.requireNonNull(dirFile);
            String sourcePath = dirFile.getAbsolutePath() + "/zp" + ".bmp";
            File file = new File(sourcePath);
            if (file.exists()) {
                dirFile = getExternalFilesDir("wltlib");
                Objects.requireNonNull(dirFile);
                sourcePath = dirFile.getAbsolutePath() + "/zp" + ".bmp";
                builder.addFile("cardPhoto", "zp.bmp", new File(sourcePath));
            }
        }
        // Responses are handled as in the other paths; success goes to onLoginSuccess as type "2"
        // with an empty login name.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogUtil.dismissProgressDialog();
                ToastUtil.showToast(LoginActivity.this, "登录失败，请重试！");
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                DialogUtil.showProgressDialog(LoginActivity.this, true, "登录中...");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("身份证登录");
                BaseEntity<LoginDataEntity> entity = new Gson()
                        .fromJson(response, new TypeToken<BaseEntity<LoginDataEntity>>() {}.getType());
                if (entity == null) {
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToastResource(LoginActivity.this, R.string.ky_str_login_login_failed);
                } else if ("200".equals(entity.getCode())) {
                    if (entity.getDetail() != null) {
                        KYunHealthApplication.getInstance().setPreLoginPoint(entity.getDetail().getPoint());
                        onLoginSuccess(entity.getDetail(), "", "2", null);
                    } else {
                        DialogUtil.dismissProgressDialog();
                        ToastUtil.showToast(LoginActivity.this,"服务器错误!");
                    }
                } else {
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(LoginActivity.this, "登录失败," + entity.getDescription());
                }
            }
        });

    }

    /**
     * 登录 Trtc 和 MIMC
     */
    private void initTrtcAndMimc(LoginDataEntity detail){
        // 登录 Trtc
        TRTCLogin.getInstance().TRTCLogin(LoginActivity.this, detail.getUserId(), detail.getUserSig());
        // 登录 MIMC
        if (TextUtils.isEmpty(detail.getMIMCtoken())) {
            Logger.d("MIMCtoken为空");
        } else {
            // MIMC login is tried only when the server sent a MIMC token. Success or failure is
            // only logged, so a failed chat login never blocks the app login.
            MIMCUser mimcUser = MimcManager.getInstance().login(detail.getUserId(), detail.getMIMCtoken());
            if (null != mimcUser) {
                if (mimcUser.login()) {
                    Logger.d("小米即时通讯登录成功");
                } else {
                    Logger.d("小米即时通讯登录失败");
                }
            } else {
                Logger.d("mimcUser为空");
            }
        }
    }

    /**
     * 用户名登录
     */
    private void loginWithPassword() {

        // Checks run in order: empty name, mobile format, then a password of at least 6 characters
        // after trimming; the first failure shakes that field, focuses it and stops.
        Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.ky_health_shake);
        final String username = usernameInput.getText().toString().replaceAll(" ", "");
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            usernameInput.startAnimation(shake);
            usernameInput.requestFocus();
            ToastUtil.showToastResource(LoginActivity.this, R.string.login_username_not_null);
        } else if (!StringUtils.isMobileNumber(username)) {
            usernameInput.startAnimation(shake);
            usernameInput.requestFocus();
            ToastUtil.showToastResource(LoginActivity.this, R.string.login_username_format_error);
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            passwordInput.startAnimation(shake);
            passwordInput.requestFocus();
            ToastUtil.showToastResource(LoginActivity.this, R.string.login_pwd_not_enough);
        } else {
            // With no network a toast is shown and no request is made.
            if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                PostFormBuilder postFormBuilder = HttpRequestFactory.postApiRequest("/user/login");
                // A non-empty token replaces the mobile and password fields entirely, so the
                // server sees only one of the two forms.
                if (TextUtils.isEmpty(mToken)) {
                    postFormBuilder.addParams(mobileKey, username)
                            .addParams(passwordKey, password);
                } else {
                    postFormBuilder.addParams(tokenKey, mToken);
                }
              // Write, read and connect timeouts are each 10 seconds; a timeout arrives in onError
              // with the network-failure toast.
              postFormBuilder.build().writeTimeOut(10_000).readTimeOut(10_000).connTimeOut(10_000)
                             .execute(new StringCallback() {
                                 @Override
                                 public void onError(Call call, Exception e, int id) {
                                     Logger.i("登录失败:" + e.getMessage());
                                     DialogUtil.dismissProgressDialog();
                                     ToastUtil
                                             .showToastResource(LoginActivity.this, R.string.default_toast_net_request_failed);
                                 }

                                 @Override
                                 public void onBefore(Request request, int id) {
                                     super.onBefore(request, id);
                                     Logger.i("开始登录:");
                                     DialogUtil.showProgressDialog(LoginActivity.this, true, "登录中...");
                                 }

                                 @Override
                                 public void onResponse(String response, int id) {
                                     Logger.d("用户名登录");
                                     BaseEntity<LoginDataEntity> entity = new Gson()
                                             .fromJson(response, new TypeToken<BaseEntity<LoginDataEntity>>() {}.getType());
                                     if (entity == null) {
                                         DialogUtil.dismissProgressDialog();
                                         ToastUtil.showToastResource(LoginActivity.this, R.string.default_toast_server_back_error);
                                     } else if ("200".equals(entity.getCode())) {
                                         if (entity.getDetail() != null) {
                                             KYunHealthApplication.getInstance().setPreLoginPoint(entity.getDetail().getPoint());
                                             // The name is read again from the field with spaces
                                             // removed; it becomes the stored login name and the
                                             // account's user name.
                                             onLoginSuccess(entity.getDetail(), usernameInput.getText().toString()
                                                                                             .replaceAll(" ", ""), "0", null);
                                         } else {
                                             DialogUtil.dismissProgressDialog();
                                             ToastUtil.showToast(LoginActivity.this, "服务器错误!");
                                         }
                                     } else {
                                         DialogUtil.dismissProgressDialog();
                                         ToastUtil.showToast(LoginActivity.this, "登录失败," + entity.getDescription());
                                     }
                                 }
                             });
            } else {
                ToastUtil.showToastResource(LoginActivity.this, R.string.ky_str_login_login_open_net);
            }
        }
    }

    /**
     * 登录成功后，维护各项数据的存储
     *
     * @param loginType 0-用户名登录,1-第三方登录 QQ/WeiChat,2-二代身份证登录
     */
    private void onLoginSuccess(LoginDataEntity loginData, String loginName, String loginType, SHARE_MEDIA platform) {
        // In add mode the current addresses, scanned or not, are saved in app storage and the
        // saved originals are set to "", so finish does not restore them.
        if ("1".equals(mLoginOrAdd)) {
            savedAppUrl = "";
            savedWebUrl = "";
            app.putStringValue("SERVICE_HEALTH_URL", ApiConfig.webBaseUrl);
            app.putStringValue("SERVICE_ROOT_URL", ApiConfig.kBaseUrl);
        }
        // Step counting and notification state are reset before the new account's credentials are
        // stored.
        StepCounterHelper.init(getApplicationContext());
        NotificationHelper.getInstance().reset();
        // The server token is stored with the login name; initViews reads it back through
        // getLoginPassword as the next launch's token.
        app.setLoginCredentials(loginName, loginData.getToken().trim());
        app.putStringValue("consultation_permission", loginData.getLongConsultation());
        app.setLoginId(loginData.getUserId().trim());
        app.setLoginBasicInfo(loginData.getIsBasicInfo().trim());
        app.setLoginOauthLogin(loginType);
        // Splash, bound device and wristband data are reset and the splash table is emptied, so
        // nothing from the previous account carries over.
        app.setSplashInterval(0);
        app.setDifferDeviceBindState("");
        app.setFitbandAddress("");
        dataBaseManager.DelTableAllData("SPLASH_IMAGE_TABLE");

        // One account row per user id, holding its token and the addresses in use, so switching
        // accounts can restore both.
        AccountTableItem accountItem = new AccountTableItem();
        accountItem.setUserId(loginData.getUserId().trim());
        accountItem.setToken(loginData.getToken().trim());
        accountItem.setAppUrl(ApiConfig.webBaseUrl);
        accountItem.setWebUrl(ApiConfig.kBaseUrl);

        //0-用户名登录,1-第三方登录 QQ/WeiChat,2-二代身份证登录
        switch (loginType) {
            // Password and registration logins store the phone number as user name, use "0" as the
            // avatar value and save it as the mobile, keeping the current email.
            case "0":
                accountItem.setUserName(loginName);
                accountItem.setHeadImg("0");
                // 手机号登录: 登录名就是绑定的手机号(修改密码等页面按手机号读取)
                app.saveMobileAndEmail(loginName, app.getEmail());
                break;
            // Third-party logins display the login method name, keep the nickname and avatar, and
            // record the platform for analytics and in login_platform.
            case "1":
                app.setLoginNickName(mNickName);
                accountItem.setUserName(loginMethodName);
                accountItem.setNickName(mNickName);
                accountItem.setHeadImg(mAvatarUrl);
                MobclickAgent.onProfileSignIn("" + platform, loginData.getUserId());
                app.putStringValue("login_platform", platform + "");
                break;
            case "2":
                app.setLoginNickName(mNickName);
                app.putStringValue("login_platform", "IDCard");
                accountItem.setUserName(loginMethodName);
                accountItem.setNickName(mNickName);
                accountItem.setHeadImg("0");
                break;
            default:
                break;
        }

        try {
            // An existing row for this user id is updated, otherwise a new one is inserted; an
            // SQLException is only printed and login still goes on.
            if (dataBaseManager.isColumn(loginData.getUserId())) {
                dataBaseManager.UpdateAccountDataItem(accountItem);
            } else {
                dataBaseManager.InsertAccountDataItem(accountItem);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 初始化mimc数据库
        createContactsTable(loginData.getUserId());

        // 登录 Trtc MIMC
        initTrtcAndMimc(loginData);

        // The dialog is closed here on every success path, before any redirect request starts.
        DialogUtil.dismissProgressDialog();
        MobclickAgent.onProfileSignIn(loginData.getUserId());
        //跳转到首页
        String basicInfo = app.getLoginBasicInfo();
        Intent intent = new Intent();
        // Every other activity in the stack is closed, so the next screen is the app's only screen
        // besides this one, which finishes below.
        ActivityStackManager.getInstance().finishAllButTop();
        // Basic info flag "1" opens BaseInfoActivity. For card logins it adds gender, "1" if the
        // card says 男 and "0" otherwise, and a birthday such as "19900102" turned into
        // "1990-01-02".
        if ("1".equals(basicInfo)) {
            intent.putExtra("isFinshActivity", "0");
            if (TextUtils.equals(loginType, "2")) {
                intent.putExtra("cardGender", mCardGender.equals("男") ? "1" : "0");
                intent.putExtra("cardBirthday", mCardBirthday.substring(0, 4) + "-"
                        + mCardBirthday.substring(4, 6) + "-" + mCardBirthday.substring(6));
            }
            intent.setClass(LoginActivity.this, BaseInfoActivity.class);
            startActivity(intent);

        } else {

            // A LoginCarrier extra means login was started by an intercepted screen; it is
            // launched again after login instead of opening MainActivity.
            LoginCarrier carrier = getIntent().getParcelableExtra("INTERCEPTOR_INVOKER");

            if (carrier != null) {
                // When a phone login returns to the doctor-search scanner, the user's profile is
                // fetched first; on any failure MainActivity opens instead.
                if (TextUtils.equals("0", loginType) && carrier.className.contains("ZxingSearchDoctorActivity")) {
                    final KYunHealthApplication instance = KYunHealthApplication.getInstance();
                  HttpRequestFactory.getApiRequest("/user/" + instance.getLoginId()).build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e,int id) {
                                            ToastUtil.showToastResource(getApplicationContext(),
                                                    R.string.default_toast_net_request_failed);
                                            goToMain(intent);
                                        }

                                        @Override
                                        public void onResponse(String response,int id) {
                                            BaseEntity<PersonInfoEntity> baseInfoEntity = new Gson()
                                                    .fromJson(response, new TypeToken<BaseEntity<PersonInfoEntity>>()
                                                    {}.getType());
                                            if (baseInfoEntity != null && "200".equals(baseInfoEntity.getCode())) {
                                                PersonInfoEntity baseInfo = baseInfoEntity.getDetail();
                                                instance.setShareIsVip(baseInfo.getIsVip());

                                                // An isVip value of "0" shows the VIP toast and
                                                // opens MainActivity; any other value launches the
                                                // carrier screen.
                                                if ("0".equals(baseInfo.getIsVip())) {
                                                    ToastUtil.showToast(getApplicationContext(), "您已是VIP用户！");
                                                    goToMain(intent);
                                                } else {
                                                    carrier.launch(LoginActivity.this);
                                                }

                                            } else {
                                                ToastUtil.showToastResource(getApplicationContext(),
                                                        R.string.default_toast_server_back_error);
                                                goToMain(intent);
                                            }
                                        }
                                    });
                } else {
                    carrier.launch(LoginActivity.this);
                }
            } else {
                goToMain(intent);
            }
        }
        // finish runs on every success path right after the redirect is started, including while
        // the profile request above is still pending.
        finish();
    }

    private void createContactsTable(String id) {
        // Makes the MIMC contacts table for this user id before chat login, so incoming contacts
        // have a table to go to.
        MIMCContactsDao contactsDao = new MIMCContactsDao(app);
        contactsDao.createTable(id);
    }

    private void goToMain(Intent intent) {
        // The same intent is reused, so any extras set in onLoginSuccess travel to MainActivity.
        intent.setClass(LoginActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Writes back the addresses from before scanning when either saved value is non-empty, so a
     * scan without a later add-mode login only lasts as long as this screen.
     */
    @Override
    public void finish() {
        //恢复应用地址和网页地址
        if (!TextUtils.isEmpty(savedAppUrl)||!TextUtils.isEmpty(savedWebUrl)){
            ApiConfig.webBaseUrl=savedAppUrl;//应用地址
            ApiConfig.kBaseUrl=savedWebUrl;//网页地址
        }
        super.finish();
    }
}
