/*
 * Loads the native sleep library once, at class initialization, and records success in a shared
 * flag for the two native methods that depend on it.
 */
package com.huawei.coresleepresult;

import log.Logger;
import app.text.CommandHelper;

public class HwCoreSleepDataProvider {
    /**
     * Stays false when loading fails; either native method then throws UnsatisfiedLinkError when
     * called.
     */
    public static volatile boolean jniLoaded = false;

    static {
        try {
            System.loadLibrary("DetailSleepJni");
            jniLoaded = true;
            Logger.i("HwCoreSleepDataProvider", "load detail sleep jni lib success");
        } catch (UnsatisfiedLinkError e) {
            Logger.error("HwCoreSleepDataProvider", CommandHelper.newBuilder("load detail sleep jni lib fail:").append(e.getMessage()).toString());
        }
    }

    public native String GetSleepResult(byte[] data, byte[] extraData, int option);

    public native void SetUserInfo(int first, int second);
}
