/*
 * Robolectric tests that drive the app's device code, from a single controller or bound service up
 * to whole screens, against the device objects of the devices package. They check what each
 * device's data becomes on screen, on the device and in a local HealthServer. plug makes a device
 * reachable: it names a remote device and, through a GATT connection interceptor, adds the
 * device's services and lets the device wrap the app's GATT callback. serve hands a service's own
 * binder to bindService, and scanFinds reports a device to each running LE scan. Most screen tests
 * start a HealthServer, point ApiConfig's base URLs at it and set a login id, then poll with await
 * or awaitTicking until a view, a stored row or a device command shows the outcome. Singletons
 * that outlive a test, such as the API client and LsBleManager's receive service, are reset or
 * stopped in finally.
 */
package com.elvitec.android.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvitec.android.health.activity.AddAlarmClockActivity;
import com.elvitec.android.health.activity.BindFatDeviceActivity;
import com.elvitec.android.health.activity.BindLSWristbandActivity;
import com.elvitec.android.health.activity.BloodLipidMeasureActivity;
import com.elvitec.android.health.activity.BloodPressDeviceActivity2;
import com.elvitec.android.health.activity.KYBindClingActivity;
import com.elvitec.android.health.activity.KYBindingDeviceActivity;
import com.elvitec.android.health.activity.LSWeightMeasureActivity;
import com.elvitec.android.health.activity.PillowActivity;
import com.elvitec.android.health.activity.PillowSettingActivity;
import com.elvitec.android.health.activity.history.EcgHisRecordsActivity;
import com.elvitec.android.health.activity.history.PillowHistoryRecordsActivity;
import com.elvitec.android.health.activity.SportActivity;
import com.elvitec.android.health.activity.UricAcidDeviceActivity;
import com.elvitec.android.health.activity.WeightMeasureActivity;
import com.elvitec.android.health.ble.PressBleController;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.health.cardiocheck.service.CCBluetoothService;
import com.elvitec.android.health.ble.service.BPBluetoothService;
import com.elvitec.android.health.dortano.service.BluetoothService;
import com.elvitec.android.health.dortano.service.DeviceConnector;
import com.elvitec.android.health.ecg.draw.DrawThreadPC80B;
import com.elvitec.android.health.ecg.ecgdemo.EcgActivity;
import com.elvitec.android.health.ecg.recvdata.EcgPathConfig;
import com.elvitec.android.health.ecg.recvdata.ReceiveService;
import com.elvitec.android.health.fitband.library.FitbandBluetoothOperation;
import com.elvitec.android.health.fitband.service.FitbandBluetoothService;
import com.elvitec.android.health.healforse.service.BleConnection;
import com.elvitec.android.health.healforse.service.BleScanner;
import com.elvitec.android.health.healforse.service.DeviceDataSink;
import com.elvitec.android.health.more.binding.KYFitbandRemindIdleActivity;
import com.elvitec.android.health.pillow.service.BluetoothLeService;
import com.creative.FingerOximeter.FingerOximeter;
import com.creative.FingerOximeter.IFingerOximeterCallBack;
import com.creative.base.BaseDate;
import com.tortavia.clingsdk.bleservice.ClingCommunicatorService;
import com.tortavia.clingsdk.network.ClingNetWorkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bluetooth.callback.BleEventListener;
import callbacks.BandEventListener;
import devicecallback.ConnectionCallback;
import devices.BloodPressureCuff;
import devices.CardioChek;
import devices.ClingBand;
import devices.EcgMonitor;
import devices.FingerOximeter60F;
import devices.Fitband;
import devices.LsBand;
import devices.LsScale;
import devices.GattDevice;
import devices.MultiMeter;
import devices.RyfitScale;
import devices.SleepPillow;
import server.HealthServer;

