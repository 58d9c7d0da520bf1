/*
 * Shows the accounts saved in the local database, lets the user filter them by keyword, and
 * switches the session to another saved account by logging in again with that account's stored
 * token. The list loads in the background through AccountLoadTask, and it reloads on resume
 * whenever the application's refreshed-account flag is set. A switch goes through three steps: the
 * list item click copies the account's fields into the activity, showSwitchAccountDialog saves and
 * replaces the static server URLs in ApiConfig, and one of the login requests finishes in
 * onLoginSuccess or restores the URLs on failure. Logging out tears down every session and returns
 * to LoginActivity.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.AccountManageAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.db.AccountTableItem;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.LoginDataEntity;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.mimc.common.NotificationHelper;
import com.elvitec.android.health.mimc.db.MIMCContactsDao;
import com.elvitec.android.health.service.StepService;
import com.elvitec.android.health.stepcounter.StepCounterHelper;
import com.elvitec.android.health.trtc.call.TRTCLogin;
import com.elvitec.android.health.utils.ActivityStackManager;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.TaskExecutor;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.view.AccountPopupMenu;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.calrovia.ble.LsBleManager;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mimc.MIMCUser;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Keeps the account chosen for switching in instance fields between the list click and the
 * dialog's confirm button, because the dialog and the network callbacks read those fields rather
 * than taking arguments.
 */
public class AccountManageActivity extends BaseActivity {

    private KYunHealthApplication app;

    private DataBaseManager dbManager;

    private ListView                accountListView;
    private List<AccountTableItem>  accounts;
    private AccountManageAdapter    accountAdapter;

    private String                  currentUserId;
    private ActionBar               actionBar;
    private AccountPopupMenu        moreMenu;
    private RelativeLayout          searchLayout;
    private EditText                searchEditText;
    private ImageButton             clearButton;
    private ProgressBar             loadingProgressBar;
    private String                  searchKeyword = "";

    /**
     * Holds the full result of the last database load; filterAccounts always searches this list,
     * never the adapter's current contents.
     */
    private List<AccountTableItem> allAccounts = new ArrayList<>();
    /**
     * Holds the matches for the current keyword; it is cleared at the start of each filter pass
     * and is empty whenever the keyword is empty.
     */
    private List<AccountTableItem> filteredAccounts = new ArrayList<>();

    private String userName = "";
    private String nickName = "";
    private String accessToken = "";
    /**
     * Copied from the tapped account; both must be non-empty for the switch to replace ApiConfig's
     * base URLs, otherwise the current URLs stay in use.
     */
    private String selectedAppUrl;
    private String selectedWebUrl;
    /**
     * Holds the ApiConfig URLs from before a switch attempt, so that restoreServerUrls can put
     * them back when the login fails.
     */
    private String savedRootUrl;
    private String savedHealthUrl;
    /**
     * Request parameter names: the uid key goes with the open-connect login and the token key with
     * the ID-card login.
     */
    private static final String UID_KEY = "uid";
    private static final String TOKEN_KEY = "token";

