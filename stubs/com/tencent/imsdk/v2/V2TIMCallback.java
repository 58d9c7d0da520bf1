// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not on Maven Central): an operation's result.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
