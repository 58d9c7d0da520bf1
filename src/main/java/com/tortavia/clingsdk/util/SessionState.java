/*
 * Keeps session state for the device connection, the user and daily activity in one shared,
 * mutable instance. Callers reach it through getInstance, which creates it lazily in the nested
 * holder. Most fields are public, and other code reads and writes them directly. Several getters
 * instead create an empty model on first access, so callers need not check for null. resetInstance
 * swaps in a newly built instance and carries over only keepState, while the user profile sits in
 * a static field and outlives resets until clearUserData or setUserProfile replaces it.
 */
package com.tortavia.clingsdk.util;

import android.util.DisplayMetrics;

import com.tortavia.clingsdk.bleservice.ClingCommunicatorService;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_DEVICE_INFO_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_WEATHER_DATA;
import com.tortavia.clingsdk.model.ClingCallSmsModel;
import com.tortavia.clingsdk.model.ClingFirmwareInfoModel;
import com.tortavia.clingsdk.model.ClingUserLoginInfoModel;
import com.tortavia.clingsdk.model.DailyGoalModel;
import com.tortavia.clingsdk.model.DayTotalDataModel;
import com.tortavia.clingsdk.model.UserProfileModel;
import com.tortavia.clingsdk.network.ClingNetWorkService;

import java.util.ArrayList;

public class SessionState {
    /**
     * Static, unlike the other session fields, so a new instance made by resetInstance still sees
     * the profile that was set before the reset.
     */
    private static UserProfileModel m_UserProfile;
    public boolean initialized;
    private static String TAG;
    public boolean keepState;
    public PERIPHERAL_DEVICE_INFO_CONTEXT deviceInfoContext;
    public DayTotalDataModel previousDayTotal;
    public DayTotalDataModel currentDayTotal;
    private UserProfileModel cachedProfile;
    public int goalStep;
    public int deviceMode;
    public int pageCount;
    public DailyGoalModel dailyGoal;
    public DailyGoalModel defaultGoal;
    /**
     * Holds six ConfigSlot objects, all created in the constructor, so no element is null once
     * construction ends.
     */
    public ConfigSlot[] slots;
    public String[] names;
    public String lastMessage;
    public String deviceAddress;
    public String deviceName;
    public String deviceId;
    public String firmwareVersion;
    public String hardwareVersion;
    public String sessionKey;
    public long serverTime;
    public boolean syncing;
    public String pendingCommand;
    public boolean ready;
    public boolean bleConnected;
    public boolean connected;
    public boolean paired;
    public boolean scanning;
    public ClingNetWorkService networkService;
    public ClingCommunicatorService communicatorService;
    public DisplayMetrics displayMetrics;
    public ArrayList<PERIPHERAL_WEATHER_DATA> weatherData;
    public ClingFirmwareInfoModel firmwareInfo;
    public ClingCallSmsModel callSms;
    private ArrayList<Long> timestamps;
    public boolean alarmEnabled;
    public boolean dndEnabled;
    public boolean notificationsEnabled;
    public boolean otaInProgress;
    public boolean logging;
    public boolean debugMode;
    public ClingUserLoginInfoModel loginInfo;
    public long lastActiveTime;
    public long lastSyncTime;
    public boolean weatherUpdated;
    public String clingId;
    public String bindClingId;
    public String[] clingIds;
    public String heartMac;
    public int streamingProgress;
    public long alarmReportTime;

    /**
     * Each field's default is set here, and every resetInstance runs this constructor again, so
     * these are the values a reset restores. Apart from initialized, notificationsEnabled is the
     * only flag that starts true.
     */
    private SessionState() {
        this.pageCount = 0;
        this.slots = new ConfigSlot[6];
        this.names = null;
        this.lastMessage = null;
        this.defaultGoal = new DailyGoalModel();
        this.bleConnected = false;
        this.ready = false;
        this.scanning = false;
        this.paired = false;
        this.networkService = null;
        this.communicatorService = null;
        this.displayMetrics = null;
        this.pendingCommand = null;
        this.weatherData = null;
        this.weatherUpdated = false;
        this.firmwareInfo = null;
        this.callSms = null;
        this.timestamps = null;
        this.alarmEnabled = false;
        this.dndEnabled = false;
        this.notificationsEnabled = true;
        this.otaInProgress = false;
        this.logging = false;
        this.debugMode = false;
        this.loginInfo = null;
        this.lastSyncTime = 0L;
        this.lastActiveTime = 0L;
        // Records the time of construction, so after a reset it holds the moment the new instance
        // was built.
        this.serverTime = TimeUtils.getNowMillis();
        this.keepState = false;
        TagLogger.enableTag(SessionState.TAG);
        this.initialized = true;
        // ConfigSlot is an inner class, so each slot is created bound to this enclosing instance.
        for (int i = 0; i < 6; ++i) {
            this.slots[i] = new ConfigSlot();
        }
    }

    public static SessionState getInstance() {
        return SessionStateHolder.getInstance();
    }

    public void setCallSms(final ClingCallSmsModel callSms) {
        this.callSms = callSms;
    }

