/*
 * One selectable option made of text, value, description and a selected flag, filled either by the
 * four-argument constructor or by the setters.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 医生职称/科室的选项
 */
public class DoctorTitleDeparmentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 显示名称 */
    private String text;
    /** 提交的值 */
    private String value;
    /** 说明 */
    private String description;
    /** 是否选中 */
    private boolean selected;

    /**
     * Leaves every string null and selected false until the setters run.
     */
    public DoctorTitleDeparmentEntity() {
    }

    public DoctorTitleDeparmentEntity(String text, String value, String description, boolean selected) {
        this.text = text;
        this.value = value;
        this.description = description;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes the flag in place, so any list holding this object sees the new state without the
     * element being replaced.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
