package com.altania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.manager.BluetoothScanManager;
import device.manager.DeviceManager;
import devices.GattDevice;
import devices.watch.Watch;
import ohos.security.deviceauth.sdk.DeviceAuthManager;
import wear.api.P2PMsgManager;
import wear.core.file.CommonFileRequestManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WearTest {
    private static final String MAC = "C4:07:2F:11:22:33";

    private Application app;
    private BluetoothAdapter adapter;
    private Watch watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        watch = new Watch("WATCH GT-3A1", MAC);
        plug(watch);
    }

    @After
    public void tearDown() {
        DeviceManager.releaseInstance();
    }

    /** The watch answers each GATT link the app opens to its address. */
    private void plug(GattDevice device) {
        BluetoothDevice remote = adapter.getRemoteDevice(device.address);
        shadowOf(remote).setName(device.name);
        shadowOf(remote).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (BluetoothGattService s : device.services()) {
                shadow.addDiscoverableService(s);
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
            shadow.setGattCallback(device.attach(gatt, shadow.getGattCallback()));
        });
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connectWatch() throws InterruptedException {
        DeviceManager.getInstance().connectDevice(1, watch.name, 0, MAC);
        await(() -> DeviceManager.getInstance().getDeviceInfo() != null);
        assertNotNull("watch connected", DeviceManager.getInstance().getDeviceInfo());
    }

    // job 1: pair with (connect), list and unbind a watch, at the link the screens use
    @Test
    public void pairsListsAndUnbindsWatch() throws Exception {
        connectWatch();
        List<DeviceInfo> used = DeviceManager.getInstance().getUsedDeviceList();
        assertEquals(1, used.size());
        assertEquals(MAC, used.get(0).getDeviceIdentify());
        assertEquals(2, used.get(0).getDeviceConnectState());
        DeviceManager.getInstance().removeDeviceByMac(MAC);
        assertTrue(DeviceManager.getInstance().getUsedDeviceList().isEmpty());
        assertNull(DeviceManager.getInstance().getDeviceInfo());
    }

    // job 3: a message to an app on the watch goes out as a 52/1 frame
    @Test
    public void sendsPointToPointMessageToWatch() throws Exception {
        connectWatch();
        final List<Integer> codes = new ArrayList<>();
        P2PMsgManager.getInstance().sendP2PMsg(MAC, "{\"ping\":1}", (code, result) -> codes.add(code));
        await(() -> !watch.framesFor(52, 1).isEmpty());
        String sent = new String(watch.framesFor(52, 1).get(0), 2, watch.framesFor(52, 1).get(0).length - 2);
        assertEquals("{\"ping\":1}", sent);
    }

    // job 4: the platform's device authentication is not available here
    @Test
    public void platformDeviceAuthIsAbsent() {
        assertEquals(-1, DeviceAuthManager.getInstance().initService(app));
    }

    // rules the jobs rest on
    @Test
    public void usedDevicesSurviveRestartDisconnected() throws Exception {
        connectWatch();
        DeviceManager.releaseInstance();
        DeviceInfo restored = DeviceManager.getInstance().getDeviceInfo(MAC);
        assertNotNull(restored);
        assertEquals(3, restored.getDeviceConnectState());
        assertNull(DeviceManager.getInstance().getDeviceInfo());
    }

    @Test
    public void searchKeepsOneNamedNodePerAddressAndFileRequestsNeedADevice() {
        BluetoothScanManager scan = new BluetoothScanManager();
        BluetoothDevice named = adapter.getRemoteDevice(MAC);
        scan.onDeviceFound(named, null);
        scan.onDeviceFound(named, null);
        scan.onDeviceFound(adapter.getRemoteDevice("C4:07:2F:00:00:01"), null);
        assertEquals(1, scan.devices.size());

        final List<Integer> failures = new ArrayList<>();
        CommonFileRequestManager.getInstance().requestFile(MAC, 2, true, new ITransferSleepAndDFXFileCallback.Stub() {
            @Override
            public void onProgress(int percentage, String msg) {
            }

            @Override
            public void onSuccess(int code, String filePath, String msg) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                failures.add(errorCode);
            }
        });
        assertEquals(1, (int) failures.get(0));
        assertTrue(CommonFileRequestManager.getInstance().requestTasks.isEmpty());
    }
}
