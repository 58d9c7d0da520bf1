// Stand-in for Tencent TUICore's TUILogin (not on Maven Central). Chat (IM/TUI) is a service that
// is not rebuilt: no user is logged in to it.
package com.tencent.qcloud.tuicore;

public class TUILogin {

    public static boolean isUserLogined() {
        return false;
    }
}
