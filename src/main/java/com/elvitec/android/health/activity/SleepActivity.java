/*
 * Shows one day's sleep figures for the logged-in user, with a completion ring that counts up to
 * the sleep progress percentage, and lets the user pull fresh data from a bound band. The figures
 * are target, light, deep, asleep, dream and awake durations, each split into an hour field and a
 * minute field. The sync path is picked from the deviceType string the application reports:
 * LS_ZIVA uses PedometerSyncManager, HUAWEI_HA580 uses HuaweiBandManager, CLING uses
 * ClingBandManager, and other types use FitbandSyncManager after Bluetooth and BLE checks.
 * Successful results arrive as an EveryDayEntity, from a callback or an EventBus post, and
 * bindEntity parses it into fields, stores today's steps and redraws. initListeners and initData
 * use views looked up in initViews, and the receiver, EventBus and manager setups they make are
 * undone in onDestroy.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.SleepHistoryRecordsActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.health.clingband.ClingBandManager.SyncListener;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.db.StepTableItem;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.fitband.util.FitbandSyncManager;
import com.elvitec.android.health.calrovia.LsDeviceListener;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.HuaweiBandManager;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.widget.ActionBar.Action;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.view.ColorfulRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint suppression covers the switch on R.id values in onClick.
 */
@SuppressLint("NonConstantResourceId")
public class SleepActivity extends BaseActivity  {

	/**
	 * Request code for the system enable-Bluetooth dialog. The binding screen is also opened with
	 * code 1, so a RESULT_OK from it takes the same branch in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 1;

	/**
	 * 设备标示
	 */
	public static final String DEVICE_TYPE_PEDOMETER = "PEDOMETER";

	/**
	 * true:手机有计步传感器。支持手机计步
	 */
	private boolean hasPedometer;

	/**
	 * 是否正在连接设备，防止重复点击同步按钮
	 */
	private boolean isConnecting =false;


	private KYunHealthApplication app;
	/**
	 * Taken from the "everyday" intent extra and may be null, in which case initData binds nothing
	 * and the views keep their layout defaults until a sync delivers data.
	 */
	private EveryDayEntity everyDayEntity;
	/**
	 * Assigned only in startBleSearch. It is released when Bluetooth turns off and again in
	 * onDestroy.
	 */
	private FitbandSyncManager bandSyncManager;

	private ActionBar actionBar;
	/**
	 * The duration fields below are treated as minutes: formatHours and formatMinutes split them
	 * with /60 and %60.
	 */
	private int sleepTime;
	private int deepSleep;
	private int lightSleep;
	public void setAsleepTime(int asleepTime) {
		this.asleepTime = asleepTime;
	}

	private int asleepTime;
	private String sleepRecordDate="";
	private String sleepType="";
	private int awakeTime;
	private String deviceType="";
	private int dreamTime;
	/**
	 * Starts as "0" and is set to "1" after a successful FitbandSyncManager sync.
	 */
	private String sleepPoint = "0";

	private TextView sleepAsleepHourView;
	private TextView sleepAsleepMinuteView;
	private TextView sleepAwakeHourView;
	private TextView sleepAwakeMinuteView;
	private TextView sleepDeepHourView;
	private TextView sleepDeepMinuteView;
	private TextView sleepDreamHourView;
	private TextView sleepDreamMinuteView;
	private LinearLayout sleepDataTwoLayout;
	private TextView sleepLightHourView;
	private TextView sleepLightMinuteView;
	private TextView sleepTargetHourView;
	private TextView sleepTargetMinuteView;

	/**
	 * Target percentage the ring animates to, as parsed from the sleep bean's progress string.
	 */
	private int sleepProgress;

	/**
	 * Value the ring currently shows. saveStepsToDb sets it to -1 so the animation thread's first
	 * increment shows 0.
	 */
	private int currentProgress;
	private BluetoothAdapter bluetoothAdapter;

	private ImageButton helpButton;
	private LinearLayout historyRecordLayout;
	private ColorCircleRingProgressView ringProgressView;
	private ColorCircleRingProgressView ringProgressNoColorView;

	private TextView syncTipsView;
	private TextView syncButtonText;
	private ColorfulRingProgressView colorfulProgressView;
	private Animation loadingAnimation;

	private LinearLayout statisticsLayout;

	private ClingBandManager clingBandManager;

	/**
	 * Sport values filled by bindSportData. Of these, runSteps and sportRecordDate drive
	 * saveStepsToDb.
	 */
	private int runGoal;
	private int runSteps;
	private int runDistance;
	private float activeCalories;
	private int runProgress =0;
	private String sportType ="3";
	private String sportRecordDate ="";
	private TextView completenessText;

