/*
 * Selectable price option of a doctor service package: the package id, a price kept as text, a
 * period code and a checked flag that the UI can toggle.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 医生服务套餐的价格项
 */
public class PriceListItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 套餐id */
    private int serviceId;
    /** 服务价格 */
    private String price;
    /** 服务周期 1:一年 2:一月 3:季度 */
    private int period;
    /** 是否选中 */
    private boolean checked;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * Values other than 1, 2 or 3 are stored as given. No check is made.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only this item changes. Keeping a single selection across a list is not done here.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
