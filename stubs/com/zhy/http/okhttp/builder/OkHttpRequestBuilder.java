// Stand-in for okhttputils' OkHttpRequestBuilder (com.zhy:okhttputils, not on Maven Central).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Nothing in this stub sets id, so it stays 0 for every request and callback; okhttputils
     * offers an id(int) setter.
     */
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    /** Makes the okhttp3 request; the request body reports upload progress through the callback. */
    public abstract Request buildRequest(com.zhy.http.okhttp.callback.Callback callback);

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        return new RequestCall(this, id);
    }

    protected Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder().tag(tag);
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.headers(headerBuilder.build());
    }
}