	/**
	 * Created lazily by whichever of the share action or the sync button needs it first.
	 */
	private RxPermissions permissionRequester;

	public void setRunDistance(int runDistance) {
		this.runDistance = runDistance;
	}

	public void setActiveCalories(float activeCalories) {
		this.activeCalories = activeCalories;
	}

	public int getRunDistance() {
		return runDistance;
	}

	public float getActiveCalories() {
		return activeCalories;
	}

	public int getRunGoal() {
		return runGoal;
	}

	public void setRunGoal(int runGoal) {
		this.runGoal = runGoal;
	}

	public int getRunProgress() {
		return runProgress;
	}

	public void setRunProgress(int runProgress) {
		this.runProgress = runProgress;
	}

	public String getSportRecordDate() {
		return sportRecordDate;
	}

	public String getSportType() {
		return sportType;
	}

	public int getRunSteps() {
		return runSteps;
	}

	public void setSportRecordDate(String sportRecordDate) {
		this.sportRecordDate = sportRecordDate;
	}

	public void setRunSteps(int runSteps) {
		this.runSteps = runSteps;
	}

	public void setSportType(String sportType) {
		this.sportType = sportType;
	}

	public void setSleepPoint(String sleepPoint) {
		this.sleepPoint = sleepPoint;
	}

	public String getSleepPoint() {
		return sleepPoint;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs the activity. Messages with what == 2 come from the progress thread, and the ring
	 * is set from the currentProgress field at handling time, not from msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				colorfulProgressView.setPercent(currentProgress);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sleep;
	}

