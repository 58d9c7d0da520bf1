/*
 * Serves as the process-wide Android Application. It keeps a static handle to itself, offers typed
 * getters and setters over several SharedPreferences files, and starts third-party SDKs. Startup
 * runs in a fixed order: stored service URLs replace the ApiConfig defaults, the picture library
 * is given this object, the static instance is set, and Umeng is pre-initialized. Push, chat,
 * analytics and log setup in initSdks runs at launch only when isRemindedPrivacy is true;
 * otherwise JPush collection is switched off. Lifecycle callbacks share activityCount,
 * inBackground and activityCreated to spot a restored process, a return to the foreground and a
 * call screen left behind.
 */
package com.elvitec.android.health;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.MultiActionsNotificationBuilder;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.activity.SplashActivity;
import com.elvitec.android.health.activity.TRTCCallActivity;
import com.elvitec.android.health.entity.ServiceOrgEntity;
import com.elvitec.android.health.trtc.call.model.TUICallingImpl;
import com.elvitec.android.health.utils.ActivityStackManager;
import com.elvitec.android.health.utils.OfflinePushHandler;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.photoUtil.PictureEngine;
import com.calrovia.ble.LsBleManager;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.AndroidLogAdapter;
import com.altania.iwear.listener.ResultCallback;
import com.altania.iwearkit.data.store.HiHealthDataStore;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.xiaomi.msg.logger.MIMCLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IApp so the picture selector library, which onCreate hands this object, can ask it
 * for a context and a PictureSelectorEngine. Every preference accessor opens its file by name on
 * each call rather than caching a SharedPreferences object, so there is no state to keep in sync
 * between them.
 */
public class KYunHealthApplication extends KYHealthApplication implements IApp {

    /**
     * Assigned in onCreate before initSdks runs, because initChatManager passes this field, not
     * this, to the helper's onInit.
     */
    private static KYunHealthApplication instance;
    /**
     * Written by setContext and read only in onActivityStopped, where it is cast to
     * TRTCCallActivity. Whatever is stored must be that activity whenever the call screen is on
     * top and the last started activity stops.
     */
    private Context context;
    /**
     * Public and may be null until initChatManager or one of the Hx accessors creates it; the Hx
     * accessors never assume it exists.
     */
    public DemoHXSDKHelper chatManager;

    static {
        //加载计算需要的so
        System.loadLibrary("LSSleepAnalyze");
    }

    /**
     * Reads from the kyjk_str_data file, which holds the per-login service organization map and
     * the stored service URLs. The caller's default is returned when the key is absent, which
     * initServiceUrls relies on to keep built-in URLs.
     */
    public String getStringValue(String key, String defaultValue) {
        return getSharedPreferences("kyjk_str_data", MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Uses apply, so getStringValue sees the new value at once in memory while the disk write
     * finishes asynchronously.
     */
    public void putStringValue(String key, String value) {
        SharedPreferences.Editor edit = getSharedPreferences("kyjk_str_data", MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Org, login and VIP ids all live in the login file, which clearLogPreferences wipes in a
     * single step.
     */
    public void setOrgId(String orgId) {
        getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit().putString("shared_org_id", orgId).apply();
    }

    /**
     * Returns "-1" when nothing is stored, the same default as getLoginId and getVipId, so an
     * unset id cannot be told apart from a stored "-1".
     */
    public String getOrgId() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("shared_org_id", "-1");
    }

    public void setLoginId(String loginId) {
        getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit().putString("shared_login_id", loginId).apply();
    }

    /**
     * The returned id is also the key that getServiceOrg and removeServiceOrg look up, so with no
     * login stored they use the key "-1".
     */
    public String getLoginId() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("shared_login_id", "-1");
    }

    /**
     * Mode 0 is the value of MODE_PRIVATE, so this file is opened the same way as in the accessors
     * that name the constant.
     */
    public void setVipId(String str) {
        getSharedPreferences("kyun_health_plan_log_preferences", 0).edit().putString("shared_vip_id", str).apply();
    }

    public String getVipId() {
        return getSharedPreferences("kyun_health_plan_log_preferences", 0).getString("shared_vip_id", "-1");
    }

    /**
     * The stored value is a JSON object that maps each login id to a JSON string of a
     * ServiceOrgEntity, for example {"1001":"{...}"}. With login id "1001", the inner string is
     * parsed into the entity. An empty stored value or a JSON null gives null. A parse failure
     * also gives null, and so does an entry whose value is an object rather than a string, both
     * through the catch.
     */
    public ServiceOrgEntity getServiceOrg() {
        String orgJson = getStringValue("service_org", "");
        Logger.d("本地保存的机构信息:" + orgJson);
        if (!TextUtils.isEmpty(orgJson)) {
            try {
                Gson gson = new Gson();
                // The raw Map type means each lookup result is cast to String by hand on the next
                // lines.
                Map map = (Map) gson.fromJson(orgJson, new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null) {
                    String loginId = getLoginId();
                    // When the current login id has no entry, this string is null, Gson returns
                    // null for a null input, and so the method returns null.
                    String userOrgJson = (String) map.get(loginId);
                    Logger.d("上次登录用户信息:" + loginId + userOrgJson);
                    return (ServiceOrgEntity) gson.fromJson(userOrgJson, new TypeToken<ServiceOrgEntity>() {
                    }.getType());
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Removes only the current login id's entry and writes the remaining map back, so
     * organizations saved for other login ids survive. Nothing is written when the stored value is
     * empty, and a parse failure leaves the stored value as it was.
     */
    public void removeServiceOrg() {
        String orgJson = getStringValue("service_org", "");
        Logger.d("删除本地保存的机构信息:" + orgJson);
        if (!TextUtils.isEmpty(orgJson)) {
            try {
                Gson gson = new Gson();
                Map map = (Map) gson.fromJson(orgJson, new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null) {
                    map.remove(getLoginId());
                }
                // The whole map is serialized again, so entries are rewritten in whatever order
                // Gson emits them.
                putStringValue("service_org", gson.toJson(map));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Name and password go into one editor and one apply, so both change together in memory.
     * getLoginPassword reads the password key back with the same spelling.
     */
    public void setLoginCredentials(String loginName, String password) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_login_name", loginName);
        edit.putString("shared_login_passwed", password);
        edit.apply();
    }

    /**
     * Returns an empty string when no login name is stored, unlike the id getters, which default
     * to "-1".
     */
    public String getLoginName() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("shared_login_name", "");
    }

    public void setLoginNickName(String loginNickName) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_login_nick_name", loginNickName);
        edit.apply();
    }

    public String getLoginNickName() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("shared_login_nick_name", "");
    }

    /**
     * Stored as a string flag. getLoginOauthLogin returns "0" when the key is absent or after
     * clearLogPreferences.
     */
    public void setLoginOauthLogin(String loginOauthLogin) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_login_oauth_login", loginOauthLogin);
        edit.apply();
    }

    public String getLoginOauthLogin() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("shared_login_oauth_login", "0");
    }

    /**
     * Reads the key written by setLoginCredentials. It is empty when nothing is stored or after
     * clearLogPreferences.
     */
    public String getLoginPassword() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("shared_login_passwed", "");
    }

    /**
     * Kept in the plan file, not the login file, so clearPlanPreferences resets it and
     * getLoginBasicInfo then returns its default "1".
     */
    public void setLoginBasicInfo(String loginBasicInfo) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_login_basic_info", loginBasicInfo);
        edit.apply();
    }

    public String getLoginBasicInfo() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_login_basic_info", "1");
    }

