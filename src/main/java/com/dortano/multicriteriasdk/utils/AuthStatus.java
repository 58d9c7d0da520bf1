/*
 * Pairs a result code with a message; the fields are public and mutable, e.g. toString gives
 * AuthStatus{code=10000, msg='ok'}.
 */
package com.dortano.multicriteriasdk.utils;

/**
 * 鉴权结果：10000 为成功，其余为服务端或网络错误码
 */
public class AuthStatus {
    public int code;
    public String msg;

    public AuthStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AuthStatus{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
