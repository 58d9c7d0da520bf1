package com.altania.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the JSON key "package_name" to packageName, both when reading and when writing.
 */
public class NotificationWhiteApp {
    @SerializedName("package_name")
    public String packageName;

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
