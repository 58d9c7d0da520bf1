/*
 * Hosts the app's four-tab main screen on top of BaseTabActivity, supplying the tab items, icons
 * and intents, and keeping the indicator bar in step with the selected tab. On creation it starts
 * push work and copies the login password and the matching bound device name into static HttpUtil
 * fields. It then selects the tab named by the launching intent and runs two background tasks
 * through TaskRunner. One asks the server for the bound device brand and stores it on the
 * application; the other refreshes splash image data once the last refresh is old enough. Each
 * task does its network and JSON work in doInBackground and changes application state only in
 * onPostExecute. selectTabFromIntent uses tabIndicator, which initTabs assigns, so initTabs has to
 * have run before onCreate reaches that call.
 */
package com.elvitec.android.health.baseview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.elvitec.android.health.R;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.db.SplashImageTableItem;
import com.elvitec.android.health.condition.KYHealthConditionActivity;
import com.elvitec.android.health.home.KYHomeActivity;
import com.elvitec.android.health.more.DeviceItem;
import com.elvitec.android.health.more.KYMoreActivity;
import com.elvitec.android.health.more.binding.BindResult;
import com.elvitec.android.health.plan.KYHealthPlanActivity1;
import com.elvitec.android.health.push.PushHelper;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.SplashImageManager;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYMainTabActivity extends BaseTabActivity {
	/**
	 * Request paths, the response value that marks success, and parameter names for the two server
	 * calls.
	 */
	private final static String SPLASH_PATH = "/getSplashImage";
	private final static String SPLASH_METHOD = "getSplashImage";
	private final static String USER_ID_KEY = "userId";
	private final static String PIXEL_X_KEY = "pixel-x";
	private final static String PIXEL_Y_KEY = "pixel-y";
	
	private final static String BOUND_DEVICE_PATH = "/boundDevice";
	private final static String BOUND_DEVICE_METHOD = "boundDevice";
	private final static String TAG = HttpUtil.class.getSimpleName();
	
	/**
	 * The index in this list is the tab key that getTabIntent, loadTabIcon and getTabCount use. It
	 * stays null until initTabs runs.
	 */
	List<TabItem> tabItems;
	private KYTabIndicatorWidget tabIndicator;
	private KYHealthApplication app;
	/**
	 * Assigned in onCreate before SplashImageTask starts, because that task reads the screen size
	 * on its background thread.
	 */
	private Display display;
	private DatabaseHelper databaseHelper;

	@Override
	protected void initTabs() {
		String btnText;
		TabItem item;

		btnText = getResources().getString(R.string.ky_str_tab_text_home);
		item = new TabItem(btnText, R.drawable.ky_tab_icon_menu_home_selector, new Intent(this, KYHomeActivity.class));
		TabItem item2 = new TabItem(btnText, R.drawable.ky_tab_icon_menu_plan_selector, new Intent(this, KYHealthPlanActivity1.class));
		TabItem item3 = new TabItem(btnText, R.drawable.ky_tab_icon_menu_archive_selector, new Intent(this, KYHealthConditionActivity.class));
		TabItem item4 = new TabItem(getResources().getString(R.string.ky_str_tab_text_more), R.drawable.ky_tab_icon_menu_more_selector, new Intent(this, KYMoreActivity.class));

		tabItems = new ArrayList<TabItem>();

		tabItems.add(item);
		tabItems.add(item2);
		tabItems.add(item3);
		tabItems.add(item4);

		tabIndicator = (KYTabIndicatorWidget) findViewById(R.id.tab_indicator_bar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupStatusBar();
		app = (KYHealthApplication) getApplication();
		if (!PushHelper.isPushRegistered(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),0, PushHelper.getMetaValue(this, "api_key"));
		} else {
			PushManager.startWork(getApplicationContext(),0, PushHelper.getMetaValue(this, "api_key"));
		}
		// The static HttpUtil fields act as shared state for later server requests, so they are
		// filled here before any task runs.
		HttpUtil.loginPassword = app.getLoginPassword();
		// If several devices match the login id, the last one wins. If none match, boundDeviceName
		// keeps whatever value it had before.
		for (DeviceItem deviceItem : HttpUtil.getDeviceItems()) {
			if (app.getLoginId().equals(deviceItem.getDeviceId())) {
				HttpUtil.boundDeviceName = deviceItem.getDeviceName();
			}
		}
		selectTabFromIntent();
		((KYHealthApplication)getApplication()).setFitbandConnectJustNow(true);
		
		display = this.getWindowManager().getDefaultDisplay();
		databaseHelper = DatabaseHelper.getInstance(this);
		// refresh splash images from the server at most every 4 hours
		if (System.currentTimeMillis() - app.getSplashInterval() > 14400000L) {
			TaskRunner.execute(new SplashImageTask(),
					new String[] { app.getLoginId() });
		} else {
			// When no refresh is due, stored splash images are still pruned locally.
			SplashImageManager.cleanUpSplashImages(getApplicationContext());
		}
		// The bound-device query runs on every creation, whatever the splash interval.
		TaskRunner.execute(new BoundDeviceTask(),
			new String[] { app.getLoginId() });
	}
	
	/**
	 * Uses reflection on a vendor-specific LayoutParams class to read two extra-flag constants,
	 * then calls Window.setExtraFlags with their OR as both the value and the mask. Where the
	 * class, fields or method are missing, the exception is logged by its type name and swallowed,
	 * so the activity still starts.
	 */
	protected void setupStatusBar() {
		Window window = getWindow();
		Class clazz = window.getClass();
		try { 
		    int EXTRA_FLAG_STATUS_BAR_TRANSPARENT;
		    int EXTRA_FLAG_STATUS_BAR_DARK_MODE;
			Class layoutParamsCls = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParamsCls.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
			// The fields are static, so getInt ignores its object argument.
			EXTRA_FLAG_STATUS_BAR_TRANSPARENT = field.getInt(layoutParamsCls);
			field = layoutParamsCls.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			EXTRA_FLAG_STATUS_BAR_DARK_MODE = field.getInt(layoutParamsCls);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			// transparent status bar with dark status bar text (MIUI)
			extraFlagField.invoke(window, EXTRA_FLAG_STATUS_BAR_TRANSPARENT | EXTRA_FLAG_STATUS_BAR_DARK_MODE, EXTRA_FLAG_STATUS_BAR_TRANSPARENT | EXTRA_FLAG_STATUS_BAR_DARK_MODE);
		} catch (NoSuchMethodException e) { 
		    Log.e(TAG, "NoSuchMethodException");
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "ClassNotFoundException");
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "NoSuchFieldException");
		} catch (IllegalAccessException e) {
			Log.e(TAG, "IllegalAccessException");
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "IllegalArgumentException");
		} catch (InvocationTargetException e) {
			Log.e(TAG, "InvocationTargetException");
		}
	}

	@Override
	protected void loadTabIcon(ImageView view, int position) {
		// position must lie between 0 and getTabCount()-1, or get throws.
		view.setImageResource(tabItems.get(position).getIconRes());

	}

	@Override
	protected String formatTabKey(int key) {
		// Keys are decimal position strings, for example "2" for the condition tab, which
		// selectTabByKey parses back.
		return String.valueOf(key);
	}

	@Override
	protected Intent getTabIntent(int key) {
		return tabItems.get(key).getIntent();
	}

	@Override
	protected void selectTabByKey(String key) {
		// A key that is not a number is ignored, and the indicator stays where it was.
		try {
			tabIndicator.setSelectedTab(Integer.parseInt(key));
		} catch (NumberFormatException e) {
			// do nothing
		}

	}

	/**
	 * Changes the tab content and moves the indicator together, so other screens can switch tabs
	 * without the two drifting apart.
	 */
	public void switchToTab(int position) {

		selectTab(position);
		tabIndicator.setSelectedTab(position);

	}

	@Override
	protected int getTabCount() {
		return tabItems.size();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Raises the same flag that onCreate sets, but only when the stop comes from the whole app
		// leaving the foreground, not from moving to another of its own activities.
		if (!isAppInForeground()) {
			((KYHealthApplication)getApplication()).setFitbandConnectJustNow(true);
		}
	}

	/**
	 * Counts only a process named exactly like the package with IMPORTANCE_FOREGROUND. A null
	 * process list or no match gives false.
	 */
	public boolean isAppInForeground() {
		// 获取Activity管理器
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> runningProcess;
		runningProcess = am.getRunningAppProcesses();

		if (runningProcess != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcess) {
				if (processInfo.processName.equals(packageName)
						&& processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}

			}

		}

		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// selectTabFromIntent reads getIntent(). Without this call it would reread the original
		// launch intent instead of the new one.
		setIntent(intent);

		selectTabFromIntent();

	}

	private void selectTabFromIntent() {
		int position;
		String tabKey;

		Intent intent = getIntent();
		if (intent != null) {

			// Senders must put the tab key as a string extra under exactly this key. A missing
			// extra selects tab 0.
			if ((intent.hasExtra("postion")))
				tabKey = intent.getStringExtra("postion");
			else
				tabKey = "0";

			position = HttpUtil.parsePosition(tabKey);
			selectTab(position);
			tabIndicator.setSelectedTab(position);
		}
	}
    
	/**
	 * params[0] is the login id. fetchBoundDevice turns any exception into null, so onPostExecute
	 * gets null both for failures and for empty responses.
	 */
	class BoundDeviceTask extends AsyncTask<String, Void, BindResult> {
		@Override
		protected BindResult doInBackground(String... params) {
			return fetchBoundDevice(params);
		}

		@Override
		protected void onPostExecute(BindResult result) {
			handleBoundResult(result);
		}

		protected BindResult fetchBoundDevice(String... params) {
			BindResult result = null;
			try {
				result = requestBoundDevice(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleBoundResult(BindResult result) {
			if (result != null) {
				// Success requires the response field to equal "boundDevice". The brand stored may
				// be null if the server left it out.
				if (BOUND_DEVICE_METHOD.equals(result.getResponse())) {
					app.setDifferDeviceBindState(result.getBrand());
				}
			} else {
				Log.d("Chenxy", "bind failed...");
			}
		}

		private BindResult requestBoundDevice(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
			String response = HttpUtil.requestServer(BOUND_DEVICE_PATH, nameValuePairs);
			return (response == null || "".equals(response)) ? null
					: parseBoundDevice(response);
		}

		/**
		 * Missing keys leave their fields unset. Malformed JSON is logged and returns an empty
		 * BindResult, which handleBoundResult then ignores because its response does not match.
		 */
		public BindResult parseBoundDevice(String response) {
			BindResult result = new BindResult();
			try {
				JSONObject rootJson = new JSONObject(response);
				if (rootJson.has("response")) {
					result.setResponse(rootJson.getString("response"));
				}
				if (rootJson.has("brand")) {
					result.setBrand(rootJson.getString("brand"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}
	}
	
	/**
	 * Fetches splash metadata for the login id and screen size, then saves it through
	 * SplashImageManager on the UI thread.
	 */
	class SplashImageTask extends AsyncTask<String, Void, SplashInfo> {
		@Override
		protected SplashInfo doInBackground(String... params) {
			return fetchSplashImage(params);
		}

		@Override
		protected void onPostExecute(SplashInfo result) {
			handleSplashResult(result);
		}

		protected SplashInfo fetchSplashImage(String... params) {
			SplashInfo result = null;
			try {
				result = requestSplashImage(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleSplashResult(SplashInfo result) {
			if (result != null) {
				if (SPLASH_METHOD.equals(result.getResponse())) {
					// The refresh time is recorded before the storage check. A refresh that
					// succeeds while storage is unmounted therefore still waits a full interval
					// before the next try.
					app.setSplashInterval(System.currentTimeMillis());
					// Only MEDIA_UNMOUNTED blocks saving; any other storage state goes ahead.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_UNMOUNTED)) {
						ToastUtil.showToast(KYMainTabActivity.this, "SD卡不可用！");
					} else {
						SplashImageManager.saveSplashItems(
								getApplicationContext(), 
								result.getImages());
						SplashImageManager.cleanUpSplashImages(getApplicationContext());
						Log.d("hds", "获取闪屏信息完毕！");
					}
				}
			} else {
				Log.d("hds", "获取闪屏信息失败！");
			}
		}

		private SplashInfo requestSplashImage(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
			// Sizes are sent as decimal strings, for example "1080" and "1920".
			nameValuePairs.add(new BasicNameValuePair(
					PIXEL_X_KEY, "" + display.getWidth()));
			nameValuePairs.add(new BasicNameValuePair(
					PIXEL_Y_KEY, "" + display.getHeight()));
			String response = HttpUtil.requestServer(SPLASH_PATH, nameValuePairs);
			return (response == null || "".equals(response)) ? null
					: parseSplashResponse(response);
		}

		public SplashInfo parseSplashResponse(String response) {
			SplashInfo result = new SplashInfo();
			try {
				JSONObject rootJson = new JSONObject(response);
				// getString throws if "response" is absent, and the catch then returns a result
				// with no response, which handleSplashResult skips.
				result.setResponse(rootJson.getString("response"));
				if (rootJson.has("imageList")) {
					String imageString = rootJson.getString("imageList");
					// A JSON null value comes back from getString as the text "null", so this
					// check skips both a missing list and an explicit null.
					if (imageString != null && imageString.length() > 0
						&& !imageString.equals("null")) {
						JSONArray imageArray = rootJson.getJSONArray("imageList");
						List<SplashImageTableItem> images = new ArrayList<SplashImageTableItem>();
						for (int i = 0; i < imageArray.length(); i++) {
							SplashImageTableItem image = new SplashImageTableItem();
							JSONObject temp = imageArray.getJSONObject(i);
							image.setUrl(temp.getString("url"));
							image.setStartDate(temp.getString("startDate"));
							image.setEndDate(temp.getString("endDate"));
							images.add(image);
						}
						result.setImages(images);
					} else {
						Log.w("hds", "value for splashImageList null");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// If an item lacks url, startDate or endDate, the whole image list becomes null,
				// but any response already read is kept.
				result.setImages(null);
			}
			return result;
		}
	}
}
