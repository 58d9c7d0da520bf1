/*
 * One lazily created async client with a 20-second timeout serves three entry points. They differ
 * only in the base URL and in whether the AuthCode field is added. Results reach the handler
 * passed in, not the return value.
 */
package com.elvitec.android.health.util;

import com.elvitec.android.health.ApiConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 旧版页面的异步请求: 表单 POST, 结果交给回调在主线程处理。
 * <p>
 * send: 旧版接口(ApiConfig.webBaseUrl + "/mobile" + 路径); sendWithAuth: 同上并带客户端标识;
 * post: 网页服务(路径含服务名, ApiConfig.kBaseUrl + 路径)。
 */
public class HttpClient {

	private static final String AUTH_CODE_KEY = "AuthCode";

	private static AsyncHttpClient client;

	/**
	 * Synchronized, so concurrent first calls create only one client.
	 */
	private static synchronized AsyncHttpClient client() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(20000);
		}
		return client;
	}

	public static void send(String path, RequestParams params, ResponseHandlerInterface handler) {
		client().post(ApiConfig.webBaseUrl + HttpUtil.MOBILE_PATH + path, params, handler);
	}

	public static void sendWithAuth(String path, RequestParams params, ResponseHandlerInterface handler) {
		// Puts the field into the caller's own params object, so that object still carries
		// AuthCode if it is reused afterwards.
		params.put(AUTH_CODE_KEY, HttpUtil.AUTH_CODE);
		send(path, params, handler);
	}

	public static void post(String path, RequestParams params, ResponseHandlerInterface handler) {
		client().post(ApiConfig.kBaseUrl + path, params, handler);
	}
}
