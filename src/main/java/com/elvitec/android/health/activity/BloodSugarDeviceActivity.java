/*
 * Runs a screen that measures blood sugar with a Bluetooth meter and uploads the reading. A tap on
 * the start button asks for permissions and then shows a picker that sets typeKey and typeValue.
 * It then checks the adapter and starts a search through SinoUtil. A device reported by SinoUtil
 * is connected through DeviceConnector. Events from DeviceConnector's callback and from SinoUtil's
 * callback become Handler messages, and the handler updates the views. The boolean fields
 * connected, canStartScan, disconnecting, measuring and resultReceived are shared by the
 * callbacks, the handler and the delayed runnables, and each one gates a later step. Other taps
 * open help, manual entry, history, statistics, reference pictures or a screenshot share.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.BloodSugarHistoryRecordsActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodRedEntity.BloodRedDataMap;
import com.elvitec.android.health.dortano.service.DeviceConnector;
import com.elvitec.android.health.dortano.service.DeviceScanner;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.SinoUtil;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import devicecallback.ConnectionCallback;

import okhttp3.Call;

/**
 * 血糖设备界面
 *
 */
public class BloodSugarDeviceActivity extends BaseActivity implements
		View.OnClickListener {
	private KYunHealthApplication app;
	private OptionsPickerView timePicker;
	private ActionBar actionBar = null;
	private TextView startButton;
	private TextView highNumView;
	private TextView pulseNumView;
	private ImageView indexImage;
	private RelativeLayout indexIntroLayout;
	private RelativeLayout rightBottomLayout;
	private RelativeLayout leftBottomLayout;
	private RelativeLayout enterDataLayout;
	private LinearLayout leftLayout, rightLayout;
	private TextView resultTextView;
	private ColorCircleRingProgressView ringView, ringViewNoColor;
	private Animation loadingAnimation;
	private String userId;
	private String typeKey;
	private String typeValue;
	/**
	 * Parallel lists from resources: the picker shows typeNames, and the chosen index is read from
	 * typeValues, whose entries have the form "key,value".
	 */
	private ArrayList<String> typeNames = new ArrayList<>();
	private ArrayList<String> typeValues = new ArrayList<>();
	private ImageView introduceIcon;//帮助文档入口
	/**
	 * Passed to startActivityForResult for the enable-Bluetooth prompt and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 100;
	// 蓝牙相关
	private RxPermissions permissionHelper;
	private BluetoothAdapter bluetoothAdapter;
	private boolean busy = false;
	private DeviceScanner bleService;
	private DeviceConnector sinoService;
	private boolean scanning = false;
	/**
	 * Stops checkBluetoothAndStart from posting a second scan. It is cleared just before
	 * scanRunnable is posted and set again once the search starts, on disconnect, error, reset or
	 * adapter off. onConnectSuccess clears it.
	 */
	private boolean canStartScan = true;
	/**
	 * Set on a connect success. Cleared on disconnect, reset or "device not found". The connection
	 * watchdog and checkBluetoothAndStart read it.
	 */
	private boolean connected = false;
	/**
	 * Set by MSG_RESET_SCALE so that the following onDisconnected is ignored. Each new search
	 * clears it.
	 */
	private boolean disconnecting = false;
	/**
	 * Lets the connection watchdog skip its work once onDestroy has begun.
	 */
	private boolean destroyed = false;
	/**
	 * True while a search started by startOrStopSearch(true) is running. The search timeout
	 * reports "not found" only while this is still true.
	 */
	private boolean measuring = false;
	/**
	 * Set after a successful upload so that MSG_RESET_SCALE keeps the server's assessment on
	 * screen instead of the "meter off" text. MSG_CONNECTED clears it.
	 */
	private boolean resultReceived = false;
	private BluetoothDevice bluetoothDevice;
	/**
	 * Holds the latest search timeout so the next search can remove it before posting a new one.
	 */
	private Runnable searchTimeoutRunnable;

	private static final int MSG_DEVICE_CONNECTING = 1;
	private static final int MSG_CONNECTED = 2;
	private static final int MSG_RESULT = 3;
	private static final int MSG_DRIP_BLOOD = 4;//滴血完成
	private static final int MSG_SEARCHING = 7;
	private static final int MSG_ERROR = 8;
	private static final int MSG_DISCONNECTED = 9;
	private static final int MSG_HIGH_RESULT = 11;//结果高于仪器测量范围
	private static final int MSG_LOW_RESULT = 12;//结果低于仪器测量范围
	private static final int MSG_LOW_BATTERY = 13;//电池电量不足
	private static final int MSG_ENV_TEMP_ERROR = 14;//测试环境温度过高或过低
	private static final int MSG_NO_STRIP = 15;//请先插入试条，后吸入样本
	private static final int MSG_TEST_CONNECT_OK = 17;//测试连接是否成功
	private static final int MSG_DEVICE_NORMAL = 19;//设备正常
	private static final int MSG_RESET_SCALE = 20;//复位测试
	/**
	 * 10 * 1000 = 10,000 ms, the wait before a search with no device is reported as failed.
	 */
	private static final long SEARCH_TIMEOUT_MILLIS = 10 * 1000;

	/**
	 * Registered in initVariables and unregistered in onDestroy. Only STATE_OFF changes anything:
	 * on a device that supports LE, it resets the ring and shows that Bluetooth is off.
	 */
	private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				final int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);

				switch (state) {
					case BluetoothAdapter.STATE_ON:
						getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
						break;
					case BluetoothAdapter.STATE_OFF:
						Logger.i("蓝牙已关闭");
						if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							resetRingView();
							resultTextView.setText("蓝牙已关闭");
							// Allows the next tap to start a fresh search.
							canStartScan = true;
							// Drops every queued message and runnable, including the watchdog, the
							// search timeout and scanRunnable, so none of them runs while the
							// adapter is off.
							handler.removeCallbacksAndMessages(null);
						}
						break;
				}
			}
		}
	};
	/**
	 * Posted by checkBluetoothAndStart, by onActivityResult after Bluetooth is enabled, and by the
	 * connection watchdog to search again. MSG_RESET_SCALE removes it.
	 */
	private Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.i("扫描中");
			startOrStopSearch(true);
		}
	};


	/**
	 * Every view update passes through this handler. Callbacks from the connector and from
	 * SinoUtil only build a Message and send it here, so view changes happen on the handler's
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Message message;
			switch (msg.what) {
				// Sent when SinoUtil reports a found BluetoothDevice. It stops the search, then
				// connects, or reports "not found" when no device is stored.
				case MSG_DEVICE_CONNECTING:
					resultTextView.setText("血糖仪连接中...");
					if (scanning) {
						showLoadingAnimation();
					}
					scanning = false;
					if (bleService != null) {
						startOrStopSearch(false);
					}

					if (bluetoothDevice == null) {
						message = handler.obtainMessage();
						message.what = MSG_ERROR;
						message.obj = "没有找到设备，请重新搜索！";
						canStartScan = true;
						connected = false;
						handler.sendMessage(message);
						return;
					}
					sinoService.connect(bluetoothDevice);
					//10秒内没连接成功就停止扫描
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!destroyed && !connected) {
								if (bleService != null) {
									startOrStopSearch(false);
								}
								if (sinoService != null) {
									sinoService.disconnect();
									Logger.i("断开连接: disconnect()");
									canStartScan = true;
								}
								handler.postDelayed(scanRunnable, 10);
							}
						}
					}, 10*1000);
					break;
				// Also sent by the SinoUtil callback for failure code 2.
				case MSG_CONNECTED:
					Logger.e("连接成功...");
					resultTextView.setText("连接成功,请测量");
					resultReceived = false;
					connected = true;
					//清空上次显示的数值
					highNumView.setText("");
					pulseNumView.setText("");
					break;
				case MSG_DISCONNECTED:
					resetRingView();
					startButton.setText("开始");
					resultTextView.setText("血糖仪和蓝牙连接已断开");
					startOrStopSearch(false);
					canStartScan = true;
					break;
				// obj is a Double from onQuitPureGuestMode or a String from SinoUtil's onComplete,
				// and String.valueOf renders both, for example 5.6 becomes "5.6".
				case MSG_RESULT:
					resetRingView();
					resultTextView.setText("测量结束");
					Logger.d("血糖值" + msg.obj);
					startButton.setText("开始");
					String bloodValue = String.valueOf(msg.obj);
					// The parse only checks that the text is numeric. A non-numeric value shows
					// the out-of-range text and is not uploaded.
					try{
						Double.parseDouble(bloodValue);
					}catch(NumberFormatException e){
						resultTextView.setText("测量结果超出仪器测量范围");
						break;
					}
					// A "bloodSugar" reading goes to pulseNumView, which onResume refills from
					// app.getFan(). With typeValue "-1" it goes to highNumView, refilled from
					// app.getEmtey(). Any other typeValue is shown only in the status text.
					if ("bloodSugar".equals(typeKey)) {
						pulseNumView.setText(bloodValue);
					} else {
						if ("-1".equals(typeValue)) {
							highNumView.setText(bloodValue);
						} else {
							resultTextView.setText("此次血糖:" + bloodValue);
						}
					}
					// Uploads in all three display cases.
					uploadBloodSugar(bloodValue);
					break;
				case MSG_DRIP_BLOOD:
					Logger.e("滴血完成，正在测量中...");
					resultTextView.setText("滴血完成，正在测量中...");
					break;
				// The range, battery, temperature and strip cases below differ only in their text.
				// Each one sets the button back to "开始" and stops the ring.
				case MSG_HIGH_RESULT:
					startButton.setText("开始");
					resultTextView.setText("测试结果高于仪器测量范围");
					resetRingView();
					break;
				case MSG_LOW_RESULT:
					startButton.setText("开始");
					resultTextView.setText("测试结果低于仪器测量范围");
					resetRingView();
					break;
				case MSG_LOW_BATTERY:
					startButton.setText("开始");
					resultTextView.setText("电池电量不足");
					resetRingView();
					break;
				case MSG_ENV_TEMP_ERROR:
					startButton.setText("开始");
					resultTextView.setText("测试环境温度过高或过低");
					resetRingView();
					break;
				case MSG_NO_STRIP:
					startButton.setText("开始");
					resultTextView.setText("请先插入试条，后吸入样本");
					resetRingView();
					break;
				// Also used to show SinoUtil's onSuccess message. The button label becomes "连接".
				case MSG_ERROR:
					resetRingView();
					resultTextView.setText((String) msg.obj);
					startButton.setText("连接");
					break;
				case MSG_SEARCHING:
					showLoadingAnimation();
					startButton.setText("开始");
					resultTextView.setText((String) msg.obj);
					break;
				case MSG_TEST_CONNECT_OK:
					Logger.i("测试连接成功");
					break;
				case MSG_DEVICE_NORMAL:
					Logger.e("设备正常,请滴入血液...");
					resultTextView.setText("设备正常,请滴入血液...");
					break;
				// Sent from onResetScaleParam and handled as the meter switching off.
				// disconnecting is set so the connector's later onDisconnected is ignored.
				// scanRunnable is removed so no new search starts by itself.
				case MSG_RESET_SCALE:
					disconnecting = true;
					connected = false;
					if (bleService != null) {
						bleService.stopScan();
					}
					canStartScan = true;
					startButton.setText("开始");
					if (!resultReceived) {
						resultTextView.setText("血糖仪已关闭!");
					}
					handler.removeCallbacks(scanRunnable);
					resetRingView();
					break;
			}
		}
	};

	/**
	 * Added to DeviceConnector in initBluetooth and removed in stopMeasuring. Each method packs a
	 * code and value into a Message. onConnectSuccess and onDisconnected also set flags directly
	 * on the thread that calls them.
	 */
	ConnectionCallback connectionCallback = new ConnectionCallback() {
		@Override
		public void onMakingResult(int result) {
			Logger.i("onMakingResult==" + result);
			Message msg = new Message();
			msg.what = MSG_DRIP_BLOOD;
			msg.obj = result;
			handler.sendMessage(msg);
		}

		@Override
		public void onQuitPureGuestMode(double result) {
			Logger.e("血糖", "onQuitPureGuestMode==" + result);
			Message msg = new Message();
			msg.what = MSG_RESULT;
			msg.obj = result;
			handler.sendMessage(msg);
		}

		@Override
		public void onPureGuestMode(int result) {
			Logger.e("血糖", "onPureGuestMode==" + result);
			Message msg = new Message();
			msg.what = MSG_DEVICE_NORMAL;
			msg.obj = result;
			handler.sendMessage(msg);
		}

		@Override
		public void onConnectSuccess(Context context, Intent intent) {
			Logger.i("onConnectSuccess: ");
			canStartScan = false;
			connected = true;
			Message msg = new Message();
			msg.what = MSG_CONNECTED;
			handler.sendMessage(msg);
		}

		@Override
		public void onDisconnected(Context context, Intent intent) {
			Logger.i("失败onDisconnected: ");
			// While a reset is in progress the disconnect is expected, so no MSG_DISCONNECTED is
			// sent and the reset text stays on screen.
			if (!disconnecting) {
				connected = false;
				canStartScan = true;
				Message msg = new Message();
				msg.what = MSG_DISCONNECTED;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onTestConnectFlag(int result) {
			Message msg = new Message();
			msg.what = MSG_TEST_CONNECT_OK;
			msg.obj = result;
			handler.sendMessage(msg);

		}

		@Override
		public void onErrorData(String errorData) {
			Logger.i("错误数据 " + errorData);
			// Maps meter error codes to messages: "03" no strip, "01" low battery, "02"
			// temperature, "11" above range and "12" below range. Other codes are only logged.
			if ("03".equals(errorData)) {
				Message msg = new Message();
				msg.what = MSG_NO_STRIP;
				handler.sendMessage(msg);
			} else if ("01".equals(errorData)) {
				Message msg = new Message();
				msg.what = MSG_LOW_BATTERY;
				handler.sendMessage(msg);
			} else if ("02".equals(errorData)) {
				Message msg = new Message();
				msg.what = MSG_ENV_TEMP_ERROR;
				handler.sendMessage(msg);
			} else if ("11".equals(errorData)) {
				Message msg = new Message();
				msg.what = MSG_HIGH_RESULT;
				handler.sendMessage(msg);
			} else if ("12".equals(errorData)) {
				Message msg = new Message();
				msg.what = MSG_LOW_RESULT;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onResetScaleParam(int result) {
			Logger.e("血糖", "onResetScaleParam==" + result);
			Message msg = new Message();
			msg.what = MSG_RESET_SCALE;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Inverse of showLoadingAnimation: hides the animated ring and shows the still one.
	 */
	private void resetRingView() {
		ringView.clearAnimation();
		ringView.setVisibility(View.GONE);
		ringViewNoColor.setVisibility(View.VISIBLE);
	}
	/**
	 * Clears the handler first so no queued message or runnable touches views or restarts the
	 * search during teardown. The callback is removed before disconnect so the disconnect cannot
	 * post MSG_DISCONNECTED.
	 */
	private void stopMeasuring() {
		handler.removeCallbacksAndMessages(null);
		startOrStopSearch(false);
		SinoUtil.getInstance().release();
		if (sinoService != null) {
			sinoService.removeCallback(connectionCallback);
			Logger.e("destroyMessuring: disconnect");
			sinoService.disconnect();
			sinoService.release();
		}
		resetRingView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_blood_sugar_decive;
	}

	@Override
	protected void initData() {
	}

	/**
	 * Creates the scanner and connector, registers connectionCallback, asks SinoUtil to request
	 * permissions and installs its callback. If any step throws, the exception is printed and the
	 * remaining set-up is skipped.
	 */
	private void initBluetooth() {
		try{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			bleService = new DeviceScanner(this);
			sinoService = new DeviceConnector(this);
			sinoService.addCallback(connectionCallback);
			SinoUtil.getInstance().requestBluetoothPermissions(this,findViewById(R.id.ll_all),"血糖");
			// Every failure message is shown. Code 2 counts as connected, and code 2000 clears
			// measuring so the search timeout stays quiet. Codes 1 and 1001 do nothing more, and
			// any other code is handled as a disconnect.
			SinoUtil.getInstance().setCallback(new SimpleHttpCallback(){
				@Override
				public void onFailure(int code, String message) {
					super.onFailure(code, message);
					resultTextView.setText(message);
					switch (code) {
						case 1:
							break;
						case 2:
							Message msg = new Message();
							msg.what = MSG_CONNECTED;
							handler.sendMessage(msg);
							break;
						case 1001:
							break;
						case 2000:
							measuring=false;
							break;
						default:
							Message disconnectedMsg = new Message();
							disconnectedMsg.what = MSG_DISCONNECTED;
							handler.sendMessage(disconnectedMsg);
							break;
					}
				}

				@Override
				public void onSuccess(String message) {
					super.onSuccess(message);
					Message msg = new Message();
					msg.what = MSG_ERROR;
					msg.obj = message;
					handler.sendMessage(msg);
				}

				@Override
				public void onComplete(Object obj) {
					super.onComplete(obj);
					if(obj instanceof BluetoothDevice){
						bluetoothDevice= (BluetoothDevice) obj;
						Message msg=new Message();
						msg.what=MSG_DEVICE_CONNECTING;
						handler.sendMessage(msg);
					}else {
						resultTextView.setText("上传数据中...");
						//非设备对象时为测量结果
						Message msg = new Message();
						String tempResult=(String)obj;
						if(tempResult.toLowerCase().startsWith("l")){
							msg.what=MSG_LOW_RESULT;
						}else if(tempResult.toLowerCase().startsWith("h")){
							msg.what=MSG_HIGH_RESULT;
						}else{
							msg.what = MSG_RESULT;
							msg.obj = obj;
						}
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initVariables() {
		// Registers the state receiver here, so onDestroy's unregister always has a matching
		// registration.
		app = KYunHealthApplication.getInstance();
		//注册蓝牙状态监听
		registerBluetoothReceiver();
		// 设置后退样式
		actionBar = findViewById(R.id.actionBar);
		actionBar.setTitle(R.string.ky_str_list_item_title_blood_sugar);
		actionBar.setBackAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return -1;
			}

			@Override
			public void performAction(View view) {
				actionBar.settDisplayBackAsUpEnabled(false);
				finish();
			}
		});
		actionBar.setViewPlusVisibility(true);
		actionBar.setViewPlusAction(new ActionBar.Action() {

			@Override
			public void performAction(View v) {
				//检查应用是否已获取SD读写权限
				if(BrandUtil.isBrandHuawei()){
					if(!permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						TipBar.make(findViewById(R.id.ll_all), "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
					}
				}
				ScreenshotUtils.loadAndShare(BloodSugarDeviceActivity.this, BloodSugarDeviceActivity.this.findViewById(R.id.ll_all),"控制血糖，享受健康生活", "2", new ScreenshotUtils.ShotCallback() {
					@Override
					public void onComplete() {
					}
				});
			}

			@Override
			public int getDrawable() {
				return R.drawable.share_iv_seletor;
			}
		});
		// Both arrays must have the same length and order, because the picker's index selects from
		// typeValues.
		typeNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.blood_sugar_type_name)));
		typeValues = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.blood_sugar_type_value)));
		initBluetooth();
	}

	@Override
	protected void initViews() {
		// Login id stored for the upload request.
		userId = app.getLoginId();
		ringView = findViewById(R.id.rb_sugar_num);
		ringViewNoColor = findViewById(R.id.rb_sugar_num_no_color);
		resultTextView = findViewById(R.id.ky_blood_sugar_bluetooth_device_comment);
		introduceIcon = findViewById(R.id.ky_blood_sugar_device_introduce_info);
		introduceIcon.setOnClickListener(this);
		startButton = findViewById(R.id.tv_sugar_num);
		startButton.setOnClickListener(this);
		enterDataLayout = findViewById(R.id.rl_enter_data);
		enterDataLayout.setOnClickListener(this);
		rightBottomLayout = findViewById(R.id.rl_right_bottom);
		leftBottomLayout = findViewById(R.id.rl_left_bottom);
		highNumView = findViewById(R.id.high_num);
		rightBottomLayout.setOnClickListener(this);
		pulseNumView = findViewById(R.id.pulse_num);
		leftBottomLayout.setOnClickListener(this);
		indexIntroLayout = findViewById(R.id.ky_physique_device_each_index_introduce);
		indexIntroLayout.setOnClickListener(this);
		indexImage = findViewById(R.id.ky_physique_each_index);
		leftLayout = findViewById(R.id.rl_left);
		leftLayout.setOnClickListener(this);

		rightLayout = findViewById(R.id.rl_right);
		rightLayout.setOnClickListener(this);
		permissionHelper = new RxPermissions(this);
	}

	@SuppressLint("MissingPermission")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so the share library can finish its own result flow.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case REQUEST_CODE_ENABLE_BLUETOOTH:
				// The search starts 10 ms later only if the user accepted and the adapter reports
				// enabled. On a refusal nothing happens until the next tap.
				if (resultCode == Activity.RESULT_OK) {
					ToastUtil.showToast(this, "蓝牙开启");
					if(bluetoothAdapter.isEnabled()){
						handler.postDelayed(scanRunnable,10);
					}
				}
				break;
		}
	}

	@SuppressLint("CheckResult")
	@Override
	public void onClick(View v) {
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
		switch (v.getId()) {
			case R.id.ky_blood_sugar_device_introduce_info:
			    //帮助文档入口
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                Bundle helpBundle = new Bundle();
                helpBundle.putString("url", "https://help.health-vendor.example/front/help/article/2");
                helpBundle.putString("title", "血糖仪使用说明");
                helpBundle.putString("TAG", "0");
				helpBundle.putString("useSelfTitle","血糖仪使用说明");
				helpIntent.putExtras(helpBundle);
				startActivity(helpIntent);
				break;
			// On API 31 and above it asks for scan, connect and location permissions, and below
			// that for location only. The picker opens only when the request reports all
			// permissions granted, and the picker's choice then calls checkBluetoothAndStart.
			case R.id.tv_sugar_num:
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
					if(BrandUtil.isBrandHuawei()){
						if(!permissionHelper.isGranted(Manifest.permission.BLUETOOTH_SCAN)){
							TipBar.make(findViewById(R.id.ll_all), "蓝牙扫描和连接权限使用说明:\n连接血糖设备同步数据", 4, 2).show();
						}
					}
					permissionHelper.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
							.subscribe(this::onScanPermissionResult);
				}else {
					if(BrandUtil.isBrandHuawei()){
						if(!permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
							TipBar.make(findViewById(R.id.ll_all), "定位权限使用说明:\n连接血糖设备同步数据", 4, 2).show();
						}
					}
					permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
							.subscribe(this::onLocationPermissionResult);
				}
				break;
			case R.id.ky_physique_device_each_index_introduce:
				indexIntroLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_enter_data:
				Intent intent =new Intent(this,BloodSugarHandActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_left:
				showPicture(R.drawable.pic_xietang_kongfu);
				break;
			case R.id.rl_left_bottom:
				app.setFirst(true);
				Intent historyIntent =new Intent(this,BloodSugarHistoryRecordsActivity.class);
				startActivity(historyIntent);
				break;
			case R.id.rl_right:
				showPicture(R.drawable.pic_xietang_2xiaoshi);
				break;
			case R.id.rl_right_bottom:
				Bundle bundle =new Bundle();
				bundle.putInt("graph",7);
				bundle.putString("title","血糖数据统计");
				bundle.putString("sharePoint","11");
				bundle.putBoolean("isSportOrSleep",false);
				openActivity(GraphActivity.class, bundle);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Set first so a watchdog that is already running does nothing. stopMeasuring then clears
		// the queue and releases the connection.
		destroyed = true;
		stopMeasuring();
		unregisterReceiver(bluetoothStateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareUtils.dismissProgress();
		// Shows the values kept in app, which uploadBloodSugar sets after a successful upload, so
		// returning to the screen shows the last uploaded reading.
		resultTextView.setText(R.string.ky_str_blood_press_tishi);
		highNumView.setText(app.getEmtey());
		pulseNumView.setText(app.getFan());
	}

	private void onScanPermissionResult(Boolean granted) throws Throwable {
		if(granted){//对应的权限已被授权
			showTimePicker();
		}
	}

	private void onLocationPermissionResult(Boolean granted) throws Throwable {
		if(granted){//对应的权限已被授权
			showTimePicker();
		}
	}

	/**
	 * 上传设备测得的血糖值
	 *
	 * @param bloodValue 血糖值
	 */
	private void uploadBloodSugar(final String bloodValue) {
		if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			Map<String, String> map = new HashMap<>();
			map.put(typeKey, bloodValue);
			if (Integer.parseInt(typeValue) > 0) {
				// "bloodSugar" readings carry their type as afterType. Every other key carries it
				// as beforeType.
				String key = TextUtils.equals("bloodSugar", typeKey) ? "afterType" : "beforeType";
				map.put(key, typeValue);
			}
			map.put("userId", userId);
			map.put("source", "50");
			HttpRequestFactory
					.postApiRequest("/bloodSugar/device")
					.params(map)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							e.printStackTrace();
							actionBar.setProgressBarVisibility(false);
							ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
						}

						@Override
						public void onResponse(String response, int id) {
							actionBar.setProgressBarVisibility(false);
							if (!StringUtils.isEmpty(response)) {
								BloodRedDataMap bloodRedDataMap = new BloodRedDataMap();
								Gson mGson = new Gson();
								Type type = new TypeToken<BaseEntity<BloodRedDataMap>>() {
								}.getType();
								BaseEntity<BloodRedDataMap> recoder = mGson
										.fromJson(response, type);
								// Only a "200" code counts as stored. Any other code shows the
								// server's description as a toast.
								if ("200".equals(recoder.getCode())) {
									resultReceived = true;
									bloodRedDataMap = recoder.getDetail();//获取血糖信息和点评等
									resultTextView.setText(BloodSugarDeviceActivity.this.getResources().getString(R.string.ky_str_blood_sugar_detail_overall_condition) + bloodRedDataMap.getDescription());
									//只取上传成功后的血糖值
									if ("emptyBloodSugar".equals(typeKey)) {
										app.setEmtey(bloodValue);
										app.setFan("");
									}
									if ("bloodSugar".equals(typeKey)) {
										app.setFan(bloodValue);
										app.setEmtey("");
									}
									// A point value other than "0" opens
									// DialogUtil.showPointsAlert.
									if (!bloodRedDataMap.getPoint().equals("0")) {
										DialogUtil.showPointsAlert(bloodRedDataMap.getPoint(), BloodSugarDeviceActivity.this);
									}
								} else {
									ToastUtil.showToast(getApplicationContext(), recoder.getDescription());
								}
							} else {
								ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
							}
						}
					});
		}
	}

	/**
	 * 检查蓝牙是否开始，否则进行开始操作
	 */
	private void checkBluetoothAndStart() {
		if (bluetoothAdapter == null) {
			ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
			return;
		}
		//检查设备是否支持低功耗蓝牙
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
			return;
		}
		// 如果蓝牙没有打开,弹出提示打开对话框，让用户确认打开
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// 没有蓝牙连接权限时不请求打开蓝牙
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(BloodSugarDeviceActivity.this,Manifest.permission.BLUETOOTH_CONNECT)!= PackageManager.PERMISSION_GRANTED){
				return;
			}
			startActivityForResult(enableIntent, REQUEST_CODE_ENABLE_BLUETOOTH);
		}else{
			if (connected) {
				resultTextView.setText("设备已连接，请开始测量");
				showLoadingAnimation();
			} else if (canStartScan) {
				canStartScan = false;
				handler.post(scanRunnable);
			}
		}
	}

	/**
	 * 动态注册蓝牙状态变化广播
	 */
	@SuppressLint("CheckResult")
	private void registerBluetoothReceiver() {
		final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothStateReceiver, filter);

	}

	private void showPicture(int resource) {
		indexIntroLayout.setVisibility(View.VISIBLE);
		indexImage.setImageResource(resource);

	}

	/**
	 * Built once and reused, with the names set again on each call. The chosen typeValues entry is
	 * split on the comma, for example "bloodSugar,2" gives typeKey "bloodSugar" and typeValue "2",
	 * and then the Bluetooth check runs.
	 */
	private void showTimePicker() {
		if (timePicker == null) {
			timePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3, View v) {
					String type = typeValues.get(options1);
					String[] temp = type.split(",");
					typeKey = temp[0];
					typeValue = temp[1];
					checkBluetoothAndStart();
				}
			})
					.setTitleText("血糖测量时间")
					.setCyclic(false, false, false)
					.setOutSideCancelable(true)
					.build();
		}
		timePicker.setPicker(typeNames);
		timePicker.show();

	}

	private void showLoadingAnimation() {
		// A fresh animation is loaded each time, so a new start does not depend on an earlier,
		// cleared one.
		Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
		ringView.setVisibility(View.VISIBLE);
		ringViewNoColor.setVisibility(View.GONE);
		ringView.startAnimation(loadingAnimation);
	}

	/**
	 * Starting shows the searching text, resets disconnecting, replaces the pending timeout, sets
	 * measuring and starts SinoUtil's scan for BLOODSUGAR. After 10 seconds the timeout stops the
	 * scanner and reports "not found" only if measuring is still true. Stopping clears measuring,
	 * so any pending timeout does nothing.
	 */
	private void startOrStopSearch(boolean enable) {
		if (enable) {
			canStartScan = true;
			Message msg = handler.obtainMessage();
			msg.what = MSG_SEARCHING;
			msg.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
			handler.sendMessage(msg);
			disconnecting = false;
			handler.removeCallbacks(searchTimeoutRunnable);
			handler.postDelayed(searchTimeoutRunnable = new Runnable() {

				@Override
				public void run() {
					if (bleService != null) {
						if (measuring) {
							bleService.stopScan();
							Message msg = handler.obtainMessage();
							msg.what = MSG_ERROR;
							msg.obj = "没有找到设备，请重新搜索！";
							canStartScan = true;
							connected = false;
							handler.sendMessage(msg);
						}
					}
				}
			}, SEARCH_TIMEOUT_MILLIS);
			measuring = true;
			SinoUtil.getInstance().startScan(true, SinoUtil.SinoDeviceType.BLOODSUGAR);
		} else {
			measuring = false;
			SinoUtil.getInstance().stopScan();
		}
	}
}
