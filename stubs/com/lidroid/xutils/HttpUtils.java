// Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not on Maven Central): sends a request with
// its RequestParams (a form, or multipart when files are added) through okhttp3 on a background
// thread and hands the answer to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private final OkHttpClient client;
    private long cacheExpiry;

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS).writeTimeout(connTimeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * The value is only stored and no request reads it, so nothing is cached; xUtils uses it as
     * the lifetime of cached GET answers.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.cacheExpiry = currRequestExpiry;
        return this;
    }

    /**
     * Returns nothing and calls only onSuccess or onFailure, never onStart or onLoading; the
     * xUtils send returns an HttpHandler.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request.Builder builder = new Request.Builder().url(url);
                if (method == HttpRequest.HttpMethod.GET) {
                    builder.get();
                } else {
                    builder.method(method.name(), params.toBody());
                }
                String text = null;
                int code = 0;
                String error = null;
                try {
                    Response response = client.newCall(builder.build()).execute();
                    try {
                        code = response.code();
                        text = response.body() == null ? "" : response.body().string();
                        if (!response.isSuccessful()) {
                            error = "HTTP " + code;
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String result = text;
                final int status = code;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (failure != null) {
                            callBack.onFailure(new HttpException(status, failure), failure);
                        } else {
                            callBack.onSuccess(new ResponseInfo<T>((T) result, status));
                        }
                    }
                });
            }
        }).start();
    }
}
