/*
 * Hosts the app's five main screens as fragments in one container, showing one at a time as bottom
 * tabs are tapped, and keeps the selected tab across activity recreation through the saved bundle.
 * On creation it sets request auth headers, binds the push registration id, builds the tabs, and
 * then runs startMainFlow, either after the privacy dialog is confirmed or at once. startMainFlow
 * fires independent HTTP requests for band binding, the type 4 device, the profile, splash images
 * and the web URL, plus update, points and rating prompts. The band binding reply decides whether
 * the phone step counter starts or stops. Intents carrying a "position" extra or offline push
 * extras are handled on resume and on new intents.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseFragmentActivity;
import com.elvitec.android.health.db.AccountTableItem;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.db.SplashImageTableItem;
import com.elvitec.android.health.entity.BandEntity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.PersonInfoEntity;
import com.elvitec.android.health.entity.ServerUrlEntity;
import com.elvitec.android.health.fragment.EveryDayFragment;
import com.elvitec.android.health.fragment.FindFragment;
import com.elvitec.android.health.fragment.HealthPlanFragment;
import com.elvitec.android.health.fragment.HomePageFragment;
import com.elvitec.android.health.fragment.PersonCenterFragment;
import com.elvitec.android.health.mimc.common.NotificationHelper;
import com.elvitec.android.health.mimc.db.MIMCDBManager;
import com.elvitec.android.health.stepcounter.StepAnalytics;
import com.elvitec.android.health.stepcounter.StepCounterHelper;
import com.elvitec.android.health.stepcounter.StepDao;
import com.elvitec.android.health.stepcounter.StepDbProvider;
import com.elvitec.android.health.stepcounter.StepPreferences;
import com.elvitec.android.health.stepcounter.TodayStepData;
import com.elvitec.android.health.trtc.call.TRTCLogin;
import com.elvitec.android.health.trtc.offlinepush.HandleOfflinePushCallBack;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.OfflinePushHandler;
import com.elvitec.android.health.utils.SplashImageManager;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.UpdateUtils;
import com.elvitec.android.health.view.dialog.PrivacyDialog;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.widget.dialog.NotificationDialog;
import com.elvitec.android.health.widget.dialog.ReputationDialog;
import com.calrovia.ble.LsBleManager;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.TUILogin;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import notify.channel.NotificationUtils;
import okhttp3.Call;

/**
 * Implements the find fragment's listener so that fragment can report when its action bar hides or
 * shows, and the bottom bar slides out or back in response.
 */
public class MainActivity extends BaseFragmentActivity implements FindFragment.OnFragmentInteractionListener {

    /**
     * Bundle key under which onSaveInstanceState stores currentIndex; initViews reads it back,
     * defaulting to 0, to reselect the same tab after recreation.
     */
    private static final String KEY_INDEX = "key_index";

    /**
     * Application singleton cached in onCreate before any request callbacks read it.
     */
    private KYunHealthApplication application;
    private View bottomBar;
    private View dividerView;
    private View recordButton;
    /**
     * Five buttons in the same order as fragments, so one index selects both; slot 2 is the record
     * button, whose background is swapped for a frame animation.
     */
    private Button[] tabButtons;
    /**
     * Parallel to tabButtons; the order must match the onTabClicked switch and the 0..4 range
     * accepted by handlePositionIntent.
     */
    private Fragment[] fragments;
    /**
     * 当前选择的 fragment
     */
    private int currentIndex;
    /**
     * 点击后要切换到的 fragment
     */
    private int selectedIndex;
    /**
     * Time of the back press that showed the exit toast; a second press less than 2000 ms later
     * really exits.
     */
    private long lastBackPressTime;
    /**
     * Frame animation taken from the record button's background; it is only set after tab 2 has
     * been selected at least once.
     */
    private AnimationDrawable recordAnimation;

    /**
     * Created lazily on Android Q and above the first time step permission is requested, then
     * reused.
     */
    private RxPermissions stepPermissions;

    /**
     * True while the find fragment's action bar is hidden; the next back press restores the bar
     * instead of counting toward exit.
     */
    private boolean actionBarHidden = false;
    /**
     * Last visibility applied to the bottom bar, so repeated reports of the same state do not move
     * the bar a second time.
     */
    private boolean previousHidden = false;
    /**
     * Kept apart from the array because onTabClicked and onBackPressed call into it directly.
     */
    private FindFragment findFragment;
    /**
     * Built on the first showNotificationDialog call and reused after that.
     */
    private NotificationDialog notificationDialog = null;
    /**
     * True between onResume and onPause; public so other code can check whether this activity is
     * in the foreground.
     */
    public boolean resumed = false;


