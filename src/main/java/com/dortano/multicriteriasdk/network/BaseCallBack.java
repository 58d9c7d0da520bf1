/*
 * Both onSuccess overloads default to doing nothing, so onError is the only abstract method. A
 * lambda can therefore implement the interface, and implementers override only the success type
 * their request delivers.
 */
package com.dortano.multicriteriasdk.network;

import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.auth.BaseThirdHttpResult;

/**
 * 网络请求结果回调；GET 返回 BaseThirdHttpResult，POST 返回 BaseHttpResult
 */
public interface BaseCallBack {
    default void onSuccess(BaseHttpResult httpResult) {
    }

    default void onSuccess(BaseThirdHttpResult httpResult) {
    }

    void onError(int errorCode, String errorMsg);
}
