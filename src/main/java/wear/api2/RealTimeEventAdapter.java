/*
 * Bridges status callbacks to a remote IRealTimeDataCallback on the wrapped request: events become
 * onChange calls and results become onResult calls.
 */
package wear.api2;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;

import app.ui.listener.StatusCallback;

public class RealTimeEventAdapter implements StatusCallback {

    public final HiMelriLixApi.CallbackWrapper request;

    public RealTimeEventAdapter(HiMelriLixApi.CallbackWrapper request) {
        super();
        this.request = request;
    }

    @Override
    public void onEvent(int event, String data) {
        // The listener must be an IRealTimeDataCallback; RemoteExceptions in either method are
        // printed and swallowed.
        IRealTimeDataCallback callback = (IRealTimeDataCallback) request.listener;
        try {
            callback.onChange(event, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResult(int status, String param) {
        IRealTimeDataCallback callback = (IRealTimeDataCallback) request.listener;
        try {
            // Only the status is forwarded; the param string goes nowhere, as this onResult takes
            // a single int.
            callback.onResult(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
