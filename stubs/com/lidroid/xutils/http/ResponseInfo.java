// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils, not on Maven Central): an answer's
// status code and body.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
