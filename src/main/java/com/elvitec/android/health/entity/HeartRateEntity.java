/*
 * Serializable holder for one heart-rate reading: the value, its time in seconds (converted from
 * milliseconds per the field comment), a description and a source name, all kept as Strings.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**自己封装的心率对象实体*/

public class HeartRateEntity implements Serializable {

    /**
     * 心率值
     */
    private String heartRate;

    /**
     * 秒，毫秒转成秒
     * 心率时间
     **/
    private String time;

    /**
     * 描述
     **/
    private String description;

    /**
     * 来源小米或华为
     **/
    private String sourceName;

    public String getDescription() {
        return description;
    }

    public String getHeartRate() {
        return heartRate;
    }

    /**
     * This class has no setter for sourceName, so an object built only through its methods returns
     * null here.
     */
    public String getSourceName() {
        return sourceName;
    }

    public String getTime() {
        return time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The output covers heartRate, time and description; sourceName is not part of it.
     */
    @Override
    public String toString() {
        return "HeartRateEntity{" +
                "heartRate='" + heartRate + '\'' +
                ", time='" + time + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
