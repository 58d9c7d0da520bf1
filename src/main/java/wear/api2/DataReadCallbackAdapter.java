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
    public void onResult(String str, int i, int resultType) {
        Logger.info("WearAPI", "initCallback mDataReadCallback onResponse errorCode = " + i + ", data = " + str + ", mType = " + request.type + ", resultType = " + resultType);
        IDataReadResultListener iDataReadResultListener = (IDataReadResultListener) request.listener;
        try {
            iDataReadResultListener.onResult(str, i, resultType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
