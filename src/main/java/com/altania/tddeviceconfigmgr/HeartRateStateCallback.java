/*
 * Passes each heart-rate value from an AIDL callback to a ResultCallback2, using the value as the
 * result code and an empty string as the payload.
 */
package com.altania.tddeviceconfigmgr;

import android.os.RemoteException;

import com.altania.tdservicesmgr.IHeartRateStateAIDLCallback;

import device.config.DeviceConfigManager;
import app.base.ResultCallback2;

public class HeartRateStateCallback extends IHeartRateStateAIDLCallback.Stub {
    public final DeviceConfigManager configManager;
    public final ResultCallback2 callback;

    public HeartRateStateCallback(DeviceConfigManager configManager, ResultCallback2 callback) {
        this.configManager = configManager;
        this.callback = callback;
    }

    @Override
    public void heartRateResponse(int heartRate) throws RemoteException {
        // The heart rate travels in the first argument, not the payload, so receivers must read it
        // from there.
        this.callback.onResult(heartRate, "");
    }
}
