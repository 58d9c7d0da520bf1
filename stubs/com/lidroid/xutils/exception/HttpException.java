// Stand-in for xUtils' HttpException (com.lidroid.xutils, not on Maven Central): a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
    }
}
