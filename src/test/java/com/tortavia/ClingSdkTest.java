/*
 * Exercises the band SDK under Robolectric against a local HealthServer that setUp starts fresh
 * for each test and tearDown stops. setUp also points the SDK's process-wide context and server
 * domain at that server. Simulated Bluetooth devices are plugged into the shadow adapter, so that
 * opening a GATT connection wires their services and callback in. Cloud calls go through
 * ClingNetWorkService's request queue, and the tests wait for their callbacks by pumping the
 * paused main looper in await. Some tests replace server routes and use latches to hold one
 * request open while others are queued behind it.
 */
package com.tortavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.tortavia.clingsdk.bleservice.ClingCommunicatorService;
import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.model.MinuteData;
import com.tortavia.clingsdk.network.ClingNetWorkService;
import com.tortavia.clingsdk.network.NetworkCallback;
import com.tortavia.clingsdk.network.NetworkRequest;
import com.tortavia.clingsdk.util.AppContextHolder;
import com.tortavia.clingsdk.util.ClingIdStore;
import com.tortavia.clingsdk.util.SessionState;
import com.tortavia.clingsdk.util.SharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import devices.ClingBand;
import devices.GattDevice;
import server.HealthServer;
import server.OtherSdkApi;

/**
 * The cling band SDK: signs in to its cloud (the loopback stand-in), connects the band stand-in,
 * binds it to the account, pushes the settings and syncs the band's minutes into the SDK's
 * database and up to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClingSdkTest {

    private Application app;
    private BluetoothAdapter adapter;
    /**
     * Created and started anew for every test; its baseUrl feeds both the SDK's server domain and,
     * in one test, the app's web base url.
     */
    private HealthServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants the scan, connect and fine-location permissions before any SDK code runs, so that
        // checks for them pass under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Enables the shadow adapter before any device is plugged in or connected.
        adapter.enable();
        server = new HealthServer();
        server.start();
        // the SDK keeps the first test's context and settings for the process: this test's go through them
        AppContextHolder.mContext = app;
        // The trailing "/cling/" matters: the SDK's request paths are appended to this domain,
        // which is why the routes replaced below start with /cling/.
        SharedPrefsUtil.getInstance().setServerDomain(server.baseUrl() + "/cling/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes a simulated device reachable at its address. The interceptor runs when a GATT
     * connection to that address opens: it exposes the device's services for discovery and swaps
     * the GATT callback for whatever device.attach returns, given the gatt and the app's original
     * callback.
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
     * Polls done up to 1500 times. Each pass advances the main looper by 100 ms of virtual time,
     * then sleeps 20 ms of real time so the server and worker threads can progress. At most that
     * is 150 s of virtual time and 30 s of sleep. It never fails on its own; the caller's asserts
     * catch a timeout, and the final idle runs whatever the last pass posted.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pairs alternating keys and values into a map. It expects an even count of String keys: with
     * an odd count the last key reads past the array. No arguments give an empty map.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Sign up, connect, bind, push settings, sync minutes (steps, heart rate, sleep), upload them, unbind. */
    @Test
    public void bandIsBoundSyncedAndUploaded() throws Exception {
        // Epoch seconds truncated to the hour, minus three hours, so the minutes lie in the past
        // on whole-minute boundaries. For example, now = 37,500 gives 37,500 / 3600 = 10, times
        // 3600 = 36,000, minus 10,800 = 25,200.
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 - 3 * 3600;
        // Three records one minute apart. The asserts below read the second and third arguments
        // back as steps and heart rate, and the middle record's non-zero last argument comes back
        // as 60 sleep seconds.
        ClingBand band = new ClingBand("PACE 1234", "22:33:44:55:66:77", "C0FE1234")
                .minute(start, 120, 96, 0)
                .minute(start + 60, 0, 58, 3)
                .minute(start + 120, 35, 75, 0);
        plug(band);

        // a sign-in request leaves the queue without starting the next one: go on once it answered
        List<String> answered = new CopyOnWriteArrayList<>();
        // Records the name of each request that succeeds; a copy-on-write list lets await's lambda
        // read it while the callback writes.
        NetworkCallback heard = new NetworkCallback() {
            @Override
            public boolean onSuccess(NetworkRequest request, HashMap<String, Object> result) {
                answered.add(request.mRequestName);
                return true;
            }
        };
        ClingNetWorkService net = Robolectric.setupService(ClingNetWorkService.class);
        net.addRequest(new NetworkRequest("signUpRequest", params("email", "pace@example.org", "password", "pw1"), heard));
        SessionState session = SessionState.getInstance();
        await(() -> answered.contains("signUpRequest"));
        assertNotNull(session.deviceAddress);
        // The token that sign-up leaves in session.deviceAddress is what getAccessToken takes as
        // its request token.
        net.addRequest(new NetworkRequest("getAccessToken", params("request_token", session.deviceAddress), heard));
        await(() -> answered.contains("getAccessToken"));
        int userId = session.getLoginInfo().mnUserId;
        assertTrue(userId > 0);
        // The cloud maps checked below are keyed by this same user id.
        session.getUserProfile().mMemberId = userId;

        ClingCommunicatorService cling = Robolectric.setupService(ClingCommunicatorService.class);
        // Shares the signed-in queue, so the communicator's bind and upload calls carry this
        // session.
        cling.setNetworkService(net);
        assertTrue(cling.connectBleDevice(band.address));
        // Only the connect call precedes this wait, which needs the band's binding state 3, a
        // cloud binding and uploaded minutes for the user.
        await(() -> band.bindingState == 3 && OtherSdkApi.CLING_BINDINGS.containsKey(userId)
                && OtherSdkApi.CLING_MINUTES.containsKey(userId));

        // bound on the band and in the cloud, to this account
        assertEquals(3, band.bindingState);
        assertEquals(userId, band.boundUserId);
        assertEquals("C0FE1234", OtherSdkApi.CLING_BINDINGS.get(userId));
        // the user's settings went to the band: the profile frame carries the daily goal
        byte[] profile = band.lastFrame(0x07);
        assertNotNull(profile);
        // Bytes 8 to 11 of the last frame with command 0x07, read little-endian, must give 10000.
        assertEquals(10000, ByteBuffer.wrap(profile, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // the minutes are kept with their steps and sleep
        List<MinuteData> minutes = AlarmRecordDatabase.getInstance().getMinuteData(start, start + 180);
        assertEquals(3, minutes.size());
        assertEquals(120, minutes.get(0).wSteps);
        assertEquals(96, minutes.get(0).heartRate);
        assertEquals(60, minutes.get(1).sleepSecond);
        assertEquals(0, minutes.get(2).sleepSecond);
        // and reached the cloud
        List<Object> uploadedSteps = new ArrayList<>();
        for (Map<String, Object> m : OtherSdkApi.CLING_MINUTES.get(userId)) {
            uploadedSteps.add(((Number) m.get("steps")).intValue());
        }
        // Prints the uploaded list on failure; only the two non-zero step counts must be present,
        // in any order.
        assertTrue(uploadedSteps.toString(), uploadedSteps.contains(120) && uploadedSteps.contains(35));

        // unbinding: the cloud drops the binding first, then the band is released
        cling.unbindDevice();
        await(() -> !OtherSdkApi.CLING_BINDINGS.containsKey(userId) && band.bindingState == 5);
        assertEquals(5, band.bindingState);
        // Unbinding also clears the band id stored locally for the user.
        assertEquals(null, ClingIdStore.getInstance().getClingId(userId));
    }

    /** A sync whose sign-up and then sign-in the cloud refuses (the e-mail is kept with another password) fails. */
    @Test
    @Config(application = KYunHealthApplication.class)
    public void aSyncThatTheCloudWontSignInFails() throws Exception {
        ApiConfig.webBaseUrl = server.baseUrl();
        KYunHealthApplication.getInstance().setLoginCredentials("taken@example.org", "pw");
        // The flag is static and may still be set by an earlier test in this process; clearing it
        // lets init run again.
        ClingBandManager.initialized = false;
        org.robolectric.android.controller.ServiceController<ClingNetWorkService> net = Robolectric.buildService(ClingNetWorkService.class);
        android.app.Service cling = Robolectric.setupService(ClingCommunicatorService.class);
        // Registers each service's binder for bindService, so that binds to these classes reach
        // these instances.
        for (android.app.Service s : new android.app.Service[]{net.get(), cling}) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, s.getClass()),
                    new ComponentName(app, s.getClass()), s.onBind(null));
        }
        ClingBandManager manager = ClingBandManager.getInstance();
        manager.init(app);
        net.create();
        List<String> answered = new CopyOnWriteArrayList<>();
        // Takes the e-mail with another password first. The cloud then keeps it under "other", so
        // a later sign-up or sign-in with "pw" is refused.
        net.get().addRequest(new NetworkRequest("signUpRequest", params("email", "taken@example.org", "password", "other"), new NetworkCallback() {
            @Override
            public boolean onSuccess(NetworkRequest request, HashMap<String, Object> result) {
                return answered.add(request.mRequestName);
            }
        }));
        await(() -> !answered.isEmpty());
        List<String> failures = new CopyOnWriteArrayList<>();
        manager.setup(0, Robolectric.buildActivity(android.app.Activity.class).setup().get(), null, new ClingBandManager.SyncListener() {
            @Override
            public void onDataSynced(EveryDayEntity data) {
                failures.add("synced");
            }

            @Override
            public void onSyncFailed(String message) {
                failures.add(message);
            }
        });
        // The wait below starts only after the user id is set. Any listener call ends it, and
        // exactly one failure message is accepted.
        manager.setUserId("7");
        await(() -> !failures.isEmpty());
        assertEquals(List.of("连接示例Pace失败！"), failures);
    }

    /** The cloud answers one request with an empty body: that request fails, the one queued after it still goes. */
    @Test
    public void anEmptyAnswerFailsOnlyItsOwnRequest() throws Exception {
        // asked tells the test that the first request reached the server; queued holds its answer
        // until the second request is queued behind it.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch queued = new CountDownLatch(1);
        server.route("POST", "/cling/file/app", req -> {
            asked.countDown();
            queued.await();
            // An empty body is the answer under test; it must fail getAppVersion alone.
            return "";
        });
        List<String> heard = new CopyOnWriteArrayList<>();
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onFailure(NetworkRequest request, Object result) {
                heard.add(request.mRequestName + " failed");
            }

            @Override
            public boolean onSuccess(NetworkRequest request, HashMap<String, Object> result) {
                // A status code of 200 shows the second request still got a normal answer after
                // the empty one.
                return heard.add(request.mRequestName + " " + result.get("status_code"));
            }
        };
        ClingNetWorkService net = Robolectric.setupService(ClingNetWorkService.class);
        net.addRequest(new NetworkRequest("getAppVersion", params(), callback));
        asked.await();
        net.addRequest(new NetworkRequest("signUpRequest", params("email", "empty@example.org", "password", "pw1"), callback));
        queued.countDown();
        await(() -> heard.size() >= 2);
        assertEquals(List.of("getAppVersion failed", "signUpRequest 200"), heard);
    }

    /** After an image upload the requests queued behind it each go to the cloud once. */
    @Test
    public void theRequestsAfterAnImageUploadGoOnceEach() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        // Same latch pattern: the image upload and two more requests are queued while
        // getAppVersion is still unanswered.
        CountDownLatch queued = new CountDownLatch(1);
        List<String> sent = new CopyOnWriteArrayList<>();
        server.route("POST", "/cling/file/app", req -> {
            sent.add("app");
            asked.countDown();
            queued.await();
            return "{\"status_code\":\"200\",\"data\":{}}";
        });
        // Adding to a list returns true, so each ternary only records the hit; the picture route
        // answers an object with no status code.
        server.route("POST", "/cling/file/picture/upload", req -> sent.add("picture") ? "{}" : null);
        server.route("POST", "/cling/file/show/photos", req -> sent.add("photos") ? "{\"status_code\":\"200\",\"data\":{}}" : null);
        server.route("POST", "/cling/sdk/checked", req -> sent.add("checked") ? "{\"status_code\":\"200\",\"data\":{}}" : null);
        List<String> heard = new CopyOnWriteArrayList<>();
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onFailure(NetworkRequest request, Object result) {
                heard.add(request.mRequestName + " failed");
            }

            @Override
            public boolean onSuccess(NetworkRequest request, HashMap<String, Object> result) {
                return heard.add(request.mRequestName);
            }
        };
        ClingNetWorkService net = Robolectric.setupService(ClingNetWorkService.class);
        net.addRequest(new NetworkRequest("getAppVersion", params(), callback));
        asked.await();
        NetworkRequest image = new NetworkRequest("uploadImage", params(), callback);
        // Request type 1 with a 2×2 bitmap is what this test sends as the image upload.
        image.mRequestType = 1;
        image.mBitmap = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        net.addRequest(image);
        net.addRequest(new NetworkRequest("getStartupAdvertiseImage", params(), callback));
        net.addRequest(new NetworkRequest("checkAppid", params(), callback));
        queued.countDown();
        await(() -> heard.size() >= 3);
        // The upload reaches the picture route but is heard by neither callback. The other three
        // succeed in queue order.
        assertEquals(List.of("getAppVersion", "getStartupAdvertiseImage", "checkAppid"), heard);
        // Each route is hit exactly once, in queue order, so no request after the upload is sent
        // twice.
        assertEquals(List.of("app", "picture", "photos", "checked"), sent);
    }
}
