package com.altania.tddeviceconfigmgr;

import android.os.RemoteException;

import com.altania.tdservicesmgr.IHeartRateStateAIDLCallback;

import device.config.DeviceConfigManager;
import app.base.ResultCallback2;

public class DeviceConfigAidlUtil$2 extends IHeartRateStateAIDLCallback.Stub {
    public final DeviceConfigManager this$0;
    public final ResultCallback2 val$callback;

    public DeviceConfigAidlUtil$2(DeviceConfigManager this$0, ResultCallback2 resultCallback2) {
        this.this$0 = this$0;
        this.val$callback = resultCallback2;
    }

    /**
     * Passes the heart rate on as the result code, with an empty string as the payload.
     */
    @Override
    public void heartRateResponse(int heartRate) throws RemoteException {
        this.val$callback.onResult(heartRate, "");
    }
}
