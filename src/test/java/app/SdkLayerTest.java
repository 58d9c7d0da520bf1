/*
 * Robolectric tests that drive the device SDK layer. setUp grants Bluetooth and location
 * permissions, enables the default adapter, initializes MulticriteriaSdkManager and records every
 * broadcast matching DeviceIntentFilters into events. Tests either plug a GattDevice into the
 * shadow adapter and connect through the SDK, or feed frames straight into a protocol's parse.
 * They then idle the main looper and read the results from events through of, hasState and data.
 * tearDown logs out and unregisters the recorder.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.altania.tdcommonmodel.datatypes.TLVException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.animation.RotateXIn;
import app.device.BaseProtocol;
import app.device.BleReconnectManager;
import app.device.BloodPressureDevice;
import app.device.DeviceIntentFilters;
import app.device.GlucoseProtocol;
import app.device.JsonTypeChecker;
import app.device.SnBleDevice;
import app.multicriteria.BoothCallback;
import app.multicriteria.MulticriteriaSdkManager;
import app.resources.TextKeys;
import app.tlv.TlvGroup;
import app.tlv.TlvParser;
import devices.GattDevice;
import devices.Hba1cAnalyzer;
import devices.SnGlucoseMeter;
import com.contrarywind.view.WheelView;
import ui.pager.FragmentSwitcher;
import wheel.adapter.RangeWheelAdapter;

/**
 * The device SDK layer: device protocols, connecting and dispatching, TLV and transfer,
 * UI helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkLayerTest {

    private Application app;
    /**
     * The default adapter, enabled in setUp before the SDK is initialized.
     */
    private BluetoothAdapter adapter;
    /** What the layer broadcast to its listeners, in order. */
    private final List<Intent> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Appends each intent in arrival order; it is registered only for the actions that
     * DeviceIntentFilters.create matches.
     */
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so SDK calls made during a test run with scan, connect and fine
        // location permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // Initializes the SDK with the test application; tearDown's logout undoes it.
        MulticriteriaSdkManager.initializeDefault(app);
        // Local broadcasts only: the recorder sees what goes through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, DeviceIntentFilters.create());
    }

    @After
    public void tearDown() {
        MulticriteriaSdkManager.logout();
        // Unregistering keeps this test's recorder from collecting broadcasts after the test ends.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
    }

    /**
     * The device the SDK is given: name SN- plus the machine code, the MAC the GattDevice answers
     * on, and the data protocol code.
     */
    private static SNDevice device(String mac, String machineCode, String protocol) {
        SNDevice d = new SNDevice();
        d.name = "SN-" + machineCode;
        d.mac = mac;
        d.machineCode = machineCode;
        d.dataProtocolCode = protocol;
        return d;
    }

    /** The stand-in answers each GATT link the app opens to its address. */
    private void plug(GattDevice device) {
        // Fetched by address, so the device the app later opens for this MAC carries the name and
        // interceptor set here.
        BluetoothDevice remote = adapter.getRemoteDevice(device.address);
        shadowOf(remote).setName(device.name);
        // Runs when the app opens a GATT connection to that address. Every service becomes
        // discoverable and every characteristic accepts notification. The callback returned by
        // attach, which is handed the app's callback, then replaces it.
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

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 s in all, idling the main looper each
     * round. It returns quietly on timeout, so the assertions after it report what was missing.
     * The final idle delivers anything posted during the last round.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> of(String action) {
        List<Intent> out = new ArrayList<>();
        // Iterating a synchronizedList requires holding its lock, since broadcasts may be added
        // during the walk.
        synchronized (events) {
            for (Intent i : events) {
                if (action.equals(i.getAction())) {
                    out.add(i);
                }
            }
        }
        return out;
    }

    private boolean hasState(DeviceDetectionState.DetectionStateEnum state) {
        // True if any detection status broadcast so far carries the state, not only the latest
        // one.
        for (Intent i : of("sn_action_device_detection_status")) {
            DeviceDetectionState s = i.getParcelableExtra("device_detection_status");
            if (s.status == state) {
                return true;
            }
        }
        return false;
    }

    private JSONObject data(int index) throws Exception {
        // The index counts only device data broadcasts, in arrival order; the payload is a JSON
        // string.
        BaseDetectionData d = of("sn_action_device_data").get(index).getParcelableExtra("device_data");
        return new JSONObject(d.getData());
    }

    /** Device protocol, connecting and dispatching: the SDK connects a registered meter, sets its clock, reads its serial and reports a reading. */
    @Test
    public void connectsMeterAndReportsReading() throws Exception {
        // Model name, MAC, machine code and the serial the meter reports.
        SnGlucoseMeter meter = new SnGlucoseMeter("UG-11", "00:11:22:33:44:55", "0A01", "SN0012345678");
        plug(meter);
        SNDevice d = device(meter.address, "0A01", "ug_11_ble");

        // Mode false and a null callback; results are read from the broadcasts instead.
        MulticriteriaSdkManager.connectDevicesWithMode(Collections.singletonList(d), false, null);
        // Waits until the serial-read state has been broadcast.
        await(() -> hasState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));

        // The first connect status broadcast must carry state 2.
        BoothDeviceConnectState connected = of("sn_action_device_connect_status").get(0).getParcelableExtra("device_status");
        assertEquals(2, connected.getState());
        assertTrue(hasState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
        // The meter logs each command code it receives, followed by a space: 06, then 07, in that
        // order.
        assertEquals("06 07 ", meter.commands.toString());
        // The clock value the SDK wrote is 12 characters long.
        assertEquals(12, meter.lastClock.length());
        // The serial read over GATT is stored on the same SNDevice that was passed to connect.
        assertEquals("SN0012345678", d.getSn());

        // A reading of 5.6 at 2026-12-16 07:30 with the first flag false; the report adds seconds
        // 00 and the unit mmol/L.
        meter.measure(false, 5.6, 2026, 12, 16, 7, 30);
        await(() -> of("sn_action_device_data").size() == 1);
        JSONObject reading = data(0);
        assertEquals("2026-12-16 07:30:00", reading.getString("testTime"));
        assertEquals("5.6", reading.getJSONObject("result").getJSONObject("GLU").getString("value"));
        assertEquals("mmol/L", reading.getJSONObject("result").getJSONObject("GLU").getString("unit"));
    }

    /** Connecting and dispatching: a BLE scan reports the named devices it finds to the caller. */
    @Test
    public void scanReportsNamedDevices() throws Exception {
        // Empty serial: this test only scans and never connects.
        SnGlucoseMeter meter = new SnGlucoseMeter("UG-11", "00:11:22:33:44:57", "0A01", "");
        BluetoothDevice remote = adapter.getRemoteDevice(meter.address);
        shadowOf(remote).setName(meter.name);
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:58");
        shadowOf(other).setName("Scale");
        List<BluetoothDevice> found = new ArrayList<>();
        // Prefix ug- against the name UG-11. The expected list shows that the name match ignores
        // case and that Scale is left out.
        MulticriteriaSdkManager.startScan(app, "ug-", true, 50, new BoothCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDataReceived(BluetoothDevice device, byte[] data) {
            }

            @Override
            public void onConnected(BluetoothDevice device) {
                found.add(device);
            }
        });
        // Scan results are delivered by hand to every LE callback the SDK registered, once for
        // each device.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(remote, -60, new byte[0]);
            cb.onLeScan(other, -60, new byte[0]);
        }
        // Idles so that callbacks posted to the main thread reach found before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(remote), found);
        MulticriteriaSdkManager.stopScan();
        // stopScan must remove every LE scan callback from the adapter.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** Transfer: a file goes to the analyzer packet by packet, and its reading comes back. */
    @Test
    public void uploadsFileToAnalyzerAndReadsResult() throws Exception {
        Hba1cAnalyzer analyzer = new Hba1cAnalyzer("PCH-50", "00:11:22:33:44:59", "0029", "PCH50001234");
        plug(analyzer);
        SNDevice d = device(analyzer.address, "0029", "pch_50_ble");
        MulticriteriaSdkManager.connectDevicesWithMode(Collections.singletonList(d), false, null);
        // Waits for the clock-set state, by which point the analyzer's serial has already been
        // read.
        await(() -> hasState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
        assertEquals("PCH50001234", d.getSn());

        // Byte i is i * 7 truncated to a byte, so byte 40 is 280 - 256 = 24.
        byte[] content = new byte[300];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        java.io.File file = java.io.File.createTempFile("pch", ".bin");
        java.nio.file.Files.write(file.toPath(), content);
        // Sends the file through the SDK's upgrade path; the wait ends on the upload success
        // state.
        MulticriteriaSdkManager.startUpgrade(d, file);
        await(() -> hasState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UPSUCCESS));
        // The analyzer saw the announced length of 300, received 3 packets, and its reassembled
        // bytes equal the file.
        assertEquals(300, analyzer.expectedLength);
        assertEquals(3, analyzer.packets);
        assertTrue(java.util.Arrays.equals(content, analyzer.file.toByteArray()));

        // 6.5 at 2026-12-16 08:05, reported under HbA1c in percent.
        analyzer.measureHba1c(6.5, 2026, 12, 16, 8, 5);
        await(() -> of("sn_action_device_data").size() == 1);
        JSONObject hba1c = data(0).getJSONObject("result").getJSONObject("HbA1c");
        assertEquals("6.5", hba1c.getString("value"));
        assertEquals("%", hba1c.getString("unit"));
    }

    /** UI helpers: the pager switches fragments, the wheel picks from its range, an animation plays to its end. */
    @Test
    public void uiHelpersWorkInAScreen() {
        // A real activity, so fragment transactions run on the main looper.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(new Fragment());
        pages.add(new Fragment());
        // Pages go into the content view; after idling, the first is shown and the second is
        // hidden.
        FragmentSwitcher switcher = new FragmentSwitcher(activity.getSupportFragmentManager(), android.R.id.content, pages);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.get(1).isHidden() && !pages.get(0).isHidden());
        // selectTab hides the current page and shows the chosen one once the looper runs the
        // transaction.
        switcher.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.get(0).isHidden() && !pages.get(1).isHidden());
        assertEquals(pages.get(1), switcher.getCurrentFragment());

        WheelView hours = new WheelView(activity);
        // The range 0..23 is inclusive, which gives 24 items.
        hours.setAdapter(new RangeWheelAdapter(0, 23));
        hours.setCurrentItem(7);
        assertEquals(24, hours.getAdapter().size());
        assertEquals(7, hours.getAdapter().getItem(hours.getCurrentItem()));
        // Index 24 is one past the end and yields 0, as asserted.
        assertEquals(0, hours.getAdapter().getItem(24));

        View view = new View(activity);
        // The animation starts at 90 degrees on X and ends at 0 after one second of looper time.
        new RotateXIn().playOn(view);
        assertEquals(90f, view.getRotationX(), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0f, view.getRotationX(), 0.01f);
    }

    /** The device's TLV replies: plain, long (two length bytes), nested, cut short and error replies. */
    @Test
    public void tlvRepliesAreParsed() throws Exception {
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            // Each value 0..199 as two hex digits, 400 characters in all.
            longValue.append(String.format("%02X", i));
        }
        // 200 = 1 * 128 + 72: length bytes 81 48
        String hex = "01030A0B0C" + "028148" + longValue + "8106" + "030105" + "040100";
        TlvGroup group = new TlvParser().parse(hex);
        assertEquals("01", group.tags.get(0).tag);
        assertEquals("0A0B0C", group.tags.get(0).value);
        assertEquals(200, group.tags.get(1).length);
        assertEquals(longValue.toString(), group.tags.get(1).value);
        assertEquals("05", group.children.get(0).tags.get(0).value);
        // parseInto with no group gives five tags for the same input.
        assertEquals(5, new TlvParser().parseInto(null, hex).tags.size());

        try {
            // The length byte says 5, but only two value bytes follow.
            new TlvParser().parse("0105AABB");
            org.junit.Assert.fail("a value shorter than its length is refused");
        } catch (TLVException expected) {
        }
        // The last four bytes 00 01 86 A9 read big-endian give 65536 + 34473 = 100009.
        assertEquals(100009, TlvParser.parseTimeout(new byte[]{0x17, 0x01, 0x7F, 0x04, 0x00, 0x01, (byte) 0x86, (byte) 0xA9}));
        // A reply whose third byte is not 7F gives 100000.
        assertEquals(100000, TlvParser.parseTimeout(new byte[]{0x17, 0x01, 0x01, 0x00}));
    }

    /** A short error reply (service, command, 7F) is no timeout, and checking it does not throw. */
    @Test
    public void shortErrorReplyIsNoTimeout() {
        // Three bytes ending in 7F must not throw and count as no timeout; the eight-byte form
        // counts as one.
        assertEquals(false, TlvParser.isTimeout(new byte[]{0x37, 0x01, 0x7F}));
        assertEquals(true, TlvParser.isTimeout(new byte[]{0x37, 0x01, 0x7F, 0x04, 0x00, 0x01, (byte) 0x86, (byte) 0xA9}));
    }

    /** An interface marked for JSON passes the type check: it has no superclass to walk. */
    @Test
    public void jsonMarkedInterfacePassesTypeCheck() {
        // Passes when check returns without throwing.
        JsonTypeChecker.check(JsonInterface.class);
    }

    /** The SN frame rules: a wrong sum or a short frame is dropped, errors and out-of-range values are reported. */
    @Test
    public void snFramesAreCheckedAndRangesApplied() throws Exception {
        SnGlucoseMeter meter = new SnGlucoseMeter("UG-11", "00:11:22:33:44:56", "0A01", "");
        SNDevice d = device(meter.address, "0A01", "ug_11_ble");
        // The parser is built directly, so frames go to parse without any Bluetooth link.
        BaseProtocol protocol = new SnBleDevice(BleReconnectManager.getInstance(), d);

        // frame wraps the command 04 and the payload; the bad copy changes only the last byte, and
        // the sum check drops it.
        byte[] good = meter.frame("04", "1A0C10071E0000000000B80000");
        byte[] badSum = good.clone();
        badSum[badSum.length - 1]++;
        protocol.parse(null, badSum);
        // A payload cut after three bytes is dropped as too short.
        protocol.parse(null, meter.frame("04", "1A0C10"));
        shadowOf(Looper.getMainLooper()).idle();
        // Neither of the two frames produced a data broadcast.
        assertTrue(of("sn_action_device_data").isEmpty());

        // 0x0B8 = 184 is 18.4 mmol/L; 0x0005 is 0.5 mmol/L, below the meter's range
        protocol.parse(null, good);
        protocol.parse(null, meter.frame("04", "1A0C10071E0000000000050000"));
        // Command 02 with 0007 is reported as error code E-7 with a null result.
        protocol.parse(null, meter.frame("02", "0007"));
        shadowOf(Looper.getMainLooper()).idle();
        // The good reading, the low reading and the error, in that order.
        assertEquals(3, of("sn_action_device_data").size());
        assertEquals("18.4", data(0).getJSONObject("result").getJSONObject("GLU").getString("value"));
        // A value below the range is shown as the LOW_VALUE resource text instead of a number.
        assertEquals(app.getString(TextKeys.ResourceKeys.LOW_VALUE),
                data(1).getJSONObject("result").getJSONObject("GLU").getString("value"));
        assertEquals("E-7", data(2).getString("errorCode"));
        assertTrue(data(2).isNull("result"));
    }

    /**
     * Truncates each int to a byte, so that 0xBE and 128 can be written plainly; 128 becomes -128.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** A cuff's result is read from its own three parts, in whatever order they come and after a lost part. */
    @Test
    public void bloodPressurePartsGiveTheirOwnReadingAndTime() throws Exception {
        SNDevice d = device("00:11:22:33:44:5A", "0003", "one_test_BPG_ble");
        // Cuff parser fed its parts directly, without a connection.
        BaseProtocol protocol = new BloodPressureDevice(BleReconnectManager.getInstance(), d);

        // time 12:34, date 2026-12-16, then 128/82 mmHg, pulse 70
        protocol.parse(null, bytes(0x06, 0x0B, 0xBE, 12, 34, 0x00));
        protocol.parse(null, bytes(0x07, 0x0B, 0xBD, 26, 12, 16, 0x00));
        protocol.parse(null, bytes(0x08, 0x0B, 0xB8, 0x00, 128, 82, 70, 0x00));
        // the next reading loses its time part; the one after it comes whole
        protocol.parse(null, bytes(0x08, 0x0B, 0xB8, 0x00, 140, 90, 80, 0x00));
        protocol.parse(null, bytes(0x07, 0x0B, 0xBD, 26, 12, 17, 0x00));
        protocol.parse(null, bytes(0x08, 0x0B, 0xB8, 0x00, 118, 76, 66, 0x00));
        protocol.parse(null, bytes(0x07, 0x0B, 0xBD, 26, 12, 18, 0x00));
        protocol.parse(null, bytes(0x06, 0x0B, 0xBE, 7, 5, 0x00));
        shadowOf(Looper.getMainLooper()).idle();

        // Only two readings are reported; neither 140/90 nor the 2026-12-17 date appears in them.
        assertEquals(2, of("sn_action_device_data").size());
        // Year byte 26 becomes 2026, and seconds are reported as 00.
        assertEquals("2026-12-16 12:34:00", data(0).getString("testTime"));
        assertEquals("128", data(0).getJSONObject("result").getJSONObject("bloodMeasureHigh").getString("value"));
        assertEquals("82", data(0).getJSONObject("result").getJSONObject("bloodMeasureLow").getString("value"));
        assertEquals("70", data(0).getJSONObject("result").getJSONObject("P").getString("value"));
        // The second reading takes the date and time that follow it, 12-18 07:05, not the 12-17
        // date sent before it.
        assertEquals("2026-12-18 07:05:00", data(1).getString("testTime"));
        assertEquals("118", data(1).getJSONObject("result").getJSONObject("bloodMeasureHigh").getString("value"));
        assertEquals("76", data(1).getJSONObject("result").getJSONObject("bloodMeasureLow").getString("value"));
        assertEquals("66", data(1).getJSONObject("result").getJSONObject("P").getString("value"));
    }

    /** A reading from a meter of another type than the one chosen is reported as a type error, not taken as a reading. */
    @Test
    public void readingOfAnotherMeterTypeIsNotTaken() throws Exception {
        // Machine code 0004 with the general protocol, so the parser expects that meter type.
        SNDevice d = device("00:11:22:33:44:5A", "0004", "wl_one_general_ble");
        BaseProtocol protocol = new GlucoseProtocol(BleReconnectManager.getInstance(), d);

        // 0x0038 = 56 is 5.6 mmol/L
        protocol.parse(null, new SnGlucoseMeter("UG-11", d.mac, "0A01", "").frame("04", "1A0C10071E0038"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
        assertTrue(of("sn_action_device_data").isEmpty());

        // The same payload framed by a meter with code 0004, matching the chosen device, comes
        // through as a reading.
        protocol.parse(null, new SnGlucoseMeter("Sino-1", d.mac, "0004", "").frame("04", "1A0C10071E0038"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, of("sn_action_device_data").size());
        assertEquals("5.6", data(0).getJSONObject("result").getJSONObject("GLU").getString("value"));
    }
}
