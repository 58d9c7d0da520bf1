/*
 * Message kinds, each pairing a short code string with a Chinese description. Most codes are two
 * hex characters, but COMMUNICATION_TEST uses the three-character "H01". The fields are public and
 * have setters, so changing a constant's code changes it for every user in the process.
 */
package com.dortano.multicriteriasdk.enumtype;

public enum DataStatus {
    /**
     * 版本号
     */
    VERSION("01", "版本号"),
    /**
     * 测试异常
     */
    ERRORSTAYUS("02", "测试异常"),
    /**
     * 当前测试值
     */
    REALTIMESTATUS("04", "当前测试值"),
    /**
     * 历史测试值
     **/
    HISTORYSTATUS("05", "历史数据值"),
    /**
     * History record serial-number message, code "20".
     */
    ORDERNUMBER("20", "历史数据序号"),
    /**
     * 测试过程返回
     */
    PROCESSDATA("B7", "测量过程值"),
    /**
     * 历史数据补发
     */
    RETROACTIVEDAA("0E", "历史数据补发"),

    /**
     * 获取时间
     */
    GET_TIME("0C", "获取时间"),
    COMMUNICATION_TEST("H01","通信测试")
    ;

    public String code;
    public String description;

    DataStatus(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Mutates the shared enum constant, which affects every place that reads its code.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
