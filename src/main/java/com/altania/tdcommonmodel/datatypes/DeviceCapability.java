/*
 * Holds the support flags a device reports and carries them between components as a Parcelable.
 * Besides the plain getters and configure setters, the parcel form needs care: capabilityStr goes
 * first, then fitnessFrameType, then the eleven flags packed into one boolean array, and the
 * Parcel constructor reads them back in that same order.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a connected device reports it supports. capabilityStr holds the newer capability bits as
 * '0'/'1' characters, read from the right (see FitnessTlvUtil.checkSupportNewCapability).
 */
public class DeviceCapability implements Parcelable {
    /**
     * Starts as "", but an instance rebuilt from a parcel written with a null value gets null here
     * through readString.
     */
    public String capabilityStr = "";
    public int fitnessFrameType;
    public boolean activityReminder;
    public boolean supportSetUserInfoEncrypt;
    public boolean supportSampleFrame;
    public boolean isSupportHrrHeartRateCapability;
    public boolean supportCycleBloodOxygenSwitch;
    public boolean supportMessageAlertInfo;
    public boolean supportMidware;
    public boolean supportPressAutoMonitor;
    public boolean supportRunPaceSetCapability;
    public boolean supportTimeSetting;
    public boolean supportContinueHeartRate;

    public DeviceCapability() {
    }

    public String getCapabilityStr() {
        return capabilityStr;
    }

    public void setCapabilityStr(String capabilityStr) {
        this.capabilityStr = capabilityStr;
    }

    public void configureFitnessFrameType(int fitnessFrameType) {
        this.fitnessFrameType = fitnessFrameType;
    }

    public void configureActivityReminder(boolean activityReminder) {
        this.activityReminder = activityReminder;
    }

    public void configureSupportSetUserInfoEncrypt(boolean supportSetUserInfoEncrypt) {
        this.supportSetUserInfoEncrypt = supportSetUserInfoEncrypt;
    }

    public void configureSupportSampleFrame(boolean supportSampleFrame) {
        this.supportSampleFrame = supportSampleFrame;
    }

    public boolean getIsSupportHrrHeartRateCapability() {
        return isSupportHrrHeartRateCapability;
    }

    public boolean isSupportCycleBloodOxygenSwitch() {
        return supportCycleBloodOxygenSwitch;
    }

    public boolean isSupportMessageAlertInfo() {
        return supportMessageAlertInfo;
    }

    public boolean isSupportMidware() {
        return supportMidware;
    }

    public boolean isSupportPressAutoMonitor() {
        return supportPressAutoMonitor;
    }

    public boolean isSupportRunPaceSetCapability() {
        return supportRunPaceSetCapability;
    }

    public boolean isSupportTimeSetting() {
        return supportTimeSetting;
    }

    public boolean isSupportContinueHeartRate() {
        return supportContinueHeartRate;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a shifted read would give each value to the
     * wrong field without any error.
     */
    public DeviceCapability(Parcel in) {
        capabilityStr = in.readString();
        fitnessFrameType = in.readInt();
        // Parcel.readBooleanArray needs this length to equal the written array's length, so adding
        // a flag means raising 11 here, reading the new index below and extending the array in
        // writeToParcel together.
        boolean[] flags = new boolean[11];
        in.readBooleanArray(flags);
        activityReminder = flags[0];
        supportSetUserInfoEncrypt = flags[1];
        supportSampleFrame = flags[2];
        isSupportHrrHeartRateCapability = flags[3];
        supportCycleBloodOxygenSwitch = flags[4];
        supportMessageAlertInfo = flags[5];
        supportMidware = flags[6];
        supportPressAutoMonitor = flags[7];
        supportRunPaceSetCapability = flags[8];
        supportTimeSetting = flags[9];
        supportContinueHeartRate = flags[10];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(capabilityStr);
        dest.writeInt(fitnessFrameType);
        // The array position of each flag is its index in the constructor: activityReminder at 0
        // through supportContinueHeartRate at 10.
        dest.writeBooleanArray(new boolean[] {activityReminder, supportSetUserInfoEncrypt, supportSampleFrame,
                isSupportHrrHeartRateCapability, supportCycleBloodOxygenSwitch, supportMessageAlertInfo,
                supportMidware, supportPressAutoMonitor, supportRunPaceSetCapability, supportTimeSetting,
                supportContinueHeartRate});
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Used by Parcel and Intent extras to rebuild instances through the Parcel constructor.
     */
    public static final Creator<DeviceCapability> CREATOR = new Creator<DeviceCapability>() {
        @Override
        public DeviceCapability createFromParcel(Parcel in) {
            return new DeviceCapability(in);
        }

        @Override
        public DeviceCapability[] newArray(int size) {
            return new DeviceCapability[size];
        }
    };
}
