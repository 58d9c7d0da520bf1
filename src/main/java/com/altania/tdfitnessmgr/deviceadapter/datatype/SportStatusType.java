/*
 * Names the sport and sleep status codes as int constants from 1 through 13, each value used once.
 * Being plain ints rather than an enum, nothing stops code from passing a number outside that
 * range.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

public class SportStatusType {
    public static final int CLIMB = 8; // 爬坡
    public static final int RUN_FAST = 7; // 快跑
    public static final int RUN_SLOW = 6; // 慢跑
    public static final int RIDING = 9; // riding

    public static final int SILENCE_NOT_USED_IN_B2 = 13;
    public static final int SLEEP_DEEP = 11; // 深层睡眠
    public static final int SLEEP_SHALLOW = 10; // 浅层睡眠
    public static final int UNKNOWN_HIGH_STRENGTH = 3; // 未知高强度
    public static final int UNKNOWN_LOW_STRENGTH = 1; // 未知低强度
    public static final int UNKNOWN_MIDDLE_STRENGTH = 2; // 未知中强度
    public static final int UNPACKED_SILENCE = 12;
    public static final int WALK_FAST = 5; // 快走
    public static final int WALK_SLOW = 4;   // 慢走
}
