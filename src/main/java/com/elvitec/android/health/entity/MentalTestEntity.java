/*
 * Read-only item of a psychological test or disease-risk assessment list: title, summary, image,
 * page and share URLs, view count and a tested marker. Nothing in this class assigns the fields,
 * so they are filled from outside, such as by deserialization.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 心理测试、疾病风险评估的一项；isTested 为 "0" 表示尚未测评
 */
public class MentalTestEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String summary;
    private String image;
    private String url;
    private String shareUrl;
    /**
     * The view count is kept as text, not as a number.
     */
    private String pageView;
    private String isTested;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getPageView() {
        return pageView;
    }

    public String getIsTested() {
        return isTested;
    }
}
