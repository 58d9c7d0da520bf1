/*
 * Maps each packet kind to the first byte of its data frame and back again. getPacketProfile scans
 * values() in declaration order and returns the first match, so each code must stay unique. Any
 * byte that is not listed, such as 0x60, comes back as UNKNOWN rather than null, and 0x00 also
 * returns UNKNOWN.
 */
package com.calrovia.ble.bean.constant;

/**
 * 设备上传数据包的类型，commndValue 为数据帧首字节（命令字）
 */
public enum PacketProfile {
    UNKNOWN(0x00),
    A3_PRODUCT_USER_INFO(0x01),
    REAL_TIME_MEASURE_DATA(0x02),
    WEIGHT_DATA_A2(0x11),
    WEIGHT_DATA_A3(0x12),
    PEDOMETER_DEVICE_INFO(0x50),
    DAILY_MEASUREMENT_DATA(0x51),
    SLEEP_DATA(0x52),
    HEART_RATE_DATA(0x53),
    PER_HOUR_MEASUREMENT_DATA(0x57),
    HEART_RATE_STATISTICS(0x74),
    PEDOMETER_DATA_82(0x82),
    PEDOMETER_DATA_83(0x83),
    PEDOMETER_DATA_8B(0x8B),
    PEDOMETER_DATA_C9(0xC9),
    PEDOMETER_DATA_CA(0xCA),
    PEDOMETER_DATA_CE(0xCE),
    RUNNING_STATUS_DATA(0xE1),
    RUNNING_CALORIE_DATA(0xE2),
    RUNNING_HEART_RATE_DATA(0xE5);

    private final int commndValue;

    PacketProfile(int commndValue) {
        this.commndValue = commndValue;
    }

    public int getCommndValue() {
        return commndValue;
    }

    /**
     * 命令字对应的类型，未知命令字为 UNKNOWN
     */
    public static PacketProfile getPacketProfile(int commndValue) {
        // Linear scan over the 20 constants; pass the byte already masked to 0 to 255, because a
        // signed byte such as (byte) 0xE1 is -31 and matches nothing.
        for (PacketProfile profile : values()) {
            if (profile.commndValue == commndValue) {
                return profile;
            }
        }
        return UNKNOWN;
    }
}
