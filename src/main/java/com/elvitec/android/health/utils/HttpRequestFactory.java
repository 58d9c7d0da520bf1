/*
 * Builds preconfigured OkHttp GET and POST-form request builders, each carrying the shared headers
 * from ApiConfig.getRequestHeaders(); callers add parameters and execute them. The api variants
 * prefix the path with webBaseUrl plus "/api". The config variants prefix it with kBaseUrl.
 * getUrlRequest takes a complete URL.
 */
package com.elvitec.android.health.utils;

import com.elvitec.android.health.ApiConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class HttpRequestFactory {

    /**
     * requestMethod is appended verbatim, so "/user" yields webBaseUrl + "/api/user".
     */
    public static GetBuilder getApiRequest(String requestMethod) {
        return OkHttpUtils
                .get()
                .headers(ApiConfig.getRequestHeaders())
                .url(ApiConfig.webBaseUrl + "/api" + requestMethod);
    }


    public static GetBuilder getUrlRequest(String requestUrl) {
        return OkHttpUtils
                .get()
                .headers(ApiConfig.getRequestHeaders())
                .url(requestUrl);
    }

    public static PostFormBuilder postApiRequest(String requestMethod) {
        return OkHttpUtils
                .post()
                .headers(ApiConfig.getRequestHeaders())
                .url(ApiConfig.webBaseUrl + "/api" + requestMethod);
    }

    public static PostFormBuilder postConfigRequest(String requestMethod) {
        return OkHttpUtils
                .post()
                .headers(ApiConfig.getRequestHeaders())
                .url(ApiConfig.kBaseUrl + requestMethod);
    }

    public static GetBuilder getConfigRequest(String requestMethod) {
        return OkHttpUtils
                .get()
                .headers(ApiConfig.getRequestHeaders())
                .url(ApiConfig.kBaseUrl + requestMethod);
    }
}
