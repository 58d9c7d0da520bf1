package com.altania.iwear;

/**
 * Holds string keys and values for querying and setting remote device items. These are
 * compile-time constants, so other classes copy their values in when compiled; changing a value
 * only takes effect after those callers are rebuilt.
 */
public class TdApiConstants {
    /**
     * The QUERY_ names below are key names. The item constants that follow are values for those
     * keys.
     */
    public static final String QUERY_CODE = "code";

    public static final String QUERY_DEV_ID = "deviceId";

    public static final String QUERY_DEV_NAME = "deviceName";

    public static final String QUERY_TYPE = "type";

    public static final String QUERY_ITEM = "item";
    public static final String QUERY_DATA = "data";
    public static final String QUERY_VALUE = "value";
    /**
     * The start and end keys bound a time window; their units are set by whoever reads them.
     */
    public static final String QUERY_START_TIME = "startTime";
    public static final String QUERY_END_TIME = "endTime";
    /**
     * query the battery status of remote device
     */
    public static final String BATTERY_STATUS = "batteryStatus";
    /**
     * query the wear status of remote device
     */
    public static final String WEAR_STATUS = "wearStatus";
    /**
     * query the charge status of remote device
     */
    public static final String CHARGE_STATUS = "chargeStatus";
    /**
     * query the exercise status of remote device
     */
    public static final String EXERCISE_STATUS = "exerciseStatus";
    /**
     * query the sleep status of remote device
     */
    public static final String SLEEP_STATUS = "sleepStatus";

    /**
     * query the blood oxygen alarm switch
     */
    public static final String BLOOD_OXYGEN_ALARM = "bloodOxygenAlarm";

    /**
     * query the min heart rate alarm switch
     */
    public static final String MIN_HEART_RATE_ALARM = "minHeartRateAlarm";
    /**
     * query the max heart rate alarm switch
     */
    public static final String MAX_HEART_RATE_ALARM = "maxHeartRateAlarm";

    /**
     * query the max heart rate warning value
     */
    public static final String MAX_HEART_RATE = "maxHeartRate";

    /**
     * query the Sedentary reminder switch
     */
    public static final String SEDENTARY_REMINDER_SWITCH = "sedentaryReminderSwitch";

    /**
     * query the auto bloodOxygen measure switch
     */
    public static final String AUTO_BLOOD_OXYGEN_SWITCH = "bloodOxygenSwitch";

    /**
     * query the Bluetooth lost reminder switch
     */
    public static final String BT_LOST_REMINDER_SWITCH = "BTLostReminderSwitch";
    /**
     * query the notification switch
     */
    public static final String NOTIFICATION_SWITCH = "notificationSwitch";
    /**
     * query the heart rate measure interval value
     */
    public static final String HEART_RATE_INTERVAL = "heartRateInterval";
    /**
     * query the auto turn on screen switch
     */
    public static final String AUTO_LIGHT_SCREEN_SWITCH = "autoLightScreenSwitch";

    /**
     * query the TruSleep switch
     */
    public static final String TRU_SLEEP_SWITCH = "TRUSleepSwitch";
    /**
     * query the Sleep Warm switch
     */
    public static final String SLEEP_WARNING_ENABLE = "sleepWarmSwitch";

    /**
     * query the continue measure heart rate mode switch
     */
    public static final String CONTINUE_HR_MEASURE_MODE = "continueMeasureHeartRateMode";

    /**
     * query whether allow connect to Huawei Hi Health app
     */
    public static final String ALLOW_HW_HEALTH_CONNECT_SWITCH = "allowHwHealthConnect";
    /**
     * query the breath HRV switch
     */
    public static final String BREATH_HRV_SWITCH = "breathHrvSwitch";
    /**
     * Set history sensor data measurement switch
     */
    public static final String HISTORY_SENSOR_DATA_SWITCH = "historySensorDataSwitch";
    /**
     * Query the watch history sensor data
     */
    public static final String HISTORY_SENSOR_DATA = "historySensorData";
    /**
     * Query the watch history steps data
     */
    public static final String HISTORY_STEPS_DATA = "historyStepsData";
    /**
     * Query the watch live breathe data
     */
    public static final String LIVE_BREATH_HRV_DATA = "liveBreathHrvData";

    /**
     * Values for the type key. They pick the granularity of the returned data.
     */
    public static final String TYPE_TOTAL = "total";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_DETAIL = "detail";
    public static final String TYPE_HISTORY = "history";
    public static final String TYPE_ALL = "all";

    /**
     * Key names for a set request: one names the item, the other carries its new value.
     */
    public static final String SET_ITEM = "setItem";
    public static final String SET_VALUE = "setValue";

}
