// Stand-in for okhttputils' GetBuilder (com.zhy:okhttputils, not on Maven Central).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public Request buildRequest(Callback callback) {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            // Only when there are params is the url parsed, and HttpUrl.get throws
            // IllegalArgumentException if okhttp cannot parse it; okhttputils appends params
            // through android.net.Uri, which does not throw.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            fullUrl = urlBuilder.build().toString();
        }
        return newRequestBuilder().url(fullUrl).get().build();
    }
}
