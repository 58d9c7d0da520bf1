/*
 * Gson-mapped record describing one market app: display name, package name, version string and
 * code, size, install time and package type. Each field is public and also reachable through a
 * getter and setter that read or assign it directly, with no checks or conversions.
 */
package com.altania.tdmarketmgr.datatype;

import com.google.gson.annotations.SerializedName;

public class TdMarketAppInfo {
    @SerializedName("appDisplayName")
    public String appDisplayName;

    /**
     * Stored as an int, so a JSON value beyond the int range cannot be held here, unlike
     * modifyTime in the uninstall record, which is a long.
     */
    @SerializedName("appInstallTime")
    public int appInstallTime;

    @SerializedName("appPackageName")
    public String appPackageName;

    @SerializedName("appPackageType")
    public int appPackageType;

    @SerializedName("appSize")
    public int appSize;

    @SerializedName("appVersion")
    public String appVersion;

    /**
     * Numeric version kept apart from the appVersion display string; nothing here keeps the two
     * consistent.
     */
    @SerializedName("appVersionCode")
    public int appVersionCode;

    public String getAppDisplayName() {
        return appDisplayName;
    }

    public int getAppInstallTime() {
        return appInstallTime;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public int getAppPackageType() {
        return appPackageType;
    }

    public int getAppSize() {
        return appSize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppDisplayName(String appDisplayName) {
        this.appDisplayName = appDisplayName;
    }

    public void setAppInstallTime(int appInstallTime) {
        this.appInstallTime = appInstallTime;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppPackageType(int appPackageType) {
        this.appPackageType = appPackageType;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
