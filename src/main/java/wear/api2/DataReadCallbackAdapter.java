/*
 * Relays a device read result, with its data, error code and result type, unchanged to the remote
 * IDataReadResultListener stored on the wrapped request, after logging them.
 */
package wear.api2;

import android.os.RemoteException;

import com.altania.iwear.IDataReadResultListener;

import app.ui.listener.DeviceResultCallback;
import log.Logger;

public class DataReadCallbackAdapter implements DeviceResultCallback {

    public final HiMelriLixApi.CallbackWrapper request;

    public DataReadCallbackAdapter(HiMelriLixApi.CallbackWrapper request) {
        super();
        this.request = request;
    }

    @Override
    public void onResult(String data, int errorCode, int resultType) {
        Logger.info("WearAPI", "initCallback mDataReadCallback onResponse errorCode = " + errorCode + ", data = " + data + ", mType = " + request.type + ", resultType = " + resultType);
        // Requires the request's listener to be an IDataReadResultListener; a RemoteException from
        // the remote side is printed and swallowed, so the caller never sees it.
        IDataReadResultListener iDataReadResultListener = (IDataReadResultListener) request.listener;
        try {
            iDataReadResultListener.onResult(data, errorCode, resultType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
