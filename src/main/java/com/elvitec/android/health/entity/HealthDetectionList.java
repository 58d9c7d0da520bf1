/*
 * Models one health-check item on the home screen: title, summary, image address, page address and
 * share address, each a mutable string with a getter and setter, Serializable as a whole.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 首页的健康检测项目
 */
public class HealthDetectionList implements Serializable {

    /**
     * A constant version ID keeps serialized items readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /** 标题 */
    private String title;
    /** 简介 */
    private String summary;
    /** 图片地址 */
    private String image;
    /** 页面地址 */
    private String url;
    /** 分享地址 */
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The share address is a separate field from the page address, so the link shared may differ
     * from the one opened.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
