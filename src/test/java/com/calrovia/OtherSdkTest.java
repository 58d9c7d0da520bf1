/*
 * Robolectric tests that drive LsBleManager and BluetoothManager2 against simulated GATT
 * peripherals from the devices package, and exercise the login and lost-device tables. setUp runs
 * before every test: it grants the Bluetooth and location permissions, declares BLE support,
 * enables the default adapter and initializes the LsBleManager singleton. Each Bluetooth test
 * plugs its peripheral with plug, so that a GATT connection to that address reaches the
 * peripheral's services and callback. It then starts the code under test and pumps the main looper
 * with await until the callbacks have filled the test's lists. Every test uses its own MAC
 * address.
 */
package com.calrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.SearchCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerSleepData;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.elvitec.android.health.cardiocheck.service.CCBluetoothService;
import com.raldenex.ryfibluetoothlibrary.BluetoothManager2;
import com.raldenex.ryfibluetoothlibrary.callback.DeviceListener;
import com.raldenex.ryfibluetoothlibrary.model.DeviceSetting;
import com.tortavia.clingsdk.model.ClingLostedDeviceModel;
import com.tortavia.clingsdk.model.ClingUserLoginInfoModel;
import com.tortavia.clingsdk.util.AppContextHolder;
import com.tortavia.clingsdk.util.LoginInfoDao;
import com.tortavia.clingsdk.util.LostDeviceDbTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import devices.GattDevice;
import devices.LsBand;
import devices.LsScale;
import devices.RyfitDevice;

