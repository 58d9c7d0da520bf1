/*
 * Shows a splash image, then picks the next screen from the launch data and the stored login
 * state. If the launch data string contains "keyword=", the text after it is routed to doctor
 * search according to the login id and a stored VIP flag. Otherwise startNavigation starts a
 * version check and, two seconds later, opens the welcome screen, opens the login screen, or logs
 * in again automatically with a stored credential. A successful login stores the user data, logs
 * into the chat services and opens the basic-info or main screen. The handler field is shared by
 * all of these steps: startNavigation creates it, the login callbacks post to it only while it
 * exists, and onDestroy clears it.
 */
package com.elvitec.android.health.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.db.AccountTableItem;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.IsVipEntity;
import com.elvitec.android.health.entity.LoginDataEntity;
import com.elvitec.android.health.entity.PersonInfoEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.UpdateDataEntity;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.mimc.db.MIMCContactsDao;
import com.elvitec.android.health.trtc.call.TRTCLogin;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.LoginInterceptor;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.SplashImageManager;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mimc.MIMCUser;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

public class SplashActivity extends BaseActivity {

    private KYunHealthApplication app;
    /**
     * Created only in startNavigation. onDestroy sets it back to null, so a login callback that
     * arrives after the activity is destroyed finds it null and posts nothing.
     */
    private Handler handler;
    private ImageView splashImage;

    //第三方统一登录
    private static final String TOKEN_KEY = "token";
    /**
     * Form parameter names for loginByUrl: this one is sent to /user/openConnect (stored login
     * flag "1"), and TOKEN_KEY is sent to /user/login/Idcard (flag "2").
     */
    private static final String UID_KEY = "uid";

    private DataBaseManager dbManager;

    //桌面图标
    private PackageManager packageManager;
    //不显示的原始图标
    private ComponentName disabledComponent;

    private ComponentName enabledComponent;

    /**
     * Set in initViews only when the launch intent carries a data URI, and null otherwise.
     * initData then checks dataString for "keyword=".
     */
    private String host;
    private String dataString;

    /**
     * Fallback route to LoginActivity, posted with a delay when an automatic login fails or the
     * device is offline. It finishes the splash so back navigation does not return here.
     */
    Runnable loginRunnable = new Runnable() {

        @Override
        public void run() {
            final Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            // Copies the extras of the intent that launched the splash, so any data passed in
            // reaches the login screen.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    //第三方统一登录
    private void loginByUrl(String tokenUid, String url, String stringKey) {
        HttpRequestFactory
                .postApiRequest(url)
                .addParams(stringKey, tokenUid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (handler != null) handler.postDelayed(loginRunnable, 500);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("第三方登录" + response);
                        Gson gson = new Gson();
                        BaseEntity commonEntity = gson.fromJson(response, new TypeToken<BaseEntity<LoginDataEntity>>() {
                        }.getType());
                        if (commonEntity == null) {
                            if (handler != null) handler.postDelayed(loginRunnable, 500);
                        } else if ("200".equals(commonEntity.getCode())) {
                            // Records the sign-in with the platform name stored under
                            // "login_platform", or an empty string if none is stored, together
                            // with the returned user id.
                            MobclickAgent.onProfileSignIn(app.getStringValue("login_platform", ""), ((LoginDataEntity) commonEntity.getDetail()).getUserId());
                            saveLoginData((LoginDataEntity) commonEntity.getDetail());
                        } else {
                            if (handler != null) handler.postDelayed(loginRunnable, 500);
                        }
                    }
                });
    }

