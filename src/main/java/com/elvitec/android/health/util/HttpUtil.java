/*
 * Blocking form-POST helpers for two server bases, plus a private preferences cache with a
 * fallback to bundled assets. It also stores device items, daily settings and the private health
 * manager as JSON, parses numbers leniently and checks formats. Every request goes through postUrl
 * on one lazily built OkHttp client; postUrl attaches the login token when one is set and turns
 * any failure into null. Callers must therefore run off the main thread and check for null. The
 * settings methods get their context from the two application classes and return empty lists or
 * null when neither has one. Many public methods are plain aliases for one implementation.
 */
package com.elvitec.android.health.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.chat.HealthManager;
import com.elvitec.android.health.more.DeviceItem;
import com.elvitec.android.health.more.SettingItem;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 旧版页面的网络与本地数据工具
 * <p>
 * 接口请求: 表单 POST 到 ApiConfig.webBaseUrl + "/mobile" + 路径, 返回服务器的文本, 失败时返回 null;
 * 缓存: 服务器数据按键保存在本地, 请求失败时读取; 另有数值解析、格式校验和网络状态。
 */
public class HttpUtil {

	private final static String TAG = "HttpUtil";

	/** 旧版接口所在路径 */
	public static final String MOBILE_PATH = "/mobile";

	/** 上传体检报告时的客户端标识 */
	public static final String AUTH_CODE = "kyhealth-android";

	/** 客户端版本名 */
	public static final String VERSION_NAME = "2.0";

	/** 缓存文件 */
	private static final String CACHE_NAME = "kyun_health_http_cache";

	private static final String KEY_DEVICE_ITEMS = "deviceItems";
	private static final String KEY_EVERYDAY_SETTINGS = "everydaySettings";
	private static final String MODULE_VISIT_PATH = "/moduleVisit";

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 登录凭据(登录后保存的 token), 随请求发送 */
	public static String loginPassword = "";
	/**
	 * Fallback token, sent only when loginPassword is empty.
	 */
	public static String password = "";
	/** 当前绑定的设备名 */
	public static String boundDeviceName = "";
	/** 当前版本 */
	public static String appVersion = "";
	/** 首页各项是否显示, 每位一项, '0' 为隐藏 */
	public static String homeItemFlags = "";
	/** 每日页各项是否显示, 每位一项, '0' 为隐藏 */
	public static String everydaySetting = "";

	/**
	 * Built on first use by client() and shared by every request.
	 */
	private static OkHttpClient client;

	private static HttpUtil instance;

	/**
	 * Lazily created singleton; getUserId is the only instance method, and everything else is
	 * static.
	 */
	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * 私人健管师的聊天账号
	 */
	public String getUserId() {
		// Reads the manager from stored JSON on each call. Returns an empty string when nothing is
		// saved or the JSON does not parse.
		HealthManager manager = getHealthManager();
		return manager == null ? "" : manager.getHxUserName();
	}

	private static synchronized OkHttpClient client() {
		if (client == null) {
			// Connecting may take up to 15 seconds and reading up to 30; the client is built once
			// and then reused.
			client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build();
		}
		return client;
	}

	/**
	 * Prefers one application class's static context and falls back to the other's. It can return
	 * null when neither has been set, which the settings methods check for.
	 */
	private static Context context() {
		if (KYHealthApplication.appContext != null) {
			return KYHealthApplication.appContext;
		}
		return BaseApplication.appContext;
	}

	/**
	 * 以表单 POST 请求旧版接口
	 * 
	 * @param path
	 *            接口路径, 例如 "/login"
	 * @return 服务器返回的文本, 请求失败时为 null
	 */
	public static String post(String path, List<? extends NameValuePair> params) {
		// For example, path "/login" becomes webBaseUrl + "/mobile/login".
		return postUrl(ApiConfig.webBaseUrl + MOBILE_PATH + path, params);
	}

	/**
	 * With null params, postUrl sends an empty form body.
	 */
	public static String post(String path) {
		return post(path, null);
	}