/**
 * The calrovia BLE layer (scan, connect, dispatch, parse) and the ryfit library, against the
 * device stand-ins in stubs/devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherSdkTest {

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Android requires the scan and connect permissions for these Bluetooth calls. They are
        // granted on the shadow application before initialize runs, together with the BLE feature
        // flag on the shadow package manager.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow default adapter is enabled so that scans and connections through it are not
        // refused as if Bluetooth were off.
        adapter.enable();
        LsBleManager.getInstance().initialize(app);
    }

    /**
     * Connects a simulated peripheral to its address. The interceptor runs when the app opens a
     * GATT connection to that address. It registers the peripheral's services as discoverable and
     * then replaces the app's GATT callback with the one attach returns. That callback is what
     * lets the peripheral answer the app's writes and push notifications. plug must be called
     * before the code under test connects.
     */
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

    /**
     * Polls at most 100 times, each round running the main looper and sleeping 10 ms, so it waits
     * about one second of wall time at most. It returns without failing on a timeout, which leaves
     * the assertions that follow to catch it. The last idle delivers work posted by the callback
     * that made the condition true. Given a condition that is never true, such as () -> false, it
     * is a fixed wait of all 100 rounds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the LsDeviceInfo a scan would report: the broadcast ID is the MAC without colons (for
     * example, "22:33:44:55:66:77" becomes "223344556677"), and the device type is stored as the
     * enum's value.
     */
    private static LsDeviceInfo device(String mac, DeviceType type, String protocol) {
        LsDeviceInfo info = new LsDeviceInfo();
        info.setMacAddress(mac);
        info.setBroadcastID(mac.replace(":", ""));
        info.setDeviceType(type.getValue());
        info.setProtocolType(protocol);
        return info;
    }

    /** A body-fat scale is found by its advertised service, connected, and its reading parsed; a short frame is dropped. */
    @Test
    public void scaleIsFoundConnectedAndWeighed() throws Exception {
        // The second scale is built with false and is never plugged. It only supplies a scan
        // record that must not match the FAT_SCALE search, since found ends with exactly one
        // entry.
        LsScale scale = new LsScale("LS-F1", "11:22:33:44:55:66", true);
        LsScale other = new LsScale("other", "11:22:33:44:55:77", false);
        plug(scale);
        LsBleManager manager = LsBleManager.getInstance();
        List<LsDeviceInfo> found = new ArrayList<>();
        assertTrue(manager.searchLsDevice(new SearchCallback() {
            @Override
            public void onSearchResults(LsDeviceInfo deviceInfo) {
                found.add(deviceInfo);
            }
        }, new ArrayList<>(Arrays.asList(DeviceType.FAT_SCALE)), BroadcastType.ALL));
        // Advertisements can only be fed once the search has registered at least one
        // LeScanCallback with the adapter.
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Every registered callback sees the same three advertisements: the unmatched scale, then
        // the matching scale twice with RSSI -60 and -58. The single result expected below shows
        // that a repeated address is reported once.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(adapter.getRemoteDevice(other.address), -60, other.scanRecord());
            cb.onLeScan(adapter.getRemoteDevice(scale.address), -60, scale.scanRecord());
            cb.onLeScan(adapter.getRemoteDevice(scale.address), -58, scale.scanRecord());
        }
        await(() -> !found.isEmpty());
        assertEquals(1, found.size());
        assertEquals("112233445566", found.get(0).getBroadcastID());
        // The scan fills in "02" as the device type string for the fat scale.
        assertEquals("02", found.get(0).getDeviceType());
        manager.stopSearch();

        List<WeightData_A3> weights = new ArrayList<>();
        manager.setMeasureDevice(null);
        manager.addMeasureDevice(found.get(0));
        assertTrue(manager.startDataReceiveService(new ReceiveDataCallback() {
            @Override
            public void onReceiveWeightData_A3(WeightData_A3 weightData) {
                weights.add(weightData);
            }
        }));
        // Frames are sent only after the manager reports this address as connected.
        await(() -> manager.checkDeviceConnectState(scale.address) == DeviceConnectState.CONNECTED_SUCCESS);
        // A three-byte frame sent before the real measurement. Exactly one weight must arrive
        // afterwards, so this short frame yields no reading.
        scale.sendFrame(GattDevice.bytes(0x12, 0x1C, 0x52));
        // The weight, impedance and UTC given here must come back unchanged in the single parsed
        // WeightData_A3.
        scale.measure(72.5, 480, 1700000000L);
        await(() -> !weights.isEmpty());
        assertEquals(1, weights.size());
        assertEquals(72.5, weights.get(0).getWeight(), 1e-9);
        assertEquals(480, weights.get(0).getImpedance(), 1e-9);
        assertEquals(1700000000L, weights.get(0).getUtc());
        manager.stopDataReceiveService();
    }

    /** The band syncs steps, sleep and heart rate once connected, and takes a setting. */
    @Test
    public void bandSyncsHistoryAndTakesSettings() throws Exception {
        // One record each of steps, sleep and heart rate. The test waits for three deliveries and
        // reads them in this order.
        LsBand band = new LsBand("ZIVA-01", "22:33:44:55:66:77")
                .steps(1700000000L, 1234, 567, 890)
                .sleep(1700003600L, 5, 0, 0, 1, 2, 6)
                .heartRate(1700000000L, 70, 72, 75);
        plug(band);
        LsBleManager manager = LsBleManager.getInstance();
        List<Object> data = new ArrayList<>();
        List<DataSyncingState> states = new ArrayList<>();
        // The band is registered directly with the A5 protocol instead of being found by a search.
        manager.addMeasureDevice(device(band.address, DeviceType.PEDOMETER, "A5"));
        manager.startDataReceiveService(new ReceiveDataCallback() {
            @Override
            public void onReceivePedometerMeasureData(Object value, PacketProfile type, String macAddress) {
                data.add(value);
            }

            @Override
            public void onHistoryDataNotify(String macAddress, DataSyncingState state, int process) {
                states.add(state);
            }
        });
        await(() -> data.size() >= 3);
        // Steps arrive as a list whose first element is the PedometerData, while sleep and heart
        // rate arrive as single objects.
        PedometerData steps = (PedometerData) ((List<?>) data.get(0)).get(0);
        assertEquals(1234, steps.getWalkSteps());
        // The band's 567 is delivered as 56.7, a tenth of the value.
        assertEquals(56.7, steps.getCalories(), 1e-9);
        assertEquals(890, steps.getDistance());
        PedometerSleepData sleep = (PedometerSleepData) data.get(1);
        assertEquals(Arrays.asList(5, 0, 0, 1, 2, 6), sleep.getSleeps());
        assertEquals(300, sleep.getDeltaUtc());
        assertEquals(Arrays.asList(70, 72, 75), ((PedometerHeartRateData) data.get(2)).getHeartRates());
        assertEquals(DataSyncingState.START, states.get(0));

        List<String> results = new ArrayList<>();
        OnSettingListener listener = new OnSettingListener() {
            @Override
            public void onSuccess(String macAddress) {
                results.add("ok " + macAddress);
            }

            @Override
            public void onFailure(int errorCode) {
                results.add("failed " + errorCode);
            }
        };
        // The first update goes to the plugged band, the second to an address that has no
        // peripheral.
        manager.updatePedometerHeartDetectionMode(band.address, HeartRateDetectionMode.OPEN, listener);
        manager.updatePedometerHeartDetectionMode("00:11:22:33:44:55", HeartRateDetectionMode.OPEN, listener);
        await(() -> results.size() >= 2);
        // a setting that the band refuses fails with ERROR_WRITE_FAILED, instead of leaving its listener waiting
        band.writeStatus = BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
        manager.updatePedometerHeartDetectionMode(band.address, HeartRateDetectionMode.OPEN, listener);
        await(() -> results.size() >= 3);
        // The expected order puts the unknown address's failure, code 1, before the band's
        // success; the refused write then fails with code 2.
        assertEquals(Arrays.asList("failed 1", "ok " + band.address, "failed 2"), results);
        // The band records only the command from the one accepted update, not the refused one.
        assertEquals(Arrays.asList("A701"), band.commands);
        manager.stopDataReceiveService();
    }

    /** A second sync of the band counts its progress afresh: SYNCING after the first packet, END only after the last. */
    @Test
    public void secondBandSyncReportsItsOwnProgress() throws Exception {
        // A band with no steps record, so each sync covers the sleep and heart-rate records.
        LsBand band = new LsBand("ZIVA-01", "22:33:44:55:66:78")
                .sleep(1700003600L, 5, 0, 0, 1, 2, 6)
                .heartRate(1700000000L, 70, 72, 75);
        plug(band);
        LsBleManager manager = LsBleManager.getInstance();
        List<String> states = new ArrayList<>();
        ReceiveDataCallback callback = new ReceiveDataCallback() {
            @Override
            public void onHistoryDataNotify(String macAddress, DataSyncingState state, int process) {
                states.add(state + " " + process);
            }
        };
        manager.addMeasureDevice(device(band.address, DeviceType.PEDOMETER, "A5"));
        manager.startDataReceiveService(callback);
        await(() -> states.size() >= 3);
        // The receive service is started again with the same callback, without stopping it first.
        manager.startDataReceiveService(callback);
        await(() -> states.size() >= 6);
        // Both syncs report the same three steps starting from 0, so progress is counted again
        // from zero rather than carried over from the first sync.
        assertEquals(Arrays.asList("START 0", "SYNCING 66", "END 100", "START 0", "SYNCING 66", "END 100"), states);
        manager.stopDataReceiveService();
    }

    /** The ryfit library connects through its GATT service, reads the stored settings and the device's readings. */
    @Test
    public void ryfitReadsSettingsAndFrequency() throws Exception {
        // A peripheral with one stored program. Its fields come back in the DeviceSetting as
        // strings: strength "110" and duration "15".
        RyfitDevice device = new RyfitDevice("ryfit", "33:44:55:66:77:88").setting(1, 0x14, 15, 3);
        plug(device);
        // BluetoothManager2 binds to CCBluetoothService. Robolectric does not start bound services
        // on its own, so the service is built here and its binder is registered for that
        // component, which lets bindService deliver it.
        CCBluetoothService service = Robolectric.setupService(CCBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CCBluetoothService.class), service.onBind(null));
        List<String> calls = new ArrayList<>();
        List<DeviceSetting> settings = new ArrayList<>();
        // A dynamic Proxy implements DeviceListener, so every callback reaches one handler. The
        // handler records each method name, adding the arguments only for onFrequency. For
        // onSettingsReceived it also collects the settings list, which is the third argument.
        DeviceListener listener = (DeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DeviceListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSettingsReceived")) {
                        settings.addAll((List<DeviceSetting>) args[2]);
                    }
                    calls.add(method.getName() + (method.getName().equals("onFrequency") ? Arrays.toString(args) : ""));
                    return null;
                });
        BluetoothManager2 manager = new BluetoothManager2(app);
        manager.addListener(listener);
        // Runs pending main-looper work, including the service binding, before the connection
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        manager.connectDevice(adapter.getRemoteDevice(device.address));
        // There is no condition to poll for the connection, so this is a fixed wait of about one
        // second.
        await(() -> false);
        manager.requestSettingsSync();
        await(() -> !settings.isEmpty());
        assertEquals("110", settings.get(0).getStrength());
        assertEquals("15", settings.get(0).getDuration());
        // One settings sync writes "A5" and then "FAB50101" to the peripheral, in that order.
        assertEquals(Arrays.asList("A5", "FAB50101"), device.written);
        // A reading of 500 on channel 1 is delivered as onFrequency(1, 50.0), a tenth of the
        // value.
        device.frequency(1, 500);
        device.sendFrame(GattDevice.bytes(0xD2, 0x01));
        await(() -> calls.contains("onFrequency[1, 50.0]"));
        // The full call list fixes the order: a single onConnected, a single settings delivery,
        // then the frequency.
        assertEquals(Arrays.asList("onConnected", "onSettingsReceived", "onFrequency[1, 50.0]"), calls);
        manager.release();
    }

    /** Reading the settings a second time, with the one stored program unchanged, delivers and acknowledges it again. */
    @Test
    public void ryfitReadsUnchangedSettingsAgain() throws Exception {
        RyfitDevice device = new RyfitDevice("ryfit", "33:44:55:66:77:99").setting(1, 0x14, 15, 3);
        plug(device);
        CCBluetoothService service = Robolectric.setupService(CCBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CCBluetoothService.class), service.onBind(null));
        List<List<DeviceSetting>> received = new ArrayList<>();
        DeviceListener listener = (DeviceListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DeviceListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSettingsReceived")) {
                        // Each delivery is copied into its own list, so a later change to the list
                        // that was passed in cannot alter what was recorded.
                        received.add(new ArrayList<>((List<DeviceSetting>) args[2]));
                    }
                    return null;
                });
        BluetoothManager2 manager = new BluetoothManager2(app);
        manager.addListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        manager.connectDevice(adapter.getRemoteDevice(device.address));
        await(() -> false);
        manager.requestSettingsSync();
        await(() -> received.size() == 1);
        manager.requestSettingsSync();
        await(() -> received.size() == 2);
        assertEquals(2, received.size());
        assertEquals("15", received.get(1).get(0).getDuration());
        // Each sync writes the same pair again, so two syncs give four writes.
        assertEquals(Arrays.asList("A5", "FAB50101", "A5", "FAB50101"), device.written);
        manager.release();
    }

    /** The cling SDK's tables: a second login save keeps the stored fields it leaves unset; a lost band saved again changes only its status. */
    @Test
    public void clingStoresKeepEarlierValues() {
        // The DAOs below take their context from this static field, so it must be set before their
        // first call.
        AppContextHolder.mContext = app;
        ClingUserLoginInfoModel login = new ClingUserLoginInfoModel();
        login.mstrUserName = "ann";
        login.mstrPassword = "pw";
        login.mnUserId = 7;
        LoginInfoDao.save(login);
        ClingUserLoginInfoModel again = new ClingUserLoginInfoModel();
        again.mstrUserName = "ann";
        again.mstrClingId = "C1";
        // The second save carries only the user name and a ClingId. The stored row keeps the
        // password and user id from the first save and takes the new ClingId, so a save merges
        // into the existing row for that user name instead of replacing it.
        LoginInfoDao.save(again);
        ClingUserLoginInfoModel stored = LoginInfoDao.findByUserName("ann");
        assertEquals("pw", stored.mstrPassword);
        assertEquals(7, stored.mnUserId);
        assertEquals("C1", stored.mstrClingId);

        ClingLostedDeviceModel lost = new ClingLostedDeviceModel();
        lost.mlLostId = 5;
        lost.mstrAddress = "first";
        lost.mlLostTime = 100;
        ClingLostedDeviceModel later = new ClingLostedDeviceModel();
        later.mlLostId = 6;
        later.mlLostTime = 200;
        // Two lost devices are stored: id 5 with time 100 and id 6 with time 200. Id 5 is then
        // saved again with a changed address and found state.
        LostDeviceDbTable.getInstance().saveAll(new ArrayList<>(Arrays.asList(lost, later)));
        lost.mstrAddress = "second";
        lost.mnFoundState = 1;
        LostDeviceDbTable.getInstance().saveAll(new ArrayList<>(Arrays.asList(lost)));
        // The row for id 6 (time 200) is listed before id 5 (time 100).
        List<ClingLostedDeviceModel> all = LostDeviceDbTable.getInstance().getAll();
        // The re-saved row keeps its first address but takes found state 1, so saving again
        // changes only the status.
        assertEquals(6, all.get(0).mlLostId);
        assertEquals("first", all.get(1).mstrAddress);
        assertEquals(1, all.get(1).mnFoundState);
    }
}
