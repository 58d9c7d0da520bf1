/*
 * Mutable city-level region entry, linked to its province by provinceId. It can be built empty and
 * filled through setters, or built with all three values at once.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 下级地区(城市)
 */
public class PayCitySelectEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 地区ID */
    private String id;
    /** 地区名称 */
    private String text;
    /** 所属省份ID */
    private String provinceId;

    public PayCitySelectEntity() {
    }

    /**
     * Stores the values as given, with no null or format check on either id.
     */
    public PayCitySelectEntity(String id, String text, String provinceId) {
        this.id = id;
        this.text = text;
        this.provinceId = provinceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