    /**
     * Builds the tab state in one of two ways: on a fresh start it creates all five fragments but
     * adds only home and plan to the manager, and after recreation it recovers the fragments by
     * tag and shows the saved tab.
     */
    protected void initViews(Bundle savedInstanceState) {
        bottomBar = findViewById(R.id.main_bottom);
        dividerView = findViewById(R.id.main_divider);
        recordButton = findViewById(R.id.btn_main_record);

        // The index into this array is the tab number used everywhere else in the activity, so the
        // slot order is fixed.
        tabButtons = new Button[5];
        tabButtons[0] = (Button) findViewById(R.id.btn_main_home);
        tabButtons[1] = (Button) findViewById(R.id.btn_main_plan);
        tabButtons[2] = (Button) recordButton;
        tabButtons[3] = (Button) findViewById(R.id.btn_main_discover);
        tabButtons[4] = (Button) findViewById(R.id.btn_main_person);

        // Fresh start: only home and plan are added now; the other three are added the first time
        // their tab is clicked, through the isAdded check in onTabClicked.
        if (savedInstanceState == null) {
            // 选中默认的tab
            tabButtons[0].setSelected(true);

            // 添加显示第一个fragment
            HomePageFragment myHomeFragment = new HomePageFragment();
            HealthPlanFragment healthPlanFragment = new HealthPlanFragment();
            EveryDayFragment everyDayFragment = new EveryDayFragment();
            findFragment = new FindFragment();
            PersonCenterFragment personCenterFragment = new PersonCenterFragment();
            fragments = new Fragment[] {myHomeFragment, healthPlanFragment,
                    everyDayFragment, findFragment, personCenterFragment};
            // Each fragment is tagged with its simple class name, the same tag onTabClicked uses
            // when it adds the rest, so the restore branch can find every added fragment again.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container,
                            myHomeFragment,
                            HomePageFragment.class.getSimpleName())
                    .add(R.id.fragment_container,
                            healthPlanFragment,
                            HealthPlanFragment.class.getSimpleName())
                    .hide(healthPlanFragment)
                    .show(myHomeFragment)
                    .commit();
        } else {
            // After recreation the fragment manager has already re-attached the fragments that
            // were added before, so looking them up by tag reuses them instead of adding
            // duplicates.
            HomePageFragment myHomeFragment = (HomePageFragment) getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getSimpleName());
            HealthPlanFragment healthPlanFragment = (HealthPlanFragment) getSupportFragmentManager().findFragmentByTag(HealthPlanFragment.class.getSimpleName());
            EveryDayFragment everyDayFragment = (EveryDayFragment) getSupportFragmentManager().findFragmentByTag(EveryDayFragment.class.getSimpleName());
            findFragment = (FindFragment) getSupportFragmentManager().findFragmentByTag(FindFragment.class.getSimpleName());
            PersonCenterFragment personCenterFragment = (PersonCenterFragment) getSupportFragmentManager().findFragmentByTag(PersonCenterFragment.class.getSimpleName());
            // 重启fragment
            if (null == myHomeFragment) {
                myHomeFragment = new HomePageFragment();
            }
            if (null == healthPlanFragment) {
                healthPlanFragment = new HealthPlanFragment();
            }
            if (null == everyDayFragment) {
                everyDayFragment = new EveryDayFragment();
            }
            if (null == findFragment) {
                findFragment = new FindFragment();
            }
            if (null == personCenterFragment) {
                personCenterFragment = new PersonCenterFragment();
            }
            fragments = new Fragment[] {myHomeFragment, healthPlanFragment,
                    everyDayFragment, findFragment, personCenterFragment};
            // 恢复选中的tab
            currentIndex = savedInstanceState.getInt(KEY_INDEX, 0);
            tabButtons[currentIndex].setSelected(true);
            showCurrentFragment();
        }
    }

    /**
     * 只显示当前选中的fragment，隐藏其余的
     */
    private void showCurrentFragment() {
        // Walks all five slots and hides every one except currentIndex, then shows that one, in a
        // single transaction.
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != currentIndex) {
                trx.hide(fragments[i]);
            }
        }
        trx.show(fragments[currentIndex]).commit();
    }


    /**
     * Runs from startMainFlow; each step is independent, and the points and rating prompts do not
     * wait for the profile request to finish.
     */
    protected void loadUserData() {
        loadPersonInfo();
        // The splash list is fetched again only when more than 600000 ms (10 minutes) have passed
        // since the last successful fetch recorded by loadSplashImage. For example, a fetch 5
        // minutes ago gives 300000, which is not over the limit, so only the cached images are
        // cleaned up.
        if (System.currentTimeMillis() - KYunHealthApplication.getInstance().getSplashInterval() > 10 * 60 * 1000) {
            loadSplashImage();
        } else {
            SplashImageManager.cleanUpSplashImages(this);
        }

        // 检测更新
        if ("0".equals(KYunHealthApplication.getInstance().getHasNew()) && NetworkUtils.isNetworkAvailable(this)) {
            UpdateUtils.showUpdateDialog(this);
        }

        // 检测积分
        DialogUtil.showPointsAlert(KYunHealthApplication.getInstance().getPreLoginPoint(), this);
        // The stored login points are reset after the alert so the same value is not shown on a
        // later entry.
        KYunHealthApplication.getInstance().setPreLoginPoint("0");

        checkRatingPrompt();
    }


    @Override
    public void onActionBarVisibilityChanged(boolean hidden) {
        // Ignores repeated reports of the same state; the yBy animations below are relative, so
        // applying the same direction twice would push the bar off by another full height.
        if (previousHidden == hidden) {
            return;
        }
        previousHidden = hidden;
        actionBarHidden = hidden;
        ViewGroup.MarginLayoutParams bottomBarMarginLayoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        ViewGroup.MarginLayoutParams dividerMarginLayoutParams = (ViewGroup.MarginLayoutParams) dividerView.getLayoutParams();
        if (hidden) {
            // 调整外边距，并把底部栏和记录按钮向下移出
            bottomBarMarginLayoutParams.topMargin = -(int)(bottomBar.getHeight() + 0.5);
            dividerMarginLayoutParams.topMargin = -(int)(bottomBar.getHeight() + dividerView.getHeight() + 0.5);
            // Both the bar and the record button slide down by their own height over 100 ms.
            bottomBar.animate().yBy(bottomBar.getHeight()).setDuration(100);
            recordButton.animate().yBy(recordButton.getHeight()).setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                    });
        } else {
            // 把底部栏和记录按钮移回，并恢复外边距
            bottomBar.animate().yBy(-bottomBar.getHeight()).setDuration(100);
            recordButton.animate().yBy(-recordButton.getHeight()).setDuration(100);
            bottomBarMarginLayoutParams.topMargin = 0;
            dividerMarginLayoutParams.topMargin = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden find action bar takes priority: the first back press only brings it back.
        if (actionBarHidden) {
            actionBarHidden = false;
            findFragment.showFindActionBar();
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showToastResource(getApplicationContext(), R.string.ky_str_back_again_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Analytics is told the process is ending before the default back handling finishes
            // the activity.
            MobclickAgent.onKillProcess(getApplicationContext());
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        application = KYunHealthApplication.getInstance();
        // Auth headers are set before the push binding and data requests below are issued.
        ApiConfig.setAuthHeaders(KYunHealthApplication.getInstance().getLoginPassword(), AppUtils.getClientInfo(this));
        Logger.i("sendRegistrantion registrationID:" + JPushInterface.getRegistrationID(getApplicationContext()));
        // sendRegistrationId does nothing if the registration id or the login id is empty.
        sendRegistrationId(JPushInterface.getRegistrationID(getApplicationContext()));


        // Views and fragments are built before the privacy dialog, so the tabs already exist while
        // it is shown.
        initViews(savedInstanceState);

        /**
         * 弹出隐私政策弹窗
         */
        try {
            // startMainFlow runs on privacy confirmation, or at once if the user was already
            // reminded. If building or showing the dialog throws, the catch still runs it so the
            // data load is not skipped.
            if (!application.isRemindedPrivacy()) {
                new PrivacyDialog(this, new PrivacyDialog.PrivacyDialogListener() {
                    @Override
                    public void onConfirm() {
                        startMainFlow();
                    }
                }).show();
            }else {
                startMainFlow();
            }
        }catch (Exception e){
            e.printStackTrace();
            startMainFlow();
        }

        /**
         * 推送权限
         */
        checkPushPermission();
    }

    /**
     * 申请推送权限
     */
    private void checkPushPermission(){
        // A return value of 1 means notifications are enabled, and then push permissions are
        // requested and a stopped push service is resumed. Otherwise the explanation dialog shows
        // at most once per 172800000 ms (2 days), counted from the stored LAST_REFUSED_POPUP_TIME.
        int stateOpen = cn.jpush.android.api.JPushInterface.isNotificationEnabled(getApplicationContext());
        Logger.d("开启推送权限:" + stateOpen);
        if (stateOpen == 1) {
            requestPushPermissions();
        } else {
            String time = KYunHealthApplication.getInstance().getStringValue("LAST_REFUSED_POPUP_TIME", "");
            long lastTime = 0L;
            // An empty stored time leaves lastTime at 0, which counts as never refused, so the
            // dialog shows.
            if (!TextUtils.isEmpty(time)) {
                lastTime = Long.parseLong(time);
            }
            if (lastTime == 0 || System.currentTimeMillis() - lastTime >= (2 * 24 * 60 * 60 * 1000)) {
                showNotificationDialog();
            }
        }
    }


    /**
     * 初始化加载数据
     */
    private void startMainFlow() {
        // The four loads are fired one after another without waiting, so their callbacks can
        // arrive in any order. loadBandState is the one that starts or stops step counting.
        loadBandState();
        loadFitDevice();
        loadUserData();
        loadServerUrl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that handlePositionIntent, here and again in the
        // onResume that follows, reads the new extras. The "position" extra is removed on first
        // read, so the tab is switched only once.
        setIntent(intent);
        handlePositionIntent();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the flag is already true while the resume work below runs.
        resumed = true;
        super.onResume();
        AppUtils2.loadUnreadNotice(this);

        handlePositionIntent();

        // Offline push extras are only processed once the TUI login has finished; otherwise they
        // stay on the intent for a later resume.
        if(TUILogin.isUserLogined()){
            handleOfflinePush();
        }
    }

    /**
     * android可以使用下面的方式获取离线推送消息。
     */
    private void handleOfflinePush() {
        // Returns early when there is no intent or no extras.
        Intent intent = getIntent();
        if (intent == null) {
            Logger.d("handleOfflinePush intent is null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.d("handleOfflinePush bundle is null");
            return;
        }
        OfflinePushHandler.handleOfflinePushIntent(intent, new HandleOfflinePushCallBack() {
            @Override
            public void onHandleOfflinePush(boolean canHandle) {
                // A handled push clears the intent so later resumes do not process it again;
                // handlePositionIntent allows for the null intent this leaves. When the push
                // cannot be handled, a toast asks the user to log in again.
                if (canHandle) {
                    setIntent(null);
                } else {
                    ToastUtil.showToast(MainActivity.this.getApplicationContext(), "请您重新登录才能使用音视频功能");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The BLE manager is stopped only if it was initialized. Any exception from this cleanup
        // or from the MIMC reset is swallowed, so super.onDestroy is always reached.
        try {
            if (LsBleManager.getInstance().hasInitialized()){
                LsBleManager.getInstance().stopSearch();
                LsBleManager.getInstance().stopDataReceiveService();
                LsBleManager.getInstance().unregisterMessageService();
            }

            // 断开MIMC
            NotificationHelper.getInstance().reset();
            MIMCDBManager.getInstance().closeDB();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab index is saved; the fragments are recovered from the manager by tag in
        // initViews.
        outState.putInt(KEY_INDEX, currentIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key to the default handling; back presses go to onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches tabs for a user tap, and also for the performClick calls from handlePositionIntent,
     * so both go through the same path.
     */
    public void onTabClicked(View view) {
        Logger.d("" + findFragment.isUcViewShown());
        // Tab taps are ignored while the find fragment is added and reports its UC view as shown.
        if (findFragment.isAdded() && findFragment.isUcViewShown()) {
            return;
        }
        // An unknown view id leaves selectedIndex at its previous value, so the tab state does not
        // change.
        switch (view.getId()) {
            case R.id.btn_main_home:
                selectedIndex = 0;
                break;
            case R.id.btn_main_plan:
                selectedIndex = 1;
                break;
            case R.id.btn_main_record:
                selectedIndex = 2;
                break;
            case R.id.btn_main_discover:
                selectedIndex = 3;
                break;
            case R.id.btn_main_person:
                selectedIndex = 4;
                break;
            default:
                break;
        }
        // Hides the current fragment, adds the target under its simple class name if it has not
        // been added yet, and shows it, all in one transaction. Tapping the current tab skips the
        // transaction.
        if (currentIndex != selectedIndex) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentIndex]);
            if (!fragments[selectedIndex].isAdded()) {
                trx.add(R.id.fragment_container,
                        fragments[selectedIndex], fragments[selectedIndex].getClass().getSimpleName());
            }
            trx.show(fragments[selectedIndex]).commit();
        }

        // Selection flags are updated even when the same tab is tapped again.
        tabButtons[currentIndex].setSelected(false);
        // 把当前tab设为选中
        tabButtons[selectedIndex].setSelected(true);
        currentIndex = selectedIndex;

        // Selecting the record tab stops any running animation, installs a fresh animation-list
        // background and starts it. Leaving the tab restores the static background only when the
        // animation was still running.
        if (currentIndex == 2) {
            if (recordAnimation != null) {
                if (recordAnimation.isRunning()) {
                    recordAnimation.stop();
                }
            }
            tabButtons[2].setBackgroundResource(R.drawable.btn_main_record_animal_list);
            recordAnimation = (AnimationDrawable) tabButtons[2].getBackground();
            recordAnimation.start();
        } else {
            if (recordAnimation != null) {
                if (recordAnimation.isRunning()) {
                    recordAnimation.stop();
                    tabButtons[2].setBackgroundResource(R.drawable.bottom_btn_recording_normal);
                }
            }
        }
    }

    /**
     * 查询手环绑定状态
     */
    private void loadBandState() {
        // Fetches the binding for the login id. On a "200" code it stores the brand and first
        // resets the cling flag and id, so values from an earlier binding do not remain.
        HttpRequestFactory.getApiRequest("/device/bound/" + application.getLoginId()).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.d("MainOnResponse: " +response);
                if (!StringUtils.isEmpty(response)) {
                    BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<BandEntity>>() {
                    }.getType());
                    if("200".equals(baseEntity.getCode())) {
                        BandEntity bandEntity = (BandEntity) baseEntity.getDetail();
                        application.setDifferDeviceBindState(bandEntity.brand);
                        application.setClingState(false);
                        application.setClingId("");
                        // The first two brands and "LS_ZIVA" leave step counting as it is. Any
                        // other brand goes to checkStepCounter, which starts counting only for
                        // "PEDOMETER" and stops it for the rest.
                        switch (bandEntity.brand) {
                            case "HUAWEI_HA580":
                            case "FITBAND":
                                break;
                            case "LS_ZIVA":
                                // The stored MAC is replaced only when a non-empty device id
                                // arrives; otherwise the earlier value is kept.
                                if(!TextUtils.isEmpty(bandEntity.deviceId)) {
                                    application.putStringValue("LS_ZIVA_MAC", bandEntity.deviceId);
                                }
                                break;
                            case "CLING":
                                application.setClingState(true);
                                String deviceId = bandEntity.deviceId;
                                // A null device id is stored as an empty string.
                                application.setClingId(deviceId == null ? "" : deviceId);
                                break;
                            default:
                                checkStepCounter();
                                break;
                        }
                    } else {
                        // A non-"200" reply shows the server's description; an empty body shows
                        // the retry toast.
                        ToastUtil.showToast(MainActivity.this ,baseEntity.getDescription());
                    }
                } else {
                    ToastUtil.showToastResource(MainActivity.this, R.string.ky_toast_net_failed_again);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("getBandState" + e.getMessage());
                ToastUtil.showToastResource(MainActivity.this, R.string.ky_toast_net_failed_again);
                // On a network error the step counter is still checked, using whatever binding
                // state the application already held.
                checkStepCounter();
            }
        });
    }


    private void loadFitDevice() {
        // Same endpoint with type=4. A "200" reply stores the brand and device id under "fat_name"
        // and "fat_device_id"; any other outcome is only logged and leaves the stored values as
        // they were.
        HttpRequestFactory.getApiRequest("/device/bound/" + application.getLoginId()).addParams("type", "4").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.d("MainonResponse: " +response);
                if (!StringUtils.isEmpty(response)) {
                    BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<BandEntity>>() {
                    }.getType());
                    if("200".equals(baseEntity.getCode())) {
                        BandEntity bandEntity = (BandEntity) baseEntity.getDetail();
                        application.putStringValue("fat_name", bandEntity.brand);
                        application.putStringValue("fat_device_id", bandEntity.deviceId);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("getBindFitDevice" + e.getMessage());
            }
        });
    }


    /**
     * 加载用户个人信息
     */
    private void loadPersonInfo() {
        // A local copy of the same singleton, made final so the callback can use it.
        final KYunHealthApplication application = KYunHealthApplication.getInstance();
        // Without a network the request is skipped and only a toast is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/user/" + application.getLoginId()).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Logger.d("获取个人资料:" + response);
                    BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<PersonInfoEntity>>() {
                    }.getType());

                    // Gson returns null for an empty response body, and that case shows the
                    // generic initialization failure dialog.
                    if (baseEntity == null) {
                        final ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("初始化个人信息失败！");
                        dialog.setConfirmText("知道了");
                        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onClick(ConfirmDialog confirmDialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if ("200".equals(baseEntity.getCode())) {
                        // Copies the profile fields into the application's shared state for other
                        // screens to read.
                        PersonInfoEntity personInfoEntity = (PersonInfoEntity) baseEntity.getDetail();
                        application.setShareAvatar(personInfoEntity.getAvatar());
                        application.setUserSexBirthday(personInfoEntity.getGender(), personInfoEntity.getBirthday());
                        application.setShareHeight(personInfoEntity.getHeight());
                        application.setShareWeight(personInfoEntity.getWeight());
                        application.setShareIsVip(personInfoEntity.getIsVip());
                        application.setShareSecurityId(personInfoEntity.getSecurityID());
                        application.setLoginNickName(personInfoEntity.getNickName());
                        application.setShareEmail(personInfoEntity.getEmail());
                        application.setIdentityCard(personInfoEntity.getIdentityCard());
                        application.setShareRealname(personInfoEntity.getRealName());
                        application.setShareMobile(personInfoEntity.getMobile());
                        application.setShareGroupNumber(personInfoEntity.getGroupNumber());
                        application.setShareGroupPoint(personInfoEntity.getPoint());
                        application.setShareGroupCollect(personInfoEntity.getCollect());
                        // 存入表中
                        AccountTableItem accountTableItem = new AccountTableItem();
                        accountTableItem.setUserId(application.getLoginId().trim());
                        accountTableItem.setNickName(personInfoEntity.getNickName());
                        accountTableItem.setHeadImg(personInfoEntity.getAvatar());
                        accountTableItem.setIsVip(personInfoEntity.getIsVip());
                        DataBaseManager.getInstance().UpdateAccountNickNameAndHead(accountTableItem);
                        // 更新IM个人信息
                        TRTCLogin.getInstance().setSelfProfile(MainActivity.this, TextUtils.isEmpty(application.getShareRealname()) ? application.getLoginNickName() : application.getShareRealname(), application.getShareAvatar());
                    } else {
                        final ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);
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

                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.e("获取个人资料" + e.getMessage());
                }
            });
        } else {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    /**
     * 加载闪屏图片
     */
    private void loadSplashImage() {
        // On a "200" reply the fetch time is recorded before the items are saved and cleaned up. A
        // failed fetch leaves the old time, so the next entry after 10 minutes tries again.
        HttpRequestFactory.getApiRequest("/splash/" + KYunHealthApplication.getInstance().getLoginId()).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.i("闪屏图片:" + response);
                BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<List<SplashImageTableItem>>>() {
                }.getType());
                if (baseEntity != null && "200".equals(baseEntity.getCode())) {
                    KYunHealthApplication.getInstance().setSplashInterval(System.currentTimeMillis());
                    SplashImageManager.saveSplashItems(getApplicationContext(), (List<SplashImageTableItem>) baseEntity.getDetail());
                    SplashImageManager.cleanUpSplashImages(MainActivity.this);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 更新服务地址
     */
    private void loadServerUrl() {
        // The request path is appended straight to serverUrl, while the systemUrl parameter
        // repeats serverUrl with exactly one trailing slash, adding one only when it is missing.
        HttpRequestFactory.getUrlRequest(ApiConfig.serverUrl + "/systemUrl/getUrl?systemUrl="
                + ApiConfig.serverUrl + (ApiConfig.serverUrl.endsWith("/") ? "" : "/"))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.d("服务器地址:" + response);
                // A parse failure, or a null web URL reaching trimTrailingSlash, is caught here
                // and leaves ApiConfig.webUrl unchanged.
                try {
                    BaseEntity baseEntity = new Gson().fromJson(response,
                            new TypeToken<BaseEntity<ServerUrlEntity>>() {
                            }.getType());

                    if (baseEntity != null && "200".equals(baseEntity.getCode())) {
                        ServerUrlEntity serverUrlEntity = (ServerUrlEntity) baseEntity.getDetail();
                        if (serverUrlEntity != null) {
                            ApiConfig.webUrl = trimTrailingSlash(serverUrlEntity.getWebUrl());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }
        });

    }

    // 去掉末尾的斜杠
    private static String trimTrailingSlash(String url) {
        // Removes every trailing slash at once: "host//" becomes "host", and a value without one
        // is returned unchanged.
        return url.replaceAll("/+$", "");
    }

    /**
     * 好评提示
     */
    private void checkRatingPrompt() {
        // The rating prompt is shown at most once. The first call only records the first login
        // time. A later call shows the dialog once more than 604800000 ms (7 days) have passed, so
        // a first login on day 0 gives a prompt on an entry on day 8.
        if (application.isReminded()) {
            return;
        }

        if (!application.isRefreshLogined()) {
            application.setFirstLoginTime(System.currentTimeMillis());
            application.setRefreshLogined(true);
        } else if (System.currentTimeMillis() - application.getFirstLoginTime() > 7 * 24 * 60 * 60 * 1000) {
            final ReputationDialog reputationDialog = new ReputationDialog(this);
            reputationDialog.setGiveGoodListener(new ReputationDialog.ReputationListener() {
                @Override
                public void onSelected(ReputationDialog dialog) {
                    try {
                        // Opens this package's store page; if no app handles the market URI, the
                        // exception is caught and a toast is shown instead.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(MainActivity.this, "没有安装应用市场！");
                    }
                    reputationDialog.dismiss();
                }
            });
            reputationDialog.setSayListener(new ReputationDialog.ReputationListener() {
                @Override
                public void onSelected(ReputationDialog dialog) {
                    // Opens the feedback screen.
                    startActivity(new Intent(MainActivity.this, FeedBackActivity.class));
                    reputationDialog.dismiss();
                }
            });
            reputationDialog.setNotGiveGoodListener(new ReputationDialog.ReputationListener() {
                @Override
                public void onSelected(ReputationDialog dialog) {
                    reputationDialog.dismiss();
                }
            }).show();
            // The flag is set as soon as the dialog is shown, so closing it without choosing still
            // counts as reminded.
            application.setReminded(true);
        }
    }

    /**
     * 开启推送权限
     */
    private void showNotificationDialog() {
        // The allow button both requests push permissions and opens the app's notification
        // settings.
        if (notificationDialog == null) {
            notificationDialog = new NotificationDialog(this, new NotificationDialog.AllowListener() {
                @Override
                public void onAllowed() {
                    requestPushPermissions();
                    JPushInterface.goToAppNotificationSettings(MainActivity.this);
                }
            });
        }
        notificationDialog.show();
    }

    /**
     * 处理跳转消息
     */
    private void handlePositionIntent() {
        // Reads the "position" extra, defaulting to -1, and removes it at once so later resumes do
        // not switch tabs again. Only values 0..4 click a tab; -1 or anything out of range is
        // ignored.
        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle != null) {
            int selectedIndex = bundle.getInt("position", -1);
            intent.removeExtra("position");
            Logger.d("position:" + selectedIndex);
            if (selectedIndex >= 0 && selectedIndex <= 4) {
                tabButtons[selectedIndex].performClick();
            }
        }
    }


    /**
     * 绑定推送ID到后台
     */
    private void sendRegistrationId(String RegistrationID) {
        // Posts the binding only when both ids are non-empty; the outcome is only logged, never
        // retried.
        if (!TextUtils.isEmpty(RegistrationID) && !TextUtils.isEmpty(KYunHealthApplication.getInstance().getLoginId())) {
            HttpRequestFactory.postApiRequest("/user/pushbind").addParams("userId", KYunHealthApplication.getInstance().getLoginId()).addParams("registrationId", RegistrationID).build().
                    execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            BaseEntity entity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            if (entity != null && ("200").equals(entity.getCode())) {
                                Logger.i("sendRegistrantion success！");
                            } else {
                                Logger.i("sendRegistrantion failed！");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.d("sendRegistrantionIdToServer" + e.getMessage());
                        }
                    });
        }
    }

    /**
     * 转跳权限设置界面
     */
    private void requestPushPermissions() {
        // Asks JPush for its permissions and resumes the push service if it was stopped.
        cn.jpush.android.api.JPushInterface.requestPermission(this);
        cn.jpush.android.api.JPushInterface.requestRequiredPermission(this);
        if (cn.jpush.android.api.JPushInterface.isPushStopped(getApplicationContext())) {
            cn.jpush.android.api.JPushInterface.resumePush(getApplicationContext());
        }
        NotificationUtils.getInstance(this);
    }


    /**
     * 检测计步权限
     */
    private void checkStepCounter() {
        // 手机支持计步传感器且绑定的是手机计步时才开启计步，否则停止计步
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                && ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null
                && "PEDOMETER".equals(application.getDifferDeviceBindState())) {
            // Counting runs only when the phone has a step counter sensor and the binding is
            // "PEDOMETER"; every other case stops it. Today's date, in the default locale format
            // yyyy-MM-dd, is the key for both the local table and the server query.
            final String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            final StepDao stepDao = StepDbProvider.getDao(getApplicationContext());
            List<TodayStepData> stepDatas = stepDao.queryStepsByDate(application.getLoginId(), nowDate);
            // When no local row exists for today, the server's count is loaded first so counting
            // continues from it instead of from zero; when a row already exists, permission is
            // requested directly.
            if (stepDatas.size() == 0) {
                HttpRequestFactory.getApiRequest("/sport/getSteps?userId=" + application.getLoginId() + "&date=" + nowDate).build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("步数Response: " + response);
                        if (!StringUtils.isEmpty(response)) {
                            BaseEntity<EveryDayEntity.SportBean> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<EveryDayEntity.SportBean>>() {
                            }.getType());

                            // A non-"200" code, an empty body or a network error stops counting
                            // instead of starting it.
                            if ("200".equals(baseEntity.getCode())) {
                                EveryDayEntity.SportBean sportBean = baseEntity.getDetail();
                                if (sportBean != null) {
                                    // The synced flag is set only when no steps were saved before;
                                    // the saved value is then overwritten with the server count. A
                                    // saved 0 and a server "3500" give synced=true, saved 3500.0
                                    // and a table row of 3500.
                                    if ((int) StepPreferences.getSavedSteps(application) == 0) {
                                        StepPreferences.setStepsSynced(application, true);
                                    }
                                    StepPreferences.setLastDate(application, nowDate);
                                    // runSteps must be a numeric string; it is parsed once as a
                                    // float for preferences and once as a long for the table row.
                                    StepPreferences.setSavedSteps(application, Float.parseFloat(sportBean.getRunSteps()));

                                    TodayStepData todayStep = new TodayStepData();
                                    todayStep.setDate(nowDate);
                                    todayStep.setUserId(application.getLoginId());
                                    todayStep.setCreateTime(System.currentTimeMillis());
                                    todayStep.setStep(Long.valueOf(sportBean.getRunSteps()));

                                    if (stepDao != null) {
                                        if (!stepDao.existsRecord(todayStep)) { // 如果数据在本地记录已经存在，则不插入
                                            stepDao.insertStep(todayStep);
                                            // The analytics event with the step count is logged
                                            // only when a row is actually inserted.
                                            Map<String, String> map = new HashMap<>();
                                            map.put("saveDb_currentStep", String.valueOf(sportBean.getRunSteps()));
                                            StepAnalytics.logEvent(MainActivity.this, "jlogger_service_insert_db", map);
							            }
                                 }
                                }
                                // Permission is requested even when the server returned no sport
                                // detail.
                                requestStepPermission();
                            } else {
                                stopStepCounting();
                            }
                        } else {
                            stopStepCounting();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("今天步数:" + e.getMessage());
                        stopStepCounting();
                    }
                });
            } else {
                requestStepPermission();
            }
        } else {
            stopStepCounting();
        }
    }

    // 开启计步，Android Q 及以上需先申请健身运动权限
    @SuppressLint("CheckResult")
    private void requestStepPermission() {
        Logger.d("开启计步");
        // Android Q and above need the runtime activity recognition permission before counting;
        // older versions start counting directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (stepPermissions == null) {
                stepPermissions = new RxPermissions(this);
            }
            // 华为手机上未授权时先提示权限用途
            if (BrandUtil.isBrandHuawei() && !stepPermissions.isGranted(Manifest.permission.ACTIVITY_RECOGNITION)) {
                TipBar.make(findViewById(R.id.mainLayout), "健身运动权限使用说明:\n" +
                        "手机计步", 4, 2).show();
            }
            // The permission result is passed to onStepPermissionResult, which starts counting or
            // shows a toast.
            stepPermissions.request(Manifest.permission.ACTIVITY_RECOGNITION).subscribe(result -> {
                onStepPermissionResult(result);
            });
        } else {
            StepCounterHelper.startCounting(this.getApplication());
        }
    }

    /**
     * 申请权限结果
     * @param result
     * @throws Throwable
     */
    private void onStepPermissionResult(Boolean result) throws Throwable {
        // Counting starts only when the permission is granted; a denial only shows a toast and
        // leaves counting as it was.
        if (result) {
            StepCounterHelper.startCounting(this.getApplication());
        } else {
            ToastUtil.showToast(this, "请开启健身运动权限,否则计步功能不能正常使用!");
        }
    }

    // 停止计步
    private void stopStepCounting() {
        // Stops counting at the application level.
        Logger.d("停止计步");
        StepCounterHelper.stopCounting(this.getApplication());
    }

}