	/**
	 * Wires the action bar actions, reads the pedometer capability, the starting entity and the
	 * bound device type, and registers for EventBus; the registration is removed in onDestroy.
	 */
	@Override
	protected void initVariables() {
		app = KYunHealthApplication.getInstance();
		actionBar = findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.ky_str_list_item_title_sleep));
		actionBar.setBackAction(new Action() {
			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return -1;
			}
		});

		// Opens the binding screen with request code 1, which onActivityResult shares with
		// REQUEST_ENABLE_BT.
		actionBar.setViewPlusTwoAction(new Action() {
			@Override
			public void performAction(View view) {
				openActivityForResult(KYBindingDeviceActivity.class,1);
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_device_binding_set_selector;
			}
		});

		actionBar.setViewPlusVisibility(true);
		actionBar.setViewPlusAction(new Action() {
			@Override
			public void performAction(View view) {
				if(permissionRequester==null){
					permissionRequester = new RxPermissions(SleepActivity.this);
				}
				// On devices where BrandUtil.isBrandHuawei() is true, a storage-permission
				// explanation bar is shown when either storage permission is missing. Nothing is
				// requested here, and sharing proceeds either way.
				if(BrandUtil.isBrandHuawei()){
					if(!permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)||!permissionRequester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						TipBar.make(findViewById(R.id.ky_screen_shot_layout),"读写存储权限使用说明:\n使用分享功能",4,2).show();
					}
				}
				ScreenshotUtils.loadAndShare(SleepActivity.this, findViewById(R.id.ky_screen_shot_layout) , "良好的睡眠是最好的养生！", "7",new ScreenshotUtils.ShotCallback() {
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

		// 检测是否有计步传感器；
		hasPedometer = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
				&& ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
		everyDayEntity = (EveryDayEntity)getIntent().getSerializableExtra("everyday");
		deviceType = app.getDifferDeviceBindState();
		EventBus.getDefault().register(this);
	}

	/**
	 * Registers this activity as click handler for the four controls and attaches ClingBandManager
	 * to the tips view and clingCallback; onDestroy undoes that setup with a -1 call and nulls.
	 */
	@Override
	protected void initListeners() {
		clingBandManager = ClingBandManager.getInstance();
		clingBandManager.setup(1,this,syncTipsView,clingCallback);
		historyRecordLayout.setOnClickListener(this);
		statisticsLayout.setOnClickListener(this);
		syncButtonText.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		// The literal is the value of BluetoothAdapter.ACTION_STATE_CHANGED, which stateReceiver
		// checks before acting.
		IntentFilter intentFilter = new IntentFilter(
				"android.bluetooth.adapter.action.STATE_CHANGED");
		registerReceiver(stateReceiver, intentFilter);
	}

	@Override
	protected void initData() {
		if(everyDayEntity != null) {
			bindEntity(everyDayEntity);

		}
	}

	@Override
	protected void initViews() {
		syncButtonText = (TextView) findViewById(R.id.tv_sport_press_num);
		helpButton = (ImageButton) findViewById(R.id.imgBtn_help);
		completenessText = (TextView) findViewById(R.id.tv_completeness);
		syncTipsView = (TextView) findViewById(R.id.tv_progress_tips);
		colorfulProgressView = (ColorfulRingProgressView) findViewById(R.id.colorful_progress_view);
		ringProgressView = (ColorCircleRingProgressView) findViewById(R.id.rb_press_num);
		ringProgressNoColorView = (ColorCircleRingProgressView) findViewById(R.id.rb_press_num_no_color);
		historyRecordLayout = (LinearLayout) findViewById(R.id.layout_sleep_history_record);
		statisticsLayout = (LinearLayout) findViewById(R.id.layout_sleep_data_statistics);

		sleepTargetHourView = (TextView)findViewById(R.id.tv_sleep_target_hour);
		sleepTargetMinuteView = (TextView)findViewById(R.id.tv_sleep_target_minute);
		sleepLightHourView = (TextView)findViewById(R.id.tv_sleep_light_hour);
		sleepLightMinuteView = (TextView)findViewById(R.id.tv_sleep_light_minute);
		sleepDeepHourView = (TextView)findViewById(R.id.tv_sleep_deep_hour);
		sleepDeepMinuteView = (TextView)findViewById(R.id.tv_sleep_deep_minute);
		sleepAsleepHourView = (TextView)findViewById(R.id.tv_sleep_asleep_hour);
		sleepAsleepMinuteView = (TextView)findViewById(R.id.tv_sleep_asleep_minute);
		sleepDreamHourView = (TextView)findViewById(R.id.tv_sleep_dream_time_hour);
		sleepDreamMinuteView = (TextView)findViewById(R.id.tv_sleep_dream_time_minute);
		sleepAwakeHourView = (TextView)findViewById(R.id.tv_sleep_awake_time_hour);
		sleepAwakeMinuteView = (TextView)findViewById(R.id.tv_sleep_awake_time_minute);
		sleepDataTwoLayout = (LinearLayout)findViewById(R.id.ll_sleep_data_two);
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Share results are forwarded to UMShareAPI first. For request code 1 with RESULT_OK, LS_ZIVA
	 * starts its own sync. Other types continue only if the adapter already reports STATE_ON:
	 * CLING hands the login id to ClingBandManager, and everything else goes to startBleSearch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK) {
					if (TextUtils.equals(deviceType, "LS_ZIVA")) {
						startLsZivaSync();
					} else {
						if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
							if (TextUtils.equals(app.getDifferDeviceBindState(),"CLING")) {
								syncTipsView.setText("正在连接优健Pace...");
								clingBandManager.setUserId(app.getLoginId());
							} else {
								startBleSearch();
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * The sync button asks for permissions before startSync runs. From Android 12 (API S) it
	 * requests scan, connect and both location permissions; below that it requests only the
	 * location pair. RxPermissions emits a single Boolean that is true only when every requested
	 * permission is granted.
	 */
	@Override
	@SuppressLint("CheckResult")
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.imgBtn_help:
				Intent intent = new Intent(SleepActivity.this, WebViewActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("url", "https://cms.provider.example/front/help/article/6");
				bundle1.putString("title", "手环使用说明");
				bundle1.putString("TAG", "0");
				bundle1.putString("useSelfTitle", "手环使用说明");
				intent.putExtras(bundle1);
				startActivity(intent);
				break;
			case R.id.tv_sport_press_num://开始同步运动和睡眠
				if (permissionRequester == null) {
					permissionRequester = new RxPermissions(this);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					// On devices where BrandUtil.isBrandHuawei() is true, a permission explanation
					// bar is shown before the system prompt if the scan permission is missing.
					if (BrandUtil.isBrandHuawei() && !permissionRequester.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
						TipBar.make(findViewById(R.id.ky_screen_shot_layout), "蓝牙扫描和连接权限使用说明:\n连接手环同步数据", 4, 2).show();
					}
					permissionRequester.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
							.subscribe(this::onBluetoothPermissionResult);
				} else {
					if (BrandUtil.isBrandHuawei() && !permissionRequester.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
						TipBar.make(findViewById(R.id.ky_screen_shot_layout), "定位权限使用说明:\n连接手环同步数据", 4, 2).show();
					}
					permissionRequester.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
							.subscribe(this::onLocationPermissionResult);
				}
				break;
			case R.id.layout_sleep_history_record://睡眠历史
				openActivity(SleepHistoryRecordsActivity.class);
				break;
			case R.id.layout_sleep_data_statistics://睡眠数据统计
				Bundle bundle2 = new Bundle();
				bundle2.putInt("graph", 8);
				bundle2.putString("title", "睡眠数据统计");
				bundle2.putString("sharePoint", "16");
				openActivity(GraphSleepActivity.class,bundle2);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {

		// The band manager is released whenever one was created, even if onResume has since read
		// the phone pedometer mode.
		if (bandSyncManager != null) {
			bandSyncManager.release();
			bandSyncManager = null;
		}

		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
		LsBleManager.getInstance().stopSearch();
		// Passes nulls in place of the tips view and listener given in startLsZivaSync.
		PedometerSyncManager.getInstance().setupTimer(null,null);
		if(clingBandManager !=null){
			clingBandManager.setup(-1,null,null,null);
			clingBandManager = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Adds nothing to the base behavior.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Delivered on the main thread for any EveryDayEntity posted to the default EventBus while
	 * this activity is registered. It resets the sync views and rebinds; null posts are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshData(EveryDayEntity everyDayEntity) {
		if (everyDayEntity != null) {
			resetSyncView("数据同步完成!");
			bindEntity(everyDayEntity);
		}
	}

	/**
	 * deviceType is re-read on every resume, so a binding changed on another screen takes effect
	 * here. In phone pedometer mode only the prompt is set. Otherwise the screen shows the syncing
	 * state if an LS_ZIVA transfer is already receiving data, and when no sync is shown it stores
	 * steps and redraws. The help overlay opens whenever the application's isHelpImgSix flag is
	 * false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ShareUtils.dismissProgress();
		deviceType = app.getDifferDeviceBindState();
		if (hasPedometer && DEVICE_TYPE_PEDOMETER.equals(deviceType)) {
			syncTipsView.setText("点击同步按钮，立即同步！");
		} else {
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
				syncTipsView.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
			} else {
				// When an LS_ZIVA transfer is already receiving data, the syncing state is
				// restored, and the visibility check below then skips the idle reset and redraw.
				if (TextUtils.equals(deviceType,"LS_ZIVA")&&PedometerSyncManager.getInstance().dataReceived){
					syncButtonText.setText("同步中");
					syncTipsView.setText("正在同步手环数据...");
					ringProgressView.setVisibility(View.VISIBLE);
					ringProgressNoColorView.setVisibility(View.GONE);
					ringProgressView.startAnimation(loadingAnimation);
				}
				if(ringProgressView.getVisibility()!=View.VISIBLE){
					syncTipsView.setText("点击同步按钮，立即同步！");
					syncButtonText.setText("同步");
					//写入步数数据库
					saveStepsToDb();
				}
			}
		}

		if(!KYunHealthApplication.getInstance().isHelpImgSix()){
			Intent intent = new Intent();
			intent.setClass(this, HelpImgActivity.class);
			intent.putExtra("thisLayout","6");
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * Both permission handlers start a sync only on a true result; a denial leaves the screen
	 * unchanged.
	 */
	@SuppressLint("CheckResult")
	private void onLocationPermissionResult(Boolean granted) throws Throwable {
		if (granted) {
			startSync();
		}
	}

	@SuppressLint("CheckResult")
	private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
		if (granted) {
			startSync();
		}
	}

	/**
	 * Dispatches on deviceType. An empty value asks the user to bind a band. LS_ZIVA refuses to
	 * start while data is already arriving. HUAWEI_HA580 opens the band app when no device name is
	 * stored, and otherwise queries sleep data with an upload callback. Every other value,
	 * PEDOMETER included, goes to startSyncFlow.
	 */
	private void startSync() {
		if (TextUtils.isEmpty(deviceType)) {
			showBindDeviceDialog();
		} else {
			if (TextUtils.equals("LS_ZIVA", deviceType)) {
				if (PedometerSyncManager.getInstance().dataReceived) {
					ToastUtil.showToast(app, "正在同步数据中");
				} else {
					startLsZivaSync();
				}
			} else if (TextUtils.equals("HUAWEI_HA580", deviceType)) {
				if (TextUtils.isEmpty(PrefKeys.bleDeviceName)) {
					HuaweiBandManager.getInstance().openBandApp(this);
				} else {
					syncButtonText.setText("同步中");
					syncTipsView.setText("正在同步手环数据...");
					ringProgressView.setVisibility(View.VISIBLE);
					ringProgressNoColorView.setVisibility(View.GONE);
					ringProgressView.startAnimation(loadingAnimation);
					// The callback methods hop to the UI thread because they touch views.
					// onFailure only replaces the tips text, so the spinning ring and "同步中" label
					// stay until another reset. onSuccess shows the returned string. onComplete
					// casts its argument to EveryDayEntity and binds it.
					HuaweiBandManager.getInstance().setUploadCallback(new SimpleHttpCallback() {
						@Override
						public void onFailure(int code, String message) {
							super.onFailure(code, message);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									syncTipsView.setText(message);
								}
							});
						}

						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									resetSyncView(data);
								}
							});
						}

						@Override
						public void onComplete(Object data) {
							super.onComplete(data);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									resetSyncView("数据上传成功!");
									bindEntity((EveryDayEntity) data);
								}
							});
						}
					});
					HuaweiBandManager.getInstance().querySleepData(null);
				}
			} else {
				startSyncFlow();
			}
		}
	}

	/**
	 * The confirm button opens the binding screen with request code 1; cancel only dismisses.
	 */
	private void showBindDeviceDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("");
		dialog.setMessage("请先绑定手环");
		dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
		dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
		dialog.setCancelable(true);
		dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(ConfirmDialog confirmDialog) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(ConfirmDialog confirmDialog) {
				dialog.dismiss();
				openActivityForResult(KYBindingDeviceActivity.class,1);
			}
		}).show();
	}

	/**
	 * Checks run in order. A missing adapter shows a toast. Phone pedometer mode returns without
	 * any action. An off adapter starts the enable dialog, and the sync continues in
	 * onActivityResult. A device without BLE gets the unsupported message. Only then does the
	 * spinner start and CLING or the generic band search begin.
	 */
	private void startSyncFlow() {
		if (bluetoothAdapter == null) {
			ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
		} else if (hasPedometer && DEVICE_TYPE_PEDOMETER.equals(deviceType)) {
			// Phone counting needs no Bluetooth, so nothing is started; if the device lacks the
			// sensor, a PEDOMETER binding falls through to the band checks.
			return;
		} else {
			// 如果蓝牙未打开，则申请打开
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {//判断是否支持蓝牙4.0
				ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
				syncTipsView.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
			} else {
				syncButtonText.setText("同步中");
				ringProgressView.setVisibility(View.VISIBLE);
				ringProgressNoColorView.setVisibility(View.GONE);
				ringProgressView.startAnimation(loadingAnimation);

				if (TextUtils.equals(app.getDifferDeviceBindState(),"CLING")) {
					syncTipsView.setText("正在连接优健Pace...");
					clingBandManager.setUserId(app.getLoginId());
				} else {
					startBleSearch();
				}
			}
		}
	}

	/**
	 * The adapter and BLE checks are repeated because onActivityResult calls this directly. The
	 * isConnecting guard rejects a second start until bandCallback reports or Bluetooth turns off.
	 * The goal passed to init comes from the application's run goal.
	 */
	private void startBleSearch() {
		if(bluetoothAdapter==null){
			ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
		}else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//判断是否支持蓝牙4.0
			ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
			syncTipsView.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
		} else if (isConnecting) {
			ToastUtil.showToast(this, "蓝牙搜索连接中！");
		} else {
			boolean enabled = bluetoothAdapter.isEnabled();
			if (!enabled) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
				// The returned manager is kept in bandSyncManager so it can be released on
				// Bluetooth-off and in onDestroy.
				bandSyncManager = FitbandSyncManager.getInstance();
				if (bandSyncManager != null) {
					isConnecting = true;
					boolean usePhonePedometer = hasPedometer && DEVICE_TYPE_PEDOMETER.equals(deviceType);
					bandSyncManager.init(this, syncTipsView,actionBar, bandCallback, app.getGoalRun(), usePhonePedometer);
				}
			}
		}
	}


	/**
	 * Starts the spinner and installs a listener that owns all later UI updates for this device;
	 * onDestroy clears it by passing nulls. If the MAC saved under "LS_ZIVA_MAC" is already
	 * connected, measuring starts at once. Otherwise a search starts, and any status reported by
	 * the search listener resets the views.
	 */
	private void startLsZivaSync(){
		ringProgressView.setVisibility(View.VISIBLE);
		ringProgressNoColorView.setVisibility(View.GONE);
		ringProgressView.startAnimation(loadingAnimation);

		PedometerSyncManager.getInstance().setupTimer(syncTipsView, new LsDeviceListener() {

			@Override
			public void onNotify(String msg) {
				ToastUtil.showToast(app,msg);
				resetSyncView(msg);
			}

			// Only EveryDayEntity payloads are handled; other objects are ignored. A points alert
			// follows binding when the sleep bean's point is anything but "0", and a null sleep
			// bean skips the alert.
			@Override
			public void onRaw(Object o) {
				//同步的实体类
				if(o instanceof EveryDayEntity){
					resetSyncView("数据同步完成！");
					EveryDayEntity everyDayEntity= (EveryDayEntity) o;
					bindEntity(everyDayEntity);
					EveryDayEntity.SleepBean sleep = everyDayEntity.getSleep();
					if(sleep!=null&&!TextUtils.equals("0",sleep.getPoint())){
						DialogUtil.showPointsAlert(sleep.getPoint(),SleepActivity.this);
					}
				}
			}

			// A successful connection changes the labels only when the BLE manager is already in
			// DATA_RECEIVE. Failure and disconnect both return the views to idle with their own
			// message.
			@Override
			public void onConnectStateChanged(DeviceConnectState deviceConnectState,String mac) {
				 if(deviceConnectState.equals(DeviceConnectState.CONNECTED_SUCCESS)){
					 if(LsBleManager.getInstance().getLsBleManagerStatus()== ManagerStatus.DATA_RECEIVE){
						 syncButtonText.setText("同步中");
						 syncTipsView.setText("正在同步手环数据...");
					 }
				 } else if(deviceConnectState.equals(DeviceConnectState.CONNECTED_FAILED)){
					resetSyncView("蓝牙连接失败");
				}  else if(deviceConnectState.equals(DeviceConnectState.DISCONNECTED)){
					resetSyncView("蓝牙已断开");
				}
			}
		});

		String lsMac = KYunHealthApplication.getInstance().getStringValue("LS_ZIVA_MAC","");
		boolean connected = PedometerSyncManager.getInstance().isDeviceConnected(lsMac);
		if(connected){
			syncButtonText.setText("同步中");
			syncTipsView.setText("正在同步手环数据...");
			PedometerSyncManager.getInstance().startMeasure(this, PrefKeys.currentDevice,false);
		}else {
			syncButtonText.setText("连接中");
			syncTipsView.setText("正在连接" + getResources().getString(R.string.str_ky_wristband_b2) + "...");
			PedometerSyncManager.getInstance().startSearch(this, 2, new PedometerSyncManager.SearchStatusListener() {
				@Override
				public void onStatus(int status) {
					resetSyncView("蓝牙不可用,请稍候重试");
				}
			});
		}
	}

	/**
	 * Receives the FitbandSyncManager outcome. Both methods clear isConnecting so the next sync
	 * button press can start a new search. Success binds the entity, marks sleepPoint "1" and
	 * shows a points alert when the sleep point differs from "0".
	 */
	private FitbandSyncManager.SyncCallback bandCallback = new FitbandSyncManager.SyncCallback() {

		@Override
		public void onSyncSuccess(EveryDayEntity everyDayEntity) {
			isConnecting = false;
			ToastUtil.showToast(SleepActivity.this, "数据同步成功！");
			resetSyncView("数据上传成功");
			bindEntity(everyDayEntity);
			setSleepPoint("1");
			if(!everyDayEntity.getSleep().getPoint().equals("0")){
				DialogUtil.showPointsAlert(everyDayEntity.getSleep().getPoint(),SleepActivity.this);
			}
		}

		@Override
		public void onSyncError(String errorMsg) {
			isConnecting = false;
			actionBar.setProgressBarVisibility(false);
			resetSyncView("数据上传失败");
		}
	};

	/**
	 * Receives ClingBandManager outcomes. It leaves isConnecting alone, and its points alert reads
	 * the sport bean's point.
	 */
	private SyncListener clingCallback = new SyncListener() {
		@Override
		public void onDataSynced(EveryDayEntity everyDayEntity) {
			ToastUtil.showToast(SleepActivity.this, "数据同步成功！");
			bindEntity(everyDayEntity);
			resetSyncView("数据上传成功！");
			if(!everyDayEntity.getSport().getPoint().equals("0")){
				DialogUtil.showPointsAlert(everyDayEntity.getSport().getPoint(),SleepActivity.this);
			}
		}

		@Override
		public void onSyncFailed(String tipsMessage) {
			actionBar.setProgressBarVisibility(false);
			resetSyncView("数据上传失败！");
		}
	};


	/**
	 * Returns the sync controls to idle: it sets the given tips, restores the button label, stops
	 * the animation and swaps the animated ring for the plain one.
	 */
	private void resetSyncView(String tips){
		syncTipsView.setText(tips);
		syncButtonText.setText("同步");
		ringProgressView.clearAnimation();
		ringProgressView.setVisibility(View.GONE);
		ringProgressNoColorView.setVisibility(View.VISIBLE); //自动切换到显示无颜色的圆环
	}

		/**
		 * Whole hours of a minute count, zero-padded below 10. For example, 485 gives 485 / 60 = 8
		 * and so "08", and 605 gives "10". A negative input keeps its sign after the padding, so
		 * -90 gives "0-1".
		 */
		private String formatHours(int time){
			int timeLong = time;
			int timeHour = timeLong / 60;
			String timeHourHit = "";
			if (timeHour < 10) {
				timeHourHit = "0" + timeHour;
			} else {
				timeHourHit = "" + timeHour;
			}
			return timeHourHit;
		}
		/**
		 * Leftover minutes after whole hours, zero-padded below 10. For example, 485 % 60 = 5
		 * gives "05". Java's remainder keeps the dividend's sign, so -5 gives "0-5".
		 */
		private String formatMinutes(int time){
			int timeLong = time;
			int timeMin = timeLong % 60;
			String timeMinHit = "";
			if (timeMin < 10) {
				timeMinHit = "0" + timeMin;
			} else {
				timeMinHit = "" + timeMin;
			}
			return timeMinHit;
		}
		/**
		 * Pause in milliseconds between ring steps, so a 75% ring takes about 76 × 20 ms, roughly
		 * 1.5 s.
		 */
		private static final int TIME = 20;
		/**
		 * The progress thread currently allowed to step currentProgress.
		 */
		private volatile Thread progressThread;
		/**
		 * UI 更新
		 */
		private void refreshSportSleepViews() {
			completenessText.setText("完成度："+sleepProgress+"%");
			sleepTargetHourView.setText(formatHours(getSleepTime()));
			sleepTargetMinuteView.setText(formatMinutes(getSleepTime()));
			sleepLightHourView.setText(formatHours(getLightSleep()));
			sleepLightMinuteView.setText(formatMinutes(getLightSleep()));
			sleepDeepHourView.setText(formatHours(getDeepSleep()));
			sleepDeepMinuteView.setText(formatMinutes(getDeepSleep()));

			if(TextUtils.equals(deviceType,"CLING")) {
				sleepAsleepHourView.setText("--");
				sleepAsleepMinuteView.setText("--");
				sleepDreamHourView.setText("--");
				sleepDreamMinuteView.setText("--");
				sleepAwakeHourView.setText("--");
				sleepAwakeMinuteView.setText("--");

			}else if(TextUtils.equals(deviceType,"LS_ZIVA")){
				sleepAsleepHourView.setText("--");
				sleepAsleepMinuteView.setText("--");
				sleepDreamHourView.setText("--");
				sleepDreamMinuteView.setText("--");
				sleepAwakeHourView.setText(formatHours(getAwakeTime()));
				sleepAwakeMinuteView.setText(formatMinutes(getAwakeTime()));
			}else{
				sleepAsleepHourView.setText(formatHours(getAsleepTime()));
				sleepAsleepMinuteView.setText(formatMinutes(getAsleepTime()));
				sleepDreamHourView.setText(formatHours(getDreamTime()));
				sleepDreamMinuteView.setText(formatMinutes(getDreamTime()));
				sleepAwakeHourView.setText(formatHours(getAwakeTime()));
				sleepAwakeMinuteView.setText(formatMinutes(getAwakeTime()));

			}
			// Each call installs a new thread as progressThread, so any earlier thread fails the
			// identity check on its next pass and stops. This keeps two threads from stepping
			// currentProgress at once.
			progressThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// With currentProgress at -1 and sleepProgress at 3, the loop posts 0, 1, 2
					// and 3, then stops. A sleepProgress below 0 posts nothing.
					while (progressThread == Thread.currentThread() && currentProgress<sleepProgress){
						currentProgress++;
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = currentProgress;
						handler.sendMessage(msg);
						// An interrupt is only printed; the loop keeps running until the identity
						// or progress check ends it.
						try {
							Thread.sleep(TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			progressThread.start();
		}

		/**
		 * Steps are written only when the sport record is for today, formatted yyyy-MM-dd in the
		 * device's default time zone, and only when they are nonzero and above the stored count. A
		 * stored -1 means no row yet, so a new row is inserted: with no row and 4500 steps, 4500
		 * is inserted, and with 3000 stored it is updated to 4500. The ring reset and redraw run
		 * whatever the date is.
		 */
		private void saveStepsToDb(){
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			if(today.equals(getSportRecordDate())) {
				DataBaseManager instance = DataBaseManager.getInstance();
				int currentTodaySteps  = instance.getCurrentTodaySteps(app.getLoginId(), today);
				if(getRunSteps()!=0&&currentTodaySteps < getRunSteps()) {//判断今天步数是否高于数据库数据
					StepTableItem stepTableItem = new StepTableItem();
					stepTableItem.setUserId(app.getLoginId());
					stepTableItem.setUpdateDate(today);
					stepTableItem.setStep(String.valueOf(getRunSteps()));
					if (currentTodaySteps == -1) {//判断今天数据库数据是否存在
						instance.InsertStepDataItem(stepTableItem);
					} else {
						instance.updateTodaySteps(stepTableItem);
					}
				}
			}
			currentProgress =-1;
			refreshSportSleepViews();

		}


	/**
	 * Each numeric field is parsed with Integer.parseInt, so a null or non-numeric string throws
	 * NumberFormatException. Fields set before that point keep their new values.
	 */
	private void bindSleepData(EveryDayEntity.SleepBean sleep) {
		setSleepTime(Integer.parseInt(sleep.getSleepTime()));
		setDeepSleep(Integer.parseInt(sleep.getDeepSleep()));
		setLightSleep(Integer.parseInt(sleep.getLightSleep()));
		setSleepGoal(Integer.parseInt(sleep.getSleepGoal()));
		setSleepProgress(Integer.parseInt(sleep.getProgress()));
		setDreamTime(Integer.parseInt(sleep.getDreamTime()));
		setAsleepTime(Integer.parseInt(sleep.getAsleepTime()));
		setAwakeTime(Integer.parseInt(sleep.getAwakeTime()));
		setSleepType(sleep.getType());
		setSleepRecordDate(sleep.getRecordDate());
	}

	/**
	 * Calories are parsed as float and the other numbers as int, with the same exception on bad
	 * strings as bindSleepData.
	 */
	private void bindSportData(EveryDayEntity.SportBean everyDayEntity) {
		setRunGoal(Integer.parseInt(everyDayEntity.getRunGoal()));
		setRunSteps(Integer.parseInt(everyDayEntity.getRunSteps()));
		setActiveCalories(Float.parseFloat(everyDayEntity.getActiveCalories()));
		setRunProgress(Integer.parseInt(everyDayEntity.getProgress()));
		setRunDistance(Integer.parseInt(everyDayEntity.getRunDistance()));
		setSportType(everyDayEntity.getType());
		setSportRecordDate(everyDayEntity.getRecordDate());
	}

	/**
	 * Sport data must be bound first because saveStepsToDb reads its date and steps. Sleep data
	 * must also be in place before saveStepsToDb triggers the redraw.
	 */
	private void bindEntity(EveryDayEntity everyDayEntity) {
		bindSportData(everyDayEntity.getSport());
		bindSleepData(everyDayEntity.getSleep());
		saveStepsToDb();
	}

	public void setSleepRecordDate(String sleepRecordDate) {
		this.sleepRecordDate = sleepRecordDate;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setSleepType(String sleepType) {
		this.sleepType = sleepType;
	}

	public void setAwakeTime(int awakeTime) {
		this.awakeTime = awakeTime;
	}

	public void setDreamTime(int dreamTime) {
		this.dreamTime = dreamTime;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public void setSleepGoal(int sleepGoal) {
		this.sleepGoal = sleepGoal;
	}

	public void setLightSleep(int lightSleep) {
		this.lightSleep = lightSleep;
	}

	public void setSleepProgress(int sleepProgress) {
		this.sleepProgress = sleepProgress;
	}

	public int getLightSleep() {
		return lightSleep;
	}

	public int getSleepProgress() {
		return sleepProgress;
	}

	public int getDeepSleep() {
		return deepSleep;
	}

	public int getDreamTime() {
		return dreamTime;
	}

	public int getSleepGoal() {
		return sleepGoal;
	}

	public int getAwakeTime() {
		return awakeTime;
	}

	public int getAsleepTime() {
		return asleepTime;
	}

	/**
	 * Filled by bindSleepData but not shown by refreshSportSleepViews.
	 */
	private int sleepGoal;

	public String getSleepRecordDate() {
		return sleepRecordDate;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public String getSleepType() {
		return sleepType;
	}

	/**
	 * Reacts only to adapter state changes while not in PEDOMETER mode on BLE-capable devices.
	 * Turning Bluetooth off releases the band manager, allows a new search and restores the prompt
	 * text; the ring views are left as they are. Turning it on only restores the prompt.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing extra yields -1, which matches neither case.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
				    if (!DEVICE_TYPE_PEDOMETER.equals(deviceType)) {
						if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							if (bandSyncManager != null) {
								bandSyncManager.release();
							}
							isConnecting = false;
							// 手动关闭蓝牙时的处理
							syncTipsView.setText("点击同步按钮，立即同步！");
						}
					}
		           break;
				case BluetoothAdapter.STATE_ON:
					//蓝牙打开时的处理
					if (!DEVICE_TYPE_PEDOMETER.equals(deviceType)) {
						if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							syncTipsView.setText("点击同步按钮，立即同步！");
						}
					}
					break;
				}
			}
		}
	};

}
