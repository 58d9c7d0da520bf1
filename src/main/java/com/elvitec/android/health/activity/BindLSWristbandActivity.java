/*
 * Drives one wristband pairing from Bluetooth checks to a server binding. initData checks Low
 * Energy support and that Bluetooth is on, asking the user to enable it if needed and retrying in
 * onActivityResult. A pedometer search follows; a device with a matching name stops the search and
 * is connected through PedometerSyncManager. The connect listener set in initVariables reports
 * each state change, and the first CONNECTED_SUCCESS for that device sends its MAC address to the
 * server. A successful binding stores the MAC, sets bound so that finish reports RESULT_OK, and
 * onDestroy stops the search and releases the manager.
 */
package com.elvitec.android.health.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.calrovia.LsDeviceListener;
import com.elvitec.android.health.calrovia.PedometerSettings;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches over BLE for a CalroVia pedometer whose name starts with "ZIVA" or "HR5". It connects
 * to it, then binds its MAC address on the server.
 */
public class BindLSWristbandActivity extends BaseActivity {

    /**
     * Matched in onActivityResult so that only the reply from the Bluetooth-enable request
     * restarts the search.
     */
    private final int requestCode = 1764;
    @BindView(R.id.actionBar)
    ActionBar actionBar;
    @BindView(R.id.banner_bind_ls_wristband)
    BGABanner bannerBindLsWristband;
    @BindView(R.id.et_bind_ls_wristband)
    EditText etBindLsWristband;
    @BindView(R.id.btn_bind_ls_wristband)
    Button btnBindLsWristband;
    @BindView(R.id.tv_bind_ls_state)
    TextView tv_state;
    private ArrayList<DeviceType> deviceTypes;
    private PedometerSyncManager bleManager;
    private String userId;
    private KYunHealthApplication app;
    /**
     * Becomes true only after the server accepts the binding; it stops repeated connect events
     * from binding again and decides the result sent back by finish.
     */
    private boolean bound = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_lswristband;
    }

    @Override
    protected void initVariables() {
        ButterKnife.bind(this);

        app = KYunHealthApplication.getInstance();
        actionBar.setTitle("绑定(更换)手环");
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        bleManager = PedometerSyncManager.getInstance();
        // connectCallback is a field initialized at its declaration, which runs during
        // construction, so it is already non-null when this lifecycle method passes it on.
        bleManager.setupTimer(null, connectCallback);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        userId = app.getLoginId();

        deviceTypes = new ArrayList<>();
        // Only pedometer devices are searched for; the name filter in onDeviceFound narrows them
        // further.
        deviceTypes.add(DeviceType.PEDOMETER);

        checkBluetoothAndSearch();
    }

    @Override
    protected void initViews() {
        bannerBindLsWristband.setData(new BGALocalImageSize(720, 360, 320f, 160f),
                ImageView.ScaleType.FIT_CENTER, R.drawable.b2_sncode_1, R.drawable.b2_sncode_2, R.drawable.b2_sncode_3);
    }

    @OnClick(R.id.btn_bind_ls_wristband)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The search is stopped and the sync manager released here so that scanning and the
        // connection do not outlive the screen.
        LsBleManager.getInstance().stopSearch();
        PedometerSyncManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Without a binding no result is set, so the caller gets the activity default,
        // RESULT_CANCELED.
        if (bound) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // If the user declines to enable Bluetooth, nothing restarts and the screen stays on its
        // current text.
        if (reqCode == requestCode && resultCode == RESULT_OK) {
            checkBluetoothAndSearch();
        }
    }

    private void checkBluetoothAndSearch() {
        // The checks run in order: missing Low Energy support ends the flow, Bluetooth being off
        // asks the user and waits, and only then is a busy manager reset.
        if (!LsBleManager.getInstance().isSupportLowEnergy()) {
            ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
            return;
        }
        if (!LsBleManager.getInstance().isOpenBluetooth()) {
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, requestCode);
            return;
        }
        // A manager that is not FREE is still searching or receiving, so both are stopped before a
        // new search starts.
        if (ManagerStatus.FREE != LsBleManager.getInstance().getLsBleManagerStatus()) {
            LsBleManager.getInstance().stopSearch();

            LsBleManager.getInstance().stopDataReceiveService();
        }

        startSearch();
    }

    private LsDeviceInfo deviceInfo;

    private void onDeviceFound(LsDeviceInfo deviceInfo) {
        Logger.i(deviceInfo.getDeviceName() + "----ProtocolType=" + deviceInfo.getProtocolType());
        // A name match stops the search through showState, and deviceInfo records which broadcast
        // ID later connect events must carry.
        if (deviceInfo.getDeviceName().startsWith("ZIVA") || deviceInfo.getDeviceName().startsWith("HR5")) {
            this.deviceInfo = deviceInfo;
            showState("正在连接手环...", false);
            // Starting the measure connects to the wristband; the outcome arrives in
            // connectCallback, not as a return value.
            bleManager.startMeasure(getApplicationContext(), deviceInfo, true);
        }
    }

    private void bindDevice(final String deviceId) {
        HashMap<String, String> map = new HashMap<>();
        // The brand and model are fixed; only the device's MAC address varies between bindings.
        map.put("brand", "LS_ZIVA");
        map.put("model", "LS_ZIVA");
        map.put("deviceId", deviceId);
        HealthApiClient.getInstance().bindDevice(2, map, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(Object response) {
                bound = true;
                // The MAC address is stored under "LS_ZIVA_MAC" so it is still available after
                // this screen closes.
                app.putStringValue("LS_ZIVA_MAC", deviceId);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first or the icon would not appear.
                Drawable drawable = BindLSWristbandActivity.this.getResources().getDrawable(R.mipmap.binding_success);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tv_state.setCompoundDrawables(drawable, null, null, null);
                tv_state.setText("绑定成功");
                // The button appears after success or failure alike; pressing it only closes the
                // screen.
                btnBindLsWristband.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Object errResultBean) {
                showState("绑定失败", false);
                btnBindLsWristband.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startSearch() {
        tv_state.setText("正在搜索手环...");
        // searchLsDevice returning false means the search could not start, which is shown as
        // Bluetooth being unavailable.
        if (!LsBleManager.getInstance().searchLsDevice(searchCallback, deviceTypes, BroadcastType.ALL)) {
            showState("蓝牙不可用,请检查蓝牙设置", false);
        }
    }

    /**
     * Every status change also stops the search, so showing a connect or failure message ends
     * scanning.
     */
    private void showState(String text, boolean isOk) {
        LsBleManager.getInstance().stopSearch();
        tv_state.setText(text);
    }

    private SearchCallback searchCallback = new SearchCallback() {

        @Override
        public void onSearchResults(final LsDeviceInfo deviceInfo) {
            // Results are handed to the UI thread because onDeviceFound changes tv_state.
            BindLSWristbandActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDeviceFound(deviceInfo);
                }
            });
        }
    };

    private LsDeviceListener connectCallback = new LsDeviceListener() {

        @Override
        public void onConnectStateChanged(DeviceConnectState state, String broadcastID) {
            // Forwards to the private handler, which takes the same two values in reverse order.
            BindLSWristbandActivity.this.onConnectStateChanged(broadcastID, state);
        }
    };

    private void onConnectStateChanged(String broadcastID, DeviceConnectState state) {
        // Events arrive for any device; only those whose broadcast ID matches the chosen device,
        // compared without regard to case, are handled, and all are ignored before a device is
        // chosen.
        if (null != deviceInfo && deviceInfo.getBroadcastID().equalsIgnoreCase(broadcastID)) {
            if (state == DeviceConnectState.CONNECTED_SUCCESS) {
                // The page sequence is set on every successful connect, even after binding,
                // because this call comes before the bound check.
                PedometerSettings.setPageSequence(deviceInfo.getMacAddress());
                if (bound) {
                    return;
                }
                bindDevice(deviceInfo.getMacAddress());
            }

        }
    }
}
