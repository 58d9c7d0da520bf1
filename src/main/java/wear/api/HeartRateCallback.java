/*
 * Parses a heart-rate reply as JSON and forwards only the first element of the array held as text
 * under "value", keeping the error code. A null reply is ignored, and failures are logged instead
 * of thrown.
 */
package wear.api;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HeartRateCallback
 *
 */
class HeartRateCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    HeartRateCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        if (objData != null) {
            Logger.info("WearAPIImpl", CommandHelper.concatWithInt("IWearAIDL getHeartRate state: ", errorCode));
            Logger.info("WearAPIImpl", "IWearAIDL getHeartRate objectData: " + objData);
            try {
                JSONObject object = new JSONObject(objData.toString());
                // Example: {"value":"[72,75]"} gives the array [72,75], so the responder receives
                // "72"; an empty array makes get(0) throw JSONException, which is caught below.
                JSONArray array = new JSONArray(object.getString("value"));
                responder.onResponse(errorCode, array.get(0).toString());
            } catch (JSONException e) {
                Logger.error("WearAPIImpl", "IWearAIDL getHeartRate JSONException");
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getHeartRate e: ")));
            }
        }
    }
}
