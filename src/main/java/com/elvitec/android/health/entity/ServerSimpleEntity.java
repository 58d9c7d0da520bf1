/*
 * Read-only key and value pair for one line of health guidance. Both are strings and are filled
 * from outside.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 键值对（健康指导的一条）
 */
public class ServerSimpleEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
