/*
 * Holds one splash image record: an id, an image URL, start and end dates kept as text, and an
 * image name, all read and written through plain getters and setters.
 */
package com.elvitec.android.health.db;

import java.io.Serializable;

/** 启动页图片 **/
public class SplashImageTableItem implements Serializable {

    /**
     * Row of SPLASH_IMAGE_TABLE, as KYDbOpenHelper creates it; the server's splash list uses the
     * same names.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts at 0 or an empty string rather than null, so a bare instance returns
     * non-null values from its getters; the setters can still store null.
     */
    private Integer id = 0;
    private String url = "";
    private String startDate = "";
    private String endDate = "";
    private String imageName = "";

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImageName() {
        return imageName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

}
