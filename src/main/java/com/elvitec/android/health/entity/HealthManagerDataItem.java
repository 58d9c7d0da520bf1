/*
 * Holds one health manager's profile as strings: id, name, hxUserName, brief, photo URL, selected
 * flag, job title and strengths, plus a response string. The public KEY_ constants give a lookup
 * name for each value. Every field starts as an empty string, so getters return non-null text
 * until a setter stores null.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class HealthManagerDataItem implements Serializable {

    private static final long serialVersionUID = 4049068900309603218L;

    /**
     * Pairs with the response field; the keys are plain constants, and nothing in this class reads
     * them.
     */
    public static final String KEY_RESPONSE = "response";

    /**
     * Key names are shorter than the fields they pair with: KEY_MANAGER_ID is "id" for managerId
     * and KEY_MANAGER_PHOTO_URL is "photoUrl" for managerPhotoUrl. Code that fills the item by key
     * must use these constants, not the field names.
     */
    public static final String KEY_MANAGER_ID = "id";
    public static final String KEY_MANAGER_NAME = "name";
    public static final String KEY_MANAGER_HX_USER_NAME = "hxUserName";
    public static final String KEY_MANAGER_BRIEF = "brief";
    public static final String KEY_MANAGER_PHOTO_URL = "photoUrl";
    public static final String KEY_MANAGER_SELECTED = "selected";
    public static final String KEY_MANAGER_JOB_TITLE = "jobTitle";
    public static final String KEY_MANAGER_GOOD_AT = "goodAt";

    private String response = "";
    private String managerId = "";
    private String managerName = "";
    private String managerHxUserName = "";
    private String managerBrief = "";
    private String managerPhotoUrl = "";
    /**
     * The selected state is a String, not a boolean; compare its text with equals.
     */
    private String managerSelected = "";
    private String managerJobTitle = "";
    private String managerGoodAt = "";

    public String getManagerBrief() {
        return managerBrief;
    }

    public String getManagerGoodAt() {
        return managerGoodAt;
    }

    public String getManagerHxUserName() {
        return managerHxUserName;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getManagerJobTitle() {
        return managerJobTitle;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerPhotoUrl() {
        return managerPhotoUrl;
    }

    public String getManagerSelected() {
        return managerSelected;
    }

    /**
     * Returns the raw response text as stored; this class does not parse it.
     */
    public String getResponse() {
        return response;
    }

    public void setManagerBrief(String managerBrief) {
        this.managerBrief = managerBrief;
    }

    public void setManagerGoodAt(String managerGoodAt) {
        this.managerGoodAt = managerGoodAt;
    }

    public void setManagerHxUserName(String managerHxUserName) {
        this.managerHxUserName = managerHxUserName;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setManagerJobTitle(String managerJobTitle) {
        this.managerJobTitle = managerJobTitle;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setManagerPhotoUrl(String managerPhotoUrl) {
        this.managerPhotoUrl = managerPhotoUrl;
    }

    public void setManagerSelected(String managerSelected) {
        this.managerSelected = managerSelected;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
