/*
 * Gson-mapped description of an operation on one app, carrying its name, package, type, install
 * and operation kinds, a URL and a hash value. Accessors only read or assign the public fields.
 */
package com.altania.tdmarketmgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * Operation app info. <br>
 * Contains package name. <br>
 * Contains app type. <br>
 * Contains operation type.
 */
public class TdOperationAppInfo {
    @SerializedName("appName")
    public String appName;

    @SerializedName("appPackageName")
    public String appPackageName;

    /**
     * The JSON key ctype feeds the appType field and getAppType/setAppType; keep the annotation
     * when renaming so incoming payloads still bind.
     */
    @SerializedName("ctype")
    public int appType;

    /**
     * Held as a plain string; nothing in this class computes it or compares it with the url
     * content.
     */
    @SerializedName("hashValue")
    public String hashValue;

    @SerializedName("installType")
    public int installType;

    /**
     * Plain int with no enum or range check, so any value present in the JSON is accepted.
     */
    @SerializedName("operationType")
    public int operationType;

    @SerializedName("url")
    public String url;

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public int getAppType() {
        return appType;
    }

    public String getHashValue() {
        return hashValue;
    }

    public int getInstallType() {
        return installType;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getUrl() {
        return url;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
