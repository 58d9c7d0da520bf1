/*
 * Reads the "value" string from an RRI reply given as a JSON object and forwards it with the
 * original error code. A null reply is skipped without calling the responder.
 */
package wear.api;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RriCallback
 *
 */
class RriCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    RriCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        if (objData != null) {
            Logger.info("WearAPIImpl", CommandHelper.concatWithInt("IWearAIDL getRRI errorCode: ", errorCode));
            Logger.info("WearAPIImpl", "IWearAIDL getRRI objectData: " + objData);
            try {
                // Malformed JSON or a missing "value" key raises JSONException and is only logged,
                // so the responder gets no result for that reply.
                JSONObject object = new JSONObject(objData.toString());
                String value = object.getString("value");
                responder.onResponse(errorCode, value);
            } catch (JSONException e) {
                Logger.error("WearAPIImpl", "IWearAIDL getRRI JSONException");
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getRRI e: ")));
            }
        }
    }
}
