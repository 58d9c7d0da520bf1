/*
 * Drives the wear screens, services and managers end to end under Robolectric, against simulated
 * watches that answer the app's GATT links, and checks what reaches the watch, the local test
 * server and the screens. setUp enables the shadow Bluetooth adapter and plugs one watch at a
 * fixed address. Helpers then start only the parts a test needs, such as the test server, the kit
 * service or the bound WearService, before connectWatch brings the link up. Work runs on
 * background threads and on the main looper, so tests wait through await, which idles the looper
 * between polls. Many managers keep state in static fields, which tearDown resets between tests.
 */
package com.altania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.altania.iwear.IBinderInterceptor;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.iwearkit.data.store.HiHealthDataStore;
import com.altania.iwearservice.HiHealthService;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;
import com.altania.tdservicesmgr.NotificationPushListener;
import com.altania.tdservicesmgr.WearService;
import com.altania.tdservicesmgr.WearServiceHolder;
import com.altania.tdwatchfacemgr.WatchFaceService;
import com.altania.wear.DeviceDetailActivity;
import com.altania.wear.IWatchFaceFileTransfer;
import com.altania.wear.IWatchFaceResultAIDLCallback;
import com.altania.wear.MainActivity;
import com.altania.wear.PairActivity;
import com.altania.wear.R;
import com.altania.wear.RemoveBondActivity;
import com.altania.wear.SearchReusltActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.activity.KYBindingDeviceActivity;
import com.elvitec.android.health.activity.SleepActivity;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.utils.HuaweiBandManager;
import com.elvitec.android.health.utils.PrefKeys;

import device.config.DeviceConfigManager;
import device.eventreport.TdFitnessManager;
import device.manager.BluetoothScanManager;
import device.manager.DeviceManager;
import devices.GattDevice;
import devices.watch.Watch;
import ohos.security.deviceauth.sdk.DeviceAuthManager;
import server.HealthServer;
import util.DayTimeUtils;
import wear.api.P2PMsgManager;
import wear.api2.HiMelriLixApi;
import wear.core.file.CommonFileRequestManager;

