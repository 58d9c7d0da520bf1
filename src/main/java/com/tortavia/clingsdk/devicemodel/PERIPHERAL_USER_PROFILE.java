/*
 * Builds the user settings record for a peripheral from a UserProfileModel, in public int fields
 * for body sizes, strides, alarm times and bit masks for screen and training pages. The model
 * constructor copies the values across and moves the bed and wake-up times earlier by their lead
 * times. It may also fill in the model's age from its birthday. The no-argument constructor leaves
 * every field at its declared default, and fields read from the model's mUPCfg also keep their
 * defaults when mUPCfg is null. toString renders the fields on one line for logging.
 */
package com.tortavia.clingsdk.devicemodel;

import com.tortavia.clingsdk.model.UserProfileModel;
import com.tortavia.clingsdk.util.TagLogger;
import com.tortavia.clingsdk.util.TimeUtils;

public class PERIPHERAL_USER_PROFILE {

    /**
     * Values for caloryDisplayType; the field starts at CALORIES_DISPLAY_TYPE_ALL and neither
     * constructor changes it.
     */
    public static final int CALORIES_DISPLAY_TYPE_ALL = 0;

    public static final int CALORIES_DISPLAY_TYPE_ACTIVE = 1;

    private static final String TAG = PERIPHERAL_USER_PROFILE.class.getSimpleName();
    /**
     * Bit stored in app_setting; the model constructor always writes exactly this value there.
     */
    public static final int  CLING_USER_PROFILE_APP_SETTING_DISTANCE_NORMALIZATION = 0x01;

    /**
     * Values for units_type; toString shows 0 as International and any other value as English.
     */
    public static final int PERIPHERAL_PROFILE_METRICS_INTERNATIONAL = 0;
    public static final int PERIPHERAL_PROFILE_METRICS_ENGLISH = 1;

    public static final int PERIPHERAL_PROFILE_CLOCK_ORIENTATION_VERTICAL = 0;
    public static final int PERIPHERAL_PROFILE_CLOCK_ORIENTATION_HORIZONTAL = 1;

    public static final int PERIPHERAL_PROFILE_TOUCH_VIRBRATION_OFF = 0;
    public static final int PERIPHERAL_PROFILE_TOUCH_VIRBRATION_ON = 1;

    public static final int PERIPHERAL_PROFILE_HR_ALARM_ENABLE= 0x80;

    /**
     * toString reports the pace alarm as Enabled when this bit is set in pace_alarm_zone, so the
     * default 0x86 reads as Enabled.
     */
    public static final int PERIPHERAL_PROFILE_PACE_ALARM_ENABLE= 0x80;
    //enable flag plus zone bits 0x06
    public static final int PERIPHERAL_PROFILE_PACE_ALARM_DEFAULT_VALUE = 0x86;

    /**
     * Single-bit flags OR-ed into screen_display_option; the default values below are sums of
     * them, e.g. 0x11 = STEP 0x01 | HEART_RATE 0x10.
     */
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_STEP      = 0x01;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_DISTANCE  = 0x02;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_CALORIES  = 0x04;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_ACTIVE_TIME = 0x08;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_HEART_RATE = 0x10;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_WEATHER   = 0x20;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_PM2P5   = 0x40;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_START_RUNNING = 0x100;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_ANALYSIS = 0x200;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_SKIN_TEMP = 0x400;
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_UV        = 0x0800;

    //step, heart rate
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_DEFAULT_VALUE_LEMON2 = 0x11;
    //step, heart rate, start running
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_DEFAULT_VALUE_PACE = 0x111;
    //step, distance, calories, active time, heart rate, skin temp, uv
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_DEFAULT_VALUE_UV = 0xc1f;
    //step, distance, calories, active time, heart rate, skin temp
    public static final int PERIPHERAL_PROFILE_SCREEN_DISPLAY_OPTION_DEFAULT_VALUE_NFC = 0x41f;

