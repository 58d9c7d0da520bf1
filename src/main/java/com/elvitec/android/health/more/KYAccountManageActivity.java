/*
 * Lists previously used accounts and re-logs the user into one of them. initView starts an
 * AsyncTask that reads saved accounts from the database into a swipe-menu list; item clicks,
 * swipe-menu clicks, dialog buttons and logout results go to separate listener classes built with
 * this activity. The package-private helpers here show switch and delete dialogs, run LoginTask
 * with a token or OpenConnectLoginTask with a uid and nick name, and wipe plan preferences and
 * health tables. A success response first makes the application log out, handing the parsed
 * LoginInfo to a callback object. The finish methods then store credentials, stop the step
 * service, log in to the chat server and open either the base-info screen or the main tab.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.db.Account;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.service.StepService;
import com.elvitec.android.health.login.LoginInfo;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYAccountManageActivity extends BaseActivity {
    /**
     * Credentials read by the finish methods when saving login data; they start as empty strings
     * rather than null.
     */
    String userName = "";
    String uid = "";
    String password = "";
    /**
     * LOGIN_KEY and OPEN_CONNECT_KEY are the response values that count as success for the two
     * login tasks. The other three keys name the POST form fields.
     */
    private static final String LOGIN_KEY = "login";
    private static final String TOKEN_KEY = "token";
    private static final String OPEN_CONNECT_KEY = "openConnect";
    private static final String UID_KEY = "uid";
    private static final String NICK_NAME_KEY = "nickName";

    KYHealthApplication app;
    DatabaseHelper dbHelper;
    SwipeMenuListView accountListView;
    List<Account> accounts;
    AccountAdapter accountAdapter;
    /**
     * Held so the back key can cancel a running login. While it is null, onKeyDown skips the
     * cancel.
     */
    LoginTask loginTask;

    @Override
    protected void initView() {
        setContentView(R.layout.kyun_activity_more_account_manage);

        ActivityCollector.getInstance().addActivity(this);
        ActivityCollector.getInstance().addActivity(this);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_my_info_title_account_manage);
        actionBar.setBackAction(new BackActionListener(this, actionBar));

        app = (KYHealthApplication) getApplication();
        dbHelper = DatabaseHelper.getInstance(getApplicationContext());

        accountListView = (SwipeMenuListView) findViewById(R.id.ky_health_account_manage_lsitview);

        // loadAccounts returns an empty list at once and the rows reach the adapter later, so at
        // first the list shows only the footer.
        accounts = loadAccounts();
        accountAdapter = new AccountAdapter(this, accounts);
        View headerForToast = getLayoutInflater().inflate(R.layout.kyun_view_more_account_manage_list_footer, null);
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set.
        accountListView.addFooterView(headerForToast);
        accountListView.setAdapter(accountAdapter);

        setupSwipeMenu();
        accountListView.setOnItemClickListener(new AccountItemClickListener(this));
        accountListView.setOnMenuItemClickListener(new MenuItemClickListener(this));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 监听返回键，取消登陆加载
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The task is cancelled with interruption allowed. The key still goes on to the base
        // handler, so back also leaves the screen as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && loginTask != null) {
            loginTask.cancel(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupSwipeMenu() {
        SwipeMenuCreatorImpl swipeMenuCreator = new SwipeMenuCreatorImpl(this);
        accountListView.setMenuCreator(swipeMenuCreator);
    }

    private int dpToPx(int dp) {
        // Example: 60 dp at density 2.0 gives 120.0, which is truncated to 120 px. Fractional
        // results are truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * 确认提示信息弹窗
     *
     * @param clearLocalData
     */
    void showSwitchAccountDialog(boolean clearLocalData) {
        // clearLocalData is only handed to the confirm listener; nothing is cleared until the user
        // confirms.
        ConfirmDialog loginOutDialog = new ConfirmDialog(this);
        loginOutDialog.setTitle(getString(R.string.ky_str_more_switch_account_title_hint));
        loginOutDialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        loginOutDialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        loginOutDialog.setCanceledOnTouchOutside(true);
        loginOutDialog.setCancelListener(new SwitchAccountCancelListener(this, loginOutDialog));
        loginOutDialog.setConfirmListener(new SwitchAccountConfirmListener(this, clearLocalData, loginOutDialog))
                .show();
    }

    void showDeleteAccountDialog(String userId) {
        ConfirmDialog loginOutDialog = new ConfirmDialog(this);
        loginOutDialog.setTitle(getString(R.string.ky_str_more_del_account_title_hint));
        loginOutDialog.setMessage(getString(R.string.ky_str_more_del_account_content_hint));
        loginOutDialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        loginOutDialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        loginOutDialog.setCanceledOnTouchOutside(true);
        loginOutDialog.setCancelListener(new DeleteAccountCancelListener(this, loginOutDialog));
        // The user id goes only to the confirm listener, so cancelling leaves the account
        // untouched.
        loginOutDialog.setConfirmListener(new DeleteAccountConfirmListener(this, userId, loginOutDialog))
                .show();
    }

    /**
     * 登出时清楚本地数据
     */
    final void clearLocalData() {
        // If the helper is closed, it is fetched again from the singleton so the table operations
        // below run on an open instance.
        if (dbHelper.isClosed()) {
            dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        }
        dbHelper.clearTable("BLOOD_PRESS_TABLE");
        dbHelper.clearTable("BLOOD_SUGAR_TABLE");
        dbHelper.clearTable("WEIGHT_TABLE");
        dbHelper.clearTable("RUN_SLEEP_TABLE");
        dbHelper.clearTable("SPLASH_IMAGE_TABLE");
        // The alarm table goes through deleteTable, while the five tables above go through
        // clearTable.
        dbHelper.deleteTable("ALARM_TABLE");
    }

    private List<Account> loadAccounts() {
        // The field is reassigned before the loader starts, and this same empty list is returned.
        // Rows arrive later through showAccounts calling setData, not by filling this list.
        accounts = new ArrayList<Account>();
        TaskRunner.execute(new AccountListLoader(), new Integer[0]);
        return accounts;
    }

    /**
     * 查询已经登陆过的用户信息
     */
    class AccountListLoader extends AsyncTask<Integer, Integer, List<Account>> {
        @Override
        protected List<Account> doInBackground(Integer... params) {
            // This runs off the main thread. Any exception from the database yields null, which
            // showAccounts reports as a failed load.
            return queryAccounts(params);
        }

        @Override
        protected void onPostExecute(List<Account> list) {
            showAccounts(list);
        }

        protected List<Account> queryAccounts(Integer... params) {
            List<Account> list = null;
            try {
                Log.d("AppDebug", "getlist in");
                list = dbHelper.getAccounts();
                Log.d("AppDebug", "getlist out");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        protected void showAccounts(List<Account> list) {
            // A null or empty result leaves the adapter as it was and only logs an error.
            if (null != list && list.size() > 0) {
                Log.d("AppDebug", "load in");
                accountAdapter.setData(list);
                accountAdapter.notifyDataSetChanged();
            } else {
                Log.e("AppDebug", "load failed...");
            }
        }
    }

    /**
     * 第三方登陆成功后保存信息并跳转
     */
    void finishOpenConnectLogin(LoginInfo loginInfo) {
        // Every activity registered with the collector is finished first. This method still goes
        // on to save the data and start the next screen.
        ActivityCollector.getInstance().finishAllActivities();
        // Third-party logins save an empty login name next to the password.
        this.app.saveLoginNameAndPassword("", password);
        this.app.setLoginId(loginInfo.getUserId());
        this.app.setBasicInfo(loginInfo.getIsBasicInfo().trim());
        this.app.setNickName(uid);
        // 第三方登陆
        this.app.setOauthLogin("1");
        Intent locationIntent = new Intent(getApplicationContext(), StepService.class);
        // The step service is stopped before the new account's chat login starts.
        stopService(locationIntent);
        // 保存登陆后的信息，环信等
        saveLoginInfo(loginInfo);

        // getBasicInfo reads back the trimmed value set above, so " 1 " counts as "1". "1" opens
        // the base-info screen with isFinshActivity "0", and "0" opens the main tab at position
        // "0". Any other value returns here after the saves, without starting a screen or
        // finishing.
        String isBasic = app.getBasicInfo();
        Intent intent = new Intent();
        if ("1".equals(isBasic)) {
            intent.putExtra("isFinshActivity", "0");
            intent.setClass(this, KYMyBaseInfoActivity.class);
        } else {
            if (!"0".equals(isBasic)) {
                return;
            }
            intent.putExtra("postion", "0");
            intent.setClass(this, KYMainTabActivity.class);
        }
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Clears plan preferences, then the local health tables, then the "everyDay" preference, in
     * that order.
     */
    final void logoutAndClear() {
        this.app.clearPlanPreferences();
        this.clearLocalData();
        HttpUtil.removePreference(getApplicationContext(), "everyDay");
    }

    /**
     * Same sequence as finishOpenConnectLogin, but it saves the stored user name, takes the nick
     * name from the response and sets the oauth flag to "0".
     */
    final void finishAccountLogin(LoginInfo loginInfo) {
        ActivityCollector.getInstance().finishAllActivities();
        this.app.saveLoginNameAndPassword(userName, password);
        this.app.setLoginId(loginInfo.getUserId());
        this.app.setBasicInfo(loginInfo.getIsBasicInfo().trim());
        this.app.setNickName(loginInfo.getNickName());
        // 非第三方登陆
        this.app.setOauthLogin("0");
        Intent locationIntent = new Intent(getApplicationContext(), StepService.class);
        stopService(locationIntent);
        // 保存登陆后的信息，环信等
        saveLoginInfo(loginInfo);

        String isBasic = app.getBasicInfo();
        Intent intent = new Intent();
        if ("1".equals(isBasic)) {
            intent.putExtra("isFinshActivity", "0");
            intent.setClass(this, KYMyBaseInfoActivity.class);
        } else if ("0".equals(isBasic)) {
            intent.putExtra("postion", "0");
            intent.setClass(this, KYMainTabActivity.class);
        }
        this.startActivity(intent);
        this.finish();
    }

    /**
     * 保存登陆后的信息(第三方接口)
     *
     * @param loginInfo
     */
    private void saveLoginInfo(LoginInfo loginInfo) {
        // The chat id and password must both be non-empty. Otherwise both are reset to empty
        // strings, so no earlier account's chat credentials remain.
        if (!TextUtils.isEmpty(loginInfo.getHxUsername())
                && !TextUtils.isEmpty(loginInfo.getHxPassword())) {
            // 保存用户环信的id和密码
            KYHealthApplication.getInstance().setHxId(loginInfo.getHxUsername());
            KYHealthApplication.getInstance().setHxPassword(loginInfo.getHxPassword());
            // 调用sdk登陆方法登陆聊天服务器
            EMChatManager.getInstance().login(loginInfo.getHxUsername(),
                    loginInfo.getHxPassword(), new LoginCallback(this));
        } else {
            KYHealthApplication.getInstance().setHxId("");
            KYHealthApplication.getInstance().setHxPassword("");
        }
    }

    /**
     * 保存联系人并保存到本地
     */
    final void saveContacts() {
        // Builds three fixed placeholder entries, each keyed by its own user name, so the saved
        // list has exactly one entry per key.
        Map<String, User> usersMap = new HashMap<String, User>();

        User newFriends = new User();
        String newFriendsName = getResources().getString(
                R.string.Application_and_notify);
        newFriends.setUsername("item_new_friends");
        newFriends.setNick(newFriendsName);

        usersMap.put("item_new_friends", newFriends);
        // 添加群组
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        usersMap.put("item_groups", groupUser);
        // 添加机器人
        User chatroomUser = new User();
        String strChatRoom = getResources().getString(R.string.robot_chat);
        chatroomUser.setUsername("item_robots");
        chatroomUser.setNick(strChatRoom);
        chatroomUser.setHeader("");
        usersMap.put("item_robots", chatroomUser);

        // 保存到内存
        ((DemoHXSDKHelper) HXSDKHelper.getInstance())
                .setContactList(usersMap);
        // 保存到到本地
        new UserDao(getApplicationContext())
                .saveContactList(new ArrayList<User>(usersMap.values()));
    }

    /**
     * 账号登陆异步任务
     */
    class LoginTask extends AsyncTask<String, Void, LoginInfo> {
        @Override
        protected LoginInfo doInBackground(String... params) {
            return loginInBackground(params);
        }

        @Override
        protected void onPostExecute(LoginInfo loginInfo) {
            onLoginResult(loginInfo);
        }

        protected LoginInfo loginInBackground(String... params) {
            // Any exception, including a network failure or missing params, becomes null, so
            // onLoginResult shows the generic failure toast.
            LoginInfo loginInfo = null;
            try {
                loginInfo = requestLogin(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loginInfo;
        }

        protected void onLoginResult(LoginInfo loginInfo) {
            // Only a response equal to "login" counts as success; it logs the current account out
            // first and passes the result on through the callback. Any other response text is
            // toasted with a full-width exclamation mark appended. The progress dialog is
            // dismissed in every case.
            if (null != loginInfo) {
                if (LOGIN_KEY.equals(loginInfo.getResponse())) {
                    KYHealthApplication.getInstance().logout(true,
                            new LoginTaskLogoutCallback(KYAccountManageActivity.this, loginInfo));
                } else {
                    ToastUtil.showToast(KYAccountManageActivity.this, loginInfo.getResponse() + "！");
                }
            } else {
                ToastUtil.showToastResource(KYAccountManageActivity.this, R.string.ky_str_login_login_failed);
            }
            DialogUtil.dismissProgressDialog();
        }

        private LoginInfo requestLogin(String... params) {
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            // 包装成NameValuePair
            valuePairs.add(new BasicNameValuePair(TOKEN_KEY, params[0]));
            String result = HttpUtil.post("/login", valuePairs);
            // A null or empty body counts as no reply and gives the same null as a failure.
            if (null == result || "".equals(result)) {
                return null;
            }
            return this.parseLoginResult(result);
        }

        public LoginInfo parseLoginResult(String str) {
            // Only fields present in the JSON are copied. A missing nickName becomes "", while
            // every other missing field stays at LoginInfo's default.
            LoginInfo loginInfo = new LoginInfo();
            try {
                // A malformed body is logged and returns null, so the caller shows the generic
                // failure.
                JSONObject json = new JSONObject(str);
                if (json.has("response")) {
                    loginInfo.setResponse(json.getString("response"));
                }
                if (json.has("userId")) {
                    loginInfo.setUserId(json.getString("userId"));
                }
                if (json.has("nickName")) {
                    loginInfo.setNickName(json.getString("nickName"));
                } else {
                    loginInfo.setNickName("");
                }
                if (json.has("token")) {
                    loginInfo.setToken(json.getString("token"));
                }
                if (json.has("isBasicInfo")) {
                    loginInfo.setIsBasicInfo(json.getString("isBasicInfo"));
                }
                if (json.has("hxUsername")) {
                    loginInfo.setHxUsername(json.getString("hxUsername"));
                }
                if (json.has("hxPassword")) {
                    loginInfo.setHxPassword(json.getString("hxPassword"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loginInfo = null;
            }

            return loginInfo;
        }
    }

    /**
     * 第三方登陆异步任务
     */
    class OpenConnectLoginTask extends AsyncTask<String, Void, LoginInfo> {
        @Override
        protected LoginInfo doInBackground(String... params) {
            return openConnectInBackground(params);
        }

        @Override
        protected void onPostExecute(LoginInfo loginInfo) {
            onOpenConnectResult(loginInfo);
        }

        protected LoginInfo openConnectInBackground(String... params) {
            // Any exception from the request or parsing becomes null and leads to the generic
            // failure toast.
            LoginInfo loginInfo = null;
            try {
                loginInfo = requestOpenConnect(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loginInfo;
        }

        protected void onOpenConnectResult(LoginInfo loginInfo) {
            if (null != loginInfo) {
                // Success here is the response "openConnect". Other responses are toasted with "！"
                // appended, and the dialog is always dismissed.
                if (OPEN_CONNECT_KEY.equals(loginInfo.getResponse())) {
                    KYHealthApplication.getInstance().logout(true,
                            new OpenConnectLogoutCallback(KYAccountManageActivity.this, loginInfo));
                } else {
                    ToastUtil.showToast(KYAccountManageActivity.this, loginInfo.getResponse() + "！");
                }
            } else {
                ToastUtil.showToastResource(KYAccountManageActivity.this, R.string.ky_str_login_login_failed);
            }
            DialogUtil.dismissProgressDialog();
        }

        private LoginInfo requestOpenConnect(String... params) {
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            // 包装成NameValuePair
            valuePairs.add(new BasicNameValuePair(UID_KEY, params[0]));
            valuePairs.add(new BasicNameValuePair(NICK_NAME_KEY, params[1]));
            String result = HttpUtil.post("/openConnect", valuePairs);
            if (null == result || "".equals(result)) {
                return null;
            }
            return this.parseOpenConnectResult(result);
        }

        public LoginInfo parseOpenConnectResult(String str) {
            // Unlike parseLoginResult, this reads no nickName or token, so those stay at
            // LoginInfo's defaults.
            LoginInfo loginInfo = new LoginInfo();
            try {
                JSONObject json = new JSONObject(str);
                if (json.has("response")) {
                    loginInfo.setResponse(json.getString("response"));
                }
                if (json.has("userId")) {
                    loginInfo.setUserId(json.getString("userId"));
                }
                if (json.has("isBasicInfo")) {
                    loginInfo.setIsBasicInfo(json.getString("isBasicInfo"));
                }
                if (json.has("hxUsername")) {
                    loginInfo.setHxUsername(json.getString("hxUsername"));
                }
                if (json.has("hxPassword")) {
                    loginInfo.setHxPassword(json.getString("hxPassword"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // As in parseLoginResult, a malformed body returns null here, so the generic
                // failure message is shown.
                loginInfo = null;
            }
            return loginInfo;
        }
    }


}
