// Stand-in for Tencent TUICore (not on Maven Central): the result of a TUI operation.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
