/*
 * Holds one article entry as five strings: a title, a module id, the article page URL, the share
 * page URL and an image. Each field is read and written only through its own getter and setter.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives one from the class shape, so adding or renaming
 * fields changes it.
 */
public class ActivityEntity implements Serializable {
	private String title;//标题
    private String module;//模块id
    private String articleUrl;//文章页面url
    private String shareUrl;//分享页面url
    private String image;//图片

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getImage() {
        return image;
    }

    public String getModule() {
        return module;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters store the value as given; null and empty strings are not checked.
     */
    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