	/**
	 * request, requestWithParams, requestWithPairs, requestServer, postForm and postRequest all
	 * pass through to post unchanged.
	 */
	public static String request(String path, List<? extends NameValuePair> params) {
		return post(path, params);
	}

	public static String request(String path) {
		return post(path, null);
	}

	public static String requestWithParams(String path, List<? extends NameValuePair> params) {
		return post(path, params);
	}

	public static String requestWithPairs(String path, List<? extends NameValuePair> params) {
		return post(path, params);
	}

	public static String requestServer(String path, List<? extends NameValuePair> params) {
		return post(path, params);
	}

	public static String postForm(String path, List<? extends NameValuePair> params) {
		return post(path, params);
	}

	public static String postRequest(String path, List<? extends NameValuePair> params) {
		return post(path, params);
	}

	/**
	 * 请求网页服务(路径含服务名, 例如 "/health-admin/rest/vip/isVip")
	 */
	public static String requestWithMap(String path, Map<String, String> params) {
		// Copies the map into pairs in the map's iteration order; a null map gives an empty form.
		// Unlike post, the path goes directly after kBaseUrl, with no "/mobile" prefix.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return postUrl(ApiConfig.kBaseUrl + path, pairs);
	}

	private static String postUrl(String url, List<? extends NameValuePair> params) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (NameValuePair pair : params) {
				// A pair with a null name or a null value is skipped without notice, so the server
				// never receives it.
				if (pair.getName() != null && pair.getValue() != null) {
					form.add(pair.getName(), pair.getValue());
				}
			}
		}
		Request.Builder builder = new Request.Builder().url(url).post(form.build());
		// loginPassword takes priority, and password is used only when loginPassword is null or
		// empty. When both are empty, no token header is sent.
		String token = !TextUtils.isEmpty(loginPassword) ? loginPassword : password;
		if (!TextUtils.isEmpty(token)) {
			builder.header("token", token);
		}
		try {
			// execute blocks the calling thread until a response arrives or a timeout fires.
			Response response = client().newCall(builder.build()).execute();
			try {
				// A non-2xx status or a missing body gives null, the same as a network error, so
				// callers cannot tell the cases apart.
				if (!response.isSuccessful() || response.body() == null) {
					DebugLog.d(TAG, url + " " + response.code());
					return null;
				}
				// The body must be read here, before the finally block closes the response.
				return response.body().string();
			} finally {
				// Runs on the early null return as well, so the response is released on every
				// path.
				response.close();
			}
		} catch (Exception e) {
			// Any exception, including timeouts and malformed URLs, is logged only in debug mode
			// and becomes null.
			DebugLog.d(TAG, url + " " + e);
			return null;
		}
	}

	/**
	 * 记录模块访问(后台上传, 不影响页面)
	 */
	public static void uploadModuleVisit(Context context, final String module) {
		// The login id is read on the caller's thread before the background thread starts, so the
		// thread does not keep the context.
		final String userId = loginId(context);
		// Starts a new raw thread for each call. The result of post is ignored, so a failed upload
		// is dropped and not retried.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", userId));
				params.add(new BasicNameValuePair("module", module));
				post(MODULE_VISIT_PATH, params);
			}
		}).start();
	}

	/**
	 * recordPage, reportPage and setPageTag are aliases of uploadModuleVisit.
	 */
	public static void recordPage(Context context, String module) {
		uploadModuleVisit(context, module);
	}

	public static void reportPage(Context context, String module) {
		uploadModuleVisit(context, module);
	}

	public static void setPageTag(Context context, String module) {
		uploadModuleVisit(context, module);
	}

	/**
	 * Returns an empty string when the application is not the expected class, and the upload then
	 * goes out with an empty userId.
	 */
	private static String loginId(Context context) {
		Context app = context.getApplicationContext();
		if (app instanceof KYHealthApplication) {
			return ((KYHealthApplication) app).getLoginId();
		}
		return "";
	}

	/**
	 * 网络类型: 0 无网络, 1 WIFI, 2 移动网络
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and having no active network both count as 0.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than WIFI, for example mobile or ethernet, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static int getNetworkState(Context context) {
		return getNetworkType(context);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	// ---------------- 缓存 ----------------

	private static SharedPreferences cache(Context context) {
		// All cache keys share this one private preferences file.
		return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveCache(Context context, String key, String data) {
		// commit writes to disk before returning, so it blocks the caller.
		cache(context).edit().putString(key, data).commit();
	}

	public static void writeCache(Context context, String key, String data) {
		saveCache(context, key, data);
	}

	public static String readCache(Context context, String key) {
		// Returns null when the key was never saved.
		return cache(context).getString(key, null);
	}

	public static String getCache(Context context, String key) {
		return readCache(context, key);
	}

	public static String loadCache(Context context, String key) {
		return readCache(context, key);
	}

	/**
	 * 本地数据: 缓存中没有时读取随应用附带的数据(assets/键名.json)
	 */
	public static String readLocalData(Context context, String key) {
		// An empty cached string counts as missing, so the bundled asset is tried next.
		String data = readCache(context, key);
		if (!TextUtils.isEmpty(data)) {
			return data;
		}
		return loadDefaultCache(context, key);
	}

	public static String readString(Context context, String key) {
		return readLocalData(context, key);
	}

	public static String loadByKey(Context context, String key) {
		return readLocalData(context, key);
	}

	/**
	 * 随应用附带的默认数据(assets/键名.json), 没有时为 null
	 */
	public static String loadDefaultCache(Context context, String key) {
		try {
			// For example, key "deviceItems" opens assets/deviceItems.json. A missing asset
			// throws, and the catch turns that into null.
			InputStream in = context.getAssets().open(key + ".json");
			try {
				// The buffer is sized from available(). The loop keeps reading until the buffer is
				// full or the stream ends, because one read may return fewer bytes than asked for.
				byte[] buffer = new byte[in.available()];
				int n = 0;
				while (n < buffer.length) {
					int r = in.read(buffer, n, buffer.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				// Decodes only the n bytes actually read, as UTF-8.
				return new String(buffer, 0, n, "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void removePreference(Context context, String key) {
		cache(context).edit().remove(key).commit();
	}

	/**
	 * Only removes the given key from the cache file.
	 */
	public static void setEveryDay(Context context, String key) {
		removePreference(context, key);
	}

	/**
	 * Removes every key in the cache file, including the stored device items and daily settings.
	 */
	public static void clearLocalData(Context context) {
		cache(context).edit().clear().commit();
	}

	/**
	 * 随应用附带的图片(assets 中的文件)
	 */
	public static Bitmap loadBitmap(Context context, String assetName) throws IOException {
		// Throws IOException when the asset is missing. The stream is closed even if decoding
		// fails, and decodeStream returns null for data it cannot decode.
		InputStream in = context.getAssets().open(assetName);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	// ---------------- 本地保存的设置 ----------------

	public static List<DeviceItem> getDeviceItems() {
		// Always returns a list. It is empty when there is no context, nothing is cached, or the
		// text is not a JSON array.
		List<DeviceItem> items = new ArrayList<DeviceItem>();
		Context context = context();
		String json = context == null ? null : readCache(context, KEY_DEVICE_ITEMS);
		if (TextUtils.isEmpty(json)) {
			return items;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				DeviceItem item = new DeviceItem();
				// optString gives an empty string for a missing key, so absent fields never become
				// null.
				item.setUserId(o.optString("userId"));
				item.setDeviceId(o.optString("deviceId"));
				item.setDeviceName(o.optString("deviceName"));
				item.setItemFlags(o.optString("itemFlags"));
				items.add(item);
			}
		} catch (Exception e) {
			// If a parse error happens partway, the items read before it are kept and returned.
			e.printStackTrace();
		}
		return items;
	}

	public static List<SettingItem> getEverydaySettings() {
		List<SettingItem> items = new ArrayList<SettingItem>();
		Context context = context();
		String json = context == null ? null : readCache(context, KEY_EVERYDAY_SETTINGS);
		if (TextUtils.isEmpty(json)) {
			return items;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				SettingItem item = new SettingItem();
				item.setUserId(o.optString("userId"));
				item.setFlags(o.optString("flags"));
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Replaces the whole stored list with the given items. If the loop throws, for example on a
	 * null list, the catch keeps whatever was added so far (possibly an empty array) and that is
	 * what gets saved.
	 */
	public static void saveEverydaySettings(List<SettingItem> items) {
		Context context = context();
		// With no context, nothing is saved.
		if (context == null) {
			return;
		}
		JSONArray array = new JSONArray();
		try {
			for (SettingItem item : items) {
				JSONObject o = new JSONObject();
				o.put("userId", item.getUserId());
				o.put("flags", item.getFlags());
				array.put(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		saveCache(context, KEY_EVERYDAY_SETTINGS, array.toString());
	}

	/**
	 * 保存私人健管师
	 */
	public static void saveManager(HealthManager manager) {
		// A null manager or a missing context saves nothing.
		Context context = context();
		if (context == null || manager == null) {
			return;
		}
		// put with a null value leaves that key out, and when the JSON is read back, optString
		// returns an empty string for it.
		JSONObject o = new JSONObject();
		try {
			o.put("id", manager.getId());
			o.put("name", manager.getName());
			o.put("hxUserName", manager.getHxUserName());
			o.put("brief", manager.getBrief());
			o.put("photoUrl", manager.getPhotoUrl());
			o.put("goodAt", manager.getGoodAt());
			o.put("jobTitle", manager.getJobTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		((KYHealthApplication) context.getApplicationContext()).savePrivateHealthManager(o.toString());
	}

	public static HealthManager getHealthManager() {
		Context context = context();
		// Reads back through the same application class that saveManager writes to.
		String json = context == null ? null : ((KYHealthApplication) context.getApplicationContext()).getPrivateHealthManager();
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(json);
			HealthManager manager = new HealthManager();
			manager.setId(o.optString("id"));
			manager.setName(o.optString("name"));
			manager.setHxUserName(o.optString("hxUserName"));
			manager.setBrief(o.optString("brief"));
			manager.setPhotoUrl(o.optString("photoUrl"));
			manager.setGoodAt(o.optString("goodAt"));
			manager.setJobTitle(o.optString("jobTitle"));
			return manager;
		} catch (Exception e) {
			e.printStackTrace();
			// Corrupt JSON gives null, the same as when nothing is saved.
			return null;
		}
	}

	/**
	 * 当前聊天对象(私人健管师)
	 */
	public static HealthManager getCurrentUser() {
		// Alias of getHealthManager.
		return getHealthManager();
	}

	// ---------------- 解析与校验 ----------------

	/**
	 * 解析整数, 不是整数时为 0
	 */
	public static int toInt(String value) {
		// null or non-integer text gives 0, which cannot be told apart from a real zero. Spaces
		// are trimmed first: " 42 " gives 42, while "4.2" gives 0.
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseInt(String value) {
		return toInt(value);
	}

	/**
	 * 健康分, 可带小数
	 */
	public static int parseScore(String value) {
		// The cast truncates toward zero, so "87.9" gives 87 and "-0.5" gives 0.
		return (int) toDouble(value);
	}

	/**
	 * 标签页位置
	 */
	public static int parsePosition(String value) {
		return toInt(value);
	}

	public static double toDouble(String value) {
		if (value == null) {
			return 0;
		}
		try {
			// Also accepts forms such as "1e3" and "NaN"; in parseScore, NaN cast to int gives 0.
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isMobileNumber(String mobile) {
		// The text is trimmed first, then must be 1 followed by exactly ten digits. "12345678901"
		// passes; a number with a leading "+" fails.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean isMobileValid(String mobile) {
		return isMobileNumber(mobile);
	}

	public static boolean isEmailValid(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 手机号或邮箱注册的账号(第三方登录的账号不是)
	 */
	public static boolean isValidAccount(String loginName) {
		return isMobileNumber(loginName) || isEmailValid(loginName);
	}
}
