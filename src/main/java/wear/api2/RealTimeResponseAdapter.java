/*
 * Routes one response to a remote IRealTimeDataCallback, choosing between onResult and onChange by
 * the request's type and, for some types, by the message text. Every branch logs a marker line
 * after the call, and RemoteExceptions are printed, not rethrown.
 */
package wear.api2;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;

import app.ui.listener.ResponseCallback;
import log.Logger;

public class RealTimeResponseAdapter implements ResponseCallback {

    public final HiMelriLixApi.CallbackWrapper request;

    public RealTimeResponseAdapter(HiMelriLixApi.CallbackWrapper request) {
        super();
        this.request = request;
    }

    @Override
    public void onResponse(int errorCode, String message) {
        Logger.info("WearAPI", "initCallback mBaseCommonCallback1 onResponse errorCode = " + errorCode + ", message = " + message + ", mType = " + request.type);
        try {
            IRealTimeDataCallback iRealTimeDataCallback = (IRealTimeDataCallback) request.listener;
            int type = request.type;
            // These types report both open/close results and data changes through the same callback
            if (type == 1 || type == 3 || type == 28 || type == 30 || type == 32 || type == 33 || type == 34 || type == 36 || type == 38 || type == 44 || type == 46 || type == 50 || type == 51) {
                if ("OpenOrClose state".equals(message)) {
                    iRealTimeDataCallback.onResult(errorCode);
                    Logger.info("WearAPI", "initCallback onResponse 11");
                } else {
                    iRealTimeDataCallback.onChange(errorCode, message);
                    Logger.info("WearAPI", "initCallback onResponse 22");
                }
            } else if (type == 5 || type == 27) {
                iRealTimeDataCallback.onChange(errorCode, message);
                Logger.info("WearAPI", "initCallback onResponse 33");
            } else {
                iRealTimeDataCallback.onResult(errorCode);
                Logger.info("WearAPI", "initCallback onResponse 44");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
