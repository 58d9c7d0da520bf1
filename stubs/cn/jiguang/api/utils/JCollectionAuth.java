// Stand-in for the JiGuang core SDK (cn.jiguang, not on Maven Central as used here). Push is a
// service that is not rebuilt: the data-collection consent is accepted quietly.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
