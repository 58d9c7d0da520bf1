/*
 * Forwards a response to a remote ICommonCallback held in the wrapped request, after logging the
 * error code, message and request type.
 */
package wear.api2;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;

import app.ui.listener.ResponseCallback;
import log.Logger;

public class CommonResponseAdapter implements ResponseCallback {

    public final HiMelriLixApi.CallbackWrapper request;

    public CommonResponseAdapter(HiMelriLixApi.CallbackWrapper request) {
        super();
        this.request = request;
    }

    @Override
    public void onResponse(int errorCode, String message) {
        Logger.info("WearAPI", "initCallback mBaseCommonCallback2 onResponse errorCode = " + errorCode + ", message = " + message + ", mType = " + request.type);
        // The request's listener must be an ICommonCallback; a RemoteException from the remote
        // call is printed and not rethrown.
        ICommonCallback iCommonCallback = (ICommonCallback) request.listener;
        try {
            iCommonCallback.onResult(errorCode, message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
