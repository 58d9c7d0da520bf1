/*
 * Same shape as BaseHttpResult, but a separate type with no shared parent, so neither can stand in
 * for the other. Its toString labels output with its own name.
 */
package com.dortano.multicriteriasdk.auth;

/**
 * 服务端应答：code 为 200 时成功
 */
public class BaseThirdHttpResult {
    public int code;
    public String msg;
    public Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseThirdHttpResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
