package com.altania.tdcoresleepmgr;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tddevicedfxmanager.TdDeviceDfxManager;
import com.huawei.coresleepresult.HwCoreSleepDataProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.base.ResultCallback2;
import app.transfer2.TransferListener;
import device.manager.DeviceManager;
import log.Logger;

/**
 * Computes the sleep result of a night: it fetches the sleep detail files of the window from the
 * connected device and has the sleep-result library read them. Without that library (it is
 * native and not present everywhere) the request answers 1.
 */
public class TdCoreSleepManager {
    private static final String TAG = "TdCoreSleepManager";

    public static TdCoreSleepManager instance;

    public ResultCallback2 resultCallback;

    public int age;

    public int sex;

    public static synchronized TdCoreSleepManager getInstance() {
        if (instance == null) {
            instance = new TdCoreSleepManager();
        }
        return instance;
    }

    /**
     * Asks the device for the sleep details between startTime and endTime (seconds) of a sleeper
     * of this age and sex; the result comes to the callback.
     */
    public void requestCoreSleepResult(long startTime, long endTime, int age, int sex, final ResultCallback2 callback) {
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            callback.onResult(1, "device not connected");
            return;
        }
        if (endTime <= startTime) {
            callback.onResult(2, "time invalid");
            return;
        }
        this.resultCallback = callback;
        this.age = age;
        this.sex = sex;
        TdDeviceDfxManager dfxManager = TdDeviceDfxManager.getInstance(BaseApplication.appContext);
        dfxManager.getSleepDetailFromDevice(true, (int) startTime, (int) endTime, new TransferListener() {
            @Override
            public void onSuccess(int taskId, String path) {
                Logger.info(TAG, "sleep detail transferred");
            }

            @Override
            public void onFailure(int errorCode, String error) {
                finish(errorCode == 0 ? 1 : errorCode, error);
            }

            @Override
            public void onProgress(int taskId, String progress) {
            }
        });
    }

    /**
     * The sleep data and status files read from the device, handed to the sleep-result library.
     */
    public void reportCoreSleepData(int errorCode, ArrayList<byte[]> coreSleepDatas, ArrayList<byte[]> coreSleepStatus) {
        if (errorCode != 0) {
            finish(errorCode, "sleep data error");
            return;
        }
        if (!HwCoreSleepDataProvider.jniLoaded) {
            Logger.error(TAG, "sleep result library not loaded");
            finish(1, "sleep result library not available");
            return;
        }
        HwCoreSleepDataProvider provider = new HwCoreSleepDataProvider();
        provider.SetUserInfo(age, sex);
        String result = provider.GetSleepResult(join(coreSleepDatas), join(coreSleepStatus), 0);
        finish(0, result);
    }

    public final void finish(int code, Object data) {
        ResultCallback2 callback = resultCallback;
        resultCallback = null;
        if (callback != null) {
            callback.onResult(code, data);
        }
    }

    public static byte[] join(ArrayList<byte[]> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (parts != null) {
            for (byte[] part : parts) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }
}
