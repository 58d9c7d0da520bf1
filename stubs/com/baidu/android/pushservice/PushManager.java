// Stand-in for the Baidu push SDK (com.baidu.android.pushservice, not on Maven Central). Push is a
// service that is not rebuilt: starting succeeds quietly and nothing is ever delivered.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
