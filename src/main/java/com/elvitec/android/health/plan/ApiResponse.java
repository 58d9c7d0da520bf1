/*
 * Holder for a reply made of two strings. data stays an unparsed string, so each caller decodes it
 * for its own action.
 */
package com.elvitec.android.health.plan;

/**
 * 接口返回：response 为结果标识（成功时为请求的动作名，否则为提示信息），data 为附带的数据
 */
public class ApiResponse {
    private String response;
    private String data;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
