/*
 * Holds an id and a data string; with no setters or constructor, nothing here assigns them.
 */
package com.elvitec.android.health.entity;

public class ChatBean {
    private String id;
    private String data;

    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }
}