/**
 * The device layer of the device screens (blood pressure cuff, multi-function meter, ECG monitor,
 * fitband, finger oximeter) against the device stand-ins in stubs/devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicesTest {

    /**
     * The application Robolectric made for the running test. For tests configured with
     * KYunHealthApplication it is that class's instance, since ApplicationProvider returns the
     * configured application.
     */
    private Application app;
    /**
     * The default adapter, reached through its Robolectric shadow by plug, scanFinds and the tests
     * for remote devices and registered scan callbacks.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are the runtime permissions scanning and GATT calls
        // require on recent Android levels; granting them before each test lets the Bluetooth code
        // pass its permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts each test switched on; the tests that need it off call disable
        // themselves after setUp.
        adapter.enable();
    }

    /** The device stand-in answers each GATT link the app opens to its address. */
    private BluetoothDevice plug(GattDevice device) {
        // The remote device for the device object's address is taken from the shadowed adapter and
        // given the object's name, so the app sees that name for the address when it scans or
        // connects.
        BluetoothDevice remote = adapter.getRemoteDevice(device.address);
        shadowOf(remote).setName(device.name);
        // The interceptor runs when the app opens a GATT link. The device's services are
        // registered as discoverable first, so a service discovery that follows finds them.
        // device.attach then takes the app's own GATT callback and returns the one the shadow
        // reports to, which lets the device see the app's reads and writes and answer them.
        shadowOf(remote).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (BluetoothGattService s : device.services()) {
                shadow.addDiscoverableService(s);
            }
            shadow.setGattCallback(device.attach(gatt, shadow.getGattCallback()));
        });
        return remote;
    }

    /** bindService hands the app's own local service to the caller. */
    private void serve(Class<? extends Service> type) {
        // setupService runs the service through its creation. Its binder from onBind(null) is then
        // registered for the component, so a bindService that names this class gets this
        // instance's binder and the app talks to the very service made here. The bind intent given
        // to onBind is null.
        Service service = Robolectric.setupService(type);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(null));
    }

    /** The device turns up in each scan that the app has running (the system's part). */
    private void scanFinds(String address, byte[] scanRecord) {
        // The callback list is copied before the loop, so a callback that stops its scan from
        // inside onLeScan, and so leaves the adapter's list, does not change the list being
        // walked. Each callback gets the same device at an RSSI of -60 with the given scan record.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(adapter.getRemoteDevice(address), -60, scanRecord);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 3000 rounds. Each round runs the main looper's tasks that are due now,
        // then sleeps 10 ms so device, service and server threads can move on: about 30 s of real
        // time in all. idle does not move the looper clock, so work posted with a delay stays
        // queued; awaitTicking covers that case. The last check fails the test with "timed out" if
        // the condition never held.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Connects the cuff through the app's controller as the blood pressure screen does. */
    private List<String> measure(BloodPressureCuff cuff) throws InterruptedException {
        // The device is plugged and its service served before the controller is built, so any bind
        // the controller makes on creation finds the binder.
        BluetoothDevice device = plug(cuff);
        serve(BPBluetoothService.class);
        PressBleController controller = new PressBleController(app);
        // Runs pending main-looper work, such as the service connection from a bind the new
        // controller may have asked for, before connect is called.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        // The listener reacts as the screen would. A data event only calls isServiceReady. A
        // status message sends the fixed command frame to the cuff. The values passed to
        // onDisconnect, onConnect and onError are recorded with the prefixes live, result and
        // error. The list keeps the order of events, which the tests index into.
        controller.connect(device, new BleEventListener() {
            public void onDataEvent(Context context, Intent intent) {
                controller.isServiceReady();
            }

            public void onStatus(String message) {
                controller.sendCommand("FDFDFA050D0A");
            }

            public void onDisconnect(String live) {
                events.add("live " + live);
            }

            public void onConnect(String result) {
                events.add("result " + result);
            }

            public void onError(String code) {
                events.add("error " + code);
            }

            public void onStop() {
            }

            public void onConnectionEvent(Context context, Intent intent) {
                events.add("disconnected");
            }
        });
        // Stops at the first result or error entry, so events arriving after it are not collected
        // and that entry is the list's last.
        await(() -> events.stream().anyMatch(e -> e.startsWith("result") || e.startsWith("error")));
        return events;
    }

    @Test
    public void cuffReadingIsDecodedFromItsFrames() throws Exception {
        // The checks rely on order: index 2 is the third callback recorded, and the result is the
        // final entry because measure stops polling at it. reading(150, 95, 72) comes back as the
        // single string "150,95,72".
        List<String> events = measure(new BloodPressureCuff("Bluetooth BP", "00:11:22:33:44:55").reading(150, 95, 72));

        assertEquals("live 160", events.get(2));
        assertEquals("result 150,95,72", events.get(events.size() - 1));
    }

    @Test
    public void cuffErrorFrameGivesItsCode() throws Exception {
        // failing(0x03) makes the cuff send an error frame. Its code arrives as the two-digit text
        // "03" and is the last entry, since measure stops at the first error.
        List<String> events = measure(new BloodPressureCuff("Bluetooth BP", "00:11:22:33:44:56").failing(0x03));

        assertEquals("error 03", events.get(events.size() - 1));
    }

    // two cuffs answer the same scan: the screen measures on the first one found, and its result
    // stays (no watchdog of a second connect ends it 30 s later)
    @Test
    @Config(application = KYunHealthApplication.class)
    public void bloodPressureScreenMeasuresOnTheFirstCuffFoundAndKeepsItsResult() throws Exception {
        // start returns the server's base URL; both ApiConfig URLs are set to it, so requests
        // built on either one reach this server.
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        // Login id 7 is the userId under which the server's rows are looked up below.
        KYunHealthApplication.getInstance().setLoginId("7");
        // BLE is reported as a system feature and the location permissions are granted, so any
        // check the screen makes for them passes before it scans.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        serve(BPBluetoothService.class);
        // The two cuffs differ in address and reading, so the stored highPress tells which one was
        // measured: 128 for cuff one, 141 for cuff two.
        BloodPressureCuff one = new BloodPressureCuff("Bluetooth BP", "00:11:22:33:44:57").reading(128, 84, 70);
        BloodPressureCuff two = new BloodPressureCuff("Bluetooth BP", "00:11:22:33:44:58").reading(141, 92, 77);
        plug(one);
        plug(two);
        try {
            BloodPressDeviceActivity2 screen = Robolectric.buildActivity(BloodPressDeviceActivity2.class).setup().get();
            screen.findViewById(R.id.tv_press_num).performClick();
            // The tap starts the scan, and results can only be fed once a scan callback is
            // registered with the adapter.
            await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            // Cuff one is reported first, so it is the one the screen should connect to; cuff two
            // answers the same scan right after.
            scanFinds(one.address, new byte[0]);
            scanFinds(two.address, new byte[0]);
            TextView comment = screen.findViewById(R.id.ky_blood_press_bluetooth_device_comment);
            await(() -> comment.getText().toString().startsWith("您的血压"));
            // Moving the looper clock 31 s runs every task posted up to that far ahead. A 30 s
            // timer set off by a second connect would fire here and change the comment before the
            // check below.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
            assertTrue(comment.getText().toString(), comment.getText().toString().startsWith("您的血压"));
            // The record kept for user 7 has cuff one's highPress of 128, not cuff two's 141.
            assertEquals("128", server.store.find("bloodPressure", "userId", "7").get(0).get("highPress"));
        } finally {
            server.stop();
        }
    }

    /**
     * Default form: the meter is read only after the service has bound.
     */
    private List<String> read(MultiMeter meter) throws InterruptedException {
        return read(meter, true);
    }

    /** bound: the meter turns up once the app's service has bound; false: right away, before it has. */
    private List<String> read(MultiMeter meter, boolean bound) throws InterruptedException {
        BluetoothDevice device = plug(meter);
        serve(BluetoothService.class);
        DeviceConnector connector = new DeviceConnector(app);
        // With bound false the looper is not idled, so connect is called before the service
        // connection is delivered and the connector has to keep the device until the bind
        // completes. With true, the idle delivers the bind first.
        if (bound) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> events = new ArrayList<>();
        // Only four callbacks are recorded: onPureGuestMode as ready, onMakingResult as measuring,
        // onQuitPureGuestMode as the result value and onErrorData as the error code.
        connector.addCallback(new ConnectionCallback() {
            public void onConnectSuccess(Context context, Intent intent) {
            }

            public void onDisconnected(Context context, Intent intent) {
            }

            public void onPureGuestMode(int result) {
                events.add("ready");
            }

            public void onMakingResult(int result) {
                events.add("measuring");
            }

            public void onQuitPureGuestMode(double result) {
                events.add("result " + result);
            }

            public void onErrorData(String code) {
                events.add("error " + code);
            }

            public void onTestConnectFlag(int result) {
            }

            public void onResetScaleParam(int result) {
            }
        });
        connector.connect(device);
        // As in measure, polling ends at the first result or error, which is then the last entry.
        await(() -> events.stream().anyMatch(e -> e.startsWith("result") || e.startsWith("error")));
        return events;
    }

    @Test
    public void meterUricAcidReadingIsConvertedToUmolPerLitre() throws Exception {
        // A reading of 351 reaches the callback as the double 351.0, after ready and measuring in
        // that order.
        List<String> events = read(new MultiMeter("BeneCheck TC-B", "00:11:22:33:44:60").uricAcid(351));

        assertEquals(List.of("ready", "measuring", "result 351.0"), events);
    }

    @Test
    public void meterFoundBeforeTheServiceHasBoundIsReadOnceItBinds() throws Exception {
        // Same reading and same sequence as the bound case, which shows a meter connected before
        // the bind is not dropped.
        List<String> events = read(new MultiMeter("BeneCheck TC-B", "00:11:22:33:44:65").uricAcid(351), false);

        assertEquals(List.of("ready", "measuring", "result 351.0"), events);
    }

    @Test
    public void meterGlucoseReadingIsConvertedToMmolPerLitreAndErrorsKeepTheirCode() throws Exception {
        // glucose(5.6) gives "result 5.6" as the third event. failing(3) gives "error 03", the
        // code padded to two digits, as the second event, right after ready.
        assertEquals("result 5.6", read(new MultiMeter("BeneCheck GL", "00:11:22:33:44:61").glucose(5.6)).get(2));
        assertEquals("error 03", read(new MultiMeter("BeneCheck GL", "00:11:22:33:44:62").failing(3)).get(1));
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void ecgTraceIsRecordedToTheFileAndTheResultReported() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        // The 75 is the heart rate seen in the recorded states, and the last six values are the
        // wave samples, which later come back from the trace file and from the drawing.
        EcgMonitor monitor = new EcgMonitor("PC80B-1", "00:11:22:33:44:80").recording(75, 0, 128, 140, 200, 90, 128, 129);
        plug(monitor);
        // the ECG screen, back from its device list, takes the device's messages (and uploads the trace)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The start intent carries the extra result "first". The connect tap then opens another
        // screen, whose OK result is handed back by hand below.
        EcgActivity screen = Robolectric.buildActivity(EcgActivity.class, new Intent().putExtra("result", "first")).setup().get();
        screen.findViewById(R.id.btn_connect).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // for receiveResult.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        // The screen's handler is read before it is replaced, so each message can still be passed
        // on and the screen keeps working behind the test's wrapper.
        Handler screenHandler = EcgPathConfig.getHandler();
        // ReceiveService is created after the screen and before the connect broadcast, so it
        // exists when that broadcast goes out.
        Robolectric.buildService(ReceiveService.class).create();
        List<String> states = new ArrayList<>();
        EcgPathConfig.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with what 521 are recorded as "arg1 hr nHR". Every message, recorded or
                // not, goes on to the screen's handler.
                if (msg.what == 521) {
                    states.add(msg.arg1 + " hr " + msg.getData().getInt("nHR"));
                }
                screenHandler.handleMessage(msg);
            }
        });
        EcgPathConfig.deviceAddress = monitor.address;
        // setPackage limits the implicit "connect" broadcast to receivers inside this app.
        app.sendBroadcast(new Intent("connect").setPackage(app.getPackageName()));
        // Waits for the last expected state; the full list is compared next, so an extra or
        // missing state still fails.
        await(() -> states.contains("6 hr 75"));

        assertEquals(List.of("0 hr 0", "5 hr 75", "6 hr 75"), states);
        // Six bytes in the recorded file for the six samples.
        assertEquals(6, new File(EcgPathConfig.ecgFileDir, EcgPathConfig.ecgFileName).length());

        try {
            // 点击查看 on the uploaded trace's row of the history opens the ECG screen on that trace
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();
            await(() -> !server.store.table("ecg").isEmpty());
            EcgHisRecordsActivity history = Robolectric.buildActivity(EcgHisRecordsActivity.class).setup().get();
            // The history's rows come from the server, so the view is awaited until it exists
            // before it is clicked.
            await(() -> history.findViewById(R.id.tv_conclusion) != null);
            history.findViewById(R.id.tv_conclusion).performClick();
            await(() -> shadowOf(history).peekNextStartedActivity() != null);
            Intent replay = shadowOf(history).getNextStartedActivity();
            assertEquals(EcgActivity.class.getName(), replay.getComponent().getClassName());
            // Parsing the stored 2.ECG file gives back the six samples in their order.
            assertEquals(List.of(128, 140, 200, 90, 128, 129), ecgparser.EcgFileParser.parse(EcgPathConfig.ecgFileDir + "/2.ECG"));
            // 心电回放 hands that trace to the drawing as the device's samples came (the live screen, paused, leaves them)
            Robolectric.buildActivity(EcgActivity.class, replay).create();
            // WAVE is a static list the replay fills; the test waits for all six samples, then
            // compares them in order.
            await(() -> DrawThreadPC80B.WAVE.size() == 6);
            assertEquals(List.of(128, 140, 200, 90, 128, 129), new ArrayList<>(DrawThreadPC80B.WAVE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void fitbandBondsAndAnswersTheDaysSteps() throws Exception {
        // steps(1234) is the count the band gives in answer to a pace query.
        Fitband band = new Fitband("F1-BAND", "00:11:22:33:44:90").steps(1234);
        BluetoothDevice device = plug(band);
        serve(FitbandBluetoothService.class);
        FitbandBluetoothOperation operation = new FitbandBluetoothOperation(app);
        // Delivers the service bind before connect, as in measure.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> replies = new ArrayList<>();
        // Each step starts the next from the previous reply: discovery calls bond, and the bond
        // reply calls queryPace. The band therefore receives BOND and then PACE, the order checked
        // in band.commands.
        operation.connect(device, new BandEventListener() {
            public void onServicesDiscovered(Context context, Intent intent) {
                operation.bond();
            }

            public void onBondResult(String data) {
                replies.add(data.trim());
                operation.queryPace();
            }

            public void onPaceResult(String data) {
                // The pace reply arrives as hex with spaces. The spaces are removed, hexToBytes
                // turns the rest into bytes, and those bytes are read as text, giving
                // "AT+PACE:1234".
                replies.add(new String(FitbandBluetoothOperation.hexToBytes(data.replace(" ", ""))).trim());
            }

            public void onDisconnected(Context context, Intent intent) {
            }

            public void onConnected(Context context, Intent intent) {
            }

            public void onBindDeviceResult(String data) {
            }

            public void onDestinationResult(String data) {
            }

            public void onLongCommandResult(String data) {
            }

            public void onVersionResult(String data) {
            }

            public void onAutoSleepResult(String data) {
            }

            public void onHeartbeatResult(String data) {
            }
        });
        // Two replies mean both the bond and the pace query have been answered.
        await(() -> replies.size() >= 2);

        assertEquals(List.of("AT+BOND:OK", "AT+PACE:1234"), replies);
        assertEquals(List.of("BOND", "PACE"), band.commands);
    }

    @Test
    public void oximeterIsFoundConnectedAndItsReadingsParsed() throws Exception {
        // readings(97, 72, 35) is reported as SpO2 97, pulse 72 and a pi of 3.5, a tenth of the 35
        // given.
        FingerOximeter60F oximeter = new FingerOximeter60F("PC-60F_0001", "00:11:22:33:44:A0").readings(new int[]{97, 72, 35});
        plug(oximeter);
        List<String> events = new ArrayList<>();
        // The receiver records each status broadcast's action in arrival order.
        // RECEIVER_NOT_EXPORTED keeps it to broadcasts sent from within this app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, BleScanner.getStatusFilter(), Context.RECEIVER_NOT_EXPORTED);
        // After startScan(true) the adapter's registered callbacks are called directly with the
        // oximeter. This loop walks the live list, unlike scanFinds.
        new BleScanner(app, adapter).startScan(true);
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(adapter.getRemoteDevice(oximeter.address), -60, new byte[0]);
        }
        // The sensor is built only after this broadcast, on BleScanner.session, which the scanner
        // holds as a static.
        await(() -> events.contains(BleScanner.ACTION_NOTIFICATION_SUCCESS));
        List<String> readings = new ArrayList<>();
        FingerOximeter sensor = new FingerOximeter(new BleConnection(BleScanner.session), new DeviceDataSink(BleScanner.session),
                new IFingerOximeterCallBack() {
                    public void OnGetSpO2Param(int spo2, int pr, float pi, boolean status, int mode, float power, int step) {
                        readings.add(spo2 + "/" + pr + "/" + pi + "/" + status);
                    }

                    public void OnGetSpO2Wave(List<BaseDate.Wave> waves) {
                    }

                    public void OnConnectLose() {
                    }

                    public void OnGetDeviceVer(String battery, String software, String hardware) {
                    }
                });
        // Start begins reading. The second callback is expected to carry a zero, false reading
        // after the real one, and Stop ends the reading once both have come.
        sensor.Start();
        await(() -> readings.size() >= 2);
        sensor.Stop();

        // subList(1, 3) checks the second and third broadcasts only; whatever comes first is not
        // compared.
        assertEquals(List.of("find_device", BleScanner.ACTION_GATT_CONNECTED), events.subList(1, 3));
        assertEquals(List.of("97/72/3.5/true", "0/0/0.0/false"), readings);
    }

    private static String bound(String query) throws Exception {
        // Asks the server which device user 7 has bound, with the query narrowing it by type, as
        // "?type=4" does for the scale. The brand from the JSON's detail object is returned, and
        // the tests expect "" once nothing is bound. The stream is closed by try-with-resources.
        try (InputStream in = new URL(ApiConfig.webBaseUrl + "/api/device/bound/7" + query).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonObject("detail").get("brand").getAsString();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void scaleAndPhonePedometerAreBoundListedAndUnbound() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        try {
            BindFatDeviceActivity scale = Robolectric.buildActivity(BindFatDeviceActivity.class).setup().get();
            // Tapping the second fat-scale row binds it: the app keeps "LSFit" as fat_name
            // locally, and the server keeps it under type 4.
            scale.findViewById(R.id.ll_bind_device_fat2).performClick();
            await(() -> "LSFit".equals(KYunHealthApplication.getInstance().getStringValue("fat_name", "")));
            assertEquals("LSFit", bound("?type=4"));

            // A step-counter sensor and the ACTIVITY_RECOGNITION permission are given so the phone
            // itself can be bound as a pedometer.
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
            shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
            KYBindingDeviceActivity bands = Robolectric.buildActivity(KYBindingDeviceActivity.class).setup().get();
            Switch phone = bands.findViewById(R.id.ky_binding_device_phone_btn);
            // Wrapping setChecked in setPressed makes the change look like a touch, which the
            // switch's listener tells apart from the screen setting the switch itself.
            phone.setPressed(true);
            phone.setChecked(true);
            phone.setPressed(false); // a tap ends: the screen's own refresh of the switch must not send again
            await(() -> "PEDOMETER".equals(KYunHealthApplication.getInstance().getDifferDeviceBindState()));
            // With no type, the server answers with the band-type binding, here PEDOMETER.
            assertEquals("PEDOMETER", bound(""));
            phone.setPressed(true);
            phone.setChecked(false);
            phone.setPressed(false);
            // Unbinding the phone clears both the local state and the untyped server binding.
            await(() -> "".equals(KYunHealthApplication.getInstance().getDifferDeviceBindState()));
            assertEquals("", bound(""));
            // The type-4 scale binding is unaffected by the pedometer unbind and still reads
            // "LSFit".
            assertEquals("LSFit", bound("?type=4"));
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void bandIsConnectedAndTakesAnAlarmClockOnWorkdaysThatTheServerKeeps() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = KYunHealthApplication.getInstance();
        health.setLoginId("7");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LsBand band = new LsBand("ZIVA-01", "22:33:44:55:66:77");
        plug(band);
        // initBle is called and the band's address stored as LS_ZIVA_MAC before the screen opens,
        // so the screen's connect search has a band to look for.
        health.initBle();
        health.putStringValue("LS_ZIVA_MAC", band.address);
        try {
            AddAlarmClockActivity screen = Robolectric.buildActivity(AddAlarmClockActivity.class,
                    new Intent(app, AddAlarmClockActivity.class).putExtra("title", "添加闹钟").putExtra("index", "1")).setup().get();
            screen.findViewById(R.id.ll_add_clock_repeat).performClick();
            // The repeat picker's OK result carries the weekday names and their ids 0 to 4; the
            // ids become the clock's days "0,1,2,3,4".
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                    new Intent().putExtra("result", "周一,周二,周三,周四,周五").putExtra("resultIds", "0,1,2,3,4"));
            com.contrarywind.view.WheelView hour = screen.findViewById(R.id.wheel_add_clock_h), minute = screen.findViewById(R.id.wheel_add_clock_m);
            // Hour item 7 and minute item 30 are stored on the server as "07:30".
            hour.setCurrentItem(7);
            minute.setCurrentItem(30);
            minute.onItemSelected();

            assertTrue("the save button is shown", screen.findViewById(R.id.actionbar_plus).isShown());
            // not connected yet: the connect dialog searches for the bound band
            screen.findViewById(R.id.actionbar_plus).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();
            await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
                // The band is reported with its own scan record rather than an empty one, so
                // whatever the screen matches in that record is there.
                cb.onLeScan(adapter.getRemoteDevice(band.address), -60, band.scanRecord());
            }
            // The band being connected in PedometerSyncManager is what makes the second save tap
            // send the alarm instead of asking to connect again.
            await(() -> PedometerSyncManager.getInstance().isDeviceConnected(band.address));

            screen.findViewById(R.id.actionbar_plus).performClick();
            await(() -> !server.store.find("clock", "userId", "7").isEmpty());
            java.util.Map<String, Object> clock = server.store.find("clock", "userId", "7").get(0);
            assertEquals("0,1,2,3,4", clock.get("days"));
            // Monday to Friday are kept as type 2 with typeName "工作日".
            assertEquals("2", clock.get("type"));
            assertEquals("工作日", clock.get("typeName"));
            assertEquals("07:30", clock.get("clockTime"));
            // The band must have received a command starting with this prefix; the whole command
            // list is the failure message.
            assertTrue(band.commands.toString(), band.commands.stream().anyMatch(c -> c.startsWith("A301011F071E")));
        } finally {
            // The LS receive service is stopped even when the test fails, so it does not keep
            // running into the next test.
            com.calrovia.ble.LsBleManager.getInstance().stopDataReceiveService();
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void pillowIsFoundAndItsNightIsSyncedKeptAndShown() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // 2026-12-15 01:00 to 07:00 UTC, one snore from 02:00 to 02:30; the next night 01:00 to 08:10
        SleepPillow pillow = new SleepPillow("HW-PILLOW", "00:11:22:33:44:B0")
                .sleep(1797296400L, 1797318000L).snore(1797300000L, 300, 1797301800L).sleep(1797382800L, 1797408600L);
        plug(pillow);
        try {
            // startCommand(0, 1) runs the service's start with flags 0 and start id 1 after
            // create, as a start by the system would.
            Robolectric.buildService(BluetoothLeService.class).create().startCommand(0, 1);
            PillowActivity screen = Robolectric.buildActivity(PillowActivity.class).setup().get();
            screen.findViewById(R.id.tv_completeness).performClick();
            await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
                cb.onLeScan(adapter.getRemoteDevice(pillow.address), -60, new byte[0]);
            }
            TextView sleepTime = screen.findViewById(R.id.tv_pillow_sleep_time);
            // The sleep-time view fills once the sync has ended and the screen shows the last
            // night.
            await(() -> sleepTime.getText().length() > 0);
            await(() -> sleepTime.getText().length() > 0);

            java.util.List<java.util.Map<String, Object>> kept = server.store.find("pillow", "userId", "7");
            // Three rows are kept for user 7. The first has sleepTime 21600 = 1797318000 −
            // 1797296400, six hours, and the third has snoreTime 1800 = 1797301800 − 1797300000.
            // The stored list is the failure message.
            assertEquals(kept.toString(), 3, kept.size());
            assertEquals("21600", kept.get(0).get("sleepTime"));
            assertEquals("1800", kept.get(2).get("snoreTime"));
            // the screen shows the last night
            assertEquals("25800", sleepTime.getText().toString());
            // The last night lasts 1797408600 − 1797382800 = 25800 s, the value checked just
            // above, and has no snore, so the count shown is 0.
            assertEquals("0", ((TextView) screen.findViewById(R.id.tv_pillow_snoring_num)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** Opens the uric acid screen, taps start and lets the scan find the meter. */
    private UricAcidDeviceActivity measureUricAcid(MultiMeter meter) throws InterruptedException {
        plug(meter);
        // A new screen is built on each call, so the second measurement in a test starts from a
        // fresh screen with no earlier result.
        UricAcidDeviceActivity screen = Robolectric.buildActivity(UricAcidDeviceActivity.class).setup().get();
        screen.findViewById(R.id.tv_ua_num).performClick();
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The meter is reported with an empty scan record, leaving its address and name to match
        // on.
        scanFinds(meter.address, new byte[0]);
        return screen;
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void uricAcidScreenKeepsTheMetersReadingAndShowsItsErrors() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        serve(BluetoothService.class);
        try {
            // The first meter's 351 is kept as "351.0" with sourceName "设备测量"; the result view
            // then gets its prefixed text.
            UricAcidDeviceActivity screen = measureUricAcid(new MultiMeter("BeneCheck UA", "00:11:22:33:44:63").uricAcid(351));
            await(() -> !server.store.find("uricAcid", "userId", "7").isEmpty());
            assertEquals("351.0", server.store.find("uricAcid", "userId", "7").get(0).get("uricAcid"));
            assertEquals("设备测量", server.store.find("uricAcid", "userId", "7").get(0).get("sourceName"));
            TextView result = screen.findViewById(R.id.tv_ua_result);
            await(() -> result.getText().length() > 0);
            assertTrue(result.getText().toString(), result.getText().toString().startsWith("您的尿酸:"));

            // A second meter at another address fails with code 3. The screen shows the message
            // checked below, and no row is added, so the count stays at 1.
            screen = measureUricAcid(new MultiMeter("BeneCheck UA", "00:11:22:33:44:64").failing(3));
            TextView comment = screen.findViewById(R.id.ky_ua_bluetooth_device_comment);
            // Waits on a part of the text, then compares the whole of it.
            await(() -> comment.getText().toString().contains("试条"));
            assertEquals("请先插入试条，后吸入样本", comment.getText().toString());
            assertEquals(1, server.store.find("uricAcid", "userId", "7").size());
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void uricAcidScreenMeasuresAgainAfterTheMeterDisconnects() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        serve(BluetoothService.class);
        try {
            // The same meter object is used for both strips; uricAcid(297) later changes what it
            // sends on its next connection.
            MultiMeter meter = new MultiMeter("BeneCheck UA", "00:11:22:33:44:65").uricAcid(351);
            UricAcidDeviceActivity screen = measureUricAcid(meter);
            await(() -> !server.store.find("uricAcid", "userId", "7").isEmpty());
            TextView comment = screen.findViewById(R.id.ky_ua_bluetooth_device_comment);
            // The looper clock moves 11 s while the meter is still linked, so any delayed step of
            // the screen in that span runs before the drop.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11)); // the meter stays on a while
            // drop breaks the link from the meter's side; the screen's comment then shows the
            // disconnected text.
            meter.drop();
            await(() -> "蓝牙连接已断开".equals(comment.getText().toString()));

            // the next strip: a tap starts a new search that finds the same meter
            meter.uricAcid(297);
            screen.findViewById(R.id.tv_ua_num).performClick();
            // awaitTicking rather than await, so a search started after a delay can still begin
            // while the test waits.
            awaitTicking(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            scanFinds(meter.address, new byte[0]);
            await(() -> server.store.find("uricAcid", "userId", "7").size() == 2);
            // The second row, index 1, holds 297.0 from the new strip.
            assertEquals("297.0", server.store.find("uricAcid", "userId", "7").get(1).get("uricAcid"));
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void sportScreenSyncsTheBandsStepsSleepAndHeartRate() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = KYunHealthApplication.getInstance();
        health.setLoginId("71"); // today's steps are kept on the phone per user
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Dividing by 600000 and multiplying by 600 gives the start of the current ten-minute
        // block in seconds. Subtracting 3600 and adding 540 lands nine minutes into the block an
        // hour earlier: at 10:34:12 this gives 09:39:00.
        long hourAgo = System.currentTimeMillis() / 600000 * 600 - 3600 + 540; // hh:m9, the minutes whose heart rate is kept
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond(); // steps count for their own day
        // Math.max keeps the steps' time within today: just after midnight hourAgo falls in
        // yesterday, and today's start is used instead. The 4321 and 2900 given here come back
        // below as runSteps 4321 and a shown distance of 2.9.
        LsBand band = new LsBand("ZIVA-01", "22:33:44:55:66:78").steps(Math.max(hourAgo, today), 4321, 567, 2900)
                .sleep(hourAgo - 8 * 3600, 5, 0, 0, 1, 2, 6).heartRate(hourAgo, 70, 72, 75);
        plug(band);
        health.initBle();
        // LS_ZIVA as the bind state and the band's address as LS_ZIVA_MAC are what point the sport
        // screen's sync at this band.
        health.setDifferDeviceBindState("LS_ZIVA");
        health.putStringValue("LS_ZIVA_MAC", band.address);
        try {
            SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
            screen.findViewById(R.id.tv_sport_press_num).performClick();
            await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            scanFinds(band.address, band.scanRecord());
            await(() -> PedometerSyncManager.getInstance().dataReceived);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31)); // the band has gone quiet
            // The heartRate rows are awaited after the 31 s advance; the sport and sleep rows are
            // read below without a wait of their own.
            await(() -> !server.store.find("heartRate", "userId", "71").isEmpty());

            assertEquals("4321", server.store.find("sport", "userId", "71").get(0).get("runSteps"));
            assertEquals("20", server.store.find("sleep", "userId", "71").get(0).get("sleepTime"));
            // Of the readings 70, 72 and 75, the kept rows are 75 and then 70, in that order.
            assertEquals(List.of("75", "70"), server.store.find("heartRate", "userId", "71").stream()
                    .map(r -> r.get("heartRate")).collect(java.util.stream.Collectors.toList()));
            TextView steps = screen.findViewById(R.id.tv_sport_goal_steps);
            // The step view is refreshed after the upload, so it is awaited before the distance
            // and energy views are read.
            await(() -> "4321".equals(steps.getText().toString()));
            assertEquals("4321", steps.getText().toString());
            assertEquals("2.9", ((TextView) screen.findViewById(R.id.tv_sport_distance)).getText().toString());
            assertEquals("56.0", ((TextView) screen.findViewById(R.id.tv_sport_energy)).getText().toString());
        } finally {
            com.calrovia.ble.LsBleManager.getInstance().stopDataReceiveService();
            server.stop();
        }
    }

    // Bluetooth off and the person declines to turn it on: the band's sync button goes back to idle
    @Test
    @Config(application = KYunHealthApplication.class)
    public void sportScreenIdlesWhenBluetoothStaysOffForTheBand() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = KYunHealthApplication.getInstance();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        health.initBle();
        health.setDifferDeviceBindState("LS_ZIVA");
        health.putStringValue("LS_ZIVA_MAC", "22:33:44:55:66:79");
        // Bluetooth is off before the screen opens; no login id is set in this test.
        adapter.disable();
        try {
            SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
            screen.findViewById(R.id.tv_sport_press_num).performClick();
            // The tap asks the system to turn Bluetooth on with a request for result; answering it
            // with RESULT_CANCELED is the user declining.
            org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
            shadowOf(screen).receiveResult(ask.intent, android.app.Activity.RESULT_CANCELED, null);
            // rb_press_num gone is the sync button's idle state.
            assertEquals(android.view.View.GONE, screen.findViewById(R.id.rb_press_num).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void lipidAnalysersPanelIsKeptAPanelInOtherUnitsIsRefusedAndAShortPanelIsShown() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("308201a0")}; // an installed app is signed
        // The values after the unit come back below as tc 4.80, hdl 1.30, tg 1.20 and ldl 2.90, so
        // they are passed in the order tc, hdl, tg, ldl.
        CardioChek analyser = new CardioChek("CardioChek PA", "00:11:22:33:44:C0").reading("mmol/L", "4.80", "1.30", "1.20", "2.90");
        plug(analyser);
        // The analyser's link goes through CCBluetoothService, served before the screen opens so
        // its bind gets this instance.
        serve(CCBluetoothService.class);
        try {
            BloodLipidMeasureActivity screen = Robolectric.buildActivity(BloodLipidMeasureActivity.class).setup().get();
            screen.findViewById(R.id.tv_completeness).performClick();
            await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            scanFinds(analyser.address, new byte[0]);
            TextView status = screen.findViewById(R.id.ky_physique_bluetooth_device_comment);
            await(() -> "您的血脂：正常".equals(status.getText().toString()));
            java.util.Map<String, Object> kept = server.store.find("bloodLipid", "userId", "7").get(0);
            assertEquals(List.of("4.80", "1.20", "2.90", "1.30"), List.of(kept.get("tc"), kept.get("tg"), kept.get("ldl"), kept.get("hdl")));
            // On this screen the view with id bmi_num carries the tg value, 1.20.
            assertEquals("1.20", ((TextView) screen.findViewById(R.id.bmi_num)).getText().toString());

            // report sends another panel over the same link. In mg/dL it is refused with the units
            // message and nothing is stored, so the row count stays at 1.
            analyser.report("mg/dL", "186", "50", "106", "112");
            await(() -> "请把数据单位调整至mmol/L".equals(status.getText().toString()));
            assertEquals(1, server.store.find("bloodLipid", "userId", "7").size());

            analyser.report("mmol/L", "6.10", "1.30", "5.20", null); // no calculated LDL line
            TextView tc = screen.findViewById(R.id.weight_num);
            // tc 6.10 appears in the view with id weight_num, and the missing ldl leaves the one
            // with id age_num empty. The row is still stored, as the count of 2 shows.
            await(() -> "6.10".equals(tc.getText().toString()));
            assertEquals("", ((TextView) screen.findViewById(R.id.age_num)).getText().toString());
            await(() -> server.store.find("bloodLipid", "userId", "7").size() == 2); // kept without its LDL
        } finally {
            server.stop();
        }
    }

    private KYFitbandRemindIdleActivity sedentary(String line) {
        // Opens the older sedentary screen with a line as the band sends it, such as
        // "AT+SIT:075,1005,2000,1" ending in a carriage return.
        return Robolectric.buildActivity(KYFitbandRemindIdleActivity.class,
                new Intent(app, KYFitbandRemindIdleActivity.class).putExtra("sitTime", line)).setup().get();
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void olderSedentaryScreenShowsTheBandsLineOnItsWheelsAndHandsBackWhatChanged() throws Exception {
        KYFitbandRemindIdleActivity screen = sedentary("AT+SIT:075,1005,2000,1\r");
        // The first field, 075 minutes, is shown as 1 hour 15 minutes, "1小时15分".
        assertEquals("1小时15分", ((TextView) screen.findViewById(R.id.tv_sit_time_set)).getText().toString());
        screen.findViewById(R.id.tv_sit_start_set).performClick();
        // The start 1005 sets the hour wheel to item 10, and the minute wheel's item 5 reads "05".
        assertEquals(10, ((com.elvitec.android.health.wheel.widget.WheelView) screen.findViewById(R.id.ky_sleep_enter_wheelview_hour)).getCurrentItem());
        assertEquals("05", ((com.elvitec.android.health.wheel.widget.WheelView) screen.findViewById(R.id.ky_sleep_enter_wheelview_min)).getAdapter().getItem(5));
        screen.finish();
        // Finishing with nothing changed hands back the fields after "AT+SIT:", without the prefix
        // or carriage return, and submitTag "0" marks no change.
        assertEquals("075,1005,2000,1", shadowOf(screen).getResultIntent().getStringExtra("sitTime"));
        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("submitTag"));

        screen = sedentary("AT+SIT:075,1005,2000,1\r");
        // Clicking the alert checkbox turns the last field from 1 to 0, and submitTag "1" reports
        // that something changed.
        screen.findViewById(R.id.checkbox_sit_alert).performClick();
        screen.finish();
        assertEquals("075,1005,2000,0", shadowOf(screen).getResultIntent().getStringExtra("sitTime"));
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("submitTag"));
    }

    /** User "7" signed in with the profile that the band and the scales take (sex, birthday, height, weight). */
    private KYunHealthApplication userWithProfile() {
        KYunHealthApplication health = KYunHealthApplication.getInstance();
        // Login 7 with sex "1", a birthday, height 170 and weight 65; some tests blank height or
        // weight afterwards to cover a partial profile.
        health.setLoginId("7");
        health.setUserSexBirthday("1", "1980-05-18");
        health.setShareHeight("170");
        health.setShareWeight("65");
        // BLE is declared as a system feature here, so each test built on this profile has it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return health;
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void lsBandIsFoundConnectedAndBoundOnTheServer() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = userWithProfile();
        LsBand band = new LsBand("ZIVA-01", "22:33:44:55:66:79");
        plug(band);
        health.initBle();
        try {
            BindLSWristbandActivity screen = Robolectric.buildActivity(BindLSWristbandActivity.class).setup().get();
            // This screen starts its scan on its own, without a tap.
            await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            scanFinds(band.address, band.scanRecord());
            TextView state = screen.findViewById(R.id.tv_bind_ls_state);
            await(() -> "绑定成功".equals(state.getText().toString()));
            // Bound means a server binding row for user 7 with the band's address as deviceId,
            // plus the address kept locally as LS_ZIVA_MAC.
            assertEquals(band.address, server.store.find("binding", "userId", "7").get(0).get("deviceId"));
            assertEquals(band.address, health.getStringValue("LS_ZIVA_MAC", ""));
        } finally {
            com.calrovia.ble.LsBleManager.getInstance().stopDataReceiveService();
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void lsBandIsBoundOnceBluetoothIsTurnedOnAtThePromptForAProfileWithNoHeightOrWeightYet() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        // The API client is dropped before this test as well as after it, so the client this test
        // uses is made with this test's application.
        forgetApiClient();
        KYunHealthApplication health = userWithProfile();
        // Blank height and weight are the case under test: binding must go ahead without them.
        health.setShareHeight("");
        health.setShareWeight("");
        LsBand band = new LsBand("ZIVA-02", "22:33:44:55:66:7B");
        plug(band);
        health.initBle();
        try {
            adapter.disable();
            BindLSWristbandActivity screen = Robolectric.buildActivity(BindLSWristbandActivity.class).setup().get();
            // the screen asks the system to turn Bluetooth on, and the user agrees
            Intent prompt = shadowOf(screen).getNextStartedActivity();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
            // The adapter is switched on before the OK result is delivered, so when the screen
            // carries on from the prompt Bluetooth is already on, as after a real consent.
            adapter.enable();
            shadowOf(screen).receiveResult(prompt, android.app.Activity.RESULT_OK, null);
            await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            scanFinds(band.address, band.scanRecord());
            TextView state = screen.findViewById(R.id.tv_bind_ls_state);
            await(() -> "绑定成功".equals(state.getText().toString()));
            assertEquals(band.address, server.store.find("binding", "userId", "7").get(0).get("deviceId"));
        } finally {
            com.calrovia.ble.LsBleManager.getInstance().stopDataReceiveService();
            server.stop();
            forgetApiClient();
        }
    }

    /** Opens the LS scale screen, taps 开始, lets it find the scale and waits for its 请上秤... prompt. */
    private LSWeightMeasureActivity pairLsScale(KYunHealthApplication health, LsScale scale) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        plug(scale);
        health.initBle();
        LSWeightMeasureActivity screen = Robolectric.buildActivity(LSWeightMeasureActivity.class).setup().get();
        screen.findViewById(R.id.tv_completeness).performClick();
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The scale's own scan record is reported, as for the band, so what the screen matches in
        // it is present.
        scanFinds(scale.address, scale.scanRecord());
        TextView status = screen.findViewById(R.id.ky_physique_bluetooth_device_comment);
        await(() -> "请上秤...".equals(status.getText().toString()));
        return screen;
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void lsScaleIsPairedAndItsWeightAndBodyCompositionKept() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = userWithProfile();
        LsScale scale = new LsScale("LS202-B", "22:33:44:55:66:AB", true);
        try {
            LSWeightMeasureActivity screen = pairLsScale(health, scale);
            // measure(66.3, 520, the current time in seconds) yields weight 66.3, bf 17.5 and
            // water 60.2 for this profile, as the next checks show.
            scale.measure(66.3, 520, System.currentTimeMillis() / 1000);
            await(() -> !server.store.find("weight", "userId", "7").isEmpty());
            java.util.Map<String, Object> kept = server.store.find("weight", "userId", "7").get(0);
            // weight is passed through String.valueOf, so the check holds whether it is stored as
            // text or as a number; bf and water are compared as stored.
            assertEquals(List.of("66.3", "17.5", "60.2"), List.of(String.valueOf(kept.get("weight")), kept.get("bf"), kept.get("water")));
            assertEquals("66.3", ((TextView) screen.findViewById(R.id.weight_num)).getText().toString());
        } finally {
            com.calrovia.ble.LsBleManager.getInstance().stopDataReceiveService();
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void lsScaleWeightFarFromTheProfileIsKeptOnceTheUploadIsConfirmed() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = userWithProfile();
        health.setShareWeight("55"); // 66.3 kg is 20.5 % above it: the screen asks first
        LsScale scale = new LsScale("LS202-B", "22:33:44:55:66:AC", true);
        try {
            pairLsScale(health, scale);
            scale.measure(66.3, 520, System.currentTimeMillis() / 1000);
            // The upload waits on a dialog; until it is confirmed, nothing is stored for user 7.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(server.store.find("weight", "userId", "7").isEmpty());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick(); // 确定上传
            await(() -> !server.store.find("weight", "userId", "7").isEmpty());
        } finally {
            com.calrovia.ble.LsBleManager.getInstance().stopDataReceiveService();
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void lsScaleIsPairedForAProfileWithNoHeightYet() throws Exception {
        KYunHealthApplication health = userWithProfile();
        health.setShareHeight("");
        LsScale scale = new LsScale("LS202-B", "22:33:44:55:66:AD", true);
        try {
            // Pairing alone is the check here: reaching the scale's prompt with no height in the
            // profile.
            pairLsScale(health, scale);
        } finally {
            com.calrovia.ble.LsBleManager.getInstance().stopDataReceiveService();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void lsScaleBodyCompositionIsKeptForAProfileWithNoWeightYet() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = userWithProfile();
        // With no profile weight, the reading is stored without a confirm step, and bf and water
        // are still worked out.
        health.setShareWeight("");
        LsScale scale = new LsScale("LS202-B", "22:33:44:55:66:AE", true);
        try {
            pairLsScale(health, scale);
            scale.measure(66.3, 520, System.currentTimeMillis() / 1000);
            await(() -> !server.store.find("weight", "userId", "7").isEmpty());
            java.util.Map<String, Object> kept = server.store.find("weight", "userId", "7").get(0);
            assertEquals(List.of("17.5", "60.2"), List.of(kept.get("bf"), kept.get("water")));
        } finally {
            com.calrovia.ble.LsBleManager.getInstance().stopDataReceiveService();
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void ryfitScaleIsFoundByItsNameAndItsBodyCompositionKept() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = userWithProfile();
        // The fat-scale name in the preferences is set to RyFit, the name this scale advertises.
        health.putStringValue("fat_name", "RyFit");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        RyfitScale scale = new RyfitScale("RyFit", "33:44:55:66:77:9A");
        plug(scale);
        serve(CCBluetoothService.class);
        try {
            WeightMeasureActivity screen = Robolectric.buildActivity(WeightMeasureActivity.class).setup().get();
            screen.findViewById(R.id.tv_completeness).performClick();
            await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            scanFinds(scale.address, new byte[0]);
            TextView status = screen.findViewById(R.id.ky_physique_bluetooth_device_comment);
            await(() -> "连接成功，请上秤测量".equals(status.getText().toString()));
            // The first value written to the scale is the profile frame, compared as hex text.
            assertEquals("C0098C2E01", scale.written.get(0)); // the user's height, age and sex
            scale.measure(66.3, 44, 18.2, 55.6, 42.1, 2.8, 1523, 7.5, 14.3);
            await(() -> !server.store.find("weight", "userId", "7").isEmpty());
            java.util.Map<String, Object> kept = server.store.find("weight", "userId", "7").get(0);
            // infat 7.5 is kept as "7"; the other values are kept as given, weight again passed
            // through String.valueOf.
            assertEquals(List.of("66.3", "18.2", "1523", "7", "14.3"), List.of(String.valueOf(kept.get("weight")),
                    kept.get("bf"), kept.get("bmr"), kept.get("infat"), kept.get("sfat")));
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void paceRowOpensTheClingBindScreenAndAnUnbindEnds() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = KYunHealthApplication.getInstance();
        health.setLoginId("7");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            KYBindingDeviceActivity bands = Robolectric.buildActivity(KYBindingDeviceActivity.class).setup().get();
            // Opening the pace row and then its bind action starts the Cling bind screen, as the
            // class of the next started intent shows.
            bands.findViewById(R.id.ky_binding_device_pace_layout).performClick();
            bands.findViewById(R.id.ky_binding_device_pace_action_bind_layout).performClick();
            assertEquals(KYBindClingActivity.class.getName(), shadowOf(bands).getNextStartedActivity().getComponent().getClassName());

            // A binding row is written straight into the server store, and the local state is set
            // to CLING, so a fresh screen opens as already bound without going through the band.
            java.util.Map<String, Object> pace = new java.util.LinkedHashMap<>();
            pace.put("userId", "7");
            pace.put("type", "band");
            pace.put("brand", "CLING");
            server.store.insert("binding", pace);
            health.setDifferDeviceBindState("CLING");
            bands = Robolectric.buildActivity(KYBindingDeviceActivity.class).setup().get();
            bands.findViewById(R.id.ky_binding_device_pace_action_unbind_layout).performClick();
            // Confirming the unbind dialog clears the local state and the server binding, and the
            // dialog is closed afterwards.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();
            await(() -> "".equals(health.getDifferDeviceBindState()));
            assertEquals("", bound(""));
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
            forgetApiClient();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void paceBandIsFoundBoundAndTheSportScreensSyncUploadsItsDay() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = userWithProfile();
        health.setLoginCredentials("pace7@example.org", "pw7");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // day is the SDK's start of today; the band's minute entries follow it in 60 s steps.
        long day = com.tortavia.clingsdk.util.TimeUtils.getTodayStartEpoch();
        ClingBand band = new ClingBand("PACE 1234", "22:33:44:55:66:7A", "C0FE1234") // asleep (sound, rem), then walking
                .minute(day, 0, 58, 2).minute(day + 60, 0, 60, 3).minute(day + 120, 1200, 96, 0).minute(day + 180, 800, 88, 0);
        // The two walking minutes carry 1200 and 800, which add up to the runSteps 2000 uploaded
        // below. The two sleeping minutes come back as one minute each of deep and light sleep.
        plug(band);
        // the system's part: bindService hands over the SDK's services, the network one created once bound
        Service cling = Robolectric.setupService(ClingCommunicatorService.class);
        // Each SDK service is registered under its own intent, so its bindService call gets that
        // service's binder and not the other's.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClingCommunicatorService.class),
                new ComponentName(app, ClingCommunicatorService.class), cling.onBind(null));
        // The network service is only built here; its create runs after the connect tap.
        org.robolectric.android.controller.ServiceController<ClingNetWorkService> net = Robolectric.buildService(ClingNetWorkService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClingNetWorkService.class),
                new ComponentName(app, ClingNetWorkService.class), net.get().onBind(null));
        // initialized is a static flag on ClingBandManager; clearing it starts this test from a
        // manager not yet initialised.
        ClingBandManager.initialized = false;
        try {
            KYBindClingActivity screen = Robolectric.buildActivity(KYBindClingActivity.class).setup().get();
            screen.findViewById(R.id.ky_bind_cling_bt_connect).performClick();
            net.create();
            // awaitTicking is used through this flow, so work the SDK posts with a delay runs
            // while the test waits.
            awaitTicking(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
            scanFinds(band.address, new byte[0]);
            android.widget.ListView found = screen.findViewById(R.id.listview_scanResult);
            // The found list shows a single row for the one band.
            awaitTicking(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
            screen.findViewById(R.id.ky_bind_fitband_bt_repeat).performClick(); // 重新搜索 scans anew: the list found so far is cleared
            // The list the manager keeps must be empty after the new search starts, before the
            // band is reported again.
            awaitTicking(() -> ClingBandManager.getInstance().getFoundDevices().isEmpty());
            scanFinds(band.address, new byte[0]);
            awaitTicking(() -> ClingBandManager.getInstance().getFoundDevices().size() == 1);
            // Clicking row 0 binds that band. The third layout being shown marks the end of
            // binding; the server row then carries the band's id C0FE1234, and the band's
            // bindingState is 3.
            found.performItemClick(null, 0, 0);
            awaitTicking(() -> screen.findViewById(R.id.ky_bind_fitband_layout_3).isShown());
            assertEquals("C0FE1234", server.store.find("binding", "brand", "CLING").get(0).get("deviceId"));
            assertEquals(3, band.bindingState);
            // finish hands RESULT_OK back to whatever opened the bind screen.
            screen.finish();
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());

            SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
            sport.findViewById(R.id.tv_sport_press_num).performClick();
            // The Cling rows are found by sourceName rather than by user id.
            awaitTicking(() -> !server.store.find("sport", "sourceName", "Cling").isEmpty());
            assertEquals("2000", server.store.find("sport", "sourceName", "Cling").get(0).get("runSteps"));
            java.util.Map<String, Object> night = server.store.find("sleep", "sourceName", "Cling").get(0);
            assertEquals(List.of("1", "1"), List.of(night.get("deepSleep"), night.get("lightSleep")));
            awaitTicking(() -> "数据上传成功！".equals(((TextView) sport.findViewById(R.id.tv_progress_tips)).getText().toString()));
        } finally {
            server.stop();
            forgetApiClient();
        }
    }

    /** The API client keeps the application of the test that made it: the next test makes its own. */
    private static void forgetApiClient() throws ReflectiveOperationException {
        // getDeclaredField finds the static field whatever its access, setAccessible opens it to
        // reflection, and set with a null target writes the static value itself.
        java.lang.reflect.Field instance = com.elvitec.android.health.utils.HealthApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Connects the pillow from its screen, as a sync does, and returns that screen. */
    private PillowActivity connectPillow(SleepPillow pillow) throws InterruptedException {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        plug(pillow);
        // The pillow's service is created and started before the screen, so it is there when the
        // screen binds or talks to it.
        Robolectric.buildService(BluetoothLeService.class).create().startCommand(0, 1);
        PillowActivity screen = Robolectric.buildActivity(PillowActivity.class).setup().get();
        screen.findViewById(R.id.tv_completeness).performClick();
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The live callback list is walked, as in the pillow test, and each callback is told of
        // the pillow with an empty record.
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            cb.onLeScan(adapter.getRemoteDevice(pillow.address), -60, new byte[0]);
        }
        return screen;
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void pillowHistoryListsTheSyncedNightsNewestFirst() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        // 2026-12-14 and 2026-12-15, 01:00 to 07:00 UTC; 30 min of snoring on the second night
        SleepPillow pillow = new SleepPillow("HW-PILLOW", "00:11:22:33:44:B2").sleep(1797210000L, 1797231600L)
                .sleep(1797296400L, 1797318000L).snore(1797300000L, 300, 1797301800L);
        try {
            PillowActivity screen = connectPillow(pillow);
            TextView sleepTime = screen.findViewById(R.id.tv_pillow_sleep_time);
            // Once the sleep time shows, the sync has stored both nights.
            await(() -> sleepTime.getText().length() > 0);
            screen.findViewById(R.id.history_pillow).performClick();
            PillowHistoryRecordsActivity history = Robolectric.buildActivity(PillowHistoryRecordsActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            TextView date = history.findViewById(R.id.tv_date);
            await(() -> date.getText().length() > 0);

            // The newest recordDate is the string maximum, which for zero-padded year-month-day
            // text is the latest day. The history header shows it with dots in place of the
            // dashes.
            String newest = server.store.find("pillow", "userId", "7").stream().map(r -> String.valueOf(r.get("recordDate")))
                    .max(String::compareTo).get();
            assertTrue(date.getText().toString(), date.getText().toString().startsWith(newest.replace("-", ".")));
            // Each night lasts 21600 s, as 1797231600 − 1797210000 and 1797318000 − 1797296400
            // both give, and the newest one holds the single snore.
            assertEquals("21600", ((TextView) history.findViewById(R.id.tv_hour_num)).getText().toString());
            assertEquals("1", ((TextView) history.findViewById(R.id.tv_snoring_num)).getText().toString());
            assertEquals("91%", ((TextView) history.findViewById(R.id.tv_progressNum)).getText().toString());
            // Two groups in the list, one for each synced night.
            assertEquals(2, ((android.widget.ExpandableListView) history.findViewById(R.id.listview_glycosylated_hemoglobin)).getExpandableListAdapter().getGroupCount());
        } finally {
            server.stop();
            forgetApiClient();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void pillowThatDoesNotAnswerItsHistoryEndsTheSyncAsTimedOut() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        // the pillow takes the history request (0C) and sends nothing back
        SleepPillow pillow = new SleepPillow("HW-PILLOW", "00:11:22:33:44:B4") {
            @Override
            protected void received(java.util.UUID characteristic, byte[] value) {
                // Index 3 of a written value is read as the command byte. A 0x0C write is recorded
                // and swallowed; every other write goes to the usual handling, so connecting still
                // works.
                if (value.length > 3 && value[3] == 0x0C) {
                    commands.add(0x0C);
                    return;
                }
                super.received(characteristic, value);
            }
        };
        try {
            PillowActivity screen = connectPillow(pillow);
            // The request has reached the pillow; from here only the app's own timeout can end the
            // sync.
            await(() -> pillow.commands.contains(0x0C));
            TextView tips = screen.findViewById(R.id.tv_pillow_tips);
            // The clock has to move for the sync's timeout to fire and the tips to show the
            // timed-out text.
            awaitTicking(() -> "历史数据同步超时".equals(tips.getText().toString()));
        } finally {
            server.stop();
            forgetApiClient();
        }
    }

    /** As await, with the clock moving on: the pillow's service writes each command 60 ms after it is asked. */
    private static void awaitTicking(BooleanSupplier done) throws InterruptedException {
        // Each round moves the main looper clock by 20 ms, running tasks as they come due, then
        // sleeps 10 ms. Across 3000 rounds that is up to 60 s of looper time, ample for 60 ms
        // write steps and for timeouts.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void pillowSettingsShowThePillowsStateAndItTakesTheNightLight() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
        SleepPillow pillow = new SleepPillow("HW-PILLOW", "00:11:22:33:44:B3");
        try {
            PillowActivity screen = connectPillow(pillow);
            await(() -> pillow.commands.contains(0x0C)); // connected, its history asked for
            // connectState 2 and syncing false, static fields of PillowActivity, are waited on so
            // the first sync is over before the settings open.
            await(() -> PillowActivity.connectState == 2 && !PillowActivity.syncing);
            PillowSettingActivity settings = Robolectric.buildActivity(PillowSettingActivity.class,
                    new Intent(app, PillowSettingActivity.class).putExtra("device", adapter.getRemoteDevice(pillow.address))).setup().get();
            android.widget.RadioButton breath = settings.findViewById(R.id.rb_pillow_set_breath);
            // The breath mode, the brightness of 50 and the white light are what the settings show
            // for this pillow's state.
            awaitTicking(() -> breath.isChecked());
            assertEquals(50, ((android.widget.SeekBar) settings.findViewById(R.id.seek_bar)).getProgress());
            assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.rb_pillow_set_white)).isChecked());

            android.widget.RadioButton yellow = settings.findViewById(R.id.rb_pillow_set_yellow);
            // setChecked is wrapped in setPressed, as in the switch tests, so the change counts as
            // the user's choice and is sent to the pillow.
            yellow.setPressed(true);
            yellow.setChecked(true);
            yellow.setPressed(false);
            awaitTicking(() -> "夜灯设置成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // The last command the pillow received after yellow was chosen is compared as a boxed
            // Integer.
            assertEquals(Integer.valueOf(9), pillow.commands.get(pillow.commands.size() - 1));
        } finally {
            server.stop();
            forgetApiClient();
        }
    }

    /** A fitband bound on this phone earlier, in reach. */
    private void plugFitband(Fitband band) {
        plug(band);
        serve(FitbandBluetoothService.class);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The stored fitband address is what the screens take as the band bound on this phone.
        KYunHealthApplication.getInstance().setFitbandAddress(band.address);
    }

    /** Lets the fitband screens find the band: the host's radio hears it once they scan. */
    private void fitbandFound(Fitband band) throws InterruptedException {
        // Waits until a screen has a scan running, then reports the band to it with an empty
        // record.
        awaitTicking(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        scanFinds(band.address, new byte[0]);
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void fitbandsAutoSleepSettingIsReadFromTheBandAndItsSwitchSendsTheSleepTime() throws Exception {
        Fitband band = new Fitband("Fitband-F1", "00:11:22:33:44:91");
        plugFitband(band);
        KYBindingDeviceActivity bands = Robolectric.buildActivity(KYBindingDeviceActivity.class).setup().get();
        // Opening the auto-sleep row makes the screen query the band, which sends the one slptime
        // command recorded first.
        bands.findViewById(R.id.auto_into_sleep_state).performClick();
        fitbandFound(band);
        Switch autoSleep = bands.findViewById(R.id.binding_device_auto_slp_btn);
        awaitTicking(() -> "自动检测睡眠设置成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        assertEquals(List.of("slptime"), band.commands);
        assertEquals(android.view.View.VISIBLE, autoSleep.getVisibility());
        assertTrue(!autoSleep.isChecked()); // the band's "0,2460,2460": off
        assertEquals("22:30", ((TextView) bands.findViewById(R.id.sleep_start_time)).getText().toString());
        for (int i = 2; i <= 3; i++) { // on, then off, by touch: the band's sleep time, not the heart-rate command
            autoSleep.setPressed(true);
            autoSleep.performClick();
            autoSleep.setPressed(false);
            // The loop index is copied into a final local for the lambda. One command is on the
            // list already, so 2 are expected after the first tap and 3 after the second.
            int sent = i;
            awaitTicking(() -> band.commands.size() == sent);
        }
        assertEquals(List.of("slptime", "slptime=1,2230,0630", "slptime=0,2460,2460"), band.commands);
        bands = Robolectric.buildActivity(KYBindingDeviceActivity.class).setup().get(); // freshly opened: the first 确定 of 手环关机 sends OFF
        bands.findViewById(R.id.ky_binding_device_fitband_action_power_off_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_confirm).performClick();
        // The power-off confirm starts a new search, and the band is found again before OFF is
        // sent.
        fitbandFound(band);
        awaitTicking(() -> band.commands.contains("OFF"));
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void fitbandSyncUploadsItsStepsNightAndHeartRateOnce() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = KYunHealthApplication.getInstance();
        health.setLoginId("72");
        health.setDifferDeviceBindState("FITBAND");
        health.setShareHeight("170"); // the profile's and the step goal, set on the band first
        health.setGoalRun("10000");
        java.util.Calendar today = java.util.Calendar.getInstance(); // the synced steps lie in today, also just after midnight
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        // Now rounded down to the minute, less an hour, but no earlier than midnight: at 00:20:30
        // it would be 23:20 of yesterday, so midnight is used.
        long hourAgo = Math.max(System.currentTimeMillis() / 60000 * 60000 - 3600000L, today.getTimeInMillis());
        int[] activity = {40, 40, 2, 12, 3, 3, 2, 35, 12, 2, 3, 3};
        int[] heartRate = {60, 60, 58, 70, 58, 58, 58, 60, 58, 58, 58, 58};
        // steps(900) is the day's total, and stepsAt gives 600 and 300 one minute apart, which add
        // up to it. The night starts four hours before hourAgo with twelve activity and twelve
        // heart-rate values, and pulse adds one reading of 72.
        Fitband band = new Fitband("Fitband-F1", "00:11:22:33:44:92").steps(900).stepsAt(hourAgo, 600).stepsAt(hourAgo + 60000, 300)
                .night(hourAgo - 4 * 3600000L, activity, heartRate).pulse(hourAgo, 72);
        plugFitband(band);
        try {
            SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
            screen.findViewById(R.id.tv_sport_press_num).performClick();
            fitbandFound(band);
            awaitTicking(() -> band.commands.contains("DATA=4")); // four packets, then the request for more after the upload
            // 300 rounds of 20 ms move the clock 6 s after the band is done, so a second upload
            // would land before the counts are checked.
            for (int i = 0; i < 300; i++) { // the band's end of data comes and nothing more is uploaded
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(10);
            }

            // One wristband row means the data went up once.
            assertEquals(1, server.store.find("wristband", "userId", "72").size());
            assertEquals("900", server.store.find("sport", "userId", "72").get(0).get("runSteps"));
            java.util.Map<String, Object> night = server.store.find("sleep", "userId", "72").get(0);
            // 20 min falling asleep, 80 min asleep: 10 light, 10 dreaming, 60 deep, with one 10 min wake
            assertEquals(List.of("20", "10", "60"), List.of(night.get("asleepTime"), night.get("lightSleep"), night.get("deepSleep")));
            assertEquals("10", night.get("dreamTime"));
            // Only the single pulse reading of 72 is kept as heart rate.
            assertEquals(List.of("72"), server.store.find("heartRate", "userId", "72").stream()
                    .map(r -> r.get("heartRate")).collect(java.util.stream.Collectors.toList()));

            // the older 运动录入 reads the synced day's progress in its own form, 900 of 10000 steps: 9%
            com.elvitec.android.health.home.detail.KYRunEnterActivity older =
                    Robolectric.buildActivity(com.elvitec.android.health.home.detail.KYRunEnterActivity.class).setup().get();
            older.findViewById(R.id.ky_sport_synchronous_btn).performClick();
            fitbandFound(band);
            TextView completeness = older.findViewById(R.id.ky_sport_detail_steps_goal_completeness);
            // 900 of the 10000 goal is 9%, shown by the older screen after it syncs.
            awaitTicking(() -> "9%".contentEquals(completeness.getText()));
        } finally {
            server.stop();
            forgetApiClient();
        }
    }

    @Test
    @Config(application = KYunHealthApplication.class)
    public void fitbandSyncGoesOnForAUserWithNoStepGoal() throws Exception {
        HealthServer server = new HealthServer();
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication health = KYunHealthApplication.getInstance();
        health.setLoginId("73");
        health.setDifferDeviceBindState("FITBAND");
        health.setShareHeight("170"); // no step goal set: the band is not given one
        Fitband band = new Fitband("Fitband-F1", "00:11:22:33:44:93").steps(500);
        plugFitband(band);
        try {
            SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
            screen.findViewById(R.id.tv_sport_press_num).performClick();
            fitbandFound(band);
            // The wristband row is awaited, and its realTimeSteps is the band's 500.
            awaitTicking(() -> !server.store.find("wristband", "userId", "73").isEmpty());

            assertEquals("500", server.store.find("wristband", "userId", "73").get(0).get("realTimeSteps"));
            // No command starting with DEST reached the band, since no step goal was set.
            assertTrue(band.commands.stream().noneMatch(c -> c.startsWith("DEST")));
        } finally {
            server.stop();
            forgetApiClient();
        }
    }
}
