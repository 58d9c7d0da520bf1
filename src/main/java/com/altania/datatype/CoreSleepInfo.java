/*
 * Carries two content paths and a transfer progress for sleep data; the setters store values as
 * given, with no null check on the paths or range check on the progress, and since the fields are
 * public they can also be read and written without the accessors.
 */
package com.altania.datatype;

/**
 * sleep data transfer info
 */
public class CoreSleepInfo {
    public String strDataContentPath;
    public String strStatusContentPath;
    public int sleepTransferProgress;

    public int getSleepTransferProgress() {
        return sleepTransferProgress;
    }

    public String getStrDataContentPath() {
        return strDataContentPath;
    }

    public String getStrStatusContentPath() {
        return strStatusContentPath;
    }

    public void setSleepTransferProgress(int sleepTransferProgress) {
        this.sleepTransferProgress = sleepTransferProgress;
    }

    public void setStrDataContentPath(String strDataContentPath) {
        this.strDataContentPath = strDataContentPath;
    }

    public void setStrStatusContentPath(String strStatusContentPath) {
        this.strStatusContentPath = strStatusContentPath;
    }


}
