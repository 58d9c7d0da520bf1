/*
 * Reads the "value" string from a blood-pressure reply given as a JSON object and forwards it with
 * the unchanged error code. A null reply is skipped without calling the responder.
 */
package wear.api;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BloodPressureCallback
 *
 */
class BloodPressureCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    BloodPressureCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        if (objData != null) {
            Logger.info("WearAPIImpl", CommandHelper.concatWithInt("IWearAIDL getBloodPressure state: ", errorCode));
            Logger.info("WearAPIImpl", "IWearAIDL getBloodPressure objectData: " + objData);
            try {
                // Malformed JSON or a missing "value" key raises JSONException and is only logged,
                // so the responder is never called for that reply.
                JSONObject object = new JSONObject(objData.toString());
                String value = object.getString("value");
                responder.onResponse(errorCode, value);
            } catch (JSONException e) {
                Logger.error("WearAPIImpl", "IWearAIDL getBloodPressure JSONException");
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getBloodPressure e: ")));
            }
        }
    }
}
