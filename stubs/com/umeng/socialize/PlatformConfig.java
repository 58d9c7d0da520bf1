// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central). Share and sign-in
// are services that are not rebuilt: the platform keys are accepted and not used.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setSinaFileProvider(String authority) {
    }

    public static void setQQZone(String id, String key) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
