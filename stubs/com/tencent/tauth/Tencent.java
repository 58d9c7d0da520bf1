// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not on Maven Central). QQ sign-in and
// share are services that are not rebuilt.
package com.tencent.tauth;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