/**
 * Runs with the app's own Application class, so RuntimeEnvironment.getApplication returns an
 * instance of it and its setup runs for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.elvitec.android.health.KYunHealthApplication.class)
public class WearTest {
    /**
     * Address of the watch plugged in setUp. Most tests connect to it, and the search tests look
     * for it among scan results.
     */
    private static final String MAC = "C4:07:2F:11:22:33";

    private Application app;
    private BluetoothAdapter adapter;
    /**
     * The simulated watch at MAC. Tests load samples, files and apps into it before the app asks,
     * then read back the frames, files and settings it received.
     */
    private Watch watch;

    /**
     * Set only by serverAnswers. JUnit makes a new instance per test, so it starts null, and
     * tearDown stops it only when present.
     */
    private HealthServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a worker of the last test may have made one for its application
        DeviceManager.releaseInstance();
        // Granted up front so the scan and connect paths the tests drive do not stop at a
        // permission check.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled so scans and connects proceed; the Bluetooth-off test disables it itself after
        // the scan.
        adapter.enable();
        watch = new Watch("HUAWEI WATCH GT 3-A1B", MAC);
        // Every test gets this watch answering at MAC, including tests that never connect.
        plug(watch);
    }

    @After
    public void tearDown() {
        // The runner reuses loaded classes, so static state outlives a test. The singletons, flags
        // and callbacks below are reset here so the next test does not find objects tied to an
        // application that is gone.
        DeviceManager.releaseInstance();
        // the next test's application registers its own receivers
        DeviceConfigManager.instance = null;
        // it writes fetched files under its application's folder
        CommonFileRequestManager.releaseInstance();
        HiHealthDataStore.kit = null;
        // a heart rate setting the watch had not answered yet: its timeout went with this test's looper
        TdFitnessManager.mContinueHeartRateCallback = null;
        HiHealthDataStore.binding = false;
        WearServiceHolder.binding = false;
        HuaweiBandManager.getInstance().setUploadCallback(null);
        // Reset because the sleep test points it at the watch's address.
        PrefKeys.bleDeviceName = "";
        // Only tests that called serverAnswers have a server to stop.
        if (server != null) {
            server.stop();
        }
    }

    /** The server replacement, signed in: a connected watch is bound there and its data uploaded. */
    private void serverAnswers() throws Exception {
        server = new HealthServer();
        // start returns the server's base URL, which is assigned to both URL fields so either kind
        // of request reaches it. The login id makes the app act as signed in.
        ApiConfig.webBaseUrl = ApiConfig.kBaseUrl = server.start();
        KYunHealthApplication.getInstance().setLoginId("7");
    }

    /** The watch answers each GATT link the app opens to its address. */
    private void plug(GattDevice device) {
        // The interceptor is kept on the shadow device, so it applies to every connectGatt for
        // this address made after plug.
        BluetoothDevice remote = adapter.getRemoteDevice(device.address);
        shadowOf(remote).setName(device.name);
        shadowOf(remote).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            // Each service is offered to discovery and each of its characteristics may enable
            // notifications, so the app's discovery and notification setup succeed against the
            // simulated device.
            for (BluetoothGattService s : device.services()) {
                shadow.addDiscoverableService(s);
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
            // attach receives the gatt and the app's own callback. Whatever it returns becomes the
            // shadow's callback, so GATT events reach the app by way of the device's object.
            shadow.setGattCallback(device.attach(gatt, shadow.getGattCallback()));
        });
    }

    /**
     * Polls up to 2400 times with 25 ms sleeps, about 60 s, idling the main looper each round so
     * posted callbacks run while background threads work during the sleep. The last idle runs
     * callbacks posted in the final round before the check, and on timeout the assertion fails the
     * test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("came within 60 s", done.getAsBoolean());
    }

    private void connectWatch() throws InterruptedException {
        // Connects with the watch's own name. getDeviceInfo without an address stays null until a
        // device is current, and that is what the wait checks.
        DeviceManager.getInstance().connectDevice(1, watch.name, 0, MAC);
        await(() -> DeviceManager.getInstance().getDeviceInfo() != null);
        assertNotNull("watch connected", DeviceManager.getInstance().getDeviceInfo());
    }

    /** WearService answers the app's binding (the system's part). */
    private void wearServiceAnswers() {
        // The service is created and its binder is registered for the WearService intent, so a
        // later bindService with that intent gets this binder from the shadow application.
        WearService service = Robolectric.setupService(WearService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, WearService.class),
                new ComponentName(app, WearService.class), service.onBind(new Intent(app, WearService.class)));
        // Cleared so the assertion in bindWearService can pass only on a binder from this test's
        // bind, not on one an earlier test left in the static.
        WearServiceHolder.service = null;
    }

    /** Binds WearService the way the wear screens do (BaseActivity.initWearService). */
    private IWearPhoneServiceAIDL bindWearService() {
        wearServiceAnswers();
        WearServiceHolder.bind(app, null);
        // Idling delivers the service connection, after which WearServiceHolder.service must be
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("wear service bound", WearServiceHolder.service);
        return WearServiceHolder.service;
    }

    // search, pair, list and unbind a watch on the wear screens (opened as the sport screens open them)
    @Test
    public void searchesPairsListsAndUnbindsWatch() throws Exception {
        // This only registers the binder; the wear screens bind it themselves as they open.
        wearServiceAnswers();
        // openBandApp is called from a plain activity, and the intent it starts is then used to
        // build MainActivity.
        android.app.Activity sport = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HuaweiBandManager.getInstance().openBandApp(sport);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(sport).getNextStartedActivity()).setup();
        SearchReusltActivity search = Robolectric.buildActivity(SearchReusltActivity.class).setup().get();
        // Every scan callback the search screen registered gets the watch's result. Idling
        // afterwards lets the result list update.
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice(MAC), null, -60, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAC, search.deviceAdapter.deviceNodes.get(0).getAddress());
        search.resultList.performItemClick(null, 0, 0);
        // The tap may start the pair screen later, so the test polls with peekNextStartedActivity,
        // which leaves the intent for getNextStartedActivity below.
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        Robolectric.buildActivity(PairActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        // PairActivity drives the connection, and the wait ends once the device manager has a
        // current device.
        await(() -> DeviceManager.getInstance().getDeviceInfo() != null);

        // MainActivity, still alive, now lists the paired watch with connect state 2, the state
        // the other tests also expect of a connected watch.
        assertEquals(1, main.get().deviceAdapter.getCount());
        assertEquals(2, main.get().deviceAdapter.devices.get(0).getDeviceConnectState());
        main.get().deviceList.performItemClick(null, 0, 0);
        RemoveBondActivity remove = Robolectric.buildActivity(RemoveBondActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        remove.findViewById(R.id.remove_bond_unBind_Pair).performClick();
        // Unbinding asks for confirmation. The positive button is pressed, and idling then lets
        // the removal reach both WearService and the main list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the service's used-device list and the main screen's list must be empty afterwards.
        assertTrue(WearServiceHolder.service.getUsedDeviceList().isEmpty());
        assertEquals(0, main.get().deviceAdapter.getCount());
    }

    // a watch that gave no name is listed and its page opens, its address in the name line
    @Test
    public void opensPageOfWatchWithoutName() throws Exception {
        bindWearService();
        // A null name is passed, so the check below expects the address in the detail page's name
        // line.
        DeviceManager.getInstance().connectDevice(1, null, 0, MAC);
        await(() -> DeviceManager.getInstance().getDeviceInfo() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Idled so the device list is filled before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().deviceList.performItemClick(null, 0, 0);
        RemoveBondActivity remove = Robolectric.buildActivity(RemoveBondActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals(MAC, ((TextView) remove.findViewById(R.id.remove_bond_product_text)).getText().toString());
    }

    /** The kit service answers the app's health queries (HiHealthDataStore). */
    private void kitServiceAnswers() {
        HiHealthService kit = Robolectric.setupService(HiHealthService.class);
        // The intent carries the kit action and the app's own package, and the kit's binder is
        // registered for that intent.
        Intent kitIntent = new Intent(HiHealthDataStore.ACTION_KIT_SERVICE).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(kitIntent,
                new ComponentName(app, HiHealthService.class), kit.onBind(kitIntent));
    }

    // the app's health query (HuaweiBandManager, through the kit service) reads the samples off the watch
    // and uploads its steps and heart rate to the server
    @Test
    public void syncsFitnessSamplesFromWatch() throws Exception {
        serverAnswers();
        kitServiceAnswers();
        bindWearService();
        connectWatch();
        // Seconds since the epoch. The samples below are dated 15 and 5 minutes before now.
        int now = (int) (System.currentTimeMillis() / 1000);
        // sample takes a time, a type and a value. The assertions expect the value 1234 back as
        // runSteps and 72 as heartRate.
        watch.sample(now - 900, 1, 1234).sample(now - 900, 2, 56000).sample(now - 900, 3, 870).sample(now - 300, 7, 72)
                .sample(now - 300, 8, 93);
        final List<Object> uploaded = new ArrayList<>();
        // The upload callback is the signal that the sync has finished, so the test waits on the
        // list it fills.
        HuaweiBandManager.getInstance().setUploadCallback(new SimpleHttpCallback() {
            @Override
            public void onComplete(Object object) {
                uploaded.add(object);
            }
        });
        HuaweiBandManager.getInstance().queryHealthData(4000, null);
        await(() -> !uploaded.isEmpty());
        assertEquals("1234", server.store.table("sport").get(0).get("runSteps"));
        assertEquals("72", server.store.table("heartRate").get(0).get("heartRate"));
        // the next sync sends the same days again: each is kept once, as the heart-rate, oxygen and sport screens read it
        uploaded.clear();
        // The second sync resends the same samples. Each row count staying at 1 shows the resent
        // records add no rows.
        HuaweiBandManager.getInstance().queryHealthData(4000, null);
        await(() -> !uploaded.isEmpty());
        assertEquals(1, server.store.table("sport").size());
        assertEquals("10000", server.store.table("sport").get(0).get("runGoal"));
        assertEquals(1, server.store.table("heartRate").size());
        Map<String, Object> beat = server.store.table("heartRate").get(0);
        assertEquals(beat.get("recordDate"), beat.get("time"));
        assertEquals("正常", beat.get("description"));
        assertEquals(1, server.store.table("bloodOxygen").size());
        assertEquals("2", server.store.table("bloodOxygen").get(0).get("type"));
    }

    // the kit service hands its kit binder to the app's own calls, and none to another app that binds it
    @Test
    public void kitServiceGivesItsBinderOnlyToTheApp() throws Exception {
        HiHealthService kit = Robolectric.setupService(HiHealthService.class);
        // The binder is taken from an intent with no package and is then queried directly through
        // the interceptor interface.
        IBinderInterceptor interceptor = IBinderInterceptor.Stub.asInterface(
                kit.onBind(new Intent(HiHealthDataStore.ACTION_KIT_SERVICE)));
        // Called from the test's own uid, the call returns the kit binder.
        assertNotNull(interceptor.getServiceBinder(app.getPackageName()));
        shadowOf(app.getPackageManager()).setNameForUid(Process.myUid() + 1, "com.example.other");
        // Only the calling uid changes, and that uid maps to another package. The same
        // package-name argument then gets null, so the check rests on the caller's uid, not on the
        // name passed in.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        assertNull(interceptor.getServiceBinder(app.getPackageName()));
    }

    // 同步 on the sleep screen fetches the night's sleep file off the watch (44/1 category 2), the
    // sleep-result library reads it, and the night reaches the server and the screen
    @Test
    public void syncsWatchSleepFromSleepScreen() throws Exception {
        serverAnswers();
        kitServiceAnswers();
        bindWearService();
        connectWatch();
        // from midnight: 10 minutes awake, 120 light, 90 deep, 60 dreaming, 120 light, 20 awake
        long start = DayTimeUtils.getDayStartMillis(0) / 1000;
        ByteArrayOutputStream night = new ByteArrayOutputStream();
        // After the start time come the bytes 1 and 164. Read big-endian they give 1*256+164 =
        // 420, the same as the spans' total of 10+120+90+60+120+20.
        night.write(new byte[] {(byte) (start >> 24), (byte) (start >> 16), (byte) (start >> 8), (byte) start, 1, (byte) 164});
        // Each pair is a stage code and a minute count, written one byte per minute. By the
        // expected totals, code 3 gives deepSleep 90, code 1 twice gives lightSleep 120+120 = 240,
        // and code 2 gives dreamTime 60.
        int[][] spans = {{4, 10}, {1, 120}, {3, 90}, {2, 60}, {1, 120}, {4, 20}};
        for (int[] span : spans) {
            for (int i = 0; i < span[1]; i++) {
                night.write(span[0]);
            }
        }
        // Loaded as file category 2, so the watch has it ready when the app requests that
        // category.
        watch.file(2, night.toByteArray());
        ((KYunHealthApplication) app).setDifferDeviceBindState("HUAWEI_HA580");
        // Points the sleep screen at the plugged watch's address; tearDown resets it.
        PrefKeys.bleDeviceName = MAC;
        // The BLE feature and coarse location are set so the sleep screen's checks pass before it
        // syncs.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
        // Clicking this view starts the sync.
        sleep.findViewById(com.elvitec.android.health.R.id.tv_sport_press_num).performClick();
        TextView tips = sleep.findViewById(com.elvitec.android.health.R.id.tv_progress_tips);
        // The wait ends when the tip text shows the success message.
        await(() -> "数据上传成功!".contentEquals(tips.getText()));
        // Exactly one 44/1 frame shows the file was requested only once.
        assertEquals(1, watch.framesFor(44, 1).size());
        Map<String, Object> kept = server.store.table("sleep").get(0);
        assertEquals("90", kept.get("deepSleep"));
        assertEquals("240", kept.get("lightSleep"));
        assertEquals("60", kept.get("dreamTime"));
        // The asleep minutes add to 90+240+60 = 390, which is six whole hours, matching the
        // expected 06 in the hour field.
        assertEquals("06", ((TextView) sleep.findViewById(com.elvitec.android.health.R.id.tv_sleep_target_hour)).getText().toString());
    }

    // a watch face package handed to WatchFaceService goes to the watch (service 40) and is set as its face
    @Test
    public void installsWatchFaceThroughWatchFaceService() throws Exception {
        bindWearService();
        connectWatch();
        // 400 zero bytes with the last one set to 7, so a copy that lost or zero-filled its tail
        // would not compare equal.
        byte[] face = new byte[400];
        face[399] = 7;
        // Written to the cache folder, and only its path is given to the service.
        File pkg = new File(app.getCacheDir(), "face.zip");
        Files.write(pkg.toPath(), face);
        final List<String> results = new ArrayList<>();
        IWatchFaceFileTransfer service = IWatchFaceFileTransfer.Stub.asInterface(
                Robolectric.setupService(WatchFaceService.class).onBind(new Intent()));
        // Results and upgrade failures go to the same list, so either one ends the wait. The first
        // entry must then be the success result.
        service.registerListener(new IWatchFaceResultAIDLCallback.Stub() {
            @Override
            public void onResult(int status, String desc) {
                results.add(status + " " + desc);
            }

            @Override
            public void onUpgradeFailed(int code, String msg) {
                results.add(code + " " + msg);
            }

            @Override
            public void onFileTransferState(int state) {
            }

            @Override
            public void onFileRespond(int code) {
            }
        });
        service.transferWatchFaceFile(pkg.getPath(), null);
        await(() -> !results.isEmpty());
        assertEquals("0 success", results.get(0));
        // The watch must have received the package byte for byte.
        assertArrayEquals(face, watch.receivedFiles.get(0));
        byte[] use = watch.framesFor(39, 3).get(0);
        // The payload of the first 39/3 frame, after its first three bytes, must read exactly this
        // text.
        assertEquals("000000001;1.0", new String(use, 3, use.length - 3, StandardCharsets.UTF_8));
    }

    // the market's app list, a device command of the kit API, is read off the watch (42/3)
    @Test
    public void listsWatchAppsForMarket() throws Exception {
        bindWearService();
        connectWatch();
        // The app is loaded into the watch before the command, so the list read off the watch
        // includes it.
        watch.app("com.run.club", "2.1", "Run Club");
        final List<String> lists = new ArrayList<>();
        // The JSON command goes through the kit API. The list comes back through onChange, so only
        // onChange records anything.
        HiMelriLixApi.getInstance(app).sendDeviceCommand("{\"command\":\"get_app_list\"}", new IRealTimeDataCallback.Stub() {
            @Override
            public void onResult(int errorCode) {
            }

            @Override
            public void onChange(int type, String data) {
                lists.add(data);
            }
        });
        await(() -> !lists.isEmpty());
        assertTrue(lists.get(0), lists.get(0).contains("\"packageName\":\"com.run.club\"") && lists.get(0).contains("Run Club"));
    }

    // another app's notification and a ringing phone are told to the watch by WearService
    @Test
    public void tellsWatchOfNotificationsAndRingingPhone() throws Exception {
        // Granted before WearService is bound and before the ringing broadcast below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        bindWearService();
        connectWatch();
        Notification note = new Notification.Builder(app, "chat").setContentTitle("Anna").setContentText("See you at 8").build();
        // The listener service is set up directly and handed a notification from another package.
        // No system notification manager is involved.
        Robolectric.setupService(NotificationPushListener.class).onNotificationPosted(new StatusBarNotification(
                "org.chat", "org.chat", 7, null, 1000, 0, 0, note, Process.myUserHandle(), 0L));
        // The test expects the package, title and text somewhere in the 2/1 frame's UTF-8 payload,
        // hence the contains checks.
        await(() -> !watch.framesFor(2, 1).isEmpty());
        String pushed = new String(watch.framesFor(2, 1).get(0), StandardCharsets.UTF_8);
        assertTrue(pushed, pushed.contains("org.chat") && pushed.contains("Anna") && pushed.contains("See you at 8"));

        // A phone-state broadcast saying the phone is ringing. The test expects a 2/5 frame whose
        // third byte is 1.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        await(() -> !watch.framesFor(2, 5).isEmpty());
        assertEquals(1, watch.framesFor(2, 5).get(0)[2]);
    }

    // a message to an app on the watch goes out as a 52/1 frame
    @Test
    public void sendsPointToPointMessageToWatch() throws Exception {
        // Only the link is needed here; WearService is never bound in this test.
        connectWatch();
        final List<Integer> codes = new ArrayList<>();
        P2PMsgManager.getInstance().sendP2PMsg(MAC, "{\"ping\":1}", (code, result) -> codes.add(code));
        await(() -> !watch.framesFor(52, 1).isEmpty());
        // The frame's first two bytes are skipped, and the rest must be the message unchanged.
        String sent = new String(watch.framesFor(52, 1).get(0), 2, watch.framesFor(52, 1).get(0).length - 2);
        assertEquals("{\"ping\":1}", sent);
    }

    // the platform's device authentication is not available here
    @Test
    public void platformDeviceAuthIsAbsent() {
        assertEquals(-1, DeviceAuthManager.getInstance().initService(app));
    }

    // a product of the list is searched for on the search screen, which shows that product only
    @Test
    public void addsWatchFromProductListThroughSearchScreen() throws Exception {
        bindWearService();
        // The type extra selects the watch product list.
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent(app, DeviceDetailActivity.class).putExtra("type", "watch")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView products = detail.productTypeList;
        // The row is found by looking up the product's name in the watch array, so the test does
        // not depend on the list's order.
        int row = Arrays.asList(app.getResources().getStringArray(R.array.td_watch)).indexOf(app.getString(R.string.td_watch_gt3));
        // The row's view comes from the adapter itself, as it would in a real tap.
        products.performItemClick(products.getAdapter().getView(row, null, products), row, row);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchReusltActivity.class.getName(), started.getComponent().getClassName());
        SearchReusltActivity search = Robolectric.buildActivity(SearchReusltActivity.class, started).setup().get();
        // A band with a different name is found alongside the watch, whose name plug set in setUp.
        // Only the watch may stay listed.
        BluetoothDevice band = adapter.getRemoteDevice("C4:07:2F:00:00:02");
        shadowOf(band).setName("HUAWEI Band 7-0A1");
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(1, new ScanResult(band, null, -60, 0));
            cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice(MAC), null, -60, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, search.deviceAdapter.deviceNodes.size());
        assertEquals(MAC, search.deviceAdapter.deviceNodes.get(0).getAddress());
    }

    @Test
    public void tapOnAFoundWatchWithBluetoothOffAsksToTurnItOn() throws Exception {
        SearchReusltActivity search = Robolectric.buildActivity(SearchReusltActivity.class).setup().get();
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice(MAC), null, -60, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Bluetooth goes off only after the list is filled, so the tap finds a listed watch but a
        // disabled adapter.
        adapter.disable();
        search.resultList.performItemClick(null, 0, 0);
        // The toast must ask to turn Bluetooth on, and no screen may be started.
        await(() -> app.getString(R.string.retry_open_bluetooth).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    // once connected the watch is bound on the server and its sleep detection and heart rate are on; the
    // binding screen's oxygen switch is set on the watch (the answers come on the main thread)
    @Test
    public void setsWatchSwitchesFromBindingScreen() throws Exception {
        serverAnswers();
        kitServiceAnswers();
        bindWearService();
        // -1 marks index 3 as not yet read, so the wait below can tell when the watch's answer has
        // arrived.
        HuaweiBandManager.getInstance().switchStates[3] = -1;
        connectWatch();
        // the switch chain ends with the oxygen switch read off the watch
        await(() -> HuaweiBandManager.getInstance().switchStates[3] != -1 && !server.store.table("binding").isEmpty());
        assertEquals("HUAWEI_HA580", server.store.table("binding").get(0).get("brand"));
        // Indexes 1 and 2 must both hold 1 once the chain after connecting has run.
        assertEquals(1, HuaweiBandManager.getInstance().switchStates[1]);
        assertEquals(1, HuaweiBandManager.getInstance().switchStates[2]);
        // as the main screen reads it from the server
        KYunHealthApplication.getInstance().setDifferDeviceBindState("HUAWEI_HA580");
        KYBindingDeviceActivity bands = Robolectric.buildActivity(KYBindingDeviceActivity.class).setup().get();
        Switch oxygen = bands.findViewById(com.elvitec.android.health.R.id.sb_bind_device_huawei_oxygen);
        // The check is made while the switch reports pressed, as during a touch, and it is
        // released afterwards.
        oxygen.setPressed(true);
        oxygen.setChecked(true);
        oxygen.setPressed(false);
        // The wait ends when index 3 becomes 1; the watch must then hold 10 under its 1/30
        // setting.
        await(() -> HuaweiBandManager.getInstance().switchStates[3] == 1);
        assertEquals(Integer.valueOf(10), watch.settings.get("1/30"));
    }

    // used devices are kept over a restart, none of them connected
    @Test
    public void usedDevicesSurviveRestartDisconnected() throws Exception {
        connectWatch();
        // Releasing the singleton acts as a restart. The next getInstance builds a new manager,
        // which must still know the watch.
        DeviceManager.releaseInstance();
        DeviceInfo restored = DeviceManager.getInstance().getDeviceInfo(MAC);
        assertNotNull(restored);
        // The restored entry has state 3, and getDeviceInfo without an address returns null
        // because no device is current.
        assertEquals(3, restored.getDeviceConnectState());
        assertNull(DeviceManager.getInstance().getDeviceInfo());
    }

    // connecting a second watch lets the first go; the second is the connected one
    @Test
    public void connectingAnotherWatchDisconnectsTheFirst() throws Exception {
        connectWatch();
        Watch other = new Watch("HUAWEI WATCH GT 3-C9D", "C4:07:2F:44:55:66");
        // Plugged at its own address so both watches answer their links.
        plug(other);
        DeviceManager.getInstance().connectDevice(1, other.name, 0, other.address);
        // The wait looks the second watch up by its address, and 2 is the state connected watches
        // show in the other tests.
        await(() -> DeviceManager.getInstance().getDeviceInfo(other.address).getDeviceConnectState() == 2);
        assertEquals(3, DeviceManager.getInstance().getDeviceInfo(MAC).getDeviceConnectState());
        assertEquals(other.address, DeviceManager.getInstance().getDeviceInfo().getDeviceIdentify());
    }

    /** A file transfer's device and mode come through a parcel. */
    @Test
    public void transferInfoKeepsItsDeviceThroughAParcel() {
        TransferFileInfo info = new TransferFileInfo();
        info.setDeviceSn("SN0012");
        info.setDeviceIdentify(MAC);
        info.setDeviceModel("B5");
        info.setDeviceType(7);
        info.setDeviceVersion("1.0.2");
        info.setFlag(1);
        info.setTransferMode(2);
        info.setTransferType(3);
        info.setFileHash("ab");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewound so reading starts at the first written field.
        parcel.setDataPosition(0);
        TransferFileInfo copy = TransferFileInfo.CREATOR.createFromParcel(parcel);
        // Recycled only after the copy has been read out of it.
        parcel.recycle();
        // All the fields go into one string, so a failure shows every value side by side: hash,
        // serial, address, model, type 7, version and the ints 1, 2 and 3.
        assertEquals("ab SN0012 " + MAC + " B5 7 1.0.2 1 2 3", copy.getFileHash() + " " + copy.deviceSn + " "
                + copy.deviceIdentify + " " + copy.deviceModel + " " + copy.deviceType + " " + copy.deviceVersion
                + " " + copy.flag + " " + copy.transferMode + " " + copy.transferType);
    }

    @Test
    public void searchKeepsOneNamedNodePerAddressAndFileRequestsNeedADevice() {
        BluetoothScanManager scan = new BluetoothScanManager();
        BluetoothDevice named = adapter.getRemoteDevice(MAC);
        // The same named device is found twice, then one whose name was never set, and only one
        // node may be kept.
        scan.onDeviceFound(named, null);
        scan.onDeviceFound(named, null);
        scan.onDeviceFound(adapter.getRemoteDevice("C4:07:2F:00:00:01"), null);
        assertEquals(1, scan.devices.size());

        final List<Integer> failures = new ArrayList<>();
        // No watch is connected in this test. The failure must arrive during the call itself,
        // since it is checked right after with no wait.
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
        // The failure carries error code 1, and the request leaves no task behind.
        assertEquals(1, (int) failures.get(0));
        assertTrue(CommonFileRequestManager.getInstance().requestTasks.isEmpty());
    }
}
