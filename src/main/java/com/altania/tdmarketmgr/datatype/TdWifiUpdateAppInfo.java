/*
 * Gson model of one updatable app. Both annotated keys equal the field names, so the annotations
 * pin the JSON names even if the fields are renamed.
 */
package com.altania.tdmarketmgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * An app of the watch that can be updated over Wi-Fi.
 */
public class TdWifiUpdateAppInfo {
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("appName")
    public String appName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
