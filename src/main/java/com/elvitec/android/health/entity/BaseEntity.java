/*
 * Wraps one response: a text code, a description, and a detail of caller-chosen type T.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 接口返回的通用结构: code(200 成功), description, detail
 */
public class BaseEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    /**
     * Serializing works only when detail holds a Serializable value or null; otherwise writeObject
     * throws NotSerializableException.
     */
    private T detail;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getDetail() {
        return detail;
    }

    public void setDetail(T detail) {
        this.detail = detail;
    }
}
