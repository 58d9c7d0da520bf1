package com.elvitec.android.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvitec.android.health.activity.BloodPressDeviceActivity2;
import com.elvitec.android.health.ble.service.BPBluetoothService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import devices.BloodPressureCuff;
import devices.GattDevice;
import server.HealthServer;

/**
 * Device screens: binding, measuring from device stand-ins, the receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private HealthServer server;
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = new HealthServer();
        String base = server.start();
        ApiConfig.webBaseUrl = base;
        ApiConfig.kBaseUrl = base;
        app = ApplicationProvider.getApplicationContext();
        KYunHealthApplication.getInstance().setLoginId("7");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device stand-in answers each GATT link the app opens to its address. */
    private void plug(GattDevice device) {
        BluetoothDevice remote = adapter.getRemoteDevice(device.address);
        shadowOf(remote).setName(device.name);
        shadowOf(remote).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (BluetoothGattService s : device.services()) {
                shadow.addDiscoverableService(s);
            }
            shadow.setGattCallback(device.attach(gatt, shadow.getGattCallback()));
        });
    }

    /** The device advertises to the app's running LE scans. */
    private void advertise(GattDevice device) {
        BluetoothDevice remote = adapter.getRemoteDevice(device.address);
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(remote, -60, new byte[0]);
        }
    }

    /** bindService hands the app's own local service to the caller. */
    private <T extends Service> T serve(Class<T> type) {
        T service = Robolectric.setupService(type);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(null));
        return service;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bloodPressureCuffMeasuresAndTheServerKeepsTheReading() throws Exception {
        BloodPressureCuff cuff = new BloodPressureCuff("Bluetooth BP", "00:11:22:33:44:55").reading(135, 88, 72);
        plug(cuff);
        serve(BPBluetoothService.class);
        Activity a = Robolectric.buildActivity(BloodPressDeviceActivity2.class).setup().get();

        a.findViewById(R.id.tv_press_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        advertise(cuff);
        List<Map<String, Object>> kept = server.store.table("bloodPressure");
        await(() -> text(a, R.id.ky_blood_press_bluetooth_device_comment).startsWith("您的血压"));

        assertEquals("135", text(a, R.id.high_num));
        assertEquals("88", text(a, R.id.low_num));
        assertEquals("72", text(a, R.id.pulse_num));
        assertEquals(1, kept.size());
        assertEquals("135", kept.get(0).get("highPress"));
        assertEquals("您的血压:偏高", text(a, R.id.ky_blood_press_bluetooth_device_comment));
    }

    @Test
    public void bloodPressureCuffErrorShowsTheCodesMessage() throws Exception {
        BloodPressureCuff cuff = new BloodPressureCuff("Bluetooth BP", "00:11:22:33:44:56").failing(0x03);
        plug(cuff);
        serve(BPBluetoothService.class);
        Activity a = Robolectric.buildActivity(BloodPressDeviceActivity2.class).setup().get();

        a.findViewById(R.id.tv_press_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        advertise(cuff);
        await(() -> cuff.measurements > 0 && text(a, R.id.ky_blood_press_bluetooth_device_comment).equals("充气时间过长"));

        assertEquals("充气时间过长", text(a, R.id.ky_blood_press_bluetooth_device_comment));
        assertTrue(server.store.table("bloodPressure").isEmpty());
    }
}
