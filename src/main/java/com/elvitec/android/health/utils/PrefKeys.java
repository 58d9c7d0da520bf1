/*
 * Holds the string names used as preference keys and preference file names across the app, plus
 * three mutable static fields shared process-wide: a list of ServiceOrgEntity, the current
 * LsDeviceInfo and a BLE device name. Stored entries are found only by exact text, so changing a
 * value, even its spelling or spacing, makes later reads miss entries written under the old text.
 * SHARE_IS_SEARCH_KEY's value ends with a space that counts as part of the key. VALUE_40 and
 * VALUE_50 are numeric strings, not keys, so numeric comparisons need them parsed first.
 */
package com.elvitec.android.health.utils;

import com.elvitec.android.health.entity.ServiceOrgEntity;
import com.calrovia.ble.bean.LsDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 偏好中所有的key
 */
public class PrefKeys {

    /**
     * HEALTH_PLAN_PREFS and HEALTH_PLAN_LOG_PREFS carry different values, so anything stored under
     * one is invisible under the other.
     */
    public static final String HEALTH_PLAN_PREFS = "kyun_health_plan_preferences";

    public static final String LAST_RECORD_VERSION_KEY = "last_record_version";

    // 登陆相关信息
    public static final String LOGIN_NAME_KEY = "shared_login_name";

    public static final String LOGIN_ID_KEY = "shared_login_id";

    public static final String LOGIN_NICK_NAME_KEY = "shared_login_nick_name";

    /**
     * The stored key text is shared_login_passwed, not a spelled-out form of the constant's name.
     * Always go through this constant, since retyping the name yields a different key.
     */
    public static final String LOGIN_PASSWORD_KEY = "shared_login_passwed";

    public static final String LOGIN_BASIC_INFO_KEY = "shared_login_basic_info";

    public static final String LOGIN_OAUTH_KEY = "shared_login_oauth_login";

    public static final String IS_REFRESH_LOGINED_KEY = "is_refresh_logined";

    public static final String FIRST_LOGIN_TIME_KEY = "app_first_logined_time";

    public static final String USER_BIRTHDAY_KEY = "shared_user_birthday";

    public static final String USER_SEX_KEY = "shared_user_sex";

    public static final String LS_ZIVA_MAC_KEY = "LS_ZIVA_MAC";

    public static final String LS_ZIVA_KEY = "LS_ZIVA";

    public static final String LS_FIT_KEY = "LSFit";

    public static final String IS_REMINDED_KEY = "is_reminded";

    /**
     * 是否已提醒隐私
     */
    public static final String IS_REMINDED_PRIVACY_KEY = "is_reminded_privacy";

    public static final String PILLOW_BLE_MAC_KEY = "pillow_ble_mac";

    public static final String PILLOW_PRODUCT_UID_KEY = "pillow_product_uid";

    public static final String PILLOW_FIRMWARE_LATEST_KEY = "pillow_firmware_version_latest";

    public static final String PILLOW_FIRMWARE_LOCAL_KEY = "pillow_firmware_version_local";

    public static final String RY_FIT_KEY = "RyFit";

    public static final String B2_SN_KEY = "B2_SN";

    public static final String ECG_KEY = "SHARED_ECG";

    public static final String FAT_NAME_KEY = "fat_name";

    public static final String FAT_DEVICE_ID_KEY = "fat_device_id";

    /**
     * TYPE is a short generic key, and any other code writing the same text into the same store
     * shares this entry.
     */
    public static final String TYPE_KEY = "TYPE";

    // 收缩压（高压）
    public static final String HIGH_PRESS_KEY = "HIGH_PRESS";

    // 舒张压（低压）
    public static final String LOW_PRESS_KEY = "LOW_PRESS";

    public static final String UA_KEY = "UA";

    // 心跳
    public static final String HEART_RATE_KEY = "DEFAULT_HEART_RATE";

    // 脉率
    public static final String PULSE_VALUE_KEY = "PLUSE_VALUE";

    public static final String OXYGEN_KEY = "OXYGEN";

    // 灌注指数
    public static final String PI_KEY = "PI";

    /**
     * PR_KEY's value is unrelated to PULSE_VALUE_KEY's, so the two hold separate entries.
     */
    public static final String PR_KEY = "PR";

    // 血糖空腹
    public static final String SUGAR_EMPTY_KEY = "SUGAR_EMTEY";

    // 血糖饭后
    public static final String SUGAR_FAN_KEY = "SUGAR_FAN";

    public static final String CLING_KEY = "CLING";

    // 连接状态
    public static final String CLING_STATE_KEY = "cling_state";

    // 连接id
    public static final String CLING_ID_KEY = "cling_id";

    /**
     * BP_ADDRESS_KEY and FITBAND_ADDRESS_KEY share the shared_pre_ser_ prefix but differ after it,
     * so each device address is kept apart.
     */
    public static final String BP_ADDRESS_KEY = "shared_pre_ser_BP_address";

    /**
     * 服务器根地址
     */
    public static final String SERVICE_ROOT_URL_KEY = "SERVICE_ROOT_URL";

    /**
     * 服务器健康地址
     */
    public static final String SERVICE_HEALTH_URL_KEY = "SERVICE_HEALTH_URL";

    /**
     * 机构id
     */
    public static final String ORG_ID_KEY = "shared_org_id";

    /**
     * 是否要刷新健康计划
     */
    public static final String REFRESH_HEALTH_PLAN_KEY = "refresh_health_plan";

    /**
     * 欢迎页时间间隔
     */
    public static final String SPLASH_INTERVAL_KEY = "shared_pre_ser_splash_interval";

