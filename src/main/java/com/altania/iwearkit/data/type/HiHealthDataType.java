/*
 * Maps an int data-type id to a category by fixed numeric bands: ids below 1 or at 70000 and above
 * are UNKOWN. Ids from 1 up to 10000, and the 40000 to 49999 stat band, count as POINT. The SET,
 * SESSION and SEQUENCE bands follow at 10000, 20000 and 30000, and REALTIME covers 50000 to 69999.
 * Instances hold only one type id.
 */
package com.altania.iwearkit.data.type;

public class HiHealthDataType {
    /**
     * 数据类型最小值是1
     */
    public static final int DATA_POINT_MIN = 1;

    /**
     * SET的起始范围
     */
    public static final int DATA_SET_MIN = 10000;

    /**
     * SESSION起始范围
     */
    private static final int DATA_SESSION_MIN = 20000;

    /**
     * SEQUENCE起始范围
     */
    private static final int DATA_SEQUENCE_MIN = 30000;

    /**
     * STAT起始范围
     */
    private static final int STAT_MIN = 40000;

    /**
     * REALTIME起始范围
     */
    private static final int REALTIME_MIN = 50000;

    /**
     * 最大值
     */
    private static final int HIHEALTH_DATA_TYPE_MAX = 70000;


    /**
     * 数据类型分为：
     */
    public enum Category {
        /**
         * USERINFO is never returned by getCategory; no id band maps to it.
         */
        POINT,      // SAMPLE,只有采集时间，如心率，步数等
        SET,        // 具有时间长度的数据，如整天步数，距离等等
        SESSION,    // 段Sesion类型的数据，如断睡眠等
        SEQUENCE,   // 集数据，这种包含多个变段Sesion，如睡眠等
        REALTIME,   // 实时数据
        USERINFO,   // 体重/身高等用户信息类型
        UNKOWN,     // 不认识的数据类型
    }

    /**
     * Stored as given by setType, with no range check.
     */
    private int mTypeIdentifier;

    public int getType() {
        return mTypeIdentifier;
    }

    public void setType(int mTypeIdentifier) {
        this.mTypeIdentifier = mTypeIdentifier;
    }

    /**
     * The checks must stay in ascending order, since each only tests the upper bound. For example,
     * 45000 fails every check below 40000, passes the check below 50000 and returns POINT.
     */
    public static Category getCategory(int type) {

        if (type < DATA_POINT_MIN)
            return Category.UNKOWN;

        if (type < DATA_SET_MIN)
            return Category.POINT;

        if (type < DATA_SESSION_MIN)
            return Category.SET;

        if (type < DATA_SEQUENCE_MIN)
            return Category.SESSION;

        if (type < STAT_MIN)
            return Category.SEQUENCE;

        // STAT 范围按 POINT 处理
        if (type < REALTIME_MIN)
            return Category.POINT;

        if (type < HIHEALTH_DATA_TYPE_MAX)
            return Category.REALTIME;

        return Category.UNKOWN;
    }

    public static HiHealthDataType init(int type) {
        return null;
    }
}
