/*
 * Passes a blood-oxygen reply to a ResponseCallback as its string form, with the same error code.
 * The code and data are logged before the null check, so a null reply is still logged but never
 * forwarded.
 */
package wear.api;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;

/**
 * BloodOxygenCallback
 *
 */
class BloodOxygenCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    BloodOxygenCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        Logger.info("WearAPIImpl", "IWearAIDL getBloodOxygen state: " + errorCode + "status:" + objData);
        if (objData != null) {
            try {
                responder.onResponse(errorCode, objData.toString());
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getBloodOxygen e: ")));
            }
        }
    }
}
