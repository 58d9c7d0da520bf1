// Stand-in for the older Umeng share SDK (com.umeng.socialize.sso, not on Maven Central).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
