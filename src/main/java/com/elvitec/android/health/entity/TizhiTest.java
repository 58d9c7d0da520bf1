/*
 * Read-only constitution assessment descriptor giving the test page URL, share URL, image and
 * summary. The fields are filled from outside, such as by deserialization.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 体质测评：测评页面地址、分享地址、图片和简介
 */
public class TizhiTest implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private String shareUrl;
    private String image;
    private String summary;

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImage() {
        return image;
    }

    public String getSummary() {
        return summary;
    }
}
