/*
 * Holds one follow-up record as read-only strings (identifier, name, link, creation time, type);
 * with no setters or argument constructor, the fields can only be filled from outside, such as by
 * reflective deserialization.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 随访记录
 */
public class FollowUpRecordEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String url;
    private String createTime;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getType() {
        return type;
    }
}
