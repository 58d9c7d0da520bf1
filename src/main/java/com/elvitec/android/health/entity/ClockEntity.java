/*
 * Eight text fields with getters only. With no setters or constructor arguments, only reflection
 * can fill them, and a plain new instance returns null from every getter.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 手环闹钟: 序号、时间、重复日、振动时长、开关、重复类型
 */
public class ClockEntity implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and any change to
     * the class breaks older serialized data.
     */
    private String id;
    private String clockIndex;
    private String clockTime;
    private String days;
    private String space;
    private String status;
    private String type;
    private String typeName;

    public String getId() {
        return id;
    }

    public String getClockIndex() {
        return clockIndex;
    }

    public String getClockTime() {
        return clockTime;
    }

    public String getDays() {
        return days;
    }

    public String getSpace() {
        return space;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }
}
