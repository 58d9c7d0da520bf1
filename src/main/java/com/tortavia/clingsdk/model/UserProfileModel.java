/*
 * Holds a user's profile and band settings as plain public fields, with nested holders for health
 * level, profile config, app config and privacy. The map constructor fills the identity and body
 * fields from a parsed answer. Every number goes through AppContextHolder.getInt, so a missing or
 * non-numeric key yields 0. It also copies the nickname and step goal into the nested profile
 * config. updateHealthBits derives the health index mask from the nested health level, so it has
 * to run again after that level changes.
 */
package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.Map;

/**
 * The user's profile and settings as the SDK keeps them (missing from the tree; written from its
 * callers, only the members they use).
 */
public class UserProfileModel {

    // seconds without activity before a trinket raises its alarm
    public static final int DEFAULT_TRINKET_ALARM_TIMEOUT = 300;

    public int mMemberId;
    public String mMemberEmail;
    public String mMemberNickName;
    public String mBirthday;
    public int mGender;
    public int mnAge;
    public float mMemberHight;
    public float mMemberWeight;
    public float mStepLength;
    /**
     * These defaults hold until something assigns them, because the map constructor does not set
     * the run lengths, the step rate or the alarm rate.
     */
    public int mnRunLength = 105;
    public int mnRunIndoorLength = 100;
    public int mnStepRateForRunLength = 172;
    public int mnUnitType;
    public int mnHrAlarmRate = 75;
    public int mnPaceAlarmZone;
    public long mlHealthIndexBits;
    public HealthInfo mHealthInfo = new HealthInfo();
    public UserProfileCfg mUPCfg = new UserProfileCfg();
    public TagAppConfiguration mTagAppConfiguration = new TagAppConfiguration();
    public DeviceConfiguration mTagDeviceCFG = new DeviceConfiguration();
    public DeviceNotification mTagDevicePush = new DeviceNotification();
    public TagPrivacy mTagPrivacy = new TagPrivacy();

    public UserProfileModel() {
    }

    public UserProfileModel(Map map) {
        mMemberId = AppContextHolder.getInt(map, "userid");
        // The plain casts throw ClassCastException when the answer holds a non-string value under
        // these keys, and a missing key gives null.
        mMemberEmail = (String) map.get("email");
        mMemberNickName = (String) map.get("nickname");
        mBirthday = (String) map.get("birthday");
        mGender = AppContextHolder.getInt(map, "gender");
        // Height, weight and stride are read as whole numbers and widened to float. A number such
        // as 172.5 arrives as 172, and the string "172.5" fails to parse and gives 0.
        mMemberHight = AppContextHolder.getInt(map, "height");
        mMemberWeight = AppContextHolder.getInt(map, "weight");
        mStepLength = AppContextHolder.getInt(map, "stride");
        mnUnitType = AppContextHolder.getInt(map, "unit");
        // The profile config holds its own reference to the nickname, so later reassigning
        // mMemberNickName does not change it.
        mUPCfg.mstrNickNm = mMemberNickName;
        mUPCfg.mnDailyGoal = AppContextHolder.getInt(map, "stepsgoal");
    }

    // health index components follow the challenge level: all five from level 1 on
    public void updateHealthBits() {
        // The mask is replaced, not combined with earlier bits. For example, level 2 gives 0x1F,
        // and level 0 or a negative level gives 0.
        mlHealthIndexBits = mHealthInfo.level > 0 ? 0x1F : 0;
    }

    public static class HealthInfo {
        public int level;
    }

    public static class UserProfileCfg {
        public String mstrNickNm;
        public int mnDisplayOrientation;
        public int mnSleepAlarmDayofWeek;
        public int mnBedHr = 22;
        public int mnBedMin;
        public int mnLeadBedTime;
        public int mnWakeupHr = 7;
        public int mnWakeupMin;
        public int mnLeadWakeupTime;
        public int mnScreenDisplayOption = 0xffff;
        public int mnTouchVirbration;
        public int mnDailyGoal = 10000;
        public int mnTrainingDisplayOption = 0x77;

        @Override
        public String toString() {
            // Only the nickname, bedtime, wakeup time and goal are printed. Minutes are not
            // padded, so a bedtime of 22 and 5 prints as 22:5.
            return "nick: " + mstrNickNm + "; bed " + mnBedHr + ":" + mnBedMin + "; wakeup " + mnWakeupHr + ":"
                    + mnWakeupMin + "; goal " + mnDailyGoal;
        }
    }

    public static class TagAppConfiguration {
        // seconds
        public int nTrinketTimeout = DEFAULT_TRINKET_ALARM_TIMEOUT;
        public AppCfgSync appCfgSync = new AppCfgSync();
    }

    public static class AppCfgSync {
        public boolean bSyncIntervalEnable;
        // hours of the day
        public int nBeginTime;
        public int nEndTime;
        // seconds
        public int nSyncPeriod;
    }

    public static class TagPrivacy {
        public int mAutoposthealthtotal;
    }
}
