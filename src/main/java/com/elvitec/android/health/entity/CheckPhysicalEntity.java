/*
 * Holds one text flag, isExisted, which stays null until set; compare it with equals.
 */
package com.elvitec.android.health.entity;

/**
 * 某日是否已有体检报告: isExisted 为 "0" 表示已存在
 */
public class CheckPhysicalEntity {

    private String isExisted;

    public String getIsExisted() {
        return isExisted;
    }

    public void setIsExisted(String isExisted) {
        this.isExisted = isExisted;
    }
}
