/*
 * Routes realtime ECG replies to a ResponseCallback in one of three ways, according to the reply
 * text and the error code. A null reply is ignored, as is every reply when the responder is null.
 */
package wear.api;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EcgRealtimeCallback
 *
 */
class EcgRealtimeCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    EcgRealtimeCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        if (objData != null) {
            Logger.info("WearAPIImpl", CommandHelper.concatWithInt("IWearAIDL getEcgRealtimeData state: ", errorCode));
            Logger.info("WearAPIImpl", "IWearAIDL getEcgRealtimeData objectData: " + objData);
            try {
                // Unlike the sibling callbacks, this one checks the responder for null, so a
                // missing responder is not reported as an exception.
                if (responder != null) {
                    // The fixed "OpenOrClose state" text is forwarded as it is, with its error
                    // code and without JSON parsing, because it is not a JSON object.
                    if ("OpenOrClose state".equals(objData.toString())) {
                        responder.onResponse(errorCode, "OpenOrClose state");
                    } else if (errorCode == 100000) {
                        JSONObject object = new JSONObject(objData.toString());
                        String value = object.getString("value");
                        responder.onResponse(0, value);
                    } else {
                        // Any other code is passed through unchanged along with the "value" field.
                        JSONObject object = new JSONObject(objData.toString());
                        String value = object.getString("value");
                        responder.onResponse(errorCode, value);
                    }
                }
            } catch (JSONException e) {
                Logger.error("WearAPIImpl", "IWearAIDL getEcgRealtimeData JSONException");
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getEcgRealtimeData e: ")));
            }
        }
    }
}
