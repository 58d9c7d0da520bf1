// Stand-in for the JPush SDK (cn.jpush.android, not on Maven Central as used here). Push is a
// service that is not rebuilt: registration succeeds quietly (return code 0, no token).
package cn.jpush.android.ups;

import android.content.Context;

public class JPushUPSManager {

    public static void registerToken(Context context, String appKey, String appId, String appSecret, UPSRegisterCallBack callback) {
        if (callback != null) {
            callback.onResult(new TokenResult("", 0));
        }
    }
}
