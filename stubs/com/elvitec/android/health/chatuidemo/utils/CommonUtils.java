// Stand-in for the Easemob chat UI demo's CommonUtils (not on Maven Central; the app keeps the demo
// under its own package): whether external storage is mounted.
package com.elvitec.android.health.chatuidemo.utils;

import android.os.Environment;

public class CommonUtils {

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
