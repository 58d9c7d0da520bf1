/*
 * Integer codes for the kinds of activity and sleep in total sport data: walking, running,
 * climbing, cycling and standing are 1 to 5, and light and deep sleep are 6 and 7.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

public class TotalDataSportType {
    /**
     * 步行类型
     */
    public static final int WALK_TYPE = 1;
    /**
     * 跑步类型
     */
    public static final int RUN_TYPE = 2;
    /**
     * 爬山类型
     */
    public static final int CLIMB_TYPE = 3;
    /**
     * 单车类型
     */
    public static final int BIKE_TYPE = 4;
    /**
     * 站立类型
     */
    public static final int STAND_TYPE = 5;
    /**
     * 浅度睡眠类型
     */
    public static final int SHALLOWSLEEP_TYPE  = 6;
    /**
     * 深度睡眠类型
     */
    public static final int DEEPSLEEP_TYPE  = 7;
}
