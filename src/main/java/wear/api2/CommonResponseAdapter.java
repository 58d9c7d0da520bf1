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
    public void onResponse(int i, String str) {
        Logger.info("WearAPI", "initCallback mBaseCommonCallback2 onResponse errorCode = " + i + ", message = " + str + ", mType = " + request.type);
        ICommonCallback iCommonCallback = (ICommonCallback) request.listener;
        try {
            iCommonCallback.onResult(i, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
