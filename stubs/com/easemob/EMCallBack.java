// Stand-in for the Easemob chat SDK (com.easemob, not on Maven Central): an operation's callback.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
