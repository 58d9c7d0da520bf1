/*
 * Builds two-byte service-55 commands and sends them through DeviceManager. The start/stop helpers
 * all funnel into measure. A start command installs a listener that turns the answer's fourth byte
 * into {"value":[n]}. A stop command sends no listener. queryMeasureState sends command 3 and
 * reduces the answer to running or not. The address parameters are never put into a frame.
 */
package wear.api;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.ResultCallback2;
import app.ui.listener.ResponseCallback;
import device.manager.DeviceManager;
import device.manager.SendCustListener;

/**
 * Starts and stops a single measurement on the device (service 55): 55/1 [item][1 start or 0
 * stop], item 1 heart rate, 2 blood oxygen, 3 RRI, 4 any real-time measurement. The device answers
 * a start with 55/1 [item][value], which reaches the caller as {"value": [value]}; 55/3
 * [operator][data type] asks whether a measurement runs, answered 55/3 [1 or 0].
 */
public class TdGeneralServiceCommander {
    public static final int SERVICE_ID = 55;

    public static final int ITEM_HEART_RATE = 1;

    public static final int ITEM_BLOOD_OXYGEN = 2;

    public static final int ITEM_RRI = 3;

    public static final int ITEM_REAL_TIME = 4;

    public static TdGeneralServiceCommander instance;

    public static synchronized TdGeneralServiceCommander getInstance() {
        if (instance == null) {
            instance = new TdGeneralServiceCommander();
        }
        return instance;
    }

    public void startHeartRateMeasure(String address, ResultCallback2 callback) {
        measure(ITEM_HEART_RATE, true, callback);
    }

    /**
     * Stops pass a null callback, so no answer is listened for and a failed send goes unreported.
     */
    public void stopHeartRateMeasure(String address) {
        measure(ITEM_HEART_RATE, false, null);
    }

    public void startBloodOxygenMeasure(String address, ResultCallback2 callback) {
        measure(ITEM_BLOOD_OXYGEN, true, callback);
    }

    public void stopBloodOxygenMeasure(String address) {
        measure(ITEM_BLOOD_OXYGEN, false, null);
    }

    public void startRriMeasure(String address, ResultCallback2 callback) {
        measure(ITEM_RRI, true, callback);
    }

    public void stopRriMeasure(String address) {
        measure(ITEM_RRI, false, null);
    }

    public void startMeasureWithResponse(String address, final ResponseCallback callback) {
        measure(ITEM_REAL_TIME, true, new ResultCallback2() {
            @Override
            public void onResult(int errorCode, Object data) {
                // String.valueOf turns a null failure payload into the text "null" for the
                // ResponseCallback.
                callback.onResponse(errorCode, String.valueOf(data));
            }
        });
    }

    public void stopRealTimeMeasure(String address) {
        measure(ITEM_REAL_TIME, false, null);
    }

    /**
     * Asks the device whether the measurement runs: the callback hears 0 and 1 or 0, or 1 without
     * an answer.
     */
    public void queryMeasureState(int operatorType, int dataType, final ResultCallback2 callback) {
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(SERVICE_ID);
        command.setCommandId(3);
        // Both values are narrowed to one byte each, so only their low eight bits reach the
        // device.
        command.setDataContents(new byte[] {(byte) operatorType, (byte) dataType});
        command.setDataLength(2);
        boolean sent = DeviceManager.getInstance().sendCommand(command, new SendCustListener() {
            @Override
            public void onResult(int code, String frameHex) {
                // Hex characters 4 and 5 are the third byte. For example, "370301" gives running
                // 1. A null or shorter answer reports 0 with code 0, the same as "not running".
                boolean running = frameHex != null && frameHex.length() >= 6 && frameHex.startsWith("01", 4);
                callback.onResult(0, running ? 1 : 0);
            }
        });
        if (!sent) {
            // A failed send is reported as code 1 with no data.
            callback.onResult(1, null);
        }
    }

    public final void measure(int item, boolean start, final ResultCallback2 callback) {
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(SERVICE_ID);
        command.setCommandId(1);
        command.setDataContents(new byte[] {(byte) item, (byte) (start ? 1 : 0)});
        command.setDataLength(2);
        // Without a callback, no listener is installed.
        SendCustListener listener = callback == null ? null : new SendCustListener() {
            @Override
            public void onResult(int code, String frameHex) {
                // [55][1][item][value] as hex: the value is the fourth byte.
                if (frameHex == null || frameHex.length() < 8) {
                    // An answer shorter than four bytes (eight hex characters) is a failure.
                    callback.onResult(1, null);
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    // Characters 6 to 8 are parsed as a byte value from 0 to 255. For example,
                    // "3701014B" yields 75, and the caller hears {"value":[75]}.
                    result.put("value", new JSONArray().put(Integer.parseInt(frameHex.substring(6, 8), 16)));
                    callback.onResult(0, result.toString());
                } catch (JSONException e) {
                    callback.onResult(1, null);
                }
            }
        };
        // A failed send reaches the caller only when there is a callback to tell.
        if (!DeviceManager.getInstance().sendCommand(command, listener) && callback != null) {
            callback.onResult(1, null);
        }
    }
}
