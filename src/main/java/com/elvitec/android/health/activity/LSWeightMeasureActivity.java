/*
 * Runs a Bluetooth body-fat scale measurement and shows the body-composition figures it produces.
 * Tapping the start view requests runtime permissions. startMeasure then either reuses an already
 * connected scale or has startSearch scan for one. searchCallback passes each found device to
 * connectDevice, which sends the user's profile and pairs. pairCallback and dataCallback then
 * route readings through onReceiveData into calculateResult, which derives the figures with
 * LSWeightAlgorithm and stores them in weightState and fluctuationPercent before uploading,
 * directly or after a confirmation dialog. The profile values loaded in initListeners feed the
 * search checks, the scale user info, the explanation images and the algorithm, while startEnabled
 * and the two progress rings track whether a measurement is under way.
 */
package com.elvitec.android.health.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.WeightHistoryActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.WeightStateEntity;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.PairCallback;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PairedConfirmState;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.bean.constant.UnitType;
import com.calrovia.weight.algorithm.LSWeightAlgorithm;
import com.calrovia.weight.algorithm.WeightStatus;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The BaseActivity hooks initVariables, initListeners and initData set up this screen. The action
 * bar's share action and the start click both use rxPermissions, which only initListeners creates.
 */
public class LSWeightMeasureActivity extends BaseActivity {

