/*
 * Holds one topic item as a serializable bean: a title and three URL strings for the article, the
 * image and the share link, each with a getter and setter.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class TopicEntity implements Serializable {
    /**
     * Fixed serialization version; changing it makes older serialized topics unreadable with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5451887955898789018L;
    private String title;
    private String articleUrl;
    private String imageUrl;
    private String shareUrl;

    public String getArticleUrl() {
        return this.articleUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
