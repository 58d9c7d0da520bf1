/*
 * Sends JSON requests over HttpURLConnection on a shared thread-pool thread and reports the
 * outcome through the BaseCallBack methods that each subclass supplies. A GET response body is
 * parsed as BaseThirdHttpResult and a POST response body as BaseHttpResult. onSuccess is called
 * only when the HTTP status is 200 and the parsed body's own code is also 200. Every other outcome
 * goes to onError: a non-200 HTTP status, a body that parses to null, or an IOException. Both
 * callbacks run on the executor thread, not on the caller's thread, so subclasses must hand
 * results to the UI thread themselves.
 */
package com.dortano.multicriteriasdk.network;

import app.device.ThreadPool;

import android.util.Log;

import com.dortano.multicriteriasdk.utils.JsonUtils;

import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.auth.BaseThirdHttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * Holds no per-request fields, so callers create a fresh anonymous subclass per request; its
 * callback overrides are the only link between a request and its result.
 */
public abstract class HttpClient implements BaseCallBack{
    public static final String TAG = "HttpClient";


    /**
     * Reads the whole stream into memory in 1024-byte chunks and closes the input stream. On any
     * exception it logs the error and returns null, which the callers then pass on to
     * JsonUtils.fromJson.
     */
    private String streamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.close();
            inputStream.close();
            // ByteArrayOutputStream.toString() decodes with the platform default charset; it does
            // not use the charset from the response headers.
            return os.toString();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }


    /**
     * Returns at once; the request runs later on ThreadPool's executor, and the outcome arrives
     * only through onSuccess(BaseThirdHttpResult) or onError.
     */
    public void requestDataByGet(String url) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {
                    URL mURL = new URL(url);

                    // Unlike the POST path, this uses the system's default proxy selection.
                    connection = (HttpURLConnection) mURL.openConnection();

                    // Connect and read timeouts are 10 s each; when either expires, an IOException
                    // is thrown and reported as onError(10004, ...).
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
                    connection.setRequestProperty("Accept-Charset", "UTF-8");
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    String responseMessage = connection.getResponseMessage();
                    if (responseCode == 200) {
                        InputStream inputStream = connection.getInputStream();

                        BaseThirdHttpResult httpResult = JsonUtils.fromJson(streamToString(inputStream), BaseThirdHttpResult.class);
                        if (httpResult != null) {

                            // The body carries its own status code, so an HTTP 200 whose body code
                            // is, say, 500 still goes to onError with the body's code and message.
                            if (httpResult.getCode() == 200) {
                                onSuccess(httpResult);
                            } else {
                                onError(httpResult.getCode(),httpResult.getMsg());
                            }
                        } else {
                            // An HTTP 200 whose body parses to null is reported with the HTTP code
                            // and message; appending "" turns a null message into the text "null".
                            onError(responseCode, responseMessage + "");
                        }

                    } else {
                        onError(responseCode, responseMessage + "");
                    }


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // URL and I/O failures are both reported with the fixed code 10004 and the
                    // exception message, or "null" when there is none.
                    onError(10004, e.getMessage() + "");
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(10004, e.getMessage() + "");
                } finally {
                    // Runs on every path, including after a callback throws, so the connection is
                    // always released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }


    /**
     * 检测-post请求
     */
    public void requestDataByPost(String url, String json) {

        // Returns at once; the body is written and the response is read on the executor thread,
        // and the outcome goes to onSuccess(BaseHttpResult) or onError.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL mURL = new URL(url);
                    // Proxy.NO_PROXY makes this request go direct even when the device has a proxy
                    // configured.
                    connection = (HttpURLConnection) mURL.openConnection(Proxy.NO_PROXY);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
                    connection.setRequestProperty("Accept-Charset", "UTF-8");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.connect();
                    OutputStream os = connection.getOutputStream();
                    // A null json is sent as an empty body. getBytes() encodes with the platform
                    // default charset.
                    os.write(json == null ? "".getBytes() : json.getBytes());
                    os.flush();
                    os.close();
                    // The request body must be written and closed before getResponseCode, which
                    // sends the request and waits for the reply.
                    int responseCode = connection.getResponseCode();
                    String responseMessage = connection.getResponseMessage();

                    if (responseCode == 200) {
                        InputStream inputStream = connection.getInputStream();
                        BaseHttpResult httpResult = JsonUtils.fromJson(streamToString(inputStream), BaseHttpResult.class);
                        if (httpResult != null) {
                            if (httpResult.getCode() == 200) {
                                onSuccess(httpResult);
                            } else {
                                onError(httpResult.getCode(), httpResult.getMsg());
                            }
                        } else {
                            onError(responseCode, responseMessage + "");
                        }
                    } else {
                        onError(responseCode, responseMessage + "");
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    onError(10004, e.getMessage() + "");
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(10004, e.getMessage() + "");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

}
