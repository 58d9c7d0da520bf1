/*
 * Read-only third-party questionnaire entry with a name, page URL, image, completion marker and
 * description, all strings.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 第三方问卷；hasDone 为 "0" 表示尚未填写
 */
public class ThirdReportEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String url;
    private String image;
    /**
     * A text marker, not a boolean, so compare it with "0" as a string.
     */
    private String hasDone;
    private String description;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getHasDone() {
        return hasDone;
    }

    public String getDescription() {
        return description;
    }
}