    /**
     * Bits for training_display_option; the default 0x77 = 0x01|0x02|0x04|0x10|0x20|0x40 sets
     * every bit listed here except STRIDE 0x08.
     */
    public static final int PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_DISTANCE = 0x01;
    public static final int PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_TIME     = 0x02;
    public static final int PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_PACE     = 0x04;
    public static final int PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_STRIDE   = 0x08;
    public static final int PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_CADENCE  = 0x10;
    public static final int PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_HEART_RATE = 0x20;
    public static final int PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_CALORIES = 0x40;
    public static final int PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_DEFAULT_VALUE = 0x77;

    /**
     * Does nothing when upm is null, so every field keeps its declared default; otherwise it may
     * also write a recomputed age back into upm.mnAge.
     */
    public PERIPHERAL_USER_PROFILE(UserProfileModel upm) {
        if ( upm != null ) {
            TagLogger.enableTag(TAG);
            // The (int) casts drop any fraction toward zero, so a height of 170.9 becomes 170.
            this.height_in_cm = (int) upm.mMemberHight;
            this.weight_in_kg = (int) upm.mMemberWeight;
            this.stride_length_in_cm = (int) upm.mStepLength;
            this.stride_length_run_in_cm = upm.mnRunLength;
            this.stepRateForRunLength = upm.mnStepRateForRunLength;
            this.units_type = upm.mnUnitType;

            if ( upm.mUPCfg != null ) {
                TagLogger.info(TAG, "upm.mUPCfg is:" + upm.mUPCfg.toString());
                this.nickname = upm.mUPCfg.mstrNickNm;
                // The length counts bytes in the platform default charset, not characters, so a
                // multi-byte character adds more than one.
                this.nickname_len = this.nickname!=null?nickname.getBytes().length:0;
                this.clock_orientation = upm.mUPCfg.mnDisplayOrientation;
                this.sleep_alarm_day_of_week = upm.mUPCfg.mnSleepAlarmDayofWeek;
                // alarm times are moved earlier by the configured lead time
                this.bed_hr = upm.mUPCfg.mnBedHr;
                // Borrow example: bed 0:10 with a 20-minute lead gives bed_min -10, which becomes
                // 50 with bed_hr -1, and the wrap below turns that into 23, i.e. 23:50.
                this.bed_min = upm.mUPCfg.mnBedMin - upm.mUPCfg.mnLeadBedTime;
                if ( this.bed_min < 0 ) {
                    this.bed_min += 60;
                    this.bed_hr--;
                }
                // Wraps the hour back across midnight after the borrow.
                if ( this.bed_hr < 0 ) {
                    this.bed_hr += 24;
                }
                this.wakeup_hr = upm.mUPCfg.mnWakeupHr;
                // Same borrow and midnight wrap as for bed time, e.g. 6:05 with a 15-minute lead
                // becomes 5:50.
                this.wakeup_min = upm.mUPCfg.mnWakeupMin - upm.mUPCfg.mnLeadWakeupTime;
                if ( this.wakeup_min < 0 ) {
                    this.wakeup_min += 60;
                    this.wakeup_hr--;
                }
                if ( this.wakeup_hr < 0 ) {
                    this.wakeup_hr += 24;
                }
                this.screen_display_option = upm.mUPCfg.mnScreenDisplayOption;
                this.touch_virbration = upm.mUPCfg.mnTouchVirbration;
                this.daily_goal = upm.mUPCfg.mnDailyGoal;
                this.training_display_option = upm.mUPCfg.mnTrainingDisplayOption;
                // An age below 10 is replaced by one computed from the birthday when a birthday is
                // present, and the new value is stored in the model as well as in age.
                if ( upm.mnAge < 10 && upm.mBirthday != null ) {
                    upm.mnAge = TimeUtils.ageFromBirthday(upm.mBirthday);
                }
                // age is assigned only inside this block, so it stays 0 when mUPCfg is null.
                this.age = upm.mnAge;
            }
            this.sex = upm.mGender;
            this.stride_length_run_indoor_in_cm = upm.mnRunIndoorLength;
            this.hr_alarm_rate = upm.mnHrAlarmRate;
            this.pace_alarm_zone = upm.mnPaceAlarmZone;
            // Set whenever upm is non-null, whatever the model holds.
            this.app_setting = CLING_USER_PROFILE_APP_SETTING_DISTANCE_NORMALIZATION;
            // healthinfolevel stays 0 when the model has no health info.
            if ( upm.mHealthInfo != null ) {
                this.healthinfolevel = upm.mHealthInfo.level;
            }
        }
    }

