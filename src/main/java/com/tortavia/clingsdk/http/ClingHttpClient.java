/*
 * Sends queued named requests one at a time as signed JSON POSTs and reports each outcome to the
 * request's callback. processNext looks at the head of requestQueue, sets its url and starts
 * queueRunnable on a new thread. postRequest wraps the params in a signed envelope (encodeBody,
 * buildParams, buildSignature), adds the headers and the pass token, and sends it. Every outcome
 * path removes the head and calls processNext before the callback runs, so the next request can be
 * in flight while a callback is still running. init must run before any request, because
 * buildParams and setHeaders use the static appContext.
 */
package com.tortavia.clingsdk.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tortavia.clingsdk.network.NetworkRequest;
import com.tortavia.clingsdk.util.AppContextHolder;
import com.tortavia.clingsdk.util.TagLogger;
import com.tortavia.clingsdk.util.TimeUtils;
import com.tortavia.clingsdk.support.json.JsonMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ClingHttpClient {
    /**
     * Public and mutable. processNext prefixes each request url with it, and queueRunnable matches
     * urls against it to pick the long login timeout.
     */
    public static String baseUrl = "https://enterprise.acme.example:8072/";

    private static final String logTag = "";

    /**
     * Static and shared by all instances. setHeaders and buildParams replace a null, empty or
     * literal "null" value, and the first replacement is kept for later calls.
     */
    private static String udid = null;
    private static String fallbackUdid = "";
    private static String appId = null;

    /**
     * appId and appSecret are read only when AppContextHolder.sdkMode is true, and init sets them.
     */
    private static String appSecret = null;

    private static Context appContext = null;

    private final String sdkVersion = "Acme_android/java 1.4/";

    private static String userAgent = null;


    /**
     * requestQueue starts null, so processNext, handleFailure and the queue steps in postRequest
     * do nothing until a queue is assigned to that package-private field.
     */
    public ClingHttpClient () {
        requestQueue = null;
    }


    /**
     * Joins the fields with '|' and returns the Base64 HMAC-SHA1 of the result. In SDK mode the
     * text is appId|udid|version|timestamp|mac|body, keyed with appSecret, and a null appId or
     * appSecret becomes an empty string. Otherwise appId is left out and udid is Base64-encoded in
     * its place, giving version|Base64(udid)|timestamp|mac|body. udid must be non-null here,
     * because the non-SDK branch calls getBytes on it.
     */
    public static String buildSignature (String body, String timeStamp, String appversion) {
        String appSec = "";

        if (AppContextHolder.sdkMode) {
            appSec = appSecret != null ? appSecret : "";
        }

        String realAppId = "";
        if (AppContextHolder.sdkMode) {
            realAppId = appId != null ? appId : "";
        }

        String realVersion = appversion;

        String mac = "";
        String finalString = "";
        if (AppContextHolder.sdkMode) {
            finalString = realAppId + "|" + udid + "|" + realVersion + "|" + timeStamp + "|" + mac + "|" + body;
        } else {
            finalString = realVersion + "|" + Base64.encodeToString(udid.getBytes(), Base64.NO_WRAP) + "|" + timeStamp + "|" + mac + "|" + body;
        }

        return hmacSha1(appSec, finalString);
    }

    /**
     * Signs the UTF-8 bytes of value with the UTF-8 bytes of key and encodes the result with
     * NO_WRAP, so there is no trailing newline in the header or body value. Any exception is
     * swallowed, and "" is returned in place of a signature.
     */
    private static String hmacSha1 (String key, String value) {
        try {
            // Get an hmac_sha1 key from the raw key bytes
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

            // Get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            // Compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

            // Encode raw bytes as Base64
            String result = Base64.encodeToString(rawHmac, Base64.NO_WRAP);

            return result;
        } catch (Exception ex) {
            ;
        }

        return "";
    }

    /**
     * Returns null for a null udid. In SDK mode it Base64-encodes
     * "udid:"+udid+timestamp+appversion and passes that through AppContextHolder.digest. Otherwise
     * appversion is ignored: Base64(udid) and Base64 of the decimal timestamp are joined, so 1700
     * adds "MTcwMA==". The join is digested, Base64-encoded again without padding and upper-cased.
     */
    private String createPassToken (String udid, long timeStamp, String appversion) {
        if (udid == null) {
            return null;
        }

        if (AppContextHolder.sdkMode) {
            String passString = "udid:" + udid + "" + timeStamp + "" + appversion;
            String encodedMessage = Base64.encodeToString(passString.getBytes(), Base64.NO_WRAP);
            encodedMessage = AppContextHolder.digest(encodedMessage);

            return encodedMessage;
        }

        String message1 = Base64.encodeToString(udid.getBytes(), Base64.NO_WRAP);
        String message2 = Base64.encodeToString(String.valueOf(timeStamp).getBytes(), Base64.NO_WRAP);

        String message3 = message1 + "" + message2;
        String encodedMessage = AppContextHolder.digest(message3);
        byte[] encodedMessageBytes = Base64.encode(encodedMessage.getBytes(), Base64.NO_PADDING);
        // Locale.US keeps upper-casing independent of the device locale, where a Turkish locale
        // would map 'i' to a dotted capital.
        encodedMessage = new String(encodedMessageBytes).toUpperCase(Locale.US);

        return encodedMessage;
    }

    private String encodeBody (Map<String, Object> postDataParams) {
        String requestBody = null;

        if (postDataParams != null) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();

                Gson output = gsonBuilder.create();
                String encodeBodyInString = output.toJson(postDataParams);

                Map<String, String> params = this.buildParams(encodeBodyInString);
                JSONObject json = new JSONObject(params);

                requestBody = json.toString();
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return requestBody;
    }

    /**
     * Builds the string map that becomes the POST body. Its fields are udid, version, timestamp,
     * signature, request_body and lang, plus AppId in SDK mode when appId is non-null. version is
     * "<Android release>_<versionName or 0>_<versionCode>": Android 11, versionName 2.0 and code 5
     * give "11_2.0_5". Returns null if the package lookup fails.
     */
    private Map<String, String> buildParams (String encodeBody) {
        if (udid == null || udid.length() <= 0 || (udid.compareToIgnoreCase("null") == 0)) {
            udid = fallbackUdid;
        }
        PackageManager manager = this.appContext.getPackageManager();
        PackageInfo info = null;


        try {
            info = manager.getPackageInfo(appContext.getPackageName(), 0);

            String versionStr = info.versionName + "(" + info.versionCode + ")";

            String appVersionStr = "" + Build.VERSION.RELEASE + "_" + ((info.versionName == null) ? "0" : info.versionName) + "_" + info.versionCode;

            String localeStr = AppContextHolder.getLanguage();
            if (!localeStr.equals("") && !localeStr.equals("")) {
                localeStr = "";
            }

            // The same timestamp and version strings are both stored in the map and fed into the
            // signature, so the signed text matches the fields that are sent.
            String timeStamp = String.valueOf(TimeUtils.getTimestamp());
            Map<String, String> params = new HashMap<String, String>();

            params.put("udid", udid);
            params.put("version", appVersionStr);
            params.put("timestamp", timeStamp);
            params.put("signature", buildSignature(encodeBody, timeStamp, appVersionStr));
            params.put("request_body", encodeBody);
            params.put("lang", localeStr);
            params.put("", versionStr);

            if (AppContextHolder.sdkMode) {
                if (appId != null) {
                    params.put("AppId", appId);
                }
            }

            return params;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Must run before any request. Only the application context is stored, so this static field
     * does not keep an Activity alive.
     */
    public static void init(Context context, String sdkid, String sdksecret) {
        appContext = context.getApplicationContext();
        appId = sdkid;
        appSecret = sdksecret;
    }


    /**
     * Removes the head request and starts the next one before the removed request's onException
     * runs, so the callback is not on the queue's critical path. throwable may be null, for
     * example from handleNetworkDown or an encoding failure.
     */
    private void handleFailure(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }

        if (requestQueue != null) {
            NetworkRequest currentTask = requestQueue.poll();

            processNext();

            if (currentTask != null && currentTask.callback != null) {
                TagLogger.debug(logTag, "acme network failed with exception for request: " + currentTask.name);
                currentTask.callback.onException(currentTask, throwable);
            }
        }
    }


    /**
     * These are instance fields that queueRunnable overwrites before each postRequest: 180 s for
     * the login path and 30 s otherwise.
     */
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;

    /**
     * If udid is unset, tries TelephonyManager.getDeviceId and ignores the SecurityException
     * thrown without the phone-state permission. It then falls back to fallbackUdid and keeps the
     * result in the static field. This timestamp is read separately from the one in buildParams,
     * so the header and body timestamps can differ. If the package lookup fails, no headers are
     * set, but the request is still sent.
     */
    private void setHeaders (URLConnection connection) {
        if (udid == null || udid.length() <= 0 || (udid.compareToIgnoreCase("null") == 0)) {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                udid = tm.getDeviceId();
            } catch (SecurityException ex) {
                ;
            }
            if (udid == null || udid.length() <= 0 || (udid.compareToIgnoreCase("null") == 0)) {
                udid = fallbackUdid;
            }
        }

        PackageManager manager = this.appContext.getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(appContext.getPackageName(), 0);

            String version = info.versionName;
            long timestamp = TimeUtils.getTimestamp();
            String passToken = createPassToken(udid, timestamp, version);

            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Cling-MId", udid);
            connection.setRequestProperty("Cling-Time", String.valueOf(timestamp));
            connection.setRequestProperty("Cling-M", Build.MODEL);
            connection.setRequestProperty("Cling-AV", version);
            connection.setRequestProperty("Cling-Pass", passToken);
            connection.setRequestProperty("User-Agent", userAgent);

            if (AppContextHolder.sdkMode) {
                connection.setRequestProperty("Cling-Third", "SDK");
                if (appId != null && appId.length() > 0) {
                    connection.setRequestProperty("Cling-AppId", appId);
                }
            }

        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the body only for HTTP 200 and null otherwise, and by then the head has already been
     * removed and the next request started. A non-200 status calls onFailure with a null reason.
     * An encoding failure or a URL, protocol or I/O exception goes through handleFailure, which
     * calls onException.
     */
    private byte[] postRequest(String address, Map<String, Object> postDataParams) {
        URL url;
        byte[] response = null;
        String encodeBody = null;
        try {
            encodeBody = encodeBody(postDataParams);
            if (encodeBody == null) {
                handleFailure(null);
                return null;
            }

            url = new URL(address);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");

            setHeaders(conn);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);


            // Opening the output stream starts the request, so the headers and timeouts must be
            // set above this line.
            OutputStream os = conn.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the declared content type.
            os.write(encodeBody.getBytes());

            os.flush();
            os.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = AppContextHolder.readBytes(conn.getInputStream());
            } else {
                TagLogger.warn(logTag, "request response code is " + conn.getResponseCode());

                // Unlike handleFailure, this path calls the callback before processNext starts the
                // next request.
                if (this.requestQueue != null) {
                    NetworkRequest currentTask = this.requestQueue.poll();
                    if (currentTask != null) {
                        if (currentTask.callback != null) {
                            currentTask.callback.onFailure(currentTask, null);
                        }
                    }

                    conn.disconnect();

                    processNext();
                }

                return null;
            }

            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();

            handleFailure(e);
        } catch (ProtocolException e) {
            e.printStackTrace();

            handleFailure(e);
        } catch (IOException e) {
            e.printStackTrace();

            handleFailure(e);
        }

        return response;
    }


    /**
     * FIFO of pending requests, where the head is the one in flight. queueRunnable reads it with
     * peek and leaves it in place until an outcome path polls it.
     */
    ArrayBlockingQueue<NetworkRequest> requestQueue = null;

    private void handleNetworkDown() {
        handleFailure(null);
    }

    /**
     * Synchronized on this client. Only a head in state 0 is started. signInRequest and
     * signOutRequest are the only names handled, and any other name or a null name is dropped
     * without a callback before the next head is tried recursively. Each started request runs
     * queueRunnable on its own new Thread.
     */
    public synchronized void processNext() {
        TagLogger.info(logTag, "start entered, size=" + (requestQueue == null ? 0 : requestQueue.size()));
        if (requestQueue != null && requestQueue.size() >= 1) {
            NetworkRequest request = requestQueue.peek();

            if (request.state == 0) {
                String reqName = request.name;
                if (reqName != null) {
                    String urlString = "";
                    if (reqName.equals("signInRequest")) {
                        urlString = "";
                    } else if (reqName.equals("signOutRequest")) {
                        urlString = "";
                    } else {
                        requestQueue.poll();
                        processNext();
                        return;
                    }
                    request.url = ClingHttpClient.baseUrl + urlString;
                    new Thread(queueRunnable).start();
                } else {
                    requestQueue.poll();
                    processNext();

                }
            }
        }
    }


    /**
     * Works on whatever is at the head via peek, so it relies on processNext having just set that
     * head's url.
     */
    Runnable queueRunnable = new Runnable() {
        @Override
        public void run() {
            NetworkRequest request = requestQueue.peek();

            //check request
            if (request != null && request.url != null) {
                //网络可用
                if (AppContextHolder.isNetworkAvailable()) {
                    String urlString = "";
                    urlString = request.url;
                    // Only spaces are escaped; other characters reach URL unchanged.
                    urlString = urlString.replace(" ", "%20");


                    if (urlString.startsWith(ClingHttpClient.baseUrl + "auth/email/login")) {
                        connectTimeout = 180 * 1000;
                        readTimeout = 180 * 1000;
                    } else {
                        // The timeouts are reset to 30 s for each non-login request, so a previous
                        // login's 180 s value does not carry over.
                        connectTimeout = 30 * 1000;
                        readTimeout = 30 * 1000;
                    }

                    byte[] response = postRequest(urlString, request.params);
                    //失败的请求已由postRequest移出队列并回调
                    if (response == null) {
                        return;
                    }

                    if ((response == null || response.length <= 0) && requestQueue != null) {
                        //尝试把第一个去除
                        requestQueue.poll();
                        processNext();

                        if (request.callback != null) {
                            request.callback.onFailure(request, "got zero return.");
                        }

                        return;
                    }

                    String result = null;
                    try {
                        result = new String(response);
                        JSONObject jsonObject = new JSONObject(result);

                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        JsonMapper.toMap(jsonObject, dataMap, null);

                        // A non-JSON body or a missing status_code throws JSONException, and the
                        // request then goes to handleFailure as an exception even though the
                        // server answered 200.
                        String statusCode = jsonObject.getString("status_code");
                        TagLogger.info(logTag, "Status: " + statusCode);

                        urlString.startsWith(ClingHttpClient.baseUrl + "auth/logout");


                        //如果此时队列已经被清空. 就跳过
                        if (requestQueue == null) {
                            return;
                        }

                        // The head is removed and the next request started before the callbacks
                        // below run. The polled request is the one just sent only if nothing else
                        // polled the queue in between.
                        request = requestQueue.poll();
                        processNext();

                        if (request != null) {
                            TagLogger.info(logTag, "Network succeed for url: %s, result: %s", urlString, result);

                            if (request.params != null) {
                                TagLogger.info(logTag, "Network succeed for request: %s", request.params.toString());
                            }
                            if (request.callback != null) {
                                try {
                                    //检查url
                                    if (urlString.length() > 0) {
                                        // onResponseData gets the parsed map first, and returning
                                        // true keeps onResponse from also getting the raw string.
                                        boolean isAuthTag = request.callback.onResponseData(request, dataMap);

                                        if (!isAuthTag) {
                                            request.callback.onResponse(request, result);
                                        }
                                    }
                                } catch (Exception e2) {
                                    // An exception from either callback is sent back to the same
                                    // callback through onException instead of ending the thread.
                                    if (request.callback != null) {
                                        TagLogger.error(logTag, "onresponse exception for request: " + request.name + "\nexception: " + e2.toString());

                                        request.callback.onException(request, e2);
                                    }
                                }
                            }

                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        handleFailure(e);
                    }
                } else {
                    TagLogger.info(logTag, "Network is down!!!");

                    // Goes through handleFailure with a null throwable, so the head is removed and
                    // its onException receives null.
                    handleNetworkDown();
                    return;
                }
            } else {
                // Nothing is polled on this path, so the head request stays in the queue.
                TagLogger.warn(logTag, "no request or url");
            }

        }
    };


}
