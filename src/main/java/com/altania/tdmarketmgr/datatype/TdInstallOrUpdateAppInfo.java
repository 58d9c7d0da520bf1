/*
 * Gson-mapped holder that pairs an app package name with its install progress, read and written
 * through public fields or plain getters and setters whose JSON keys match the field names.
 */
package com.altania.tdmarketmgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * Install or update app info.
 *
 */
public class TdInstallOrUpdateAppInfo {
    @SerializedName("appPackageName")
    public String appPackageName;

    @SerializedName("appInstallProgress")
    public int appInstallProgress;

    public int getAppInstallProgress() {
        return appInstallProgress;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppInstallProgress(int appInstallProgress) {
        this.appInstallProgress = appInstallProgress;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}