    //判断用户是否是第一次登录
    private void routeByLoginState() {
        // Decision order: a welcomed flag opens WelcomeActivity. Otherwise basic info must be "0"
        // and the stored password non-empty, and the login flag then picks the route. For example,
        // password "abc" with flag "2" calls loginByUrl("abc", "/user/login/Idcard", "token"). Any
        // other combination opens LoginActivity.
        KYunHealthApplication ka = KYunHealthApplication.getInstance();
        if (!ka.isWelcomed()) {
            boolean login_BasicInfo = "0".equals(KYunHealthApplication.getInstance().getLoginBasicInfo());
            if (login_BasicInfo) {
                String login_Password = KYunHealthApplication.getInstance().getLoginPassword();
                String login_OauthLogin = KYunHealthApplication.getInstance().getLoginOauthLogin();
                if (!TextUtils.isEmpty(login_Password) && "0".equals(login_OauthLogin)) {
                    loginByToken(login_Password);
                } else if (!TextUtils.isEmpty(login_Password) && "1".equals(login_OauthLogin)) {
                    loginByUrl(login_Password, "/user/openConnect", UID_KEY);
                } else if (!TextUtils.isEmpty(login_Password) && "2".equals(login_OauthLogin)) {
                    loginByUrl(login_Password, "/user/login/Idcard", TOKEN_KEY);
                } else {
                    openActivity(LoginActivity.class);
                }
            } else {
                openActivity(LoginActivity.class);
            }
        } else {
            openActivity(WelcomeActivity.class);
        }
    }