    /**
     * Holds only "0" or "1" when written through setUserSexBirthday; "0" is also the default when
     * nothing is stored.
     */
    public String getUserSex() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_user_sex", "0");
    }

    /**
     * Any sex value other than "0" or "1" is saved as "0", so "2" or "" both become "0". The sex
     * argument must not be null because equals is called on it. The birthday is stored without any
     * check.
     */
    public void setUserSexBirthday(String sex, String birthday) {
        String savedSex;
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        if (!sex.equals("0") && !sex.equals("1")) {
            savedSex = "0";
        } else {
            savedSex = sex;
        }
        edit.putString("shared_user_sex", savedSex);
        edit.putString("shared_user_birthday", birthday);
        edit.apply();
    }

    /**
     * Falls back to the fixed string "1980-05-18" until setUserSexBirthday has run, and again
     * after clearPlanPreferences.
     */
    public String getBirthday() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_user_birthday", "1980-05-18");
    }

    /**
     * Heart rate, ECG and the device addresses below are plain strings in the plan file, and each
     * defaults to an empty string.
     */
    public void setHeartRate(String heartRate) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_HEART_RATE", heartRate);
        edit.apply();
    }

    public String getHeartRate() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("DEFAULT_HEART_RATE", "");
    }

    public void setSharedEcg(String sharedEcg) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("SHARED_ECG", sharedEcg);
        edit.apply();
    }

    public String getSharedEcg() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("SHARED_ECG", "");
    }

    /**
     * The fitband and BP addresses use separate keys, so storing an empty string for one leaves
     * the other untouched.
     */
    public void setFitbandAddress(String fitbandAddress) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_pre_ser_fitband_address", fitbandAddress);
        edit.apply();
    }

    public String getFitbandAddress() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_pre_ser_fitband_address", "");
    }

    public void setBpAddress(String bpAddress) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_pre_ser_BP_address", bpAddress);
        edit.apply();
    }

    public String getBpAddress() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_pre_ser_BP_address", "");
    }

    /**
     * Unlike the other setters, this uses commit, which writes on the calling thread and returns
     * whether the write reached disk; that result is the returned boolean.
     */
    public boolean setPrivateHealthManager(String privateHealthManager) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_pre_ser_private_health_manager", privateHealthManager);
        return edit.commit();
    }

    public String getPrivateHealthManager() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_pre_ser_private_health_manager", "");
    }

    public void setPreChqPoint(String preChqPoint) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_pre_chq_point", preChqPoint);
        edit.apply();
    }

    public void setPreLoginPoint(String preLoginPoint) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_pre_login_point", preLoginPoint);
        edit.apply();
    }

    /**
     * Defaults to "0" when no login point has been stored.
     */
    public String getPreLoginPoint() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_pre_login_point", "0");
    }

    /**
     * The flags in this group are booleans in the plan file. recipe_state_changed and
     * is_refreshed_account default to false.
     */
    public void setRecipeStateChanged(boolean recipeStateChanged) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putBoolean("recipe_state_changed", recipeStateChanged);
        edit.apply();
    }

    public boolean isRecipeStateChanged() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getBoolean("recipe_state_changed", false);
    }

    public void setRefreshedAccount(boolean refreshedAccount) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putBoolean("is_refreshed_account", refreshedAccount);
        edit.apply();
    }

    public boolean isRefreshedAccount() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getBoolean("is_refreshed_account", false);
    }

    public void setRefreshEveryDay(boolean refreshEveryDay) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putBoolean("shared_refresh_every_day", refreshEveryDay);
        edit.apply();
    }

    public void setRefreshHealthPlan(boolean refreshHealthPlan) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putBoolean("refresh_health_plan", refreshHealthPlan);
        edit.apply();
    }

    /**
     * Defaults to true, so a refresh reads as needed until false is stored, and again after
     * clearPlanPreferences wipes the key.
     */
    public boolean isRefreshHealthPlan() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getBoolean("refresh_health_plan", true);
    }

    /**
     * Stored as an int and read back with default 0. No bounds are applied, so a negative count is
     * kept as given.
     */
    public void setNewNotiMessageCount(int count) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putInt("new_noti_message_count", count);
        edit.apply();
    }

    public int getNewNotiMessageCount() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getInt("new_noti_message_count", 0);
    }

    public void setSplashInterval(long splashInterval) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putLong("shared_pre_ser_splash_interval", splashInterval);
        edit.apply();
    }

    /**
     * Returns 0 when no interval has been stored.
     */
    public long getSplashInterval() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getLong("shared_pre_ser_splash_interval", 0);
    }

    public void setGoalRun(String goalRun) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_pre_ser_goal_run", goalRun);
        edit.apply();
    }

    /**
     * The run goal defaults to an empty string while the sleep goal defaults to "0", so a caller
     * that parses both as numbers must handle the empty case for the run goal only.
     */
    public String getGoalRun() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_pre_ser_goal_run", "");
    }

    public void setGoalSleep(String goalSleep) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_pre_ser_goal_sleep", goalSleep);
        edit.apply();
    }

    public String getGoalSleep() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_pre_ser_goal_sleep", "0");
    }

    /**
     * HIGH_PRESS, LOW_PRESS and PLUSE_VALUE are independent keys; writing one leaves the other two
     * as they were.
     */
    public void setHighPress(String highPress) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("HIGH_PRESS", highPress);
        edit.apply();
    }

    public String getHighPress() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("HIGH_PRESS", "");
    }

    public void setLowPress(String lowPress) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("LOW_PRESS", lowPress);
        edit.apply();
    }

    public String getLowPress() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("LOW_PRESS", "");
    }

    /**
     * The key is spelled PLUSE_VALUE; getPulseValue reads the same string, and any other reader
     * must match it exactly.
     */
    public void setPulseValue(String pulseValue) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("PLUSE_VALUE", pulseValue);
        edit.apply();
    }

    public String getPulseValue() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("PLUSE_VALUE", "");
    }

    /**
     * The key DEFAULT_SHARE_CATRGORYID is written and read with this exact spelling by both
     * accessors.
     */
    public void setCatgoryId(String categoryId) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_CATRGORYID", categoryId);
        edit.apply();
    }

    public String getCatgoryId() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_CATRGORYID", "");
    }

    /**
     * The content, edit and force values are plain string keys in the plan file, each defaulting
     * to an empty string.
     */
    public void setContent(String content) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("content", content);
        edit.apply();
    }

    public String getContent() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("content", "");
    }

    public void setEdit(String editMode) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("edit", editMode);
        edit.apply();
    }

    public String getEdit() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("edit", "");
    }

    public void setForce(String force) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("force", force);
        edit.apply();
    }

    public String getForce() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("force", "");
    }

    /**
     * Kept in a file of its own, SUGAR_FAN, which neither clear method touches, so the value
     * survives clearLogPreferences and clearPlanPreferences.
     */
    public void setFan(String fan) {
        SharedPreferences.Editor edit = getSharedPreferences("SUGAR_FAN", MODE_PRIVATE).edit();
        edit.putString("fan", fan);
        edit.apply();
    }

    public String getFan() {
        return getSharedPreferences("SUGAR_FAN", MODE_PRIVATE).getString("fan", "");
    }

    /**
     * Stored alone in SUGAR_EMTEY, outside the files that the clear methods wipe.
     */
    public void setEmtey(String emtey) {
        SharedPreferences.Editor edit = getSharedPreferences("SUGAR_EMTEY", MODE_PRIVATE).edit();
        edit.putString("emtey", emtey);
        edit.apply();
    }

    public String getEmtey() {
        return getSharedPreferences("SUGAR_EMTEY", MODE_PRIVATE).getString("emtey", "");
    }

    public void setHasNew(String hasNew) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("hasNew", hasNew);
        edit.apply();
    }

    public String getHasNew() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("hasNew", "");
    }

    public void setChange(String change) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("change", change);
        edit.apply();
    }

    public String getChange() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("change", "");
    }

    public void setUrl(String url) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("url", url);
        edit.apply();
    }

    public String getUrl() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("url", "");
    }

    /**
     * Pairs with getType2; both use the key TYPE in the plan file.
     */
    public void setType(String type) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("TYPE", type);
        edit.apply();
    }

    public String getType2() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("TYPE", "");
    }

    /**
     * The app info file holds the onboarding and reminder flags. Neither clear method touches it,
     * so these values survive both.
     */
    public void setLastRecordVersion(int lastRecordVersion) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putInt("last_record_version", lastRecordVersion);
        edit.apply();
    }

    /**
     * Returns 0 until a version has been recorded.
     */
    public int getLastRecordVersion() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getInt("last_record_version", 0);
    }

    /**
     * help_img_one through help_img_nine are nine independent booleans in the app info file, each
     * defaulting to false until set.
     */
    public void setHelpImgOne(boolean helpImgOne) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_one", helpImgOne);
        edit.apply();
    }

    public boolean isHelpImgOne() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_one", false);
    }

    public void setHelpImgTwo(boolean helpImgTwo) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_two", helpImgTwo);
        edit.apply();
    }

    public boolean isHelpImgTwo() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_two", false);
    }

    public void setHelpImgThree(boolean helpImgThree) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_three", helpImgThree);
        edit.apply();
    }

    public boolean isHelpImgThree() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_three", false);
    }

    public void setHelpImgFour(boolean helpImgFour) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_four", helpImgFour);
        edit.apply();
    }

    public boolean isHelpImgFour() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_four", false);
    }

    public void setHelpImgFive(boolean helpImgFive) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_five", helpImgFive);
        edit.apply();
    }

    public boolean isHelpImgFive() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_five", false);
    }

    public void setHelpImgSix(boolean helpImgSix) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_six", helpImgSix);
        edit.apply();
    }

    public boolean isHelpImgSix() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_six", false);
    }

    public void setHelpImgSeven(boolean helpImgSeven) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_seven", helpImgSeven);
        edit.apply();
    }

    public boolean isHelpImgSeven() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_seven", false);
    }

    public void setHelpImgEight(boolean helpImgEight) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_eight", helpImgEight);
        edit.apply();
    }

    public boolean isHelpImgEight() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_eight", false);
    }

    public void setHelpImgNine(boolean helpImgNine) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("help_img_nine", helpImgNine);
        edit.apply();
    }

    public boolean isHelpImgNine() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("help_img_nine", false);
    }

    public void setRemindedPrivacy(boolean remindedPrivacy) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("is_reminded_privacy", remindedPrivacy);
        edit.apply();
    }

    /**
     * This is the gate that onCreate checks. While it returns false, initSdks is skipped at
     * startup and JPush collection is disabled.
     */
    public boolean isRemindedPrivacy() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("is_reminded_privacy", false);
    }

    public void setReminded(boolean reminded) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("is_reminded", reminded);
        edit.apply();
    }

    public boolean isReminded() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("is_reminded", false);
    }

    public void setRefreshLogined(boolean refreshLogined) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putBoolean("is_refresh_logined", refreshLogined);
        edit.apply();
    }

    public boolean isRefreshLogined() {
        return getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getBoolean("is_refresh_logined", false);
    }

    public void setWelcomed(boolean welcomed) {
        SharedPreferences.Editor edit = getSharedPreferences("kaiyunhealth", MODE_PRIVATE).edit();
        edit.putBoolean("IS_WELCOMED", welcomed);
        edit.apply();
    }

    /**
     * Stored in the kaiyunhealth file and defaults to true, the reverse of most flags in this
     * class.
     */
    public boolean isWelcomed() {
        return getSharedPreferences("kaiyunhealth", MODE_PRIVATE).getBoolean("IS_WELCOMED", true);
    }

    /**
     * The argument is unboxed, so passing null throws a NullPointerException before anything is
     * written.
     */
    public void setFirstLoginTime(Long firstLoginTime) {
        SharedPreferences.Editor edit = getSharedPreferences("kun_health_app_info", MODE_PRIVATE).edit();
        edit.putLong("app_first_logined_time", firstLoginTime.longValue());
        edit.apply();
    }

    /**
     * Returns Long.MAX_VALUE when unset, so the value compares greater than any real timestamp.
     * For example, currentTime minus this result is negative until a time is stored.
     */
    public Long getFirstLoginTime() {
        return Long.valueOf(getSharedPreferences("kun_health_app_info", MODE_PRIVATE).getLong("app_first_logined_time", Long.MAX_VALUE));
    }

    public void setFirst(boolean first) {
        SharedPreferences.Editor edit = getSharedPreferences("FIRST", MODE_PRIVATE).edit();
        edit.putBoolean("first", first);
        edit.apply();
    }

    public boolean isFirst() {
        // Defaults to false, and lives in its own FIRST file.
        return getSharedPreferences("FIRST", MODE_PRIVATE).getBoolean("first", false);
    }

    public void setUa(String ua) {
        SharedPreferences.Editor edit = getSharedPreferences("UA", MODE_PRIVATE).edit();
        edit.putString("ua", ua);
        edit.apply();
    }

    public String getUa() {
        return getSharedPreferences("UA", MODE_PRIVATE).getString("ua", "");
    }

    public void setFinishAssess(String finishAssess) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("IsFinishAsses", finishAssess);
        edit.apply();
    }

    public String getFinishAssess() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("IsFinishAsses", "");
    }

    /**
     * The state and the id use two separate files, kyun_health_cling_state and
     * kyun_health_cling_id, and neither is cleared by the clear methods.
     */
    public void setClingState(boolean clingState) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_cling_state", MODE_PRIVATE).edit();
        edit.putBoolean("cling_state", clingState);
        edit.apply();
    }

    public boolean isClingState() {
        return getSharedPreferences("kyun_health_cling_state", MODE_PRIVATE).getBoolean("cling_state", false);
    }

    public void setClingId(String clingId) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_cling_id", MODE_PRIVATE).edit();
        edit.putString("cling_id", clingId);
        edit.apply();
    }

    public String getClingId() {
        return getSharedPreferences("kyun_health_cling_id", MODE_PRIVATE).getString("cling_id", "");
    }

    /**
     * The initialized flag and the count share shared_preference_step but are written by separate
     * calls. An unset store reads as a count of 0 that is not initialized.
     */
    public void setStepInitialized(boolean stepInitialized) {
        SharedPreferences.Editor edit = getSharedPreferences("shared_preference_step", MODE_PRIVATE).edit();
        edit.putBoolean("mInitialCountInitialized", stepInitialized);
        edit.apply();
    }

    public void setStepCount(int stepCount) {
        SharedPreferences.Editor edit = getSharedPreferences("shared_preference_step", MODE_PRIVATE).edit();
        edit.putInt("mInitialCount", stepCount);
        edit.apply();
    }

    public boolean isStepInitialized() {
        return getSharedPreferences("shared_preference_step", MODE_PRIVATE).getBoolean("mInitialCountInitialized", false);
    }

    public int getStepCount() {
        return getSharedPreferences("shared_preference_step", MODE_PRIVATE).getInt("mInitialCount", 0);
    }

    /**
     * Wipes every key in the login file, including the ids, credentials, nick name, share fields
     * and doctor fields. The per-login organization map in kyjk_str_data and all other files are
     * left as they are.
     */
    public void clearLogPreferences() {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        if (edit != null) {
            edit.clear();
            edit.apply();
        }
    }

    /**
     * Wipes every key in the plan file. Sex, birthday, device addresses, goals and flags then read
     * their getter defaults; for example, isRefreshHealthPlan reads true again.
     */
    public void clearPlanPreferences() {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        if (edit != null) {
            edit.clear();
            edit.apply();
        }
    }

    /**
     * The share fields are split across files. Mobile, real name, ids, group values, avatar,
     * email, weight and height go to the login file, while the search flag and keyword go to the
     * plan file, so each clear method resets a different subset.
     */
    public void setShareMobile(String shareMobile) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_MOBILE", shareMobile);
        edit.apply();
    }

    public String getShareMobile() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_MOBILE", "");
    }

    public void setShareRealname(String shareRealname) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_REALNAME", shareRealname);
        edit.apply();
    }

    public String getShareRealname() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_REALNAME", "");
    }

    public void setShareSecurityId(String shareSecurityId) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_SECURITYID", shareSecurityId);
        edit.apply();
    }

    public String getShareSecurityId() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_SECURITYID", "");
    }

    public void setIdentityCard(String identityCard) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_PSHARE_IDENTITYCARD", identityCard);
        edit.apply();
    }

    public String getIdentityCard() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_PSHARE_IDENTITYCARD", "");
    }

    /**
     * The key string ends with a space. getShareIsSearch uses the identical string, so a reader
     * that drops the space sees a different, empty key.
     */
    public void setShareIsSearch(String shareIsSearch) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_ISSEACH ", shareIsSearch);
        edit.apply();
    }

    public String getShareIsSearch() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_ISSEACH ", "");
    }

    public void setShareIsVip(String str) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", 0).edit();
        edit.putString("DEFAULT_SHARE_ISVIP", str);
        edit.apply();
    }

    public String getShareIsVip() {
        return getSharedPreferences("kyun_health_plan_log_preferences", 0).getString("DEFAULT_SHARE_ISVIP", "");
    }

    public void setShareGroupNumber(String shareGroupNumber) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_GROUP_NUMBER", shareGroupNumber);
        edit.apply();
    }

    public String getShareGroupNumber() {
        // The three group getters default to "0" rather than to an empty string.
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_GROUP_NUMBER", "0");
    }

    public void setShareGroupCollect(String shareGroupCollect) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_GROUP_COLLECT", shareGroupCollect);
        edit.apply();
    }

    public String getShareGroupCollect() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_GROUP_COLLECT", "0");
    }

    public void setShareGroupPoint(String shareGroupPoint) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_GROUP_POINT", shareGroupPoint);
        edit.apply();
    }

    public String getShareGroupPoint() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_GROUP_POINT", "0");
    }

    public void setShareKeyword(String shareKeyword) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_KEYWORD", shareKeyword);
        edit.apply();
    }

    public String getShareKeyword() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_KEYWORD", "");
    }

    public void setDoctorName(String doctorName) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("doctor_name", doctorName);
        edit.apply();
    }

    public String getDoctorName() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("doctor_name", "");
    }

    public void setShareAvatar(String shareAvatar) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_AVATAR", shareAvatar);
        edit.apply();
    }

    public String getShareAvatar() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_AVATAR", "");
    }

    public void setShareEmail(String shareEmail) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_EMAIL", shareEmail);
        edit.apply();
    }

    public String getShareEmail() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_EMAIL", "");
    }

    public void setDoctorPhotoUrl(String doctorPhotoUrl) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("doctor_photo_url", doctorPhotoUrl);
        edit.apply();
    }

    public String getDoctorPhotoUrl() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("doctor_photo_url", "");
    }

    public void setShareWeight(String shareWeight) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_WEIGHT", shareWeight);
        edit.apply();
    }

    public String getShareWeight() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_WEIGHT", "");
    }

    public void setShareHeight(String shareHeight) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).edit();
        edit.putString("DEFAULT_SHARE_HEIGHT", shareHeight);
        edit.apply();
    }

    public String getShareHeight() {
        return getSharedPreferences("kyun_health_plan_log_preferences", MODE_PRIVATE).getString("DEFAULT_SHARE_HEIGHT", "");
    }

    /**
     * This key is separate from setShareWeight's. It lives in the plan file and is cleared by
     * clearPlanPreferences, while the share weight is cleared by clearLogPreferences.
     */
    public void setWeight(String weight) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("weight", weight);
        edit.apply();
    }

    public String getWeight() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("weight", "");
    }

    /**
     * PI, PR and OXYGEN each have a file of their own with one key, so all three survive both
     * clear methods.
     */
    public void setPiNum(String piNum) {
        SharedPreferences.Editor edit = getSharedPreferences("PI", MODE_PRIVATE).edit();
        edit.putString("pinum", piNum);
        edit.apply();
    }

    public void setPrNum(String prNum) {
        SharedPreferences.Editor edit = getSharedPreferences("PR", MODE_PRIVATE).edit();
        edit.putString("prnum", prNum);
        edit.apply();
    }

    public void setOxygenNum(String oxygenNum) {
        SharedPreferences.Editor edit = getSharedPreferences("OXYGEN", MODE_PRIVATE).edit();
        edit.putString("oxynum", oxygenNum);
        edit.apply();
    }

    public String getPiNum() {
        return getSharedPreferences("PI", MODE_PRIVATE).getString("pinum", "");
    }

    public String getPrNum() {
        return getSharedPreferences("PR", MODE_PRIVATE).getString("prnum", "");
    }

    public String getOxygenNum() {
        return getSharedPreferences("OXYGEN", MODE_PRIVATE).getString("oxynum", "");
    }

    public void setDifferDeviceBindState(String differDeviceBindState) {
        SharedPreferences.Editor edit = getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).edit();
        edit.putString("shared_pre_ser_differ_device_is_bind_state", differDeviceBindState);
        edit.apply();
    }

    /**
     * Returns an empty string when no bind state has been stored.
     */
    public String getDifferDeviceBindState() {
        return getSharedPreferences("kyun_health_plan_preferences", MODE_PRIVATE).getString("shared_pre_ser_differ_device_is_bind_state", "");
    }

    /**
     * Each Hx accessor creates a helper on demand if none exists, without calling onInit on it.
     * initChatManager later replaces the field with a new helper that has been initialized.
     */
    public void setHxId(String hxId) {
        if (this.chatManager == null) {
            this.chatManager = new DemoHXSDKHelper();
        }
        this.chatManager.setHXId(hxId);
    }

    public String getHxId() {
        if (this.chatManager == null) {
            this.chatManager = new DemoHXSDKHelper();
        }
        return this.chatManager.getHXId();
    }

    public void setHxPassword(String password) {
        if (this.chatManager == null) {
            this.chatManager = new DemoHXSDKHelper();
        }
        this.chatManager.setPassword(password);
    }

    public String getHxPassword() {
        if (this.chatManager == null) {
            this.chatManager = new DemoHXSDKHelper();
        }
        return this.chatManager.getPassword();
    }

    /**
     * Delegates to the helper, creating one first if needed; the flag and the callback are passed
     * through unchanged.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        if (this.chatManager == null) {
            this.chatManager = new DemoHXSDKHelper();
        }
        this.chatManager.logout(unbindDeviceToken, callBack);
    }

    /**
     * Order matters here. Service URLs are restored first so that later code sees them. The
     * instance is set before initSdks, since initChatManager reads it. Umeng is pre-initialized on
     * every launch, while its full init waits for the privacy flag.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initServiceUrls();
        PictureAppMaster.getInstance().setApp(this);
        instance = this;
        // This adapter answers false for every priority and tag, so Logger messages routed through
        // it are not printed.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
        this.preInitUmeng();
        if (this.isRemindedPrivacy()) {
            this.initSdks();
        } else {
            // Without recorded consent, JPush data collection is switched off; initJPush turns it
            // back on when initSdks runs later.
            JCollectionAuth.setAuth(this, false);
        }
        // Registered on every launch regardless of consent, so the lifecycle tracking always runs.
        this.registerActivityCallbacks();
    }

    private void initHiHealthLog() {
        // Turns HiHealth SDK logging off with level 4; the callback only logs the result code and
        // data.
        HiHealthDataStore.setSDKLogEnableAndLevel(this.getApplicationContext(), false, 4, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Object data) {
                Logger.d("setSDKLogEnableAndLevel onResult " + resultCode + " " + data);
            }
        });
    }

    private void initMiMcLog() {
        // Sets both the save level and the print level of the MIMC log to 2.
        MIMCLog.setLogSaveLevel(2);
        MIMCLog.setLogPrintLevel(2);
    }

    private void initChatManager() {
        // Replaces any helper created lazily by the Hx accessors and initializes the new one with
        // the static instance, which onCreate must already have assigned.
        this.chatManager = new DemoHXSDKHelper();
        this.chatManager.onInit(instance);
    }

    public static KYunHealthApplication getInstance() {
        // Returns null if it is called before onCreate has reached the assignment.
        return instance;
    }

    public void initBle() {
        // The hasInitialized check makes every call after the first do nothing. This method is not
        // called from onCreate or initSdks, so it runs only when a caller invokes it.
        if (!LsBleManager.getInstance().hasInitialized()) {
            LsBleManager.getInstance().initialize(getApplicationContext());
            LsBleManager.getInstance().registerBluetoothBroadcastReceiver(getApplicationContext());
            LsBleManager.getInstance().registerMessageService();
        }
    }

    private void initJPush() {
        // Enables JPush collection and registers for a token with a callback that only logs the
        // return code. It then installs a default notification style, and a second style under
        // builder id 1 with two action buttons.
        JPushInterface.setDebugMode(true);
        // Reverses the setAuth(false) that onCreate makes when consent is missing.
        JCollectionAuth.setAuth(getApplicationContext(), true);
        JPushUPSManager.registerToken(this.getApplicationContext(), "YOUR_JPUSH_APP_KEY", null, "", new UPSRegisterCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                Logger.d("极光初始化结果:" + tokenResult.getReturnCode());
            }
        });
        // The default builder applies to pushes that name no builder id.
        BasicPushNotificationBuilder basicPushNotificationBuilder = new BasicPushNotificationBuilder(this.getApplicationContext());
        basicPushNotificationBuilder.statusBarDrawable = R.drawable.jpush_notification_icon; //设置通知栏的图片
        basicPushNotificationBuilder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //设置为点击后自动消失并闪烁呼吸灯
        basicPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要
        JPushInterface.setDefaultPushNotificationBuilder(basicPushNotificationBuilder);

        MultiActionsNotificationBuilder multiActionsNotificationBuilder = new MultiActionsNotificationBuilder(this.getApplicationContext());
        // The two actions are labelled "reviewed" and "do not remind again" and carry the extras
        // "1" and "2". Only notifications that ask for builder id 1 show them.
        multiActionsNotificationBuilder.addJPushAction(0, "已复查", "1");
        multiActionsNotificationBuilder.addJPushAction(0, "不再提醒", "2");
        JPushInterface.setPushNotificationBuilder(1, multiActionsNotificationBuilder);
    }

    /**
     * Reports policy consent to Umeng, configures WeChat, Weibo and QQ sharing with the app's file
     * provider authority, runs the full Umeng init and enables automatic page collection. It
     * follows preInitUmeng, which onCreate always calls first.
     */
    private void initUmeng() {
        //同意隐私协议后初始化
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");//微信
        PlatformConfig.setWXFileProvider("com.elvitec.android.health.fileprovider");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");//微博
        PlatformConfig.setSinaFileProvider("com.elvitec.android.health.fileprovider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");//qq
        PlatformConfig.setQQFileProvider("com.elvitec.android.health.fileprovider");
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");//第一个参数是上下文，第二个参数是umeng的appkey，第三个是渠道名，第四个是设备类型，第五个是push secret
        // Tells the QQ SDK that permission has been granted; this line is reached only through
        // initSdks.
        Tencent.setIsPermissionGranted(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void preInitUmeng() {
        // Runs on every launch before consent is known; the matching full init happens in
        // initUmeng.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "umeng");
    }

    private void registerActivityCallbacks() {
        // The callbacks keep three fields up to date: activityCreated for process restoration,
        // activityCount for foreground tracking, and inBackground for skipping
        // configuration-change restarts.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                //进程被回收后恢复的第一个activity才重新走启动页，横竖屏切换重建时进程和内存数据都还在
                if (bundle != null && !KYunHealthApplication.this.activityCreated) {
                    Logger.d("onActivityCreated");
                    // Reached only for the first activity created in this process that arrives
                    // with a saved state bundle. A rotation also brings a bundle, but by then
                    // activityCreated is already true.
                    Intent intent = new Intent(activity, SplashActivity.class);
                    // startActivity is called on the Application, not on the activity, and
                    // starting from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Set after the check, so only the first created activity is tested while the flag
                // is still false.
                KYunHealthApplication.this.activityCreated = true;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Example: pressing home with one activity shown gives a stop (count 0,
                // inBackground false), and returning gives a start (count 1, inBackground false),
                // so the offline call query runs. A rotation stops with isChangingConfigurations
                // true, so the next start sees inBackground true and skips the query. The first
                // launch also runs it if a user is logged in.
                KYunHealthApplication.this.activityCount++;
                if (KYunHealthApplication.this.activityCount == 1
                        && !inBackground
                        && TUILogin.isUserLogined()) {//App从后台回到前台时重新查询是否有未接的通话邀请
                    TUICallingImpl.sharedInstance(getApplicationContext()).queryOfflineCalling();
                }
                // Cleared on every start, so only the start right after a configuration-change
                // stop is skipped.
                KYunHealthApplication.this.inBackground = false;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // When the count reaches 0 while the call screen is on top and a context is
                // stored, that context is cast to TRTCCallActivity and checkFloatPermission is
                // called with false.
                KYunHealthApplication.this.activityCount--;
                Logger.d("onActivityStopped:" + KYunHealthApplication.this.activityCount + "//activity" + activity.getClass().getName());
                if (KYunHealthApplication.this.activityCount == 0
                        && TextUtils.equals(TRTCCallActivity.class.getName(), ActivityStackManager.getInstance().getTopActivity().getClass().getName())
                        && KYunHealthApplication.this.context != null) {
                    Logger.d("onActivityStopped:通话界面最小化");
                    ((TRTCCallActivity) KYunHealthApplication.this.context).checkFloatPermission(false);
                }
                //判断当前activity是否处于切换横竖屏的状态，如果是则不触发后台事件
                KYunHealthApplication.this.inBackground = activity.isChangingConfigurations();
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    private boolean inBackground;//标记App是否处于后台状态
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so it is 0 only when
     * no activity is started, and 1 on the start that brings the app forward.
     */
    private int activityCount;//标记有多少activity启动，监听App前后台切换
    private boolean activityCreated;//标记本进程是否已创建过activity

    /**
     * 注册离线推送消息的监听器, 接收到离线消息之后交给离线推送处理
     */
    private void registerTuiNotification() {
        // Every event that reaches this listener is logged and shown as a toast before the key
        // check. Only the offline push event with a non-null param map has its ext value handed to
        // OfflinePushHandler, with null as the second argument.
        TUICore.registerEvent("offlinePushNotifyEvent", "notifyNotificationEvent", new ITUINotification() {
            @Override
            public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
                Logger.d("onNotifyEvent key = " + key + "subKey = " + subKey);
                ToastUtil.showToast(getApplicationContext(), "onNotifyEvent key = " + key + "subKey = " + subKey);
                if ("offlinePushNotifyEvent".equals(key) && "notifyNotificationEvent".equals(subKey) && param != null) {
                    // The ext entry is cast to String; a missing entry passes null to the handler.
                    String ext = (String) param.get("ext");
                    OfflinePushHandler.handleOfflinePushContent(ext, null);
                }
            }
        });
    }

    public void setContext(Context context) {
        // Overwrites any earlier context; the stored object is what onActivityStopped casts to
        // TRTCCallActivity.
        this.context = context;
    }

    @Override
    public Context getAppContext() {
        // Returns the application itself, which the picture library reaches through IApp.
        return this;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // A new PictureEngine is created on each call; nothing is cached.
        return new PictureEngine();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so the multidex class path is set up before any startup code there
        // loads classes.
        androidx.multidex.MultiDex.install(this);
        super.attachBaseContext(base);
    }

    /**
     * Sends device brand, manufacturer, model, release and SDK level to the IM SDK through the
     * experimental setBuildInfo call, whose result is only logged. The offline push listener is
     * registered after the try block, so it is registered even when building the JSON fails, and
     * again on each call.
     */
    public void uploadBuildInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("buildBrand", BrandUtil.getBuildBrand());
            json.put("buildManufacturer", BrandUtil.getBuildManufacturer());
            json.put("buildModel", BrandUtil.getBuildModel());
            json.put("buildVersionRelease", BrandUtil.getBuildVersionRelease());
            json.put("buildVersionSDKInt", BrandUtil.getBuildVersionSDKInt());
            // The call is asynchronous; registerTuiNotification runs without waiting for onSuccess
            // or onError.
            V2TIMManager.getInstance().callExperimentalAPI("setBuildInfo", json.toString(), new V2TIMValueCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    Logger.i("setBuildInfo success");
                }

                @Override
                public void onError(int code, String desc) {
                    Logger.e("setBuildInfo code:" + code + " desc:" + ErrorMessageConverter.convertIMError(code, desc));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        registerTuiNotification();
    }

    /**
     * Public entry point for the consent-gated setup: Umeng, JPush, the chat helper, then the MIMC
     * and HiHealth log settings, in that order. Nothing prevents a second call, which would repeat
     * each step and replace chatManager again.
     */
    public void initSdks() {
        this.initUmeng();
        this.initJPush();
        this.initChatManager();
        this.initMiMcLog();
        this.initHiHealthLog();
    }

    private void initServiceUrls() {
        try {
            // Each stored URL replaces the ApiConfig static only when present, since the current
            // value is passed as the default. For example, with no SERVICE_ROOT_URL stored,
            // kBaseUrl keeps its built-in value. A thrown exception is printed, and any field not
            // yet assigned stays unchanged.
            ApiConfig.webBaseUrl = getStringValue("SERVICE_HEALTH_URL", ApiConfig.webBaseUrl);
            ApiConfig.kBaseUrl = getStringValue("SERVICE_ROOT_URL", ApiConfig.kBaseUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
