/*
 * Bridges status callbacks to a remote IP2PListener stored on the wrapped request: events go to
 * onNotify, and results, with their path, go to onResult.
 */
package wear.api2;

import android.os.RemoteException;

import com.altania.iwear.IP2PListener;

import app.ui.listener.StatusCallback;

public class P2PEventAdapter implements StatusCallback {

    public final HiMelriLixApi.CallbackWrapper request;

    public P2PEventAdapter(HiMelriLixApi.CallbackWrapper request) {
        super();
        this.request = request;
    }

    @Override
    public void onEvent(int event, String message) {
        // Each call re-reads and casts the listener, so it must be an IP2PListener;
        // RemoteExceptions are printed, not propagated.
        IP2PListener listener = (IP2PListener) request.listener;
        try {
            listener.onNotify(event, message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(int status, String path) {
        IP2PListener listener = (IP2PListener) request.listener;
        try {
            listener.onResult(status, path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
