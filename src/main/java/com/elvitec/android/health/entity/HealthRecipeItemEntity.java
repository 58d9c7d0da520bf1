/*
 * Holds one saved recipe (identifier, name, icon, tag, link) as read-only strings; with no
 * setters, values are supplied from outside, for example by reflective deserialization.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 收藏的食谱
 */
public class HealthRecipeItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String icon;
    private String tag;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
