/*
 * Holds the result of an update check as a serializable bean of four strings: a new-version flag,
 * a force flag, a URL and content text.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class UpdateDataEntity implements Serializable {
    private static final long serialVersionUID = 2157309388122552348L;
    /**
     * Each field starts as an empty string, so the getters return non-null values until a setter
     * stores null.
     */
    private String hasNew = "";
    private String force = "";
    private String url = "";
    private String content = "";

    public String getContent() {
        return this.content;
    }

    public String getForce() {
        return this.force;
    }

    public String getHasNew() {
        return this.hasNew;
    }

    public String getUrl() {
        return this.url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setHasNew(String hasNew) {
        this.hasNew = hasNew;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
