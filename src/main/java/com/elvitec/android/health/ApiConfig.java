package com.elvitec.android.health;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务地址与请求头
 * <p>
 * 地址不写死在代码里: 启动时从系统属性 "health.server" 读取(例如 http://127.0.0.1:40123),
 * 之后可由保存的设置(SERVICE_HEALTH_URL / SERVICE_ROOT_URL)或扫码设置覆盖。
 */
public class ApiConfig {

    /** 服务地址的设置名 */
    public static final String SERVER_PROPERTY = "health.server";

    /** 服务根地址 */
    public static String serverUrl = System.getProperty(SERVER_PROPERTY, "");
    /** 应用地址: 接口请求 webBaseUrl + "/api" + 路径 */
    public static String webBaseUrl = serverUrl;
    /** 网页地址: 网页服务(/rest)请求 */
    public static String kBaseUrl = serverUrl;
    /** H5 页面地址 */
    public static String webHost = serverUrl;
    /** 由服务器下发的网页地址 */
    public static String webUrl = serverUrl;

    private static final Map<String, String> requestHeaders = new HashMap<>();

    /**
     * 登录后设置请求头: 会话 token 与客户端信息
     */
    public static void setAuthHeaders(String token, String clientInfo) {
        requestHeaders.put("token", token == null ? "" : token);
        requestHeaders.put("clientInfo", clientInfo == null ? "" : clientInfo);
    }

    public static Map<String, String> getRequestHeaders() {
        return new HashMap<>(requestHeaders);
    }
}
