/*
 * Collects the password, optional nickname and email for a mobile number confirmed on the captcha
 * screen, validates them, and posts them to the registration endpoint on a background task.
 * submitRegister checks input in a fixed order (agreement box, password length, confirmation,
 * email format when given, network, nickname characters) and only then shows the shared progress
 * dialog and starts RegisterTask. The task sends the form with the captcha taken from the
 * launching intent and parses the JSON reply into a LoginInfo. On the UI thread it either shows
 * the server's message or stores the new session, account row and chat credentials, then opens the
 * profile screen. The cancelled flag is reset before each submit and read by both the request and
 * the result handler.
 */
package com.elvitec.android.health.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.elvitec.android.health.R;
import com.elvitec.android.health.db.Account;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.service.StepService;
import com.elvitec.android.health.more.KYMyBaseInfoActivity;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class KYRegisterActivity extends BaseActivity {

    private TextView mobileHint = null;
    EditText passwordEdit = null;
    private EditText againPasswordEdit = null;
    private EditText nickNameEdit = null;
    private EditText emailEdit = null;
    private CheckBox agreeCheckBox = null;
    private TextView serviceClauseText = null;
    private Button registerButton = null;
    /**
     * Created once in initialize and reused for every submission: submitRegister shows it and
     * onRegisterResult dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Reset to false before each request. When true, sendRegisterRequest skips or discards the
     * HTTP reply, and onRegisterResult does nothing at all, leaving the dialog as it is.
     */
    boolean cancelled = false;

    // 提交注册的参数
    private static final String MOBILE_KEY = "mobile";
    private static final String PASSWORD_KEY = "password";
    private static final String NICK_NAME_KEY = "nickName";
    private static final String EMAIL_KEY = "email";
    /**
     * Its value is not typed on this screen; sendRegisterRequest copies it from the launching
     * intent's extra of the same name.
     */
    private static final String CAPTCHA_KEY = "captcha";


    /**
     * The only response value treated as success; any other text in the reply's response field is
     * shown to the user as is.
     */
    private static final String REGISTRATION_RESPONSE = "registration";

    private DatabaseHelper dbHelper = null;

    /**
     * Runs RegisterInitTask once, 500 ms after the views are bound; cancelled in onDestroy.
     */
    private Timer initTimer = null;

    @Override
    protected void initialize() {
        setContentView(R.layout.kyun_activity_register);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle(R.string.ky_str_register_title);
        actionBar.setBackAction(new BackActionListener(this, actionBar));

        // Shared helper, used later to persist the new Account after a successful registration.
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        bindViews();

        // Showing and immediately dismissing creates the dialog instance and attaches the key
        // listener, so submitRegister can later just call show() and the result handler can test
        // isShowing().
        progressDialog = ProgressDialog.show(this, null, this.getString(R.string.ky_str_login_login_progress));
        progressDialog.setOnKeyListener(new DialogKeyListener(this));
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cancelling discards the init task if it has not fired yet, so it cannot run against a
        // destroyed activity.
        if (initTimer != null) {
            initTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void bindViews() {

        mobileHint = (TextView) findViewById(R.id.ky_register_mobile_hint);
        Intent intent = getIntent();
        // The mobile number arrives as the "mobile" extra from the captcha screen and is only
        // displayed here; submitRegister reads it back from this view.
        if (intent != null) {
            mobileHint.setText(intent.getStringExtra(MOBILE_KEY));
        } else {
            mobileHint.setText("");
        }

        passwordEdit = (EditText) findViewById(R.id.ky_register_input_psw_edit);
        // The task is handed this activity and fires once after half a second on the timer's own
        // background thread, not the UI thread.
        initTimer = new Timer();
        initTimer.schedule(new RegisterInitTask(this), 500L);

        againPasswordEdit = (EditText) findViewById(R.id.ky_register_input_again_psw_edit);
        nickNameEdit = (EditText) findViewById(R.id.ky_register_input_nick_name_edit);
        emailEdit = (EditText) findViewById(R.id.ky_register_input_email_edit);
        agreeCheckBox = (CheckBox) findViewById(R.id.ky_register_service_clause_radio_btn);
        // Agreement is pre-ticked; unticking it makes submitRegister stop with a hint before any
        // other check runs.
        agreeCheckBox.setChecked(true);
        serviceClauseText = (TextView) findViewById(R.id.ky_register_service_clause);
        serviceClauseText.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.ky_register_btn);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ky_register_service_clause:
                Intent intent = new Intent();
                intent.putExtra("title", getResources().getString(R.string.ky_str_about_service_clause_title_hint));
                intent.putExtra("url", "http://www.healthapp.example/pages/user/mobileServiceTerms.html");
                // 跳转Activity
                intent.setClass(getApplicationContext(), KYHealthWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_register_btn:

                submitRegister();

                break;
            default:
                break;
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        // Loaded once per submit and applied to whichever field fails validation.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.ky_health_shake);

        if (agreeCheckBox.isChecked()) {
            // Checks stop at the first failure. A password shorter than 6 characters is rejected
            // (for example "abc12", length 5), and the confirmation must then match exactly,
            // character for character.
            String password = passwordEdit.getText().toString();
            String againPassword = againPasswordEdit.getText().toString();
            // 判断密码是否不少于6个字符
            if (password == null || password.length() < 6) {
                passwordEdit.startAnimation(shake);
                passwordEdit.requestFocus();
                ToastUtil.showToastResource(this, R.string.ky_str_login_psw_edit_hint);
            } else if (!againPassword.equals(password)) {
                againPasswordEdit.startAnimation(shake);
                againPasswordEdit.requestFocus();
                ToastUtil.showToastResource(this, R.string.ky_str_login_again_passwd_dif);
            } else {

                // Email is optional: an empty field skips the format check. The two branches below
                // otherwise repeat the same network and nickname checks.
                if (!"".equals(emailEdit.getText().toString())) {
                    // 判断邮箱格式是否符合要求
                    if (!HttpUtil.isEmailValid(emailEdit.getText().toString())) {
                        emailEdit.startAnimation(shake);
                        emailEdit.requestFocus();
                        ToastUtil.showToastResource(this, R.string.ky_toast_email_addres_error);
                    } else {
                        // A network type of 0 is treated as no connection and only shows the
                        // enable-network hint.
                        if (HttpUtil.getNetworkType(this) != 0) {
                            // 判断昵称中输入的字符是否符合要求
                            if (StringUtils.hasSpecialChars(nickNameEdit.getText().toString().trim()) || StringUtils.hasIllegalChars(nickNameEdit.getText().toString().trim())) {
                                // The nickname is trimmed before both character checks, and either
                                // check failing blocks the request.
                                ToastUtil.showToast(this, "昵称由汉字、字母和数字组成！");
                            } else {
                                progressDialog.show();
                                // Cleared before starting so that an earlier cancellation does not
                                // suppress this request's result.
                                cancelled = false;
                                // Array order is mobile, password, nickname, email, matching the
                                // indices sendRegisterRequest reads. In this branch the mobile and
                                // email are trimmed.
                                TaskRunner.execute(new RegisterTask(), new String[]{mobileHint.getText().toString().trim(), password, nickNameEdit.getText().toString().trim(), emailEdit.getText().toString().trim()});
                            }
                        } else {
                            ToastUtil.showToastResource(this, R.string.ky_str_login_login_open_net);
                        }
                    }
                } else {
                    if (HttpUtil.getNetworkType(this) != 0) {
                        // 判断昵称中输入的字符是否符合要求
                        if (StringUtils.hasSpecialChars(nickNameEdit.getText().toString().trim()) || StringUtils.hasIllegalChars(nickNameEdit.getText().toString().trim())) {
                            ToastUtil.showToast(this, "昵称由汉字、字母和数字组成！");
                        } else {
                            progressDialog.show();
                            cancelled = false;
                            // Unlike the email branch, the mobile text is sent untrimmed and the
                            // email is the field's empty value.
                            TaskRunner.execute(new RegisterTask(), new String[]{mobileHint.getText().toString(), password, nickNameEdit.getText().toString().trim(), emailEdit.getText().toString()});
                        }
                    } else {
                        ToastUtil.showToastResource(this, R.string.ky_str_login_login_open_net);
                    }

                }
            }
        } else {
            ToastUtil.showToastResource(this, R.string.ky_str_btn_register_agree_content_hint);
        }
    }

    /**
     * 注册系统用户
     */
    class RegisterTask extends AsyncTask {
        /**
         * The String array given to TaskRunner.execute arrives here as params and is handed on to
         * doRegister.
         */
        @Override
        protected Object doInBackground(Object... params) {

            return doRegister((String[]) params);
        }

        @Override
        protected void onCancelled(Object loginInfo) {

            onRegisterCancelled((LoginInfo) loginInfo);
        }

        @Override
        protected void onPostExecute(Object loginInfo) {

            // Runs on the UI thread, so the result handler can touch views, the dialog and the
            // application object.
            onRegisterResult((LoginInfo) loginInfo);
        }

        /**
         * 和服务器进行交互,进行注册
         *
         * @param infos 手机号、密码、昵称、邮箱
         */
        protected LoginInfo doRegister(String... infos) {
            LoginInfo loginInfo = null;

            // Any exception from the request or parsing is logged and becomes null, which
            // onRegisterResult reports with a generic failure toast.
            try {
                loginInfo = sendRegisterRequest(infos);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return loginInfo;
        }

        protected void onRegisterResult(LoginInfo loginInfo) {
            // When the user has cancelled, the result is ignored entirely, including the dialog
            // dismissal below.
            if (!cancelled) {
                if (loginInfo != null) {

                    // A reply whose response field is anything other than the success value, such
                    // as a server message, is shown as it is and the screen stays open.
                    if (!REGISTRATION_RESPONSE.equals(loginInfo.getResponse())) {

                        ToastUtil.showToast(KYRegisterActivity.this, loginInfo.getResponse());
                    } else {
                        // On success the step service is stopped first. Plan settings are then
                        // cleared and the new identity is written to the application before the
                        // account row is saved and the profile screen opens.
                        ToastUtil.showToastResource(KYRegisterActivity.this, R.string.ky_str_register_sucess);

                        // 先停止计步服务！
                        stopService(new Intent(getApplicationContext(), StepService.class));

                        KYHealthApplication kyHealthApplication = (KYHealthApplication) getApplication();

                        // 清空计划相关配置
                        kyHealthApplication.clearPlanPreferences();

                        HttpUtil.setEveryDay(getApplicationContext(), "everyDay");

                        // 修改内存中保存的登录id
                        kyHealthApplication.setLoginId(loginInfo.getUserId());

                        // 修改内存中保存的手机号码和token
                        kyHealthApplication.saveLoginNameAndPassword(mobileHint.getText().toString().trim(), loginInfo.getToken()
                                .trim());

                        // 修改内存中保存的昵称
                        kyHealthApplication.setNickName(loginInfo.getNickName().trim());

                        // The new account has no photo, so any previous photo URL is blanked.
                        kyHealthApplication.setPhotoUrl("");

                        Account account = new Account();
                        account.setUserId(loginInfo.getUserId());
                        account.setNickName(loginInfo.getNickName().trim());
                        account.setMobile(mobileHint.getText().toString().trim());
                        account.setToken(loginInfo.getToken().trim());
                        // A new registration is stored as non-VIP.
                        account.setIsVip("0");

                        // A database failure is only logged: the session values above are already
                        // set, and navigation still goes ahead.
                        try {
                            dbHelper.saveAccount(account);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // 登录环信
                        if (!TextUtils.isEmpty(loginInfo.getHxUsername()) && !TextUtils.isEmpty(loginInfo.getHxPassword())) {

                            // Chat login is attempted only when both credentials are non-empty;
                            // the callback receives this activity.
                            KYHealthApplication.getInstance().setHxId(loginInfo.getHxUsername());
                            KYHealthApplication.getInstance().setHxPassword(loginInfo.getHxPassword());

                            EMChatManager.getInstance().login(loginInfo.getHxUsername(), loginInfo.getHxPassword(),
                                    new HxLoginCallback(KYRegisterActivity.this));


                        } else {
                            // Blanking both values replaces any chat credentials left from a
                            // previous user.
                            KYHealthApplication.getInstance().setHxId("");
                            KYHealthApplication.getInstance().setHxPassword("");
                        }


                        // 跳转到完善资料页面
                        Intent intent = new Intent();
                        intent.setClass(KYRegisterActivity.this, KYMyBaseInfoActivity.class);
                        startActivity(intent);

                        // Finishing removes the registration screen, so going back from the
                        // profile screen does not return here.
                        finish();
                    }
                } else {
                    ToastUtil.showToast(KYRegisterActivity.this, "注册失败，请稍后重试！");
                }

                // Reached on both failure and success, so the dialog is dismissed whenever the
                // result is not cancelled.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        protected void onRegisterCancelled(LoginInfo loginInfo) {
            LoginInfo result = null;
            if (loginInfo == null)
                result = loginInfo;
            super.onCancelled(result);
        }

        private LoginInfo sendRegisterRequest(String... infos) {

            LoginInfo loginInfo = null;

            List params = new ArrayList();

            // 标签名一定要和对应的接口协定好
            params.add(new BasicNameValuePair(MOBILE_KEY, infos[0]));
            params.add(new BasicNameValuePair(PASSWORD_KEY, infos[1]));
            params.add(new BasicNameValuePair(NICK_NAME_KEY, infos[2]));
            params.add(new BasicNameValuePair(EMAIL_KEY, infos[3]));
            // The captcha is not among the task arguments; it is read from the intent that opened
            // this activity.
            params.add(new BasicNameValuePair(CAPTCHA_KEY, getIntent().getStringExtra(CAPTCHA_KEY)));

            // 根据用户是否手动取消得出取消标记
            if (!cancelled) {
                // Cancellation is checked before and after the blocking POST, so a cancel during
                // the request discards the reply and yields null.
                String resultStr = HttpUtil.post("/registration", params);
                // A null or empty body also yields null rather than an empty LoginInfo.
                if (!cancelled && resultStr != null && !"".equals(resultStr)) {
                    loginInfo = parseRegisterResponse(resultStr);
                }
            }
            return loginInfo;
        }

        /**
         * 解析注册响应数据
         *
         * @param result 服务器返回的JSON
         */
        public LoginInfo parseRegisterResponse(String result) {
            // Each field is optional in the JSON, and absent keys leave that LoginInfo field
            // unset. For example, {"response":"registration","userId":"42"} sets only response and
            // userId. Malformed JSON makes the method return null.
            LoginInfo loginInfo = new LoginInfo();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("response")) {
                    loginInfo.setResponse(jsonObject.getString("response"));
                }

                if (jsonObject.has("userId")) {
                    loginInfo.setUserId(jsonObject.getString("userId"));
                }

                if (jsonObject.has("token")) {
                    loginInfo.setToken(jsonObject.getString("token"));
                }

                if (jsonObject.has("nickName")) {
                    loginInfo.setNickName(jsonObject.getString("nickName"));
                }

                if (jsonObject.has("hxUsername")) {
                    loginInfo.setHxUsername(jsonObject.getString("hxUsername"));
                }

                if (jsonObject.has("hxPassword")) {
                    loginInfo.setHxPassword(jsonObject.getString("hxPassword"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                loginInfo = null;
            }
            return loginInfo;
        }
    }

    /**
     * 设置好友user list到内存和本地数据库中
     */
    final void saveDemoContactList() {
        // Builds three fixed pseudo-contacts keyed by their usernames. It then puts them into the
        // chat helper's in-memory list and into the local user table.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(
                R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        // The group and robot entries get an empty header; the new-friends entry does not set one.
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加robot
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        UserDao dao = new UserDao(getApplicationContext());
        // The map's values are copied into a new list for the DAO, so each of the three entries is
        // saved once.
        dao.saveContactList(new ArrayList<User>(userlist.values()));

    }
}
