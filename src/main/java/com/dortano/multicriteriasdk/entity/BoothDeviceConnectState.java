/*
 * Wraps one integer connection state so it can travel between Android components as a Parcelable
 * and be shown as a label. The parcel holds only that int: writeToParcel writes it and the Parcel
 * constructor reads it back, so the two must stay in step.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备连接状态：0 断开，1 连接中，2 已连接
 */
public class BoothDeviceConnectState implements Parcelable {
    public static final int DEVICE_STATE_DISCONNECTED = 0;
    public static final int DEVICE_STATE_CONNECTING = 1;
    public static final int DEVICE_STATE_CONNECTED = 2;

    public int state;

    public BoothDeviceConnectState(int state) {
        this.state = state;
    }

    protected BoothDeviceConnectState(Parcel in) {
        state = in.readInt();
    }

    /**
     * Android rebuilds instances from a Parcel through this field, which Parcelable requires to be
     * public, static and named CREATOR.
     */
    public static final Creator<BoothDeviceConnectState> CREATOR = new Creator<BoothDeviceConnectState>() {
        @Override
        public BoothDeviceConnectState createFromParcel(Parcel in) {
            return new BoothDeviceConnectState(in);
        }

        @Override
        public BoothDeviceConnectState[] newArray(int size) {
            return new BoothDeviceConnectState[size];
        }
    };

    public int getState() {
        return state;
    }

    /**
     * Every value other than 1 or 2 maps to the disconnected label, including 0 and out-of-range
     * numbers such as 5.
     */
    public String getDesc() {
        switch (state) {
            case DEVICE_STATE_CONNECTED:
                return "已连接";
            case DEVICE_STATE_CONNECTING:
                return "连接中";
            default:
                return "已断开";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
    }

    @Override
    public String toString() {
        return "BoothDeviceConnectState{" + getDesc() + "}";
    }
}