    public static final String FITBAND_KEY = "FITBAND";

    /**
     * HUAWEI_HA580_KEY and HUAWEI_HA580_NAME_KEY differ only by the _NAME suffix, and both must be
     * written and read as a matching pair by their callers.
     */
    public static final String HUAWEI_HA580_KEY = "HUAWEI_HA580";

    public static final String HUAWEI_HA580_NAME_KEY = "HUAWEI_HA580_NAME";

    /**
     * 移动端的全局APP信息
     */
    public static final String APP_INFO_PREFS = "kun_health_app_info";

    public static final String FITBAND_ADDRESS_KEY = "shared_pre_ser_fitband_address";

    // 默认设置跑步目标值
    public static final String GOAL_RUN_KEY = "shared_pre_ser_goal_run";

    // 默认睡眠时长
    public static final String GOAL_SLEEP_KEY = "shared_pre_ser_goal_sleep";

    public static final String INITIAL_COUNT_KEY = "mInitialCount";

    public static final String CHQ_POINT_KEY = "shared_pre_chq_point";

    public static final String DIFFER_DEVICE_BIND_STATE_KEY = "shared_pre_ser_differ_device_is_bind_state";

    /**
     * CLING_STATE_PREFS and CLING_ID_PREFS have values distinct from CLING_STATE_KEY and
     * CLING_ID_KEY, so the two sets are not interchangeable.
     */
    public static final String CLING_STATE_PREFS = "kyun_health_cling_state";

    public static final String CLING_ID_PREFS = "kyun_health_cling_id";

    /**
     * Differs from INITIAL_COUNT_KEY only by the Initialized suffix; the two values are separate
     * entries.
     */
    public static final String INITIAL_COUNT_INITIALIZED_KEY = "mInitialCountInitialized";

    public static final String LOGIN_POINT_KEY = "shared_pre_login_point";

    public static final String HEALTH_PLAN_LOG_PREFS = "kyun_health_plan_log_preferences";

    public static final String IS_REFRESHED_ACCOUNT_KEY = "is_refreshed_account";

    public static final String RECIPE_STATE_CHANGED_KEY = "recipe_state_changed";

    public static final String REFRESH_EVERY_DAY_KEY = "shared_refresh_every_day";

    /**
     * FIRST, content, force, url and hasNew are bare words, so they collide with any identical key
     * text in the same store.
     */
    public static final String FIRST_KEY = "FIRST";

    public static final String CONTENT_KEY = "content";

    public static final String FORCE_KEY = "force";

    public static final String URL_KEY = "url";

    public static final String HAS_NEW_KEY = "hasNew";

    // 搜索标志
    public static final String SHARE_IS_SEARCH_KEY = "DEFAULT_SHARE_ISSEACH ";

    // 关键字
    public static final String SHARE_KEYWORD_KEY = "DEFAULT_SHARE_KEYWORD";

    // 是否为VIP
    public static final String SHARE_IS_VIP_KEY = "DEFAULT_SHARE_ISVIP";

    public static final String SHARE_CATEGORY_ID_KEY = "DEFAULT_SHARE_CATRGORYID";

    // 头像
    public static final String SHARE_AVATAR_KEY = "DEFAULT_SHARE_AVATAR";

    // 身高
    public static final String SHARE_HEIGHT_KEY = "DEFAULT_SHARE_HEIGHT";

    // 体重
    public static final String SHARE_WEIGHT_KEY = "DEFAULT_SHARE_WEIGHT";

    // 身份证号
    public static final String SHARE_IDENTITY_CARD_KEY = "DEFAULT_PSHARE_IDENTITYCARD";

    // 真实姓名
    public static final String SHARE_REAL_NAME_KEY = "DEFAULT_SHARE_REALNAME";

    // 手机号码key
    public static final String SHARE_MOBILE_KEY = "DEFAULT_SHARE_MOBILE";

    public static final String SHARE_SECURITY_ID_KEY = "DEFAULT_SHARE_SECURITYID";

    // 邮箱
    public static final String SHARE_EMAIL_KEY = "DEFAULT_SHARE_EMAIL";

    // vip
    public static final String VIP_ID_KEY = "shared_vip_id";

    /**
     * The three group keys share the DEFAULT_SHARE_GROUP_ prefix and differ only in the last word.
     */
    public static final String SHARE_GROUP_NUMBER_KEY = "DEFAULT_SHARE_GROUP_NUMBER";

    public static final String SHARE_GROUP_POINT_KEY = "DEFAULT_SHARE_GROUP_POINT";

    public static final String SHARE_GROUP_COLLECT_KEY = "DEFAULT_SHARE_GROUP_COLLECT";

    // 阈值40
    public static final String VALUE_40 = "40";

    // 阈值50
    public static final String VALUE_50 = "50";

    // 咨询权限
    public static final String CONSULTATION_PERMISSION_KEY = "consultation_permission";

    public static final String SERVICE_ORG_KEY = "service_org";

    public static final String STEP_PREFS = "shared_preference_step";

    // 私人健康管家
    public static final String PRIVATE_HEALTH_MANAGER_PREF = "shared_pre_ser_private_health_manager";

    /**
     * A single mutable list shared by every reader in the process; it starts empty and keeps
     * whatever any caller adds until cleared.
     */
    public static List<ServiceOrgEntity> serviceOrgList = new ArrayList<>();

    /**
     * Null until some caller assigns a device.
     */
    public static LsDeviceInfo currentDevice;

    /**
     * Starts as an empty string rather than null.
     */
    public static String bleDeviceName = "";
}