    /**
     * Fetches update details for the current version name. It runs in parallel with the two-second
     * routing delay and is never awaited. On code "200" it stores the content, force, has-new and
     * URL values in the application object. A request error is ignored, while a null parse result
     * or another code shows a toast.
     */
    private void checkAppVersion() {
        HttpRequestFactory.getApiRequest("/version/user/" + AppUtils.getVersionName(SplashActivity.this))
                .build().
                execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("App版本更新:" + response);
                        Gson gson = new Gson();
                        BaseEntity commonEntity = gson.fromJson(response,
                                new TypeToken<BaseEntity<UpdateDataEntity>>() {
                                }.getType());

                        if (commonEntity == null) {
                            ToastUtil.showToastResource(getApplicationContext(),
                                    R.string.default_toast_server_back_error);
                        } else if ("200".equals(commonEntity.getCode())) {
                            app.setContent(((UpdateDataEntity) commonEntity.getDetail()).getContent());
                            app.setForce(((UpdateDataEntity) commonEntity.getDetail()).getForce());
                            app.setHasNew(((UpdateDataEntity) commonEntity.getDetail()).getHasNew());
                            app.setUrl(((UpdateDataEntity) commonEntity.getDetail()).getUrl());
                        } else {
                            ToastUtil.showToast(getApplicationContext(), commonEntity.getDescription());
                        }
                    }
                });
    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        dbManager = DataBaseManager.getInstance();
        // 程序版本变化时重置所有引导页浏览记录
        if (AppUtils.getVersionCode(this) > app.getLastRecordVersion()) {
            app.setLastRecordVersion(AppUtils.getVersionCode(this));
            app.setHelpImgNine(false);
            app.setHelpImgEight(false);
            app.setHelpImgSeven(false);
            app.setHelpImgSix(false);
            app.setHelpImgFive(false);
            app.setHelpImgFour(false);
            app.setHelpImgThree(false);
            app.setHelpImgTwo(false);
            app.setHelpImgOne(false);
            app.setReminded(false);
            app.setRefreshLogined(false);
            app.setRemindedPrivacy(false);
        }
    }

    /**
     * 利用桌面图标开启关闭组件来修改图标
     */
    public void switchLauncherComponents() {
        disableComponent(disabledComponent);
        enableComponent(enabledComponent);
    }

    /**
     * 禁用组件
     *
     * @param componentName
     */
    private void disableComponent(ComponentName componentName) {
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 启用组件
     *
     * @param componentName
     */
    private void enableComponent(ComponentName componentName) {
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void initViews() {
        splashImage = findViewById(R.id.imgView_splash);
        // Uses today's splash bitmap when SplashImageManager supplies one; a null result falls
        // back to the bundled ic_splash drawable.
        Bitmap bm = SplashImageManager.getTodaySplashBitmap(this);
        if (bm != null) {
            splashImage.setBackgroundDrawable(new BitmapDrawable(bm));
        } else {
            splashImage.setBackgroundResource(R.drawable.ic_splash);
        }
        Intent launchIntent = getIntent();
        Uri uri = launchIntent.getData();
        String scheme = launchIntent.getScheme(); // 获取scheme
        System.out.println("scheme:" + scheme);

        // Only the host and the full data string are kept for later; the query parameter "d", the
        // paths and the query are just printed.
        if (uri != null) {
            host = uri.getHost();
            dataString = launchIntent.getDataString();
            String id = uri.getQueryParameter("d");
            String path = uri.getPath();
            String encodedPath = uri.getEncodedPath();
            String queryString = uri.getQuery();
            System.out.println("host:" + host);
            System.out.println("dataString:" + dataString);
            System.out.println("id:" + id);
            System.out.println("path:" + path);
            System.out.println("path1:" + encodedPath);
            System.out.println("queryString:" + queryString);
        }
    }

    @Override
    protected void initData() {
        // The offset 8 is the length of "keyword=", so everything after its first occurrence is
        // taken. A data string ending in "?keyword=ABC&x=1" yields "ABC&x=1", including any later
        // parameters.
        if (!TextUtils.isEmpty(dataString) && dataString.contains("keyword=")) {
            Bundle bundle = new Bundle();
            String keyWorld = dataString.substring(dataString.indexOf("keyword=") + 8);
            Logger.d("loadData:" + keyWorld);
            bundle.putString("scanString", dataString.substring(dataString.indexOf("keyword=") + 8));
            // With no login id the bundle goes through LoginInterceptor. A stored VIP flag of "1"
            // opens the search at once, "0" shows a toast and asks the server via
            // checkVipAndNavigate, and any other value, including none stored, calls
            // loadPersonInfo.
            if (TextUtils.isEmpty(app.getLoginId())) {
                LoginInterceptor.navigate(this, ZxingSearchDoctorActivity.class.getName(), bundle);
            } else if ("1".equals(app.getShareIsVip())) {
                openActivity(ZxingSearchDoctorActivity.class, bundle);
                finish();
            } else if ("0".equals(app.getShareIsVip())) {
                ToastUtil.showToast(getApplicationContext(), "您已是VIP用户！");
                checkVipAndNavigate();
            } else {
                loadPersonInfo();
            }
        } else {
            startNavigation();
        }
    }

    /**
     * Fetches the profile of the logged-in user. Every outcome, whether a request error, a bad
     * response or success, ends in startNavigation. On success the VIP flag is stored first, but
     * the keyword itself is not acted on here.
     */
    private void loadPersonInfo() {
        final KYunHealthApplication ka = KYunHealthApplication.getInstance();
        HttpRequestFactory.getApiRequest("/user/" + ka.getLoginId())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(getApplicationContext(),
                                R.string.default_toast_net_request_failed);

                        startNavigation();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        BaseEntity commonEntity = gson.fromJson(response,
                                new TypeToken<BaseEntity<PersonInfoEntity>>() {
                                }.getType());
                        if (commonEntity == null || !"200".equals(commonEntity.getCode())) {
                            ToastUtil.showToastResource(getApplicationContext(),
                                    R.string.default_toast_server_back_error);

                            startNavigation();
                        } else {
                            PersonInfoEntity personInfoEntity = (PersonInfoEntity) commonEntity.getDetail();
                            ka.setShareIsVip(personInfoEntity.getIsVip());

                            if ("0".equals(personInfoEntity.getIsVip())) {
                                ToastUtil.showToast(getApplicationContext(), "您已是VIP用户！");
                                startNavigation();
                            } else {
                                startNavigation();
                            }
                        }
                    }
                });
    }

    @Override
    protected void initListeners() {
    }

    private void startNavigation() {
        // Bound to the thread that calls this, which here is the UI thread. Its delayed runnables
        // are the ones that onDestroy cancels.
        handler = new Handler();
        // Online, the routing waits 2000 ms while the version check runs in parallel. Offline, a
        // toast is shown and the login screen opens after the same delay.
        if (NetworkUtils.isNetworkAvailable(this)) {
            checkAppVersion();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    routeByLoginState();
                }
            }, 2000);
        } else {
            ToastUtil.showToastResource(getApplicationContext(), R.string.connect_failuer_toast);
            handler.postDelayed(loginRunnable, 2000);
        }
    }

    /**
     * The TRTC login is always attempted. The MIMC login is skipped when its token is empty, and a
     * failed MIMC login is only logged, so navigation continues in every case.
     */
    private void loginChatServices(LoginDataEntity entity) {
        TRTCLogin.getInstance().TRTCLogin(this, entity.getUserId(), entity.getUserSig());
        if (TextUtils.isEmpty(entity.getMIMCtoken())) {
            Logger.d("MIMCtoken为空");
            return;
        }
        MIMCUser user = MimcManager.getInstance().login(entity.getUserId(), entity.getMIMCtoken());
        if (user != null) {
            if (user.login()) {
                Logger.d("小米即时通讯登录成功");
            } else {
                Logger.d("小米即时通讯登录失败");
            }
        } else {
            Logger.d("小米即时通讯登录失败");
        }
    }

    /**
     * Creates a contacts table for the given user id through MIMCContactsDao.
     */
    private void createContactsTable(String userId) {
        MIMCContactsDao dao = new MIMCContactsDao(app);
        dao.createTable(userId);
    }

    /**
     * Reads the basic-info flag that saveLoginData has just stored. "1" sends the user to fill in
     * basic info. "0" opens MainActivity with the launch extras. Any other value returns without
     * starting anything or finishing, so the splash stays on screen.
     */
    private void navigateAfterLogin(LoginDataEntity entity) {
        loginChatServices(entity);
        createContactsTable(entity.getUserId());
        String basicInfo = app.getLoginBasicInfo();
        Intent intent = new Intent();
        if ("1".equals(basicInfo)) {
            intent.putExtra("isFinshActivity", "0");
            intent.setClass(this, BaseInfoActivity.class);
        } else if ("0".equals(basicInfo)) {
            intent.setClass(this, MainActivity.class);
            Intent launchIntent = getIntent();
            if (launchIntent != null) {
                intent.putExtras(launchIntent);
                intent.putExtra("ext", launchIntent.getStringExtra("ext"));
            }
        } else {
            return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * The basic-info flag must be stored here before navigateAfterLogin reads it. The account row
     * is updated when isColumn finds the user id and inserted otherwise. A SQLException is only
     * printed, so navigation still happens.
     */
    private void saveLoginData(LoginDataEntity entity) {
        app.setLoginId(entity.getUserId());
        app.setLoginBasicInfo(entity.getIsBasicInfo());
        app.setLoginCredentials(app.getLoginName(), entity.getToken());
        app.putStringValue("consultation_permission", entity.getLongConsultation());

        AccountTableItem _AccountTableitem = new AccountTableItem();
        _AccountTableitem.setUserId(entity.getUserId());
        _AccountTableitem.setUserName(app.getLoginName());
        // The token column takes the value getLoginPassword returns after setLoginCredentials has
        // run. The head image is stored as "0".
        _AccountTableitem.setToken(app.getLoginPassword());
        _AccountTableitem.setHeadImg("0");
        _AccountTableitem.setAppUrl(ApiConfig.webBaseUrl);
        _AccountTableitem.setWebUrl(ApiConfig.kBaseUrl);
        try {
            if (dbManager.isColumn(entity.getUserId())) {
                dbManager.UpdateAccountDataItem(_AccountTableitem);
            } else {
                dbManager.InsertAccountDataItem(_AccountTableitem);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Blocks the calling thread for one second before navigating.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        navigateAfterLogin(entity);
    }

    /**
     * Same flow as loginByUrl but against the fixed /user/login endpoint, with 10-second write,
     * read and connect timeouts. The sign-in is recorded without a platform name.
     */
    private void loginByToken(String token) {
        HttpRequestFactory
                .postApiRequest("/user/login")
                .addParams("token", token)
                .build()
                //设置请求有效时间,单位为毫秒
                .writeTimeOut(10000)
                .readTimeOut(10000)
                .connTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (handler != null) handler.postDelayed(loginRunnable, 500);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("token登录" + response);
                        Gson gson = new Gson();
                        BaseEntity commonEntity = gson.fromJson(response, new TypeToken<BaseEntity<LoginDataEntity>>() {
                        }.getType());
                        if (commonEntity == null) {
                            if (handler != null) handler.postDelayed(loginRunnable, 500);
                        } else if ("200".equals(commonEntity.getCode())) {
                            MobclickAgent.onProfileSignIn(((LoginDataEntity) commonEntity.getDetail()).getUserId());
                            saveLoginData((LoginDataEntity) commonEntity.getDetail());
                        } else {
                            if (handler != null) handler.postDelayed(loginRunnable, 500);
                        }
                    }
                });
    }

    /**
     * Replaces the locale in the current resource configuration with English and applies it with
     * the existing display metrics, so later lookups through these resources use English strings.
     */
    private void setEnglishLocale() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // locale设置为英语
        config.locale = Locale.ENGLISH;
        // 更新配置
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including the delayed routing
        // and login fallbacks, so no screen opens after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * A progress dialog is shown in onBefore and dismissed in onAfter. A "success" status branches
     * on the data status: "1" opens the consultant offer, "0" opens doctor search, and "2" depends
     * on the service organisations. Any other data status starts nothing before the splash
     * finishes.
     */
    private void checkVipAndNavigate() {
        HttpRequestFactory
                .getConfigRequest("/rest/vip/isVipNew")
                .addParams("userId", app.getLoginId())
                .addParams("orgId", app.getOrgId())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        DialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        DialogUtil.showProgressDialog(SplashActivity.this, true, "加载中...");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(getApplicationContext(),
                                R.string.default_toast_net_request_failed);
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.i("isVip:" + response);
                        Intent intent = new Intent();
                        Gson gson = new Gson();
                        ServerBaseEntity commonEntity = gson.fromJson(response,
                                new TypeToken<ServerBaseEntity<IsVipEntity>>() {
                                }.getType());
                        if (commonEntity == null) {
                            ToastUtil.showToastResource(getApplicationContext(),
                                    R.string.default_toast_server_back_error);

                        } else if ("success".equals(commonEntity.getStatus())) {
                            // Each status check calls getData again on the same parsed entity.
                            if ("1".equals(((IsVipEntity) commonEntity.getData()).getStatus())) {
                                intent.setClass(SplashActivity.this,
                                        BeOpenedHealthConsultantActivity.class);
                                // The cast requires IsVipEntity to implement Serializable;
                                // otherwise it throws a ClassCastException at runtime.
                                intent.putExtra("isVipEntity", (Serializable) commonEntity.getData());
                                startActivity(intent);
                            } else if ("0".equals(((IsVipEntity) commonEntity.getData()).getStatus())) {
                                startActivity(new Intent(SplashActivity.this,
                                        SearchDoctorActivity.class));
                            } else if ("2".equals(((IsVipEntity) commonEntity.getData()).getStatus())) {
                                // With exactly one organisation its id goes straight to
                                // MyHealthConsultantActivity. With several, the user picks one in
                                // MyServiceOrgActivity. A null or empty list falls back to doctor
                                // search.
                                if (PrefKeys.serviceOrgList != null
                                        && PrefKeys.serviceOrgList.size() > 0) {
                                    if (PrefKeys.serviceOrgList.size() == 1) {
                                        Intent intent1 = new Intent(SplashActivity.this,
                                                MyHealthConsultantActivity.class);
                                        intent1.putExtra("orgId",
                                                PrefKeys.serviceOrgList.get(0).getId());
                                        startActivity(intent1);
                                    } else {
                                        startActivity(new Intent(SplashActivity.this,
                                                MyServiceOrgActivity.class));
                                    }
                                } else {
                                    startActivity(new Intent(SplashActivity.this,
                                            SearchDoctorActivity.class));
                                }
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(), commonEntity.getErrorMsg());
                        }
                        // The splash is finished after any parsed or unparsed response, including
                        // non-success statuses, and after onError too.
                        finish();
                    }
                });
    }
}
