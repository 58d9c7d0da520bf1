// Stand-in for the older Umeng share SDK (com.umeng.socialize.bean, not on Maven Central). No
// single sign-on handler is registered, so a lookup finds none.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
