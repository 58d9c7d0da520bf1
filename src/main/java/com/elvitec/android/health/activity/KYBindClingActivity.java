/*
 * Runs a band-binding screen: it checks Bluetooth, asks for the runtime permissions, scans for
 * bands and binds the one the user taps in the list. The connect and repeat buttons request
 * permissions, and a granted request with Bluetooth on calls startScan. Each scan broadcast
 * rebuilds the list, and a tap on a row calls bindBand. The result comes back through
 * onBindResult, which records success so that finish can return RESULT_OK. The receiver and the
 * bind listener are set in initListeners, which needs scanListView from initViews, and are both
 * released in onDestroy.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tortavia.clingsdk.bleservice.ClingCommunicatorService;

import java.util.Map;

/**
 * description ：绑定Pace手环
 */
public class KYBindClingActivity extends BaseActivity {
    protected long lastClickTime = 0;
    private KYunHealthApplication app;
    /**
     * Set only by a successful bind result and read in finish to choose the activity result.
     */
    private boolean bindSucceeded = false;
    /**
     * Request code sent with the system prompt that asks the user to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * Null when the device has no Bluetooth, so every scan path checks it before use.
     */
    private BluetoothAdapter bluetoothAdapter;
    private RxPermissions rxPermissions;

    private static final String TAG = "KYBindClingActivity";

    private ViewGroup fitbandLayout1;
    private ViewGroup fitbandLayout2;
    private ViewGroup fitbandLayout3;
    private Button connectButton;
    private Button repeatButton;
    private Button finishButton;
    private ListView scanListView;

    @Override
    protected int getLayoutId() {
        return R.layout.kyun_activity_bind_cling;
    }

    /**
     * Results are not returned here; each device found arrives later as a broadcast handled by
     * foundReceiver.
     */
    private void startScan() {
        logScanStart();
        ClingBandManager.getInstance().init(getApplicationContext());
        ClingBandManager.getInstance().scan();
    }

    /**
     * Lists the Pace bands that the cling SDK's scan found, each a Map with its "DEVNAME".
     */
    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is rebuilt from the manager's whole found list on every broadcast, so
            // the list shows all devices so far, each row showing its DEVNAME value.
            scanListView.setAdapter(new SimpleAdapter(KYBindClingActivity.this, ClingBandManager.getInstance().getFoundDevices(),
                    android.R.layout.simple_list_item_1, new String[]{"DEVNAME"}, new int[]{android.R.id.text1}));
        }
    };

    /**
     * The band is bound on the band, in the cling cloud and on the server: the done step shows.
     */
    private void onBindResult(boolean success) {
        // Closes the progress dialog opened by the list click, whatever the outcome.
        DialogUtil.dismissProgressDialog();
        if (success) {
            bindSucceeded = true;
            // Hides the scan step so that, of these views, only the third layout stays visible.
            fitbandLayout1.setVisibility(View.GONE);
            fitbandLayout2.setVisibility(View.GONE);
            scanListView.setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);
            repeatButton.setVisibility(View.GONE);
            fitbandLayout3.setVisibility(View.VISIBLE);
        } else {
            // The list stays shown, so the user can tap a device again.
            ToastUtil.showToast(this, "激活设备失败，请重试！");
        }
    }


    /**
     * RxPermissions emits one Boolean that is true only when every requested permission is
     * granted; a denial does nothing.
     */
    private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                startScan();
            } else {
                ToastUtil.showToast(this, "请先开启蓝牙！");
            }
        }
    }

    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            // Bluetooth is checked again because the user may have declined the earlier enable
            // prompt.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                startScan();
            } else {
                ToastUtil.showToast(this, "请先开启蓝牙！");
            }

        }
    }


    private void logScanStart() {
        Logger.i("startScanPace: ");
    }

    @Override
    protected void initVariables() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionbar.settDisplayBackAsUpEnabled(true);
        actionbar.setTitle("绑定示例Pace");

        app = KYunHealthApplication.getInstance();

        // Returns null on hardware without Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //设备不支持蓝牙
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "设备无蓝牙驱动！");
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                //未打开蓝牙开关
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The screen goes on while the prompt is open; scanning waits until a permission
                // result finds Bluetooth on.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        rxPermissions = new RxPermissions(this);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(foundReceiver, new IntentFilter(ClingCommunicatorService.ACTION_CLING_SCAN_DEVICE_FOUND));
        scanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtil.showProgressDialog(KYBindClingActivity.this, false, "正在激活设备...");
                // With SimpleAdapter each item is one of the Maps from getFoundDevices.
                Object o = scanListView.getAdapter().getItem(position);
                if (o != null) {
                    Map<String, Object> map = (Map<String, Object>) o;
                    // The DEVNAME value is what bindBand receives as its device address.
                    String mac = (String) map.get("DEVNAME");
                    Logger.d("注册：onItemClick: " + mac + "   激活状态 -> " + app.isClingState());
                    // The listener is set before bindBand so the result reaches onBindResult; the
                    // method reference holds this activity until onDestroy clears it.
                    ClingBandManager.getInstance().setBindListener(KYBindClingActivity.this::onBindResult);
                    ClingBandManager.getInstance().bindBand(mac);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Without success no result is set, so the caller gets the default RESULT_CANCELED.
        if (bindSucceeded) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        fitbandLayout1 = findViewById(R.id.ky_bind_fitband_layout_1);
        fitbandLayout2 = findViewById(R.id.ky_bind_fitband_layout_2);
        fitbandLayout3 = findViewById(R.id.ky_bind_fitband_layout_3);
        connectButton = findViewById(R.id.ky_bind_cling_bt_connect);
        repeatButton = findViewById(R.id.ky_bind_fitband_bt_repeat);
        finishButton = findViewById(R.id.ky_bind_fitband_bt_finish);

        connectButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        scanListView = findViewById(R.id.listview_scanResult);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Connect and repeat share one path, so repeat simply runs the permission check and scan
        // again.
        if (id == R.id.ky_bind_cling_bt_connect || id == R.id.ky_bind_fitband_bt_repeat) {
            // From Android 12 scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older versions
            // need only the location permissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //蓝牙扫描和连接权限 ky_bind_cling
                if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                    //蓝牙扫描和连接权限使用申明
                    TipBar.make(findViewById(R.id.ll_bind_cling), "蓝牙扫描和连接权限使用说明:\n连接示例pace手环", 4, 2).show();
                }

                rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).subscribe(this::onBluetoothPermissionResult);
            }else {
                //定位权限
                if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    //定位权限使用申明
                    TipBar.make(findViewById(R.id.ll_bind_cling), "定位权限使用说明:\n连接示例pace手环", 4, 2).show();
                }

                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).subscribe(this::onLocationPermissionResult);
            }
        } else if (id == R.id.ky_bind_fitband_bt_finish) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in initListeners.
        unregisterReceiver(foundReceiver);
        // Drops the manager's reference to this activity's callback so a late result is not
        // delivered to a destroyed screen.
        ClingBandManager.getInstance().setBindListener(null);
        super.onDestroy();
    }

}
