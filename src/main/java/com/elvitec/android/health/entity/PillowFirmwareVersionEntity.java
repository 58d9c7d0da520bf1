package com.elvitec.android.health.entity;

/**
 * 智能枕最新固件版本: code 为 200 时 data 为版本号
 */
public class PillowFirmwareVersionEntity {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
