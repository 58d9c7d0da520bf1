/*
 * Reads the "value" string from a body-temperature reply given as a JSON object and forwards it
 * with the original error code. A null reply is skipped without calling the responder.
 */
package wear.api;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BodyTemperatureCallback
 *
 */
class BodyTemperatureCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    BodyTemperatureCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        if (objData != null) {
            Logger.info("WearAPIImpl", CommandHelper.concatWithInt("IWearAIDL getBodyTemperature state: ", errorCode));
            Logger.info("WearAPIImpl", "IWearAIDL getBodyTemperature objectData: " + objData);
            try {
                // Malformed JSON or a missing "value" key raises JSONException and is only logged,
                // so the responder hears nothing for that reply.
                JSONObject object = new JSONObject(objData.toString());
                String value = object.getString("value");
                responder.onResponse(errorCode, value);
            } catch (JSONException e) {
                Logger.error("WearAPIImpl", "IWearAIDL getBodyTemperature JSONException");
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getBodyTemperature e: ")));
            }
        }
    }
}
