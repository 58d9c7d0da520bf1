/*
 * Read-only recipe category with an id, a name and two image fields, pic and icon. There are no
 * setters or constructors, so the fields are filled from outside, such as by deserialization.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 食谱分类
 */
public class RegimenRecipesEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String pic;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getIcon() {
        return icon;
    }
}