    /**
     * Sends the stored credential to the ID-card endpoint when isIdCard is true, otherwise to the
     * open-connect endpoint, and reports success as platform "2" or "1" to onLoginSuccess.
     */
    private void loginWithCredential(final String credential, final boolean isIdCard) {
        (isIdCard
                ? HttpRequestFactory.postApiRequest("/user/login/Idcard").addParams(TOKEN_KEY, credential)
                : HttpRequestFactory.postApiRequest("/user/openConnect").addParams(UID_KEY, credential))
                .build().execute(new StringCallback() {
            @Override public void onResponse(String response, int id) {
                Logger.d( "QQ或微信登录");
                Gson gson = new Gson();
                // Gson returns null for an empty response body, which is the case handled by the
                // first branch.
                BaseEntity<LoginDataEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<LoginDataEntity>>(){}.getType());
                // Every failure path restores the saved server URLs before it dismisses the
                // progress dialog, so the app keeps talking to the old account's servers.
                if (null == entity) {
                    restoreServerUrls();
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToastResource(AccountManageActivity.this, R.string.default_toast_server_back_error);
                } else if ("200".equals(entity.getCode())) {
                    onLoginSuccess(entity.getDetail(), isIdCard ? "2" : "1");
                } else {
                    restoreServerUrls();
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(AccountManageActivity.this, entity.getDescription());
                }
            }

            @Override public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override public void onError(Call call, Exception e, int id) {
                restoreServerUrls();
                DialogUtil.dismissProgressDialog();
                ToastUtil.showToastResource(AccountManageActivity.this, R.string.ky_str_login_login_failed);
            }
        });
    }

    /**
     * Reacquires the singleton if the current handle is closed, then empties four per-user tables
     * so the next account starts with no band, splash, step or notification rows.
     */
    private void clearLocalDatabase() {
        if (dbManager.isClosed()) { dbManager = DataBaseManager.getInstance(); }
        dbManager.DelTableAllData("FITBAND_TABLE");
        dbManager.DelTableAllData("SPLASH_IMAGE_TABLE");
        dbManager.DelTableAllData("STEP_TABLE");
        dbManager.DelTableAllData("NOTIMESSAGE_TABLE");
    }

    /**
     * Shuts down the current user's sessions in order: preferences, the call service, messaging,
     * push, BLE data reception and step counting, and then the local tables. One try block wraps
     * every step, so an exception prints its trace and skips every step after it.
     */
    private void logoutAll() {
        try {
            app.clearPlanPreferences();
            app.clearLogPreferences();
            TRTCLogin.getInstance().TRTCLogout(null);
            // The messaging logout is attempted only when a user object exists; a false result is
            // only logged.
            if ((MimcManager.getInstance().getUser() != null) && !MimcManager.getInstance().getUser().logout()) Logger.d("小米即时通讯退出失败");
            JPushInterface.stopPush(getApplicationContext());
            LsBleManager.getInstance().stopDataReceiveService();
            StepCounterHelper.stopCounting(getApplication());
            app.setStepInitialized(false);
            clearLocalDatabase();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * This returns the list given to the adapter at once, empty on the first call. Loaded rows
     * reach the adapter later in AccountLoadTask.onPostExecute.
     */
    private List<AccountTableItem> loadAccountList() {
        // Creates the list once; later calls reuse the same instance, which the adapter already
        // holds.
        if (null == accounts) accounts = new ArrayList<>();
        TaskExecutor.executeTask(new AccountLoadTask(), new Integer[0]);
        return accounts;
    }

    /**
     * Logs in to both real-time services with the server's user id: the call service with the user
     * signature, and the messaging service only when a messaging token came back. Every failure
     * here is only logged and does not stop the switch.
     */
    private void loginRealTimeComms(LoginDataEntity entity) {
        // 腾讯即时通讯登录
        String tencentUserId = entity.getUserId();
        String tencentSign = entity.getUserSig();
        TRTCLogin.getInstance().TRTCLogin(this, tencentUserId, tencentSign);
        // 小米即时通讯登录
        String mimcToken = entity.getMIMCtoken();
        if (TextUtils.isEmpty(mimcToken)) { Logger.d( "MIMCtoken为空"); }
        else {
            MIMCUser mimcUser = MimcManager.getInstance().login(tencentUserId, mimcToken);
            if (null != mimcUser) {
                if (mimcUser.login()) { Logger.d("小米即时通讯登录成功"); }
                else { Logger.d("小米即时通讯登录失败"); }
            } else { Logger.d("mimcUser为空"); }
        }
    }

    /**
     * Creates the contacts table keyed by the new user's id, through a DAO built on the
     * application context.
     */
    private void createContactsTable(String userId) {
        MIMCContactsDao mimcContactsDao = new MIMCContactsDao(app);
        mimcContactsDao.createTable(userId);
    }

    /**
     * On confirm, it clears the sessions, removes the logged-in account's row from the
     * saved-account table, clears the WebView cache and analytics profile, and then closes every
     * other activity before opening LoginActivity and finishing this one.
     */
    private void showLogoutDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("");
        dialog.setMessage("您确定要退出登录吗？");
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelable(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override public void onClick(ConfirmDialog d) { dialog.dismiss(); }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override public void onClick(ConfirmDialog d) {
                dialog.dismiss();
                logoutAll();
                // Uses currentUserId, captured in initVariables, so the row deleted belongs to the
                // account that was logged in when this screen opened.
                dbManager.DelAccountDataItem(currentUserId);
                app.clearLogPreferences();
                AppUtils2.clearWebViewCache(AccountManageActivity.this);
                MobclickAgent.onProfileSignOff();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginActivity.class);
                ActivityStackManager.getInstance().finishAllButTop();
                startActivity(intent);
                finish();
            }
        }).show();
    }

    /**
     * loginPlatform is "0" for token login, "1" for open-connect and "2" for ID card. It tears
     * down the previous account, stores the new credentials and ids, records the URLs now in
     * ApiConfig as the service URLs, and then opens the next screen.
     */
    private void onLoginSuccess(LoginDataEntity detail, String loginPlatform) {
        logoutAll();
        NotificationHelper.getInstance().reset();
        // Only a token login ("0") stores the user name with the token; the other platforms store
        // an empty name.
        app.setLoginCredentials(TextUtils.equals("0",loginPlatform)? userName : "", detail.getToken());
        app.putStringValue("consultation_permission", detail.getLongConsultation());
        app.setLoginId(detail.getUserId());
        // trim() is called on the basic-info flag, so a null value from the server would throw
        // here.
        app.setLoginBasicInfo(detail.getIsBasicInfo().trim());
        // Stops the step service and resets the initialized flag so step counting starts fresh for
        // the new user.
        stopService(new Intent(getApplicationContext(), StepService.class));
        app.setStepInitialized(false);
        app.setLoginOauthLogin(loginPlatform);
        app.putStringValue("SERVICE_HEALTH_URL", ApiConfig.webBaseUrl);
        app.putStringValue("SERVICE_ROOT_URL", ApiConfig.kBaseUrl);
        // Platform "1" tells QQ from WeChat by the user name prefix, for example a name "QQ123"
        // stores "QQ" and a name "wx_abc" stores "WEIXIN"; platform "0" writes no login_platform
        // value.
        switch (loginPlatform) {
            case "1":
                if (userName.startsWith("QQ")) { app.putStringValue("login_platform", "QQ"); }
                else { app.putStringValue("login_platform", "WEIXIN"); }
                break;
            case "2":
                app.putStringValue("login_platform", "IDCard");
                break;
        }
        MobclickAgent.onProfileSignIn(loginPlatform, app.getLoginId());
        loginRealTimeComms(detail); // 即时通讯登录
        createContactsTable(detail.getUserId()); // 创建通讯录表
        DialogUtil.dismissProgressDialog();
        String isBasicInfo = app.getLoginBasicInfo();
        Intent intent = new Intent();
        // A basic-info flag of "1" opens BaseInfoActivity with the extra isFinshActivity set to
        // "0", and "0" opens MainActivity.
        if ("1".equals(isBasicInfo)) {
            intent.putExtra("isFinshActivity", "0");
            intent.setClass(getApplicationContext(), BaseInfoActivity.class);
        } else if ("0".equals(isBasicInfo)) {
            intent.setClass(getApplicationContext(), MainActivity.class);
        }
        // Clears the back stack before starting the next screen so the previous account's
        // activities cannot be returned to.
        ActivityStackManager.getInstance().finishAllButTop();
        startActivity(intent);
        finish();
    }

    /**
     * Sends a token to the plain login endpoint; success is reported as platform "0", and the
     * failure handling matches loginWithCredential apart from the network-error toast.
     */
    private void loginWithToken(final String token) {
        HttpRequestFactory.postApiRequest("/user/login").addParams("token", token).build().execute(new StringCallback() {
            @Override public void onResponse(String response, int id) {
                Logger.d( "token登录");
                Gson gson = new Gson();
                BaseEntity<LoginDataEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<LoginDataEntity>>(){}.getType());
                if (null == entity) {
                    restoreServerUrls();
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToastResource(AccountManageActivity.this, R.string.default_toast_server_back_error);
                } else if ("200".equals(entity.getCode()))  {
                    onLoginSuccess(entity.getDetail(), "0");
                } else {
                    restoreServerUrls();
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(AccountManageActivity.this, entity.getDescription());
                }
            }

            @Override public void onAfter(int id) { super.onAfter(id); }

            @Override public void onError(Call call, Exception e, int id) {
                restoreServerUrls();
                DialogUtil.dismissProgressDialog();
                ToastUtil.showToastResource(AccountManageActivity.this, R.string.default_toast_net_request_failed);
            }
        });
    }

    /**
     * Only meaningful after showSwitchAccountDialog has saved the URLs, which always happens
     * before either login request is sent.
     */
    private void restoreServerUrls() {
        ApiConfig.webBaseUrl = savedHealthUrl;
        ApiConfig.kBaseUrl = savedRootUrl;
    }

    /**
     * isTokenLogin takes priority; when it is false, isIdCardLogin chooses between the ID-card and
     * open-connect requests, and all three send accessToken as the credential.
     */
    private void showSwitchAccountDialog(final boolean isTokenLogin, final boolean isIdCardLogin) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("是否切换用户？");
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelable(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override public void onClick(ConfirmDialog d) { dialog.dismiss(); }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override public void onClick(ConfirmDialog d) {
                dialog.dismiss();
                // Without a network it only shows a toast, so no URLs are saved or changed.
                if (NetworkUtils.isNetworkAvailable(AccountManageActivity.this)) {
                    DialogUtil.showProgressDialog(AccountManageActivity.this, true, "切换账户...");
                    // Stops BLE data reception before the switch so data is not recorded while the
                    // account changes.
                    LsBleManager.getInstance().stopDataReceiveService();
                    // 记录原来的链接，失败时设置回去
                    savedRootUrl = ApiConfig.kBaseUrl;
                    savedHealthUrl = ApiConfig.webBaseUrl;
                    // 设置新链接
                    if (!TextUtils.isEmpty(selectedAppUrl) && !TextUtils.isEmpty(selectedWebUrl)) {
                        ApiConfig.webBaseUrl = selectedAppUrl;
                        ApiConfig.kBaseUrl = selectedWebUrl;
                    }
                    if (isTokenLogin) loginWithToken(accessToken);
                    else loginWithCredential(accessToken, isIdCardLogin);
                } else { ToastUtil.showToastResource(AccountManageActivity.this, R.string.ky_str_login_login_open_net); }
            }
        }).show();
    }

    /**
     * Matches the keyword case-insensitively as a substring of either the nickname or the user
     * name. For example, "li" matches a nickname "Lily" and a user name "ALIce". An empty keyword
     * shows allAccounts and restores the menu items.
     */
    private synchronized void filterAccounts(String keywords) {
        filteredAccounts.clear();
        if (TextUtils.isEmpty(keywords)) {
            accountAdapter.setAccounts(allAccounts);
            moreMenu.showMenuItems();
        } else {
            for(AccountTableItem item: allAccounts) {
                if (item.getNickName().toLowerCase().contains(keywords.toLowerCase())
                        || item.getUserName().toLowerCase().contains(keywords.toLowerCase()))
                    filteredAccounts.add(item);
            }
            accountAdapter.setAccounts(filteredAccounts);
            // Hides the menu items when nothing matches, or when the only match is the logged-in
            // account, because there is no other account to act on.
            if ((0 == filteredAccounts.size()) || ((1 == filteredAccounts.size()) && filteredAccounts.get(0).getUserId().equals(app.getLoginId())))
                moreMenu.hideMenuItems();
            else
                moreMenu.showMenuItems();
        }
    }

    /**
     * Captures the logged-in id once for the logout deletion and builds the action bar; the popup
     * menu is created lazily on the first tap of the plus action.
     */
    @Override protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        dbManager = DataBaseManager.getInstance();
        currentUserId = app.getLoginId();
        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("账号管理");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override public void performAction(View v) {
                finish();
            }

            @Override public int getDrawable() {
                // -1 as the drawable means the back action supplies no icon of its own.
                return -1;
            }
        });
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override public void performAction(View v) {
                if (null == moreMenu) {
                    moreMenu = new AccountPopupMenu(AccountManageActivity.this, new AccountPopupMenu.PopupMenuListener() {
                        @Override public void onItemSelected(int index) {
                            Logger.d( "onSelectedListener");
                            // Index -1 slides in the search bar once and closes the menu, index 1
                            // opens LoginActivity in add-account mode, and index 2 opens deletion.
                            if ((-1) == index) {
                                if (searchLayout.getVisibility() != View.VISIBLE) {
                                    searchLayout.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.account_search_from_top);
                                    searchLayout.startAnimation(animation);
                                    moreMenu.closeMenu();
                                }
                            }
                            if (1 == index) {
                                Intent intent = new Intent();
                                intent.putExtra("intent_account_login_or_add", "1");
                                intent.setClass(AccountManageActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                            if (2 == index) {
                                Logger.d( "onSelectedListener delete");
                                // Deletion needs at least two saved accounts; the list sent is the
                                // current filter result when there is one, otherwise the full
                                // list, serialized to JSON.
                                if (allAccounts.size() > 1) {
                                    Intent intent = new Intent(AccountManageActivity.this, AccountDeleteActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("accountList", new Gson().toJson(filteredAccounts.size() > 0 ? filteredAccounts : allAccounts));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), "不能删除登录账号！");
                                }
                            }
                        }

                        @Override public void onDismiss() {
                        }
                    });
                    moreMenu.setAnimationStyle(R.style.MyDialogStyle);
                }
                moreMenu.showAsDropDown(actionBar);
            }

            @Override public int getDrawable() {
                return R.drawable.btn_account_manage_selector;
            }
        });
    }

    @Override protected void initData() {}

    /**
     * Relies on initViews having already assigned clearButton and searchEditText.
     */
    @Override protected void initListeners() {
        clearButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // The keyword is trimmed for filtering, but the clear button follows the untrimmed
            // length, so text made only of spaces shows the button and still lists every account.
            @Override public void afterTextChanged(Editable s) {
                searchKeyword = searchEditText.getText().toString().trim();
                if (s.length() > 0) clearButton.setVisibility(View.VISIBLE);
                else clearButton.setVisibility(View.INVISIBLE);

                filterAccounts(searchKeyword);
            }
        });
    }

    @Override protected void initViews() {
        searchLayout = findViewById(R.id.rlayout_account_manage_search);
        searchEditText = findViewById(R.id.edtTxt_account_manage_keywords);
        clearButton = findViewById(R.id.imgBtn_account_manage_delete);
        loadingProgressBar = findViewById(R.id.progress_bar_loading);
        accountListView = findViewById(R.id.ky_health_account_manage_lsitview);
        // The adapter is given the shared list while it is still empty; rows arrive when the load
        // task finishes.
        accounts = loadAccountList();
        accountAdapter = new AccountManageAdapter(this, accounts);
        View footerView = getLayoutInflater().inflate(R.layout.account_manage_list_footer, null);
        accountListView.addFooterView(footerView);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer counts as the last position, so a tap on it is ignored, and so is a
                // tap on the account already logged in.
                if ((position != accountListView.getCount() - 1) && !(app.getLoginId().equals(accounts.get(position).getUserId()))) {
                    userName = accounts.get(position).getUserName();
                    nickName = accounts.get(position).getNickName();
                    accessToken = accounts.get(position).getToken();
                    selectedAppUrl = accounts.get(position).getAppUrl();
                    selectedWebUrl = accounts.get(position).getWebUrl();
                    // An empty user name selects token login, the card-login label selects ID-card
                    // login, and any other name selects open-connect login.
                    if (StringUtils.isEmpty(userName)) showSwitchAccountDialog(true, false);
                    else if (userName.equals(getString(R.string.ky_str_more_account_card_login))) showSwitchAccountDialog(false, true);
                    else showSwitchAccountDialog(false, false);
                }
            }
        });
        findViewById(R.id.btn_account_manage_logout).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_account_manage_logout) {
            showLogoutDialog();
        } else if (viewId == R.id.imgBtn_account_manage_delete) {
            // Clearing the text fires afterTextChanged, which hides the button and shows the full
            // list again.
            searchEditText.setText("");
        }
    }

    @Override protected int getLayoutId() { return R.layout.kyun_activity_more_account_manage; }

    /**
     * Reads the saved accounts off the main thread and updates the views in onPostExecute, which
     * runs on the main thread.
     */
    class AccountLoadTask extends AsyncTask<Integer, Integer, List<AccountTableItem> > {

        @Override protected List<AccountTableItem> doInBackground(Integer... params) {
            try { return dbManager.GetAccountListData(); }
            catch (Exception e) { e.printStackTrace(); }
            // Returns null after a database exception; onPostExecute treats null like an empty
            // result.
            return null;
        }

        @Override protected void onPostExecute(List<AccountTableItem>  resultList) {
            // Hides the spinner on every outcome, including a failed or empty load, where the
            // previous rows stay on screen.
            loadingProgressBar.setVisibility(View.GONE);
            if (null != resultList && resultList.size() > 0) {
                allAccounts = resultList;
                // After a refresh, the flag is cleared and the list is shown again through
                // filterAccounts with the current keyword, so an active search still applies.
                // Otherwise the rows are added to the adapter.
                if (app.isRefreshedAccount()) {
                    app.setRefreshedAccount(false);
                    filterAccounts(searchKeyword);
                } else {
                    accountAdapter.addAccounts(resultList);
                    accountAdapter.notifyDataSetChanged();
                }
            } else { Logger.e("load failed..."); }
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads only when the application's refreshed-account flag is set; AccountLoadTask clears
     * the flag once it has reloaded the list.
     */
    @Override protected void onResume() {
        super.onResume();
        if (app.isRefreshedAccount()) {
            loadAccountList();
        }
    }
}
