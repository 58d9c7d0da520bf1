/*
 * Parcelable carrier for one device detection status plus a Bundle of extra data. Each status is
 * an enum constant with a protocol code and a Chinese description. The parcel form stores the
 * status as its enum ordinal, or -1 for null, followed by the bundle. The Parcel constructor reads
 * the two values back in that same order.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备检测状态
 */
public class DeviceDetectionState implements Parcelable {
    public static final String correctionCodeKey = "device_correction_code";
    /**
     * 检测状态枚举值
     */
    public enum DetectionStateEnum {
        STATE_BLOOD_SPARKLING(0x01, "滴血闪烁"),
        STATE_START_TEST(0x02, "开始检测"),
        STATE_CONNECTION_SUCCESS(0x03, "连接正常"),
        STATE_TIME_SET_SUCCESS(0x04, "时间设置成功"),
        STATE_CLEAN_HISTORY_DATA_SUCCESS(0x05, "清除历史数据成功"),
        STATE_CLEAN_HISTORY_DATA_FAIL(0x06, "清除历史数据失败"),
        /**
         * The codes skip 0x07, so from this constant on, ordinal equals code minus 2; for example
         * STATE_SHUTDOWN has ordinal 6 and code 8.
         */
        STATE_SHUTDOWN(0x08, "仪器关机"),
        DEVICEINFO_UPDATE(0x09, "设备信息更新"),
        DEVICEINFO_SN(0x0A, "获取SN号"),
        DEVICEINFO_UP(0x0B, "升级中..."),
        DEVICEINFO_UPSUCCESS(0x0C, "升级成功"),
        DEVICEINFO_UPFAIL(0x0D, "升级失败"),
        DEVICEINFO_STOP_UP(0x0E, "中止升级"),
        STATE_NO_HISTORY_DATA_FAIL(0x0F, "获取历史数据失败"),
        STATE_TIME_SET_FAI(0x10, "时间设置失败"),
        STATE_DEVICE_ERROR(0x11, "仪器错误"),
        DEVICE_TEPY_ERROR(0x12, "设备类型选择错误，请重新选择"),
        TESTING_HEART_RATE(0x13, "正在测试心率"),
        STATE_SET_SUCCESS(0x14, "设置成功"),
        STATE_SET_FAIL(0x15, "设置失败"),
        DEVICE_OPEN_SOUND_SUCCEEDED(0x16, "打开声音成功"),
        DEVICE_COSLE_SOUND_SUCCEEDED(0x17, "关闭声音成功"),
        DEVICE_COMMUNICATION_TEST(0x18, "通信测试成功"),
        ;

        /**
         * Protocol value, distinct from ordinal; for example DEVICEINFO_SN has code 0x0A = 10 but
         * ordinal 8.
         */
        public final int code;
        /**
         * Not final, and enum constants are shared singletons, so a change made here is seen by
         * every holder of that constant.
         */
        public String description;

        DetectionStateEnum(int code, String description) {
            this.code = code;
            this.description = description;
        }

        @Override
        public String toString() {
            return "DetectionStateEnum{" +
                    "status=" + code +
                    ", statusDes='" + description + '\'' +
                    '}';
        }
    }

    /**
     * 检测状态编码
     */
    public DetectionStateEnum status;

    /**
     * 透传的额外信息
     */
    public Bundle extraData = new Bundle();

    public Bundle getExtraData() {
        return extraData;
    }
    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }

    public DetectionStateEnum getStatus() {
        return status;
    }

    public void setStatus(DetectionStateEnum status) {
        this.status = status;
    }

    /**
     * Leaves status null, which writeToParcel encodes as -1.
     */
    public DeviceDetectionState() {
    }

    public DeviceDetectionState(DetectionStateEnum status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DeviceDetectionState{" +
                "status=" + status +
                ", extraData=" + extraData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal, not the code, is written, so both sides of a parcel must use the same
        // constant order; reordering the constants changes which status an int maps to.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeBundle(this.extraData);
    }

    public DeviceDetectionState(Parcel in) {
        int tmpStatus = in.readInt();
        // -1 maps back to null; any other int indexes values(), so a value outside 0..22 throws
        // ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : DetectionStateEnum.values()[tmpStatus];
        // Read after the int to match the write order in writeToParcel.
        this.extraData = in.readBundle();
    }

    public static final Creator<DeviceDetectionState> CREATOR = new Creator<DeviceDetectionState>() {
        @Override
        public DeviceDetectionState createFromParcel(Parcel source) {
            return new DeviceDetectionState(source);
        }

        @Override
        public DeviceDetectionState[] newArray(int size) {
            return new DeviceDetectionState[size];
        }
    };
}
