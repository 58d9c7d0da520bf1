/*
 * Generic wrapper for web service replies, holding a status text, an error message and a payload
 * of type T.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 网页服务(/rest)返回的通用结构: status("success" 成功), data, errorMsg
 */
public class ServerBaseEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compared as text. A value of "success" means the call worked.
     */
    private String status;
    private String errorMsg;
    /**
     * T is chosen by the caller's parsing target, for example ServerBaseEntity<List<ReportEntity>>
     * for a list of reports.
     */
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
