/*
 * Gson-mapped status record for one app package: name, version, download progress, install status,
 * error code, battery level, type and modification time. Fields are public and mirrored by getters
 * and setters that copy values without validation, so a key absent from the JSON leaves the Java
 * default of 0 or null.
 */
package com.altania.tdmarketmgr.datatype;

import com.google.gson.annotations.SerializedName;

public class TdMarketAppUninstallInfo {
    @SerializedName("appName")
    public String appName;

    @SerializedName("batteryLevel")
    public int batteryLevel;

    @SerializedName("downloadProgress")
    public int downloadProgress;

    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("installStatus")
    public int installStatus;

    /**
     * A long, unlike the other numeric fields here, so values past the int range survive
     * deserialization.
     */
    @SerializedName("modifyTime")
    public long modifyTime;

    /**
     * The JSON key is pkgMode while the field and its accessors use packageMode; renaming the
     * field is harmless, but changing the annotation stops existing payloads from binding.
     */
    @SerializedName("pkgMode")
    public int packageMode;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("type")
    public int type;

    @SerializedName("version")
    public String version;

    /**
     * Numeric code read from its own key; it is not cross-checked against the version string.
     */
    @SerializedName("versionCode")
    public int versionCode;

    public String getAppName() {
        return appName;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getPackageMode() {
        return packageMode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPackageMode(int packageMode) {
        this.packageMode = packageMode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