    /**
     * Request code for the system dialog that turns Bluetooth on. onActivityResult matches it and
     * restarts the search when the user accepts. The device-binding screen uses a separate code,
     * 10000.
     */
    private static final int BLUETOOTH_REQUEST_CODE = 111;
    /**
     * Profile height converted from centimeters to meters. It picks the muscle explanation image,
     * the muscle standard in calculateResult, and is passed to LSWeightAlgorithm.
     */
    private double heightMeters;
    /**
     * Age in years, computed from the birthday in initListeners. It is 0 when the birthday cannot
     * be parsed, and any age outside 10–80 makes startSearch show the age-range tip.
     */
    private int age;
    private String birthday;
    /**
     * Profile height in centimeters, kept as the raw string. It is sent to the scale as user info
     * and range-checked against 100–220 in startSearch.
     */
    private String height;
    /**
     * Profile weight in kilograms as a string. It is the baseline for the fluctuation check and
     * the bone-image choice, and is replaced by the uploaded weight after each successful upload.
     */
    private String weight;
    /**获取体重体脂的返回数据*/
    private ReceiveDataCallback dataCallback = new ReceiveDataCallback()
    {
        /** A2协议的数据处理，如果需要对单个用户需要判断测量MAC地址是否为用户所有 */
        @Override
        public void onReceiveWeightDta_A2(WeightData_A2 weightData)
        {
            Logger.d("onReceiveWeightDta_A2");
            // A2 readings are forwarded like A3 ones, but onReceiveData only calculates results
            // for WeightData_A3. An A2 reading therefore only changes the status text.
            onReceiveData(weightData.getBroadcastId(), weightData);
        }

        /** A3协议的数据处理 ，如果需要对单个用户需要判断测量MAC地址是否为用户所有*/
        @Override
        public void onReceiveWeightData_A3(WeightData_A3 weightData)
        {
            Logger.d("onReceiveWeightData_A3");
            // A3 readings carry both weight and impedance, which calculateResult passes to the
            // body-composition algorithm.
            onReceiveData(weightData.getBroadcastId(), weightData);
        }

        /** 设备信息回调 */
        @Override
        public void onReceiveDeviceInfo(LsDeviceInfo deviceInfo)
        {
            // Device info is only logged here. Nothing from it reaches the screen.
            Logger.i("当前测量的心率数据:" + deviceInfo.getHeartRate());
        }

        /** 设备连接状态改变回调 */
        @Override
        public void onDeviceConnectStateChange(DeviceConnectState connectionState, String broadcastId)
        {
            // onConnectStateChange only reacts when broadcastId matches the scale remembered in
            // deviceInfo.
            onConnectStateChange(broadcastId, connectionState);
        }

        @Override
        public void onReceiveUserInfo(WeightUserInfo weightUserInfo)
        {
            // The MAC address stands in as the id here. Since the data is not WeightData_A3,
            // onReceiveData only updates the status text.
            onReceiveData(weightUserInfo.getMacAddress(), weightUserInfo);
        }
    };
    /**搜索到的设备数据*/
    private SearchCallback searchCallback = new SearchCallback()
    {
        @Override
        public void onSearchResults(final LsDeviceInfo device)
        {
            // connectDevice touches views and starts pairing, so the result is posted to the UI
            // thread whatever thread the callback arrives on.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    connectDevice(device);
                }
            });
        }
    };
    /**连接蓝牙成功后的返回的数据*/
    private PairCallback pairCallback = new PairCallback()
    {
        /** 操作指令更新 */
        @Override
        public void onDeviceOperationCommandUpdate(String macAddress, OperationCommand cmd, Object object)
        {
            Log.e("LS-BLE", "operation command update >> " + cmd + "; from device=" + macAddress);
            // The scale asks for a device ID during pairing. The reply is derived from its own
            // MAC, and a confirm request is answered with success.
            if (OperationCommand.CMD_DEVICE_ID == cmd)
            {
                // Strips the separators, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", and
                // registers the device with that ID as a normal, unregistered device.
                String deviceID = macAddress.replace(":", "");
                LsBleManager.getInstance().registeringDeviceID(macAddress, deviceID, DeviceRegisterState.NORMAL_UNREGISTER);
            } else if (OperationCommand.CMD_PAIRED_CONFIRM == cmd)
            {
                // The pairing confirmation always reports success and assigns user slot 1 on the
                // scale.
                PairedConfirmInfo comfirmInfo = new PairedConfirmInfo(PairedConfirmState.PAIRING_SUCCESS);
                comfirmInfo.setUserNumber(1);
                LsBleManager.getInstance().inputOperationCommand(macAddress, cmd, comfirmInfo);
            }
        }

        /** 设备配对返回 */
        @Override
        public void onPairResults(final LsDeviceInfo pairedDevice, final int resultCode)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Logger.i((pairedDevice != null ? pairedDevice.getDeviceName() : null) + "///onPairResults=" + resultCode);
                    // Only result code 0 with a non-null device counts as a successful pairing.
                    // Every other case lands in the failure branch, which re-enables the start
                    // button.
                    if (pairedDevice != null && resultCode == 0)
                    { // 配对成功后，如果需要和体脂秤同步数据，可通过如下接口实现
                        // A scale that is already connected only needs the data-sync callback. The
                        // step-on-scale prompt keeps startEnabled false, so another tap does not
                        // start a second search.
                        if (LsBleManager.getInstance().checkDeviceConnectState(pairedDevice.getMacAddress()) == DeviceConnectState.CONNECTED_SUCCESS)
                        {
                            updateStatus("请上秤", false);
                            LsBleManager.getInstance().registerDataSyncCallback(dataCallback);
                        } else if (LsBleManager.getInstance().getLsBleManagerStatus() == ManagerStatus.DATA_RECEIVE)
                        {
                            updateStatus("请上秤", false);
                            LsBleManager.getInstance().startDataReceiveService(dataCallback);
                        } else if (LsBleManager.getInstance().checkDeviceConnectState(pairedDevice.getMacAddress()) == DeviceConnectState.DISCONNECTED)
                        {
                            // isStop true returns the screen to its idle state, so the user can
                            // tap start to retry.
                            updateStatus("蓝牙断开,请重试...", true);
                        } else
                        {
                            // The measure-device setting is passed null before the paired scale is
                            // added. Then the receive service is started, so readings from this
                            // scale reach dataCallback.
                            LsBleManager.getInstance().setMeasureDevice(null);
                            LsBleManager.getInstance().addMeasureDevice(pairedDevice);
                            LsBleManager.getInstance().startDataReceiveService(dataCallback);
                            updateStatus("连接中...", false);
                        }
                    } else
                    {
                        // Covers a null device or any non-zero result code.
                        updateStatus("配对失败,请重试", true);
                    }
                }
            });
        }

        /** 设备内存的用户更新回调 */
        @Override
        public void onDiscoverUserInfo(final String macAddress, final List userNumberList)
        {
        }

        /** WiFi配置结果回调 */
        @Override
        public void onWifiPasswordConfigResults(final LsDeviceInfo arg0, final boolean arg1, final int arg2)
        {
        }
    };
    /**
     * Result of the latest calculation, built in both the normal and the exception path of
     * calculateResult. uploadWeightData reads every uploaded field from it.
     */
    private WeightStateEntity weightState;
    /**
     * Login ID sent as userId with each upload.
     */
    private String userId;
    /**
     * The scale that connectDevice chose. startMeasure uses it to skip the search when it is still
     * connected, and onConnectStateChange filters events by its broadcast ID.
     */
    private LsDeviceInfo deviceInfo;
    /**
     * Scan filter passed to searchLsDevice. It holds fat scales and plain weight scales.
     */
    private ArrayList<DeviceType> deviceTypes;
    /**
     * Loaded in startSearch only when the manager is FREE. startMeasure reuses it for an already
     * connected scale.
     */
    private Animation loadingAnimation;
    /**
     * Shows "开始" when idle, "连接" while busy, "0.0kg" while waiting for the user to step on, and
     * the measured weight after a reading. It is also the view whose tap starts a measurement.
     */
    @BindView(R.id.tv_completeness)
    TextView tv_start;
    @BindView(R.id.tv_lsWeight_intro)
    TextView tv_Intro;
    @BindView(R.id.ky_physique_bluetooth_device_comment)
    TextView tv_tips;
    /**
     * Grey ring shown while idle. updateStatus swaps it back in whenever isStop is true.
     */
    @BindView(R.id.rb_press_num_no_color)
    ColorCircleRingProgressView pgNumNoColor;
    /**
     * Animated ring shown while searching, connecting or waiting for data. It is hidden again and
     * its animation cleared when a status with isStop true arrives.
     */
    @BindView(R.id.rb_press_num)
    ColorCircleRingProgressView pgPressNum;
    /**
     * Overlay that shows an explanation image. showIntroduce opens it, and tapping it closes it.
     */
    @BindView(R.id.ll_LSWeight_index_introduce)
    RelativeLayout ll_Introduce;
    /**
     * Anchor for the permission tips, and the view handed to the screenshot share.
     */
    @BindView(R.id.share)
    LinearLayout ll_share;
    @BindView(R.id.ky_screen_shot_layout)
    LinearLayout kll_screenShot;
    /*** 指标图片 */
    @BindView(R.id.iv_lsWeight_intro)
    ImageView iv_Intro;
    @BindView(R.id.age_type)
    ImageView iv_ageType;
    @BindView(R.id.bmi_type)
    ImageView iv_bmiType;
    @BindView(R.id.bone_type)
    ImageView iv_boneType;
    @BindView(R.id.fat_control_type)
    ImageView iv_fatControlType;
    @BindView(R.id.fat_loss_type)
    ImageView iv_fatLossType;
    @BindView(R.id.fat_quantity_type)
    ImageView iv_fatQuantityType;
    @BindView(R.id.fat_type)
    ImageView iv_fatType;
    @BindView(R.id.metabolic_type)
    ImageView iv_metabolicType;
    @BindView(R.id.muscle_control_type)
    ImageView iv_muscleControlType;
    @BindView(R.id.muscle_quantity_type)
    ImageView iv_muscleQuantityType;
    @BindView(R.id.muscle_type)
    ImageView iv_muscleType;
    @BindView(R.id.protein_type)
    ImageView iv_proteinType;
    @BindView(R.id.score_type)
    ImageView iv_scoreType;
    @BindView(R.id.shape_type)
    ImageView iv_shapeType;
    @BindView(R.id.skm_type)
    ImageView iv_skmType;
    @BindView(R.id.visceral_type)
    ImageView iv_visceralType;
    @BindView(R.id.water_type)
    ImageView iv_waterType;
    @BindView(R.id.weight_type)
    ImageView iv_weightType;
    /*** 指标数值 */
    @BindView(R.id.age_num)
    TextView tv_ageNum;
    @BindView(R.id.bmi_num)
    TextView tv_bmiNum;
    @BindView(R.id.bone_num)
    TextView tv_boneNum;
    @BindView(R.id.fat_control_num)
    TextView tv_fatControlNum;
    @BindView(R.id.fat_loss_num)
    TextView tv_fatLossNum;
    @BindView(R.id.fat_num)
    TextView tv_fatNum;
    @BindView(R.id.fat_quantity_num)
    TextView tv_fatQuantityNum;
    @BindView(R.id.metabolic_num)
    TextView tv_metabolicNum;
    @BindView(R.id.muscle_control_num)
    TextView tv_muscleControlNum;
    @BindView(R.id.muscle_num)
    TextView tv_muscleNum;
    @BindView(R.id.muscle_quantity_num)
    TextView tv_muscleQuantityNum;
    @BindView(R.id.protein_num)
    TextView tv_proteinNum;
    @BindView(R.id.score_num)
    TextView tv_scoreNum;
    @BindView(R.id.shape_num)
    TextView tv_shapeNum;
    @BindView(R.id.skm_num)
    TextView tv_skmNum;
    @BindView(R.id.visceral_num)
    TextView tv_visceralNum;
    @BindView(R.id.water_num)
    TextView tv_waterNum;
    @BindView(R.id.weight_num)
    TextView tv_weightNum;
    @BindView(R.id.actionbar)
    ActionBar actionBar;
    private KYunHealthApplication healthApp;
    /**
     * MALE unless the profile sex is exactly "0". An empty or unknown value is treated as male for
     * the images, user info and algorithm.
     */
    private SexType sex;
    //信息传过来的历史数据
    private EveryDayEntity.WeightBean weightBean;
    /**
     * Static reference set in onResume and cleared in onDestroy. It is the context for the
     * fluctuation dialog, the network check, the upload toasts and the points alert.
     */
    private static Activity topActivity = null;
    /**
     * Percentage change against the profile weight. calculateResult sets it, then reads it to
     * choose between dialog and direct upload, and the dialog message shows it.
     */
    private double fluctuationPercent;
    /** 标记蓝牙是否可以使用，若已经在搜索则不能进行操作 */
    private boolean startEnabled = true;
    private com.tbruyelle.rxpermissions3.RxPermissions rxPermissions;

    @Override
    protected void initVariables()
    {
        // Views must be bound before actionBar and the other fields are used below.
        ButterKnife.bind(this);
        healthApp = KYunHealthApplication.getInstance();
        actionBar.setTitle("体重体脂");
        actionBar.setBackAction(new com.elvitec.android.widget.ActionBar.Action()
        {
            @Override
            public void performAction(View view)
            {
                finish();
            }

            @Override
            public int getDrawable()
            {
                return -1;
            }
        });
        actionBar.setViewPlusAction(new com.elvitec.android.widget.ActionBar.Action()
        {
            @Override
            public void performAction(View view)
            {
                // Only when BrandUtil's brand check passes, and only while a storage permission is
                // missing, is an explanation tip shown first. The share itself runs in every case.
                if (BrandUtil.isBrandHuawei()) {
                    if ((!rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE")) ||
                            (!rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")))
                    {
                        TipBar.make(
                                ll_share,
                                "读写存储权限使用说明:\n" + "使用分享功能",
                                4,
                                2).show();
                    }
                }
                // Captures and shares ll_share with the given text. The completion callback does
                // nothing.
                ScreenshotUtils.loadAndShare(LSWeightMeasureActivity.this, ll_share, "科学监测，健康减肥！", "5", new ScreenshotUtils.ShotCallback()
                {
                    @Override
                    public void onComplete()
                    {
                    }
                });
            }

            @Override
            public int getDrawable()
            {
                return R.drawable.share_iv_seletor;
            }
        });
        actionBar.setViewPlusTwoAction(new ActionBar.Action()
        {
            @Override
            public void performAction(View v)
            {
                // Opens the binding screen with request code 10000. On return, onActivityResult
                // checks which scale is bound and may leave this screen.
                openActivityForResult(BindFatDeviceActivity.class, 10000);
            }

            @Override
            public int getDrawable()
            {
                return R.drawable.btn_device_binding_set_selector;
            }
        });
        // The share action is hidden until this call makes it visible.
        actionBar.setViewPlusVisibility(true);
    }

    @Override
    protected void initViews()
    {
    }

    @Override
    protected void initListeners()
    {
        // Created here because the share action and the start click both query and request
        // permissions through it.
        this.rxPermissions = new com.tbruyelle.rxpermissions3.RxPermissions(this);

        /***设置初始的默认数值*/
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        birthday = app.getBirthday();
        height = app.getShareHeight();
        // Profile sex "0" maps to FEMALE and anything else to MALE.
        sex = TextUtils.equals(app.getUserSex(), "0") ? SexType.FEMALE : SexType.MALE;
        userId = app.getLoginId();
        weight = app.getShareWeight();
        // Both scale types are scanned for, so the search also finds plain weight scales.
        // connectDevice later filters devices by name.
        deviceTypes = new ArrayList<>();
        deviceTypes.add(DeviceType.FAT_SCALE);
        deviceTypes.add(DeviceType.WEIGHT_SCALE);
        try
        {
            // An unparsable or empty birthday leaves age 0, which startSearch reports as out of
            // range.
            age = DateUtils.getAge(birthday);
        } catch (Exception e)
        {
            age = 0;
            e.printStackTrace();
        }
        try
        {
            // Height is stored in centimeters, so "170" gives 1.7 m. An empty height gives 0.
            heightMeters = new BigDecimal(height).multiply(new BigDecimal(0.01)).doubleValue();
        } catch (Exception e)
        {
            // Used when BigDecimal rejects the string, for example for trailing spaces or letters,
            // so heightMeters always ends up numeric.
            heightMeters = AppUtils2.parseDoubleSafe(height) * 0.01;
            e.printStackTrace();
        }
    }

    @Override
    protected void initData()
    {
        // The record arrives under the "weight" key. Without it the figures stay empty until a
        // measurement completes.
        weightBean = (EveryDayEntity.WeightBean) getIntent().getSerializableExtra("weight");
        if (weightBean != null)
        {
            showWeightData();
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_lsweight_measure;
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs every activity result forwarded to finish its share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == BLUETOOTH_REQUEST_CODE)
        {
            // After the user turns Bluetooth on, the search resumes from startSearch. Declining
            // does nothing further.
            if (resultCode == Activity.RESULT_OK)
            {
                ToastUtil.showToast(this, "蓝牙开启");
                startSearch();
            }
        } else if (requestCode == 10000)
        {
            if (resultCode == RESULT_OK)
            {
                // If the newly bound fat device name is anything other than "LSFit", the other
                // measurement screen takes over with the same history record and this screen
                // finishes.
                if (!TextUtils.equals("LSFit", healthApp.getStringValue("fat_name", "")))
                {
                    Intent ite = new Intent(this, WeightMeasureActivity.class);
                    ite.putExtra("weight", weightBean);
                    startActivity(ite);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops receiving and scanning so no callbacks reach this destroyed screen.
        boolean result = LsBleManager.getInstance().stopDataReceiveService();
        LsBleManager.getInstance().stopSearch();
        Logger.d("stopDataReceiveService===" + result);
        // Cleared so the static reference no longer points at the destroyed screen.
        topActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-set on each resume so dialogs and toasts use the visible instance.
        topActivity = LSWeightMeasureActivity.this;
        ShareUtils.dismissProgress();
    }

    @OnClick({R.id.data_line_weight, R.id.history_weight, R.id.ky_physique_bmi_explain_image, R.id.ky_physique_device_introduce_info, R.id.ky_physique_muscle_quantity_explain_image, R.id.ky_physique_fat_quantity_explain_image, R.id.ky_physique_skeleton_weight_explain_image, R.id.ky_physique_water_rate_explain_image, R.id.ky_physique_muscle_rate_explain_image, R.id.ky_physique_fat_loss_explain_image, R.id.ky_physique_fat_rate_explain_image, R.id.ky_physique_base_metabolism_explain_image, R.id.ky_physique_protein_explain_image, R.id.ky_physique_skm_explain_image, R.id.ky_physique_visceral_explain_image, R.id.ll_LSWeight_index_introduce, R.id.weight_write_data, R.id.tv_completeness})
    @SuppressLint("CheckResult")
    public void onViewClicked(View view)
    {
        Bundle bundle;
        Intent intent;
        switch (view.getId())
        {
            case R.id.tv_completeness:
                // From Android 12 (API 31), scanning and connecting need BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT, requested along with location. Older versions need only
                // location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //31: 系统版本为 Android 12
                    if (BrandUtil.isBrandHuawei()) {
                        // On devices where the brand check passes, an explanation tip is shown
                        // before the system prompt if the scan permission is missing.
                        if (!rxPermissions.isGranted("android.permission.BLUETOOTH_SCAN")) {

                            TipBar.make(
                                    ll_share,
                                    "蓝牙扫描和连接权限使用说明:\n" + "连接体脂秤同步数据",
                                    4,
                                    2).show();
                        }
                    }
                    // RxPermissions emits one Boolean, true only when every listed permission is
                    // granted. That value decides whether startMeasure runs.
                    rxPermissions
                            .request(
                                    "android.permission.BLUETOOTH_SCAN",
                                    "android.permission.BLUETOOTH_CONNECT",
                                    "android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"
                            )
                            .subscribe(result -> onBluetoothPermissionResult(result));
                } else {
                    if (BrandUtil.isBrandHuawei()) {
                        if (!rxPermissions.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                            TipBar.make(
                                    ll_share,
                                    "定位权限使用说明:\n" + "连接体脂秤同步数据",
                                    4,
                                    2).show();
                        }
                    }
                    rxPermissions
                            .request(
                                    "android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"
                            )
                            .subscribe(result -> onLocationPermissionResult(result));
                }
                break;
            case R.id.data_line_weight:
                Intent istChart = new Intent(LSWeightMeasureActivity.this, LSWeightDataCountActivity.class);
                startActivity(istChart);
                break;
            case R.id.history_weight:
                Intent mIntent = new Intent(LSWeightMeasureActivity.this, WeightHistoryActivity.class);
                startActivity(mIntent);
                break;
            case R.id.weight_write_data:
                startActivity(new Intent(LSWeightMeasureActivity.this, WeightWriteActivity.class));
                break;

            /***点击指标引导图片消失*/
            case R.id.ll_LSWeight_index_introduce:
                // Hides the overlay and its optional text together.
                tv_Intro.setVisibility(View.GONE);
                ll_Introduce.setVisibility(View.GONE);
                break;
            case R.id.ky_physique_device_introduce_info:
                // Opens the scale usage help article in WebViewActivity, passing its URL and title
                // in the bundle.
                intent = new Intent(this, WebViewActivity.class);
                bundle = new Bundle();
                bundle.putString("url", "https://cms.vendor.example/front/help/article/5");
                bundle.putString("title", "体脂仪使用说明");
                bundle.putString("useSelfTitle", "体脂仪使用说明");
                bundle.putString("TAG", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ky_physique_bmi_explain_image:
                showIntroduce(R.drawable.t2_bmi_introduce, "");
                break;
            case R.id.ky_physique_muscle_quantity_explain_image:
                try
                {
                    // Male bands are under 1.6 m, 1.6–1.7 m and 1.7 m or more. Female bands are
                    // under 1.5 m, 1.5–1.6 m and 1.6 m or more. For example, a 1.65 m male gets
                    // the 160–170 image.
                    if (sex == SexType.MALE)
                    {
                        if (heightMeters < 1.6)
                        {
                            showIntroduce(R.drawable.t2_muscle_male_less_than_160, "");
                        } else if (heightMeters < 1.7)
                        {
                            showIntroduce(R.drawable.t2_muscle_male_160_170, "");
                        } else
                        {
                            showIntroduce(R.drawable.t2_muscle_male_more_than_170, "");
                        }
                    } else
                    {
                        if (heightMeters < 1.5)
                        {
                            showIntroduce(R.drawable.t2_muscle_female_less_than_150, "");
                        } else if (heightMeters < 1.6)
                        {
                            showIntroduce(R.drawable.t2_muscle_female_150_160, "");
                        } else
                        {
                            showIntroduce(R.drawable.t2_muscle_female_more_than_160, "");
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.ky_physique_fat_quantity_explain_image:
                showIntroduce(R.drawable.t2_fat_introduce, "");
                break;
            case R.id.ky_physique_muscle_rate_explain_image:
                // The image depends only on sex. Anything not FEMALE shows the male one.
                showIntroduce(sex == SexType.FEMALE ? R.drawable.t2_muscle_rate_female : R.drawable.t2_muscle_rate_male, "");
                break;
            case R.id.ky_physique_fat_loss_explain_image:
                showIntroduce(R.drawable.t2_ffm_introduce, "");
                break;
            case R.id.ky_physique_fat_rate_explain_image:
                try
                {
                    // Strictly over 40, so age 40 still gets the under-forty image. An unparsed
                    // age of 0 does too.
                    if (age > 40)
                    {
                        showIntroduce(sex == SexType.FEMALE ? R.drawable.t2_fat_rate_female_greater_than_forty : R.drawable.t2_fat_rate_male_greater_than_forty, "");
                    } else
                    {
                        showIntroduce(sex == SexType.FEMALE ? R.drawable.t2_fat_rate_female_less_than_forty : R.drawable.t2_fat_rate_male_less_than_forty, "");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.ky_physique_skeleton_weight_explain_image:
                try
                {
                    // Uses the profile weight, not a fresh measurement. An empty or non-numeric
                    // string throws here, is caught, and no image opens. A 50 kg female gets the
                    // 45–60 kg image.
                    double mWeight = Double.parseDouble(weight);
                    if (sex == SexType.FEMALE)
                    {
                        if (mWeight < 45)
                        {
                            showIntroduce(R.drawable.t2_bone_female_less_than_45kg, "");
                        } else if (mWeight < 60)
                        {
                            showIntroduce(R.drawable.t2_bone_female_45kg_60kg, "");
                        } else
                        {
                            showIntroduce(R.drawable.t2_bone_female_more_than_60kg, "");
                        }
                    } else
                    {
                        if (mWeight < 60)
                        {
                            showIntroduce(R.drawable.t2_bone_male_less_than_60kg, "");
                        } else if (mWeight < 75)
                        {
                            showIntroduce(R.drawable.t2_bone_male_60kg_75kg, "");
                        } else
                        {
                            showIntroduce(R.drawable.t2_bone_male_more_than_75kg, "");
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.ky_physique_water_rate_explain_image:
                try
                {
                    showIntroduce(sex == SexType.FEMALE ? R.drawable.t2_water_rate_female : R.drawable.t2_water_rate_male, "");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.ky_physique_base_metabolism_explain_image:
                try
                {
                    // Age bands are under 30, 30–49, 50–69 and 70 or older. An unparsed age of 0
                    // falls in the first band.
                    if (age < 30)
                    {
                        showIntroduce(sex == SexType.MALE ? R.drawable.t2_basal_metabolism_rate_male_1_29 : R.drawable.t2_basal_metabolism_rate_female_1_29, "");
                    } else if (age < 50)
                    {
                        showIntroduce(sex == SexType.MALE ? R.drawable.t2_basal_metabolism_rate_male_30_49 : R.drawable.t2_basal_metabolism_rate_female_30_49, "");
                    } else if (age < 70)
                    {
                        showIntroduce(sex == SexType.MALE ? R.drawable.t2_basal_metabolism_rate_male_50_69 : R.drawable.t2_basal_metabolism_rate_female_50_69, "");
                    } else
                    {
                        showIntroduce(sex == SexType.MALE ? R.drawable.t2_basal_metabolism_rate_male_more_than_70 : R.drawable.t2_basal_metabolism_rate_female_more_than_70, "");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.ky_physique_protein_explain_image:
                showIntroduce(R.drawable.t2_protein_introduce, "");
                break;
            case R.id.ky_physique_skm_explain_image:
                showIntroduce(R.drawable.t2_skeleta_muscle_introduce, "");
                break;
            case R.id.ky_physique_visceral_explain_image:
                showIntroduce(R.drawable.t2_visceral_fat, "");
                break;


        }
    }


    /**
     * 根据用户信息设置LS产品的用户信息实体对象
     * 用于设置用户基本数据.
     */
    private void setProductUserInfo(LsDeviceInfo device)
    {

        // Sends the profile to the scale so its impedance readings are interpreted for this user.
        // connectDevice calls it before pairing.
        if (device == null)
        {
            return;
        }
        // Only device types "01" and "02" get user info. Any other type is paired without it.
        if ("02".equalsIgnoreCase(device.getDeviceType()) || "01".equalsIgnoreCase(device.getDeviceType()))
        {
            WeightUserInfo weightInfo = new WeightUserInfo();
            weightInfo.setAge(age);
            // Height is sent in centimeters and weight in kilograms, both parsed from the profile
            // strings. An empty one is sent as 0.
            weightInfo.setHeight(AppUtils2.parseFloatSafe(height));
            weightInfo.setWeight(AppUtils2.parseFloatSafe(weight));
            weightInfo.setUnit(UnitType.UNIT_KG);
            weightInfo.setSex(sex); //体脂必填数据
            weightInfo.setAthlete(false);//若运动员请设置为true
            weightInfo.setAthleteActivityLevel(3);
            weightInfo.setMacAddress(device.getMacAddress());
            // Registered with the manager, tied to this scale by the MAC set just above.
            LsBleManager.getInstance().setProductUserInfo(weightInfo);
        }
    }

    private void onBluetoothPermissionResult(Boolean granted) throws Throwable
    {
        // Both permission paths lead to the same startMeasure call. A denial only shows a toast.
        if (granted)
        {
            startMeasure();
        } else
        {
            ToastUtil.showToast(this, getString(R.string.str_open_bluetooth_permission));
        }
    }

    private void onLocationPermissionResult(Boolean granted) throws Throwable
    {
        if (granted)
        {
            startMeasure();
        } else
        {
            ToastUtil.showToast(this, getString(R.string.str_open_bluetooth_permission));
        }
    }

    /**
     * 已连接则直接等待上秤，否则开始搜索
     */
    private void startMeasure()
    {
        // A scale kept from an earlier connection is reused. Data sync is re-registered and the
        // ring animated without scanning again.
        if (deviceInfo != null && LsBleManager.getInstance().checkDeviceConnectState(deviceInfo.getMacAddress()) == DeviceConnectState.CONNECTED_SUCCESS)
        {
            updateStatus("请上秤...", false);
            pgPressNum.setVisibility(View.VISIBLE);
            pgNumNoColor.setVisibility(View.GONE);
            pgPressNum.startAnimation(loadingAnimation);
            LsBleManager.getInstance().registerDataSyncCallback(dataCallback);
        } else if (startEnabled)
        {
            startSearch();
        }
    }

    /**
     * 开始搜索
     */
    private void startSearch()
    {
        // Only sets a tip about the supported age range. The method continues, so the search still
        // starts.
        if (age > 80 || age < 10)
        {
            tv_tips.setText(R.string.ky_str_physique_age_scope);
        } else
        {
            // Height is rounded to whole centimeters first, so "99.6" counts as 100 and passes.
            // Below 100 or above 220 only a tip is set.
            if (Math.round(AppUtils2.parseFloatSafe(height)) < 100)
            {
                tv_tips.setText(getResources().getString(R.string.ky_str_physique_height_bottom));
            } else if (Math.round(AppUtils2.parseFloatSafe(height)) > 220)
            {
                tv_tips.setText(getResources().getString(R.string.ky_str_physique_height_top));
            }
        }
        // The scale needs Bluetooth Low Energy, so devices without it stop here with a toast.
        boolean isSupport = LsBleManager.getInstance().isSupportLowEnergy();
        if (!isSupport)
        {
            ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
            return;
        }
        boolean on = LsBleManager.getInstance().isOpenBluetooth();
        if (!on)
        {
            // Asks the system to enable Bluetooth. onActivityResult calls startSearch again when
            // the user agrees.
            Intent blur = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(blur, BLUETOOTH_REQUEST_CODE);
            return;
        }
        // Searches only when the manager is idle. In any other state, such as pairing or
        // receiving, the user is asked to disconnect first.
        if (ManagerStatus.FREE == LsBleManager.getInstance().getLsBleManagerStatus())
        {
            loadingAnimation = AnimationUtils.loadAnimation(this, com.elvitec.android.health.R.anim.ky_loading_animation);
            pgPressNum.setVisibility(View.VISIBLE);
            pgNumNoColor.setVisibility(View.GONE);
            pgPressNum.startAnimation(loadingAnimation);
            updateStatus("搜索中...", false);
            // A false return means the scan could not start. The scan is stopped and the screen
            // returns to idle.
            boolean result = LsBleManager.getInstance().searchLsDevice(searchCallback, deviceTypes, BroadcastType.ALL);
            if (!result)
            {
                stopSearchAndUpdateStatus("蓝牙不可用,请检查蓝牙设置", true);
            }
        } else
        {
            ToastUtil.showToast(this, "请先断开其他蓝牙设备!");
        }
    }

    private void onReceiveData(final String broadcastId, final Object data)
    {
        // Null data is dropped before touching the UI thread.
        if (data == null)
        {
            return;
        }
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.e("LS接收到的数据:" + data.toString());
                updateStatus("正在同步数据...", false);
                // Only WeightData_A3 has the impedance needed for body composition. Other readings
                // just leave the syncing status showing.
                if (data instanceof WeightData_A3)
                {
                    WeightData_A3 tmpData = (WeightData_A3) data;
                    calculateResult(tmpData.getWeight(), tmpData.getImpedance());
                }
            }
        });
    }

    /**
     * Fills every figure and status icon from the history record, without recalculating. The icons
     * follow the same code mapping as setStateIcon.
     */
    private void showWeightData()
    {
        tv_weightNum.setText(weightBean.getWeight());
        tv_waterNum.setText(weightBean.getWater());
        tv_fatNum.setText(weightBean.getBf());
        tv_bmiNum.setText(weightBean.getBmi());
        tv_metabolicNum.setText(weightBean.getBmr());
        tv_ageNum.setText(weightBean.getBodyAge());
        tv_boneNum.setText(weightBean.getBone());
        tv_muscleNum.setText(weightBean.getMuscle());
        tv_visceralNum.setText(weightBean.getInfat());
        tv_shapeNum.setText(weightBean.getBodily());
        tv_fatLossNum.setText(weightBean.getFfm());
        tv_muscleControlNum.setText(weightBean.getMuscularControl());
        tv_fatControlNum.setText(weightBean.getFatControl());
        tv_skmNum.setText(weightBean.getSkeletalMuscle());
        tv_fatQuantityNum.setText(weightBean.getFatMass());
        tv_muscleQuantityNum.setText(weightBean.getMuscleMass());
        tv_proteinNum.setText(weightBean.getProtein());
        tv_scoreNum.setText(weightBean.getGrade());
        setStateIcon(weightBean.getType(), iv_weightType);
        setStateIcon(weightBean.getBfState(), iv_fatType);
        setStateIcon(weightBean.getBmiState(), iv_bmiType);
        setStateIcon(weightBean.getBodyAgeState(), iv_ageType);
        setStateIcon(weightBean.getBoneState(), iv_boneType);
        setStateIcon(weightBean.getMuscleState(), iv_muscleType);
        setStateIcon(weightBean.getWaterState(), iv_waterType);
        setStateIcon(weightBean.getFfmState(), iv_fatLossType);
        setStateIcon(weightBean.getMuscleMassState(), iv_muscleQuantityType);
        setStateIcon(weightBean.getFatMassState(), iv_fatQuantityType);
        setStateIcon(weightBean.getProteinState(), iv_proteinType);

        setStateIcon(weightBean.getSkeletalMuscleState(), iv_skmType);
        setStateIcon(weightBean.getBmrState(), iv_metabolicType);
        setStateIcon(weightBean.getInfatState(), iv_visceralType);
    }

    /**
     * isStop true means idle: startEnabled becomes true, the label shows "开始" and the grey ring
     * replaces the animated one. With isStop false, any tip containing "请上秤" shows "0.0kg", other
     * tips show "连接", and the ring keeps spinning.
     */
    private void updateStatus(String tips, boolean isStop)
    {
        startEnabled = isStop;
        if (tips.contains("请上秤"))
        {
            tv_start.setText("0.0kg");
        } else
        {
            tv_start.setText(isStop ? "开始" : "连接");
        }

        tv_tips.setText(tips);
        if (isStop)
        {
            pgPressNum.setVisibility(View.GONE);
            pgNumNoColor.setVisibility(View.VISIBLE);
            pgPressNum.clearAnimation();
        }
    }

    private void stopSearchAndUpdateStatus(String status, boolean isStop)
    {
        // The scan is stopped before the status changes, so no further search results reach
        // connectDevice.
        LsBleManager.getInstance().stopSearch();
        updateStatus(status, isStop);
    }

    /**
     * 查询到设备，开始连接，并设置用户信息到设备
     *
     * @param device
     */
    private void connectDevice(LsDeviceInfo device)
    {
        Logger.i(device.getDeviceName() + device.getProtocolType());
        // Only devices whose name starts with "LS" are used. Others are ignored and the scan keeps
        // running.
        if (device.getDeviceName().startsWith("LS"))
        {
            // Remembered so startMeasure can reuse the connection and onConnectStateChange can
            // filter events.
            deviceInfo = device;
            stopSearchAndUpdateStatus("连接中...", false);
            // User info has to be registered before pairingWithDevice so the scale has the profile
            // when readings start.
            setProductUserInfo(device);
            LsBleManager.getInstance().pairingWithDevice(device, pairCallback);
        }
    }

    private void onConnectStateChange(final String broadcastId, final DeviceConnectState connectState)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Events from any other scale are ignored.
                if (deviceInfo.getBroadcastID().equalsIgnoreCase(broadcastId))
                {
                    if (connectState == DeviceConnectState.CONNECTED_SUCCESS)
                    {
                        Logger.i("getLsBleManagerStatus=" + LsBleManager.getInstance().getLsBleManagerStatus().toString());
                        // The step-on-scale prompt is shown first. It is then replaced with
                        // "连接中..." while the manager is still pairing, or with "搜索中..." after
                        // stopping a scan that is still running. During a firmware upgrade all
                        // upgrade work is cancelled and the prompt stays.
                        updateStatus("请上秤...", false);
                        if (LsBleManager.getInstance().getLsBleManagerStatus() != ManagerStatus.DATA_RECEIVE && LsBleManager.getInstance().getLsBleManagerStatus() != ManagerStatus.FREE) {
                            if (LsBleManager.getInstance().getLsBleManagerStatus() == ManagerStatus.DEVICE_PAIR) {
                                updateStatus("连接中...", false);
                            } else if (LsBleManager.getInstance().getLsBleManagerStatus() == ManagerStatus.DEVICE_SEARCH) {
                                stopSearchAndUpdateStatus("搜索中...", false);
                            } else if (LsBleManager.getInstance().getLsBleManagerStatus() == ManagerStatus.UPGRADE_FIRMWARE_VERSION) {
                                LsBleManager.getInstance().cancelAllUpgradeProcess();
                            }
                        }
                    } else if (connectState == DeviceConnectState.CONNECTED_FAILED)
                    {
                        // Failure returns the screen to idle so the user can retry. Other states
                        // leave the status unchanged.
                        updateStatus("连接失败,请重试", true);
                    } else if (connectState == DeviceConnectState.CONNECTING)
                    {
                        updateStatus("连接中...", false);
                    }
                }
            }
        });
    }


    /**
     * Codes "0" to "5" pick one of six status icons. Any other value, including null or empty,
     * hides the icon.
     */
    private void setStateIcon(String type, ImageView iv)
    {
        iv.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(type))
        {
            // A switch on a null String throws NullPointerException, so null is turned into "" and
            // falls to the default branch.
            type = "";
        }
        switch (type)
        {
            case "0":
                iv.setBackgroundResource(R.drawable.record_icon_normal);
                break;
            case "1":
                iv.setBackgroundResource(R.drawable.record_icon_pian);
                break;
            case "2":
                iv.setBackgroundResource(R.drawable.record_icon_small);
                break;
            case "3":
                iv.setBackgroundResource(R.drawable.record_icon_big);
                break;
            case "4":
                iv.setBackgroundResource(R.drawable.record_icon_perfect);
                break;
            case "5":
                iv.setBackgroundResource(R.drawable.record_icon_ultralow);
                break;
            default:
                iv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows an image in the overlay. The caption only appears for non-empty text, and every caller
     * in this screen passes "", so only the image shows.
     */
    private void showIntroduce(int imgId, String mes)
    {
        ll_Introduce.setVisibility(View.VISIBLE);
        iv_Intro.setBackgroundResource(imgId);
        if (!TextUtils.isEmpty(mes))
        {
            tv_Intro.setVisibility(View.VISIBLE);
            tv_Intro.setText(mes);
        }
    }



    private void calculateResult(double weight, double impedance)
    {
        try
        {
            // The raw weight is shown before anything else, so it stays on screen even if the
            // algorithm throws.
            tv_weightNum.setText(String.valueOf(weight));
            tv_start.setText(String.valueOf(weight) + "kg");
            // Zero impedance means no body-fat reading, so the user is asked to reposition. The
            // calculation and upload still continue.
            if (impedance == 0)
            {
                updateStatus("请调整位置重新测量!!", false);
            }
            Logger.d("基础数据: nWeight=" + weight + ",nHeight=" + heightMeters + ",mAge="
                    + age + ",gender=" + (sex == SexType.MALE) + ",nImpedance=" + impedance);
            // Takes height in meters and a male flag. All figures below come from the returned
            // status.
            WeightStatus status = LSWeightAlgorithm.calculateWeight(
                    weight, heightMeters, age, sex == SexType.MALE, impedance);
            Logger.d("乐心体脂秤结果:" + status.toString());
            // Rounded to one decimal, then only the part before the decimal point is kept, so
            // 1456.7 becomes "1456".
            String bmr = String.valueOf(AppUtils2.formatOneDecimal(status.getBasalMetabolism())).split("\\.")[0];

            double bfm = status.getBfm();
            double bmi = status.getBmi();
            int bodyAge = status.getBodyAge();
            int bodyScore = status.getBodyScore();
            int bodyType = status.getBodyType();
            double bone = status.getBone();
            double fatControl = status.getFatControl();
            double ffm = status.getFfm();
            double muscle = status.getMuscle();
            double pbf = status.getPbf();
            double protein = status.getProtein();
            String rateOfMuscle = String.valueOf(AppUtils2.formatOneDecimal(status.getRateOfMuscle()));
            double skeletonMuscle = status.getSkeletonMuscle();
            // Rounded to a whole number, so 8.5 gives "9".
            String visceralFat = String.valueOf(Math.round(status.getVisceralFat()));
            String water = String.valueOf(AppUtils2.formatOneDecimal(status.getWater()));

            String bfs = String.valueOf(AppUtils2.formatOneDecimal(pbf));
            String bmis = String.valueOf(AppUtils2.formatOneDecimal(bmi));
            String bones = String.valueOf(AppUtils2.formatOneDecimal(bone));
            String bfms = String.valueOf(AppUtils2.formatOneDecimal(bfm));
            String mucles = String.valueOf(AppUtils2.formatOneDecimal(muscle));
            String skms = String.valueOf(AppUtils2.formatOneDecimal(skeletonMuscle));
            String proteins = String.valueOf(AppUtils2.formatOneDecimal(protein));
            String ffms = String.valueOf(AppUtils2.formatOneDecimal(ffm));
            String fatControls = String.valueOf(AppUtils2.formatOneDecimal(fatControl));
            String bodilys = "";

            // Codes 1–9 map to body-shape labels. Code 0 and any other value leave the label
            // empty.
            switch (bodyType)
            {
                case 0:
                    bodilys = "";
                    break;
                case 1:
                    bodilys = "隐性肥胖型";
                    break;
                case 2:
                    bodilys = "偏胖型";
                    break;
                case 3:
                    bodilys = "结实偏胖型";
                    break;
                case 4:
                    bodilys = "缺乏运动型";
                    break;
                case 5:
                    bodilys = "标准型";
                    break;
                case 6:
                    bodilys = "健壮型";
                    break;
                case 7:
                    bodilys = "精瘦型";
                    break;
                case 8:
                    bodilys = "模特型";
                    break;
                case 9:
                    bodilys = "健美型";
                    break;
            }

            // Reference muscle mass in kilograms by sex and height. Males get 49.4 above 1.7 m, 44
            // from 1.6 to 1.7 m inclusive and 38.5 below, so exactly 1.7 m gets 44. Females get
            // 36.5 above 1.6 m, 32.9 from 1.5 to 1.6 m and 29.1 below.
            double mStandEee = 0;
            String muscularControls = "";
            if (sex == SexType.MALE)
            {
                if (heightMeters > 1.7)
                {
                    mStandEee = 49.4;
                } else if (heightMeters >= 1.6)
                {
                    mStandEee = 44;
                } else
                {
                    mStandEee = 38.5;
                }
            } else
            {
                if (heightMeters > 1.6)
                {
                    mStandEee = 36.5;
                } else if (heightMeters >= 1.5)
                {
                    mStandEee = 32.9;
                } else
                {
                    mStandEee = 29.1;
                }
            }
            // Muscle to gain. A 1.75 m male with 46.23 kg of muscle rounds to 46.2, giving 49.4 −
            // 46.2 = 3.2 and "+3.2". At or above the reference, the text is "0.0".
            double cont = mStandEee - AppUtils2.formatOneDecimal(muscle);
            if (cont > 0)
            {
                muscularControls = "+" + String.valueOf(AppUtils2.formatOneDecimal(cont));
            } else
            {
                muscularControls = "0.0";
            }

            tv_shapeNum.setText(bodilys);
            tv_waterNum.setText(water);
            tv_fatQuantityNum.setText(bfms);
            tv_fatNum.setText(bfs);
            tv_bmiNum.setText(bmis);
            tv_metabolicNum.setText(bmr);
            tv_ageNum.setText(String.valueOf(bodyAge));
            tv_boneNum.setText(bones);
            tv_visceralNum.setText(visceralFat);
            tv_muscleNum.setText(rateOfMuscle);
            tv_muscleQuantityNum.setText(mucles);
            tv_skmNum.setText(skms);
            tv_proteinNum.setText(proteins);
            tv_fatLossNum.setText(ffms);
            tv_scoreNum.setText(String.valueOf(bodyScore));
            tv_fatControlNum.setText(fatControls);
            tv_muscleControlNum.setText(muscularControls);

            // Bundles the formatted figures with upload type "4". The same strings sent to the
            // server are the ones shown on screen.
            weightState = new WeightStateEntity(bmr, proteins, bodilys, skms,
                    String.valueOf(weight), ffms, fatControls,
                    water, String.valueOf(bodyScore), String.valueOf(bodyAge),
                    mucles, muscularControls, bfs, rateOfMuscle, "4", bfms, bones, visceralFat,
                    bmis);

            // Change against the stored profile weight, in percent. Example: stored "60" and
            // measured 67 give |60 − 67| / 60 × 100 ≈ 11.7, which opens the confirmation dialog.
            // Measured 66 gives 10.0, which is not above 10, so it uploads directly. An empty,
            // unparsable or zero stored weight gives 0, so the result uploads directly too.
            double lastWeight = AppUtils2.parseDoubleSafe(this.weight);
            fluctuationPercent = lastWeight > 0 ? AppUtils2.formatOneDecimal(Math.abs(lastWeight - weight) / lastWeight * 100) : 0;
        } catch (Exception e)
        {
            e.printStackTrace();
            // If any step throws, only the weight and the age string are kept. Every other figure
            // is uploaded empty.
            weightState = new WeightStateEntity("", "", "", "",
                    String.valueOf(weight), "", "", "", "",
                    String.valueOf(age), "", "", "", "", "4", "", "",
                    "", "");
        }

        // Strictly greater than 10, so exactly 10.0 % uploads without asking.
        if (fluctuationPercent > 10)
        {
            showFluctuationDialog();
        } else
        {
            uploadWeightData();
        }
    }

    /**
     * 波动大于10时弹窗提示
     */
    private void showFluctuationDialog()
    {
        // Built on the visible activity. Cancelling discards the result and returns to idle, while
        // confirming uploads it.
        ConfirmDialog confirmDialog = new ConfirmDialog(topActivity);
        confirmDialog.setTitle("结果值波动提醒");
        confirmDialog.setMessage("您本次体重测量结果和上次相差>" + fluctuationPercent + "%！");
        confirmDialog.setCancelText("取消上传");
        confirmDialog.setConfirmText("确定上传");
        confirmDialog.setCancelable(true);
        confirmDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onClick(ConfirmDialog dialog)
            {
                confirmDialog.dismiss();
                stopSearchAndUpdateStatus("点击开始,立即测量", true);
            }
        });
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onClick(ConfirmDialog dialog)
            {
                confirmDialog.dismiss();
                uploadWeightData();
            }
        });
        // Showing a dialog on a finishing activity would fail, so it is skipped. In that case the
        // result is neither uploaded nor discarded explicitly.
        if (!topActivity.isFinishing()) confirmDialog.show();
    }

    /**
     * 上传数据到平台
     */
    private void uploadWeightData()
    {
        // Without a network the result is not uploaded and the screen returns to idle with a
        // toast.
        if (NetworkUtils.isNetworkAvailable(topActivity))
        {
            tv_tips.setText("数据正在上传中...");
            // Every value comes from weightState, except "sfat", which is always sent empty, and
            // "source", which is always "50".
            HttpRequestFactory.postApiRequest("/weight/device")
                    .addParams("userId", userId)
                    .addParams("serverAddress", ApiConfig.kBaseUrl)
                    .addParams("uploadType", weightState.getUploadType())
                    .addParams("weight", weightState.getWeight())
                    .addParams("bf", weightState.getBf())
                    .addParams("water", weightState.getWater())
                    .addParams("muscle", weightState.getMuscle())
                    .addParams("bone", weightState.getBone())
                    .addParams("bmr", weightState.getBmr())
                    .addParams("sfat", "")
                    .addParams("infat", weightState.getInfat())
                    .addParams("bodyAge", weightState.getBodyAge())
                    .addParams("grade", weightState.getGrade())
                    .addParams("protein", weightState.getProtein())
                    .addParams("muscleMass", weightState.getMuscleMass())
                    .addParams("fatMass", weightState.getFatMass())
                    .addParams("skeletalMuscle", weightState.getSkeletalMuscle())
                    .addParams("fatControl", weightState.getFatControl())
                    .addParams("muscularControl", weightState.getMuscularControl())
                    .addParams("ffm", weightState.getFfm())
                    .addParams("bodily", weightState.getBodily())
                    .addParams("source", "50")
                    .build().execute(new StringCallback()
            {
                @Override
                public void onError(Call call, Exception e, int id)
                {
                    // Request failure shows a toast and returns the screen to idle.
                    ToastUtil.showToastResource(topActivity, R.string.default_toast_net_request_failed);
                    updateStatus(getApplicationContext().getString(R.string.default_toast_net_request_failed), true);
                }

                @Override
                public void onResponse(String response, int id)
                {
                    Logger.d("response:" + response);
                    // The response is parsed into a BaseEntity wrapping a WeightStateEntity. Only
                    // code "200" counts as success.
                    BaseEntity<WeightStateEntity> ret = new Gson().fromJson(response, new TypeToken<BaseEntity<WeightStateEntity>>()
                    {
                    }.getType());
                    if ("200".equals(ret.getCode()))
                    {
                        /**请求成功*/
                        WeightStateEntity weightStateEntity = ret.getDetail();
                        startEnabled = true;
                        // The uploaded weight becomes the new profile baseline here and in the
                        // application, so the next fluctuation check compares against this
                        // measurement.
                        weight = weightState.getWeight();
                        healthApp.setWeight(weightState.getWeight());
                        healthApp.setShareWeight(weightState.getWeight());
                        if (weightStateEntity != null)
                        {
                            updateStatus("测量结束，您的体重" + weightStateEntity.getDescription(), true);
                            // A non-"0" point value triggers the points alert on the visible
                            // activity.
                            if (!"0".equals(weightStateEntity.getPoint()))
                            {
                                DialogUtil.showPointsAlert(weightStateEntity.getPoint(), topActivity);
                            }
                            // The server's classification codes set the status icons next to the
                            // locally calculated figures.
                            applyWeightState(weightStateEntity);
                        } else
                        {
                            updateStatus("测量结束", true);
                        }
                    } else
                    {
                        // A non-200 reply shows the server's description and returns to idle.
                        updateStatus(ret.getDescription(), true);
                    }
                }
            });
        } else
        {
            updateStatus(getApplicationContext().getString(R.string.connect_failuer_toast), true);
            ToastUtil.showToastResource(topActivity, R.string.connect_failuer_toast);
        }
    }

    /**
     * Sets the same icons as showWeightData, but from the upload reply. Each code is mapped
     * through setStateIcon, so unknown codes hide their icon.
     */
    private void applyWeightState(WeightStateEntity ret)
    {
        setStateIcon(ret.getType(), iv_weightType);
        setStateIcon(ret.getBfState(), iv_fatType);
        setStateIcon(ret.getBmiState(), iv_bmiType);
        setStateIcon(ret.getBodyAgeState(), iv_ageType);
        setStateIcon(ret.getBoneState(), iv_boneType);
        setStateIcon(ret.getMuscleState(), iv_muscleType);
        setStateIcon(ret.getWaterState(), iv_waterType);
        setStateIcon(ret.getFfmState(), iv_fatLossType);
        setStateIcon(ret.getMuscleMassState(), iv_muscleQuantityType);
        setStateIcon(ret.getFatMassState(), iv_fatQuantityType);
        setStateIcon(ret.getProteinState(), iv_proteinType);

        setStateIcon(ret.getSkeletalMuscleState(), iv_skmType);
        setStateIcon(ret.getBmrState(), iv_metabolicType);
        setStateIcon(ret.getInfatState(), iv_visceralType);
    }
}
