/*
 * Passes an acceleration reply to a ResponseCallback unchanged, as its string form, together with
 * the original error code. A null reply never reaches the responder, and any exception the
 * responder throws is caught and logged.
 */
package wear.api;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;

/**
 * AccelerationCallback
 *
 */
class AccelerationCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    AccelerationCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        if (objData != null) {
            Logger.info("WearAPIImpl", "IWearAIDL getAcceleration objectData: " + objData);
            try {
                responder.onResponse(errorCode, objData.toString());
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getAcceleration e: ")));
            }
        }
    }
}
