/*
 * Result of agreeing to the health advisor service: a status kept as text, so "1" must be matched
 * as a string, plus a message for display.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 同意开通健康顾问服务的结果: status(1:已开通)与提示信息
 */
public class IsAgreeVip implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
