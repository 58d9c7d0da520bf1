// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central): a platform handler.
package com.umeng.socialize.handler;

import com.umeng.socialize.UMShareConfig;

public class UMSSOHandler {
    private UMShareConfig shareConfig;

    public void setShareConfig(UMShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }
}
