// Stand-in for Tencent TUICore's TUIBuild (not on Maven Central): the Android SDK level.
package com.tencent.qcloud.tuicore.util;

import android.os.Build;

public class TUIBuild {

    public static int getVersionInt() {
        return Build.VERSION.SDK_INT;
    }
}
