/*
 * Robolectric tests for the multicriteria SDK, using a local HealthServer as its HTTP endpoint.
 * setUp starts the server, points HttpUtils.serverUrl at it, gives the app package a signing
 * certificate and initializes MulticriteriaSdkManager; tearDown stops the server. One test runs
 * authentication and waits for the status it reports. Another feeds frames to an SnBleDevice and
 * watches both the local broadcast and the listener. The last fills and serializes an upload
 * request without any network call.
 */
package com.dortano.multicriteriasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DetectionResultInfo;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.ResultUploadRequest;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.AuthPreferences;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.dortano.multicriteriasdk.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.device.BleReconnectManager;
import app.device.SnBleDevice;
import app.multicriteria.DeviceListener;
import app.multicriteria.MulticriteriaSdkManager;
import server.HealthServer;

/**
 * The multicriteria SDK: its licence check (authentication) is refused by the stand-in server and
 * stays in force; detecting a reading and building an upload record work without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MulticriteriaSdkTest {

    private HealthServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new HealthServer();
        // The server URL is set before the SDK is initialized, so that its HTTP calls reach the
        // local server.
        HttpUtils.serverUrl = server.start();
        app = RuntimeEnvironment.getApplication();
        // an installed app is signed; this certificate is no key the licence check accepts
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a0")};
        // Initialization comes after the package has its signature, which the licence check reads.
        MulticriteriaSdkManager.initializeDefault(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The auth server refuses: the listener hears the refusal, a stored token is dropped, the SDK stays unauthenticated. */
    @Test
    public void authenticationIsRefused() throws Exception {
        // A token saved beforehand shows that the refusal clears it: it reads back as ""
        // afterwards.
        AuthPreferences.getInstance().saveAuthToken("stale-token");
        List<AuthStatus> statuses = Collections.synchronizedList(new ArrayList<>());
        MulticriteriaSdkManager.startAuth(statuses::add);
        // The status arrives without the main looper being run, so the loop only sleeps: 200
        // rounds of 20 ms, at most about four seconds. The list is synchronized because the
        // callback can add to it from another thread.
        for (int i = 0; i < 200 && statuses.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Exactly one status must have arrived, and it must carry the refusal code checked next.
        assertEquals(1, statuses.size());
        assertEquals(1080031007, statuses.get(0).getCode());
        assertEquals("", AuthPreferences.getInstance().getAuthToken());
        assertEquals("", AuthUtils.getAccessToken());
        assertFalse(AuthUtils.isAuthenticated());
    }

    /** A framed reading is detected (a frame with a wrong checksum is not), but the unauthenticated SDK hands it to no listener. */
    @Test
    public void readingIsDetectedButNotDeliveredWithoutAuth() {
        SNDevice device = new SNDevice();
        device.setMac("AA:BB:CC:DD:EE:01");
        device.setMachineCode("0018");
        List<DeviceDetectionState> detected = new ArrayList<>();
        // Detection states are announced as a local broadcast under this action, carrying the
        // state as a parcelable extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                detected.add(intent.getParcelableExtra("device_detection_status"));
            }
        }, new IntentFilter("sn_action_device_detection_status"));
        List<String> delivered = new ArrayList<>();
        MulticriteriaSdkManager.addListener(new DeviceListener() {
            @Override
            public void onConnectStateChanged(SNDevice d, BoothDeviceConnectState connectState) {
                delivered.add("state");
            }

            @Override
            public void onDetectionState(SNDevice d, DeviceDetectionState detectionState) {
                delivered.add("detection");
            }

            @Override
            public void onDetectionData(SNDevice d, BaseDetectionData data) {
                delivered.add("data");
            }
        });

        // The device is parsed directly, without any Bluetooth connection.
        SnBleDevice meter = new SnBleDevice(BleReconnectManager.getInstance(), device);
        // The two frames are identical except for their final byte, and only one detection is
        // expected, so only the first frame is accepted.
        meter.parse(null, new byte[]{0x53, 0x4E, 0x04, 0x00, 0x18, 0x0A, 0x27});
        meter.parse(null, new byte[]{0x53, 0x4E, 0x04, 0x00, 0x18, 0x0A, 0x26});
        // LocalBroadcastManager delivers through the main looper, so the looper is run before the
        // lists are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, detected.size());
        assertEquals(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST, detected.get(0).getStatus());
        // The listener registered above hears nothing at all: no connection state, no detection
        // and no data.
        assertTrue(delivered.isEmpty());
    }

    /** A lipid result becomes an upload record with the indicator map and the MAC without colons. */
    @Test
    public void uploadRecordIsBuilt() {
        ResutInfo chol = new ResutInfo();
        chol.setValue("5.2");
        chol.setUnit("mmol/L");
        chol.setIndicatorOriginalResult("CHOL");
        IndicatorResultsInfo results = new IndicatorResultsInfo();
        results.setCHOL(chol);
        DetectionResultInfo indexMap = new DetectionResultInfo();
        // The CHOL result is copied into the index map, where its value is serialized under
        // "result" (see the expected JSON below).
        HttpUtils.fillIndicatorResults(indexMap, results);

        // The MAC is passed already without colons, and it appears that way as deviceMac in the
        // JSON.
        ResultUploadRequest request = new ResultUploadRequest(AuthUtils.getAccessToken(), "AABBCCDDEE01", "SN01", "slx_120_ble");
        request.setIndexMap(indexMap);
        request.setTestTime("2026-12-16 08:00:00");
        request.setSign();
        String json = JsonUtils.toJson(request);

        // Only substrings are checked, so the order of the other fields does not matter. The full
        // JSON is the failure message, so a mismatch prints it.
        assertTrue(json, json.contains("\"CHOL\":{\"result\":\"5.2\",\"unit\":\"mmol/L\",\"indicatorOriginalResult\":\"CHOL\"}"));
        assertTrue(json, json.contains("\"deviceMac\":\"AABBCCDDEE01\""));
        assertTrue(json, json.contains("\"dataProtocolCode\":\"slx_120_ble\""));
    }
}
