/*
 * Parses a barometric pressure reply as JSON and forwards only the first element of the array held
 * as text under "value", keeping the error code. A null reply is ignored, and parse or responder
 * failures are logged instead of thrown.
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
 * BarometricPressureCallback
 *
 */
class BarometricPressureCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    BarometricPressureCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        if (objData != null) {
            Logger.info("WearAPIImpl", CommandHelper.concatWithInt("IWearAIDL getBarometricPressure errorCode: ", errorCode));
            Logger.info("WearAPIImpl", "IWearAIDL getBarometricPressure objectData: " + objData);
            try {
                JSONObject object = new JSONObject(objData.toString());
                // Example: {"value":"[1013]"} gives the array [1013], so the responder receives
                // "1013"; an empty array makes get(0) throw JSONException, which is caught below.
                JSONArray array = new JSONArray(object.getString("value"));
                responder.onResponse(errorCode, array.get(0).toString());
            } catch (JSONException e) {
                Logger.error("WearAPIImpl", "IWearAIDL getBarometricPressure JSONException");
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getBarometricPressure e: ")));
            }
        }
    }
}
