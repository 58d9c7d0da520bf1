// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
