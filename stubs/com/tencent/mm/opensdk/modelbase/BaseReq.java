// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, not on Maven Central): a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