    public void setDayTotalData(final DayTotalDataModel currentDayTotal) {
        this.currentDayTotal = currentDayTotal;
    }

    public void setUserProfile(final UserProfileModel userProfile) {
        SessionState.m_UserProfile = userProfile;
    }

    /**
     * Delegates to the holder. References to the old instance that are kept elsewhere still point
     * at it and do not see the new state.
     */
    public void resetInstance() {
        SessionStateHolder.resetInstance();
    }

    /**
     * Drops both profiles, the daily goal and both day totals; the lazy getters hand out empty
     * models on their next call. Device and connection fields are left unchanged.
     */
    public void clearUserData() {
        SessionState.m_UserProfile = null;
        this.cachedProfile = null;
        this.dailyGoal = null;
        this.currentDayTotal = null;
        this.previousDayTotal = null;
    }

    public void setCachedProfile(final UserProfileModel cachedProfile) {
        this.cachedProfile = cachedProfile;
    }

    /**
     * Creates the context lazily, so after clearDeviceInfo the next call returns a new empty
     * object rather than null.
     */
    public PERIPHERAL_DEVICE_INFO_CONTEXT getDeviceInfo() {
        if (this.deviceInfoContext == null) {
            this.deviceInfoContext = new PERIPHERAL_DEVICE_INFO_CONTEXT();
        }
        return this.deviceInfoContext;
    }

    public void clearDeviceInfo() {
        this.deviceInfoContext = null;
    }

    public ClingUserLoginInfoModel getLoginInfo() {
        if (this.loginInfo == null) {
            this.loginInfo = new ClingUserLoginInfoModel();
        }
        return this.loginInfo;
    }

    public UserProfileModel getUserProfile() {
        if (SessionState.m_UserProfile == null) {
            SessionState.m_UserProfile = new UserProfileModel();
        }
        return SessionState.m_UserProfile;
    }

    /**
     * Unlike getUserProfile, this never creates a profile; when none is set it returns 0.
     */
    public int getMemberId() {
        final UserProfileModel profile = SessionState.m_UserProfile;
        if (profile != null) {
            return profile.mMemberId;
        }
        return 0;
    }

    public UserProfileModel getCachedProfile() {
        if (this.cachedProfile == null) {
            this.cachedProfile = new UserProfileModel();
        }
        return this.cachedProfile;
    }

    /**
     * Replaces the stored total with a new model when it is missing or its mDayBeginTime is
     * earlier than TimeUtils.getDayBeginTime(). For example, once that value moves past the stored
     * mDayBeginTime, the next call discards the old total and returns an empty one.
     */
    public DayTotalDataModel getPreviousDayTotal() {
        if (this.previousDayTotal == null || this.previousDayTotal.mDayBeginTime < TimeUtils.getDayBeginTime()) {
            this.previousDayTotal = new DayTotalDataModel();
        }
        return this.previousDayTotal;
    }

    /**
     * Applies the same rule as getPreviousDayTotal to the current total. setDayTotalData can store
     * any model, and a stale one is replaced on the next read.
     */
    public DayTotalDataModel getCurrentDayTotal() {
        if (this.currentDayTotal == null || this.currentDayTotal.mDayBeginTime < TimeUtils.getDayBeginTime()) {
            this.currentDayTotal = new DayTotalDataModel();
        }
        return this.currentDayTotal;
    }

    /**
     * Returns null until setCallSms is called, unlike the lazy getters around it.
     */
    public ClingCallSmsModel getCallSms() {
        return this.callSms;
    }

    public ArrayList<Long> getTimestamps() {
        if (this.timestamps == null) {
            this.timestamps = new ArrayList<>();
        }
        return this.timestamps;
    }

    static {
        // Set in the static initializer, before any instance exists, so the constructor passes a
        // non-null tag to TagLogger.enableTag.
        SessionState.TAG = "g";
        SessionState.m_UserProfile = null;
    }

    private static class SessionStateHolder {
        public static SessionState instance;

        /**
         * keepState is read from the old instance before the new one replaces it, then copied onto
         * the new instance.
         */
        public static void resetInstance() {
            // the keepState flag survives a reset
            boolean flag = false;
            if (SessionStateHolder.instance != null) {
                flag = SessionStateHolder.instance.keepState;
            }
            (SessionStateHolder.instance = new SessionState()).keepState = flag;
        }

        /**
         * Creates the instance on first use; the static block below only sets it to null at the
         * start.
         */
        public static SessionState getInstance() {
            if (SessionStateHolder.instance == null) {
                SessionStateHolder.instance = new SessionState();
            }
            return SessionStateHolder.instance;
        }

        static {
            SessionStateHolder.instance = null;
        }
    }

    /**
     * A value of -1 in the numeric fields and null in label mark a slot that has not been filled.
     */
    public class ConfigSlot
    {
        public int startIndex;
        public int endIndex;
        public String label;
        public int flags;

        public ConfigSlot() {
            this.startIndex = -1;
            this.endIndex = -1;
            this.label = null;
            this.flags = -1;
        }
    }
}
