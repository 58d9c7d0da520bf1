package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * Serializable pair of a risk item's title and the URL of the page it opens, filled either through
 * the two-argument constructor or through the no-argument constructor followed by the setters.
 */
public class HealthRiskList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String descUrl; //跳转页面URL
    private String name;    //标题

    public HealthRiskList() {
    }

    public String getDescUrl() {
        return descUrl;
    }

    public String getName() {
        return name;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The URL comes first in the argument list and the name second.
     */
    public HealthRiskList(String descUrl, String name) {
        this.descUrl = descUrl;
        this.name = name;
    }
}
