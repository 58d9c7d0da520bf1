/*
 * Read-only category for news or knowledge items, with an id, a numeric type, a name and an image.
 * It has no setters, so the fields are filled from outside, such as by deserialization.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 资讯、知识分类
 */
public class NewsTypeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private int type;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
