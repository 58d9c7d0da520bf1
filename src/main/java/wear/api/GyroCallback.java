/*
 * Passes a gyroscope reply to a ResponseCallback unchanged, as its string form, with the same
 * error code. A null reply is dropped, and an exception thrown by the responder is caught and
 * logged.
 */
package wear.api;

import app.base.ResultCallback2;
import log.Logger;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;

/**
 * GyroCallback
 *
 */
class GyroCallback implements ResultCallback2 {
    private final ResponseCallback responder;

    GyroCallback(WearApiImpl noName, ResponseCallback callback) {
        responder = callback;
    }

    @Override
    public void onResult(int errorCode, Object objData) {
        if (objData != null) {
            Logger.info("WearAPIImpl", "IWearAIDL getGyro objectData: " + objData);
            try {
                responder.onResponse(errorCode, objData.toString());
            } catch (Exception e) {
                Logger.error("WearAPIImpl", CommandHelper.appendError(e, CommandHelper.newBuilder("IWearAIDL getGyro e: ")));
            }
        }
    }
}
