package com.elvitec.android.health.entity;

/**
 * Read-only holder for a like count and two URLs, one for the app and one for the web; no setters
 * exist.
 */
public class LikeNumEntitiy {


    /**
     * likeNum : 151
     */

    private String likeNum;
    private String appUrl;
    private String webUrl;

    public String getAppUrl() {
        return appUrl;
    }

    /**
     * The count is a String; the sample shows 151.
     */
    public String getLikeNum() {
        return likeNum;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