    /**
     * Leaves every field at its declared default, e.g. walk stride 75 cm, run stride 105 cm,
     * indoor stride 100 cm and all screen page bits set.
     */
    public PERIPHERAL_USER_PROFILE () {

    }

    public int height_in_cm;
    public int weight_in_kg;
    public int stride_length_in_cm = 75;
    public int stride_length_run_in_cm = 105;
    public int stepRateForRunLength = 172;
    public int units_type;//0 for international, 1 for English
    public int clock_orientation;//0 vertical,1 horizontal

    public String nickname;
    public int nickname_len;

    public int sleep_alarm_day_of_week;

    public int bed_hr;
    public int bed_min;

    public int wakeup_hr;
    public int wakeup_min;

    /**
     * 0xffff sets all 16 low bits, so every screen page flag above is on until a config value
     * replaces it.
     */
    public int screen_display_option = 0xffff;
    public int touch_virbration;
    public int daily_goal;
    public int training_display_option = PERIPHERAL_PROFILE_TRAINING_DISPLAY_OPTION_DEFAULT_VALUE;

    public int age;
    /**
     * toString shows 0 as Male and any other value as Female.
     */
    public int sex;
    public int stride_length_run_indoor_in_cm = 100;
    /**
     * toString prints this value as a percentage.
     */
    public int hr_alarm_rate = 75;
    public int pace_alarm_zone;
    public int app_setting;
    public int healthinfolevel;

    /**
     * Not set by either constructor; callers assign it directly.
     */
    public int  caloryDisplayType = CALORIES_DISPLAY_TYPE_ALL;


    @Override
    public String toString() {
        // Renders codes as text: clock_orientation 1 prints Landscape and anything else Portait,
        // touch_virbration prints true only for 1, and the bit masks print in hex; healthinfolevel
        // is not included.
        String str =  "height: " + height_in_cm +(char)0x63+"m;"
                + " weight: " + weight_in_kg + "kg;"
                + " walk stride: " + stride_length_in_cm + "cm;"
                + " run stride: " + stride_length_run_in_cm + "cm;"
                + " run step rate: " + stepRateForRunLength + "steps;"
                + " metric: " + ((units_type == 0) ? "International" : "English") + "; "
                + "nickname: " + nickname + ", length: " + nickname_len
                + "; Orientation: " + ((clock_orientation == 1) ? "Landscape" : "Portait")
                + String.format("; sleep_alarm_day_of_week: 0x%x", sleep_alarm_day_of_week)
                + "; bed time: " + bed_hr + ":" + bed_min
                + "; wakeup time: " + wakeup_hr + ":" + wakeup_min
                + String.format("; screen page: 0x%x", screen_display_option)
                + "; touch virbration: " + (touch_virbration == 1)
                + "; daily goal: " + daily_goal
                + String.format("; training page: 0x%x", training_display_option)
                + "; age: " + age
                + "; sex: " + ((sex == 0) ? "Male" : "Female")
                + "; indoor stride: " + stride_length_run_indoor_in_cm
                + "; hr alarm: " + hr_alarm_rate + "%"
                + String.format("; pace alarm(%s): 0x%x", ((pace_alarm_zone & 0x80) > 0) ? "Enabled" :
                "Disabled",pace_alarm_zone)
                + "; app_setting: " + app_setting
                + "; caloryDisplayType: " + caloryDisplayType
                ;

        return str;
    }
}
