// Stand-in for xUtils' RequestCallBack (com.lidroid.xutils, not on Maven Central): what is told
// the answer of a request sent with HttpUtils.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
