/*
 * Fetches periodic RRI data from the connected device and returns the stress entries it holds as a
 * JSON string. getStressData checks the request and stores the caller in the static
 * mStressCallback, then starts one of two transfer tasks, each given this manager. fileCallback
 * takes the outcome: onFailure maps error codes to a result, and onSuccess parses the received
 * file into StressData entries on TaskRunner. notifyResult delivers each stored callback once and
 * clears it, so only one request runs at a time. cleanupResources closes the stream and deletes
 * the received file.
 */
package com.altania.tddevicedfxmanager;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import app.base.ResultCallback2;
import device.cache.DeviceCapabilityCache;
import app.common.CommonUtil;
import device.manager.DeviceManager;
import bluetooth.util.BluetoothHelper;
import com.altania.tdcommonmodel.utils.FileHelper;
import log.Logger;
import app.dfx.PeriodRriSyncTask;
import app.dfx.PeriodRriTransferTask;
import app.fitness.TaskRunner;
import app.util.BelbeLorLiteCommandUtil;

import com.google.gson.Gson;
import com.altania.datatype.PeriodRriEntity;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.HiStressMetaData;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.wear.utils.GlobalUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches periodic RRI files from the device and reports the stress data they contain.
 */
public class TdDevicePeriodRriFileManager
{
    /**
     * Created lazily by getInstance under sLock.
     */
    public static TdDevicePeriodRriFileManager sInstance;

    public static final Object sLock = new Object();

    /**
     * Caller of the request in progress; while it is non-null, new requests are refused.
     * notifyResult clears it.
     */
    public static ResultCallback2 mStressCallback;

    /**
     * Returns the singleton instance.
     *
     * @return The singleton instance.
     */
    public static TdDevicePeriodRriFileManager getInstance()
    {
        // Holding the lock across the null check and the assignment means concurrent callers
        // cannot each create an instance.
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new TdDevicePeriodRriFileManager();
            }
        }
        return sInstance;
    }

    /**
     * Callback for the periodic RRI file transfer.
     */
    public ITransferSleepAndDFXFileCallback.Stub fileCallback =
            new ITransferSleepAndDFXFileCallback.Stub()
    {
        @Override
        public void onFailure(int error, String message) throws RemoteException
        {
            Logger.info("TdDevicePeriodRriFileManager", "stress sync fail : ", error);
            // Error 144001 is reported with code 0 and "no_stress_data", as an empty result rather
            // than a failure; every other error gives -1.
            if (144001 == error) {
                notifyResult(0, "no_stress_data");
            } else {
                notifyResult(-1, null);
            }
        }

        @Override
        public void onSuccess(int what, String fileName,
                              String baseResponseCallbackData) throws RemoteException
        {
            Logger.info("TdDevicePeriodRriFileManager", "mPeriodFileCallBack() onSuccess");
            // Keeps only the bare file name, so "/x/y/rrisqi_data_7" becomes "rrisqi_data_7". With
            // no separator, lastIndexOf returns -1 and the name is used whole.
            int fileSeparatorIndex = fileName.lastIndexOf(File.separator);
            String finalTransferDataContent =
                    fileSeparatorIndex > -1 ? fileName.substring(fileSeparatorIndex + 1) : fileName;
            // File reading, parsing and result delivery happen inside this task, not in onSuccess
            // itself.
            TaskRunner.execute("TdDevicePeriodRriFileManager", new Runnable()
            {
                @Override
                public void run()
                {
                    File rriFile = null;
                    FileInputStream fis = null;
                    try {
                        Logger.debug("TdDevicePeriodRriFileManager",
                                "altania mPeriodFileCallBack finalTransferDataContent = "
                                        + finalTransferDataContent);
                        // A name that is empty or lacks "rrisqi_data" counts as no data, reported
                        // with code 0. rriFile is still null at this point, so the cleanup in
                        // finally deletes nothing.
                        if (TextUtils.isEmpty(finalTransferDataContent)
                                || !finalTransferDataContent.contains("rrisqi_data")) {
                            notifyResult(0, "no_stress_data");
                            return;
                        }
                        Logger.info("TdDevicePeriodRriFileManager", "rri sync success");
                        // The file is looked up inside the app's private files directory. Its
                        // canonical path goes through filterFilePath, and an empty result is
                        // reported as -1.
                        File path = BaseApplication.appContext.getFilesDir();
                        rriFile = new File(path, finalTransferDataContent);
                        String rriFilePathRealPath = CommonUtil.filterFilePath(rriFile.getCanonicalPath());

                        if (!TextUtils.isEmpty(rriFilePathRealPath)) {
                            rriFile = FileHelper.getFile(rriFilePathRealPath);
                            fis = FileHelper.openInputStream(rriFile);
                            PeriodRriEntity periodRriEntity = BelbeLorLiteCommandUtil.parseRriFile(fis);
                            // A file that cannot be parsed gives -1, and finally still deletes it.
                            if (periodRriEntity == null) {
                                notifyResult(-1, null);
                                return;
                            }
                            List<StressData> stressDatas = new ArrayList<>();
                            // A null list gives an empty list, so the caller gets code 0 with
                            // "[]".
                            if (periodRriEntity.fetchPressDataList() != null) {
                                for (HiStressMetaData stress : periodRriEntity.fetchPressDataList()) {
                                    StressData data = new StressData();
                                    data.setScore(stress.getScore());
                                    data.setStartTime(stress.getStartTime());
                                    data.setEndTime(stress.getEndTime());
                                    stressDatas.add(data);
                                }
                            }

                            // Each entry carries only score, start time and end time, copied from
                            // the parsed metadata.
                            notifyResult(0, new Gson().toJson(stressDatas));
                        } else {
                            notifyResult(-1, null);
                        }
                    } catch (FileNotFoundException e) {
                        Logger.info("TdDevicePeriodRriFileManager", "FileNotFoundException");
                        notifyResult(-1, null);
                    } catch (IOException e) {
                        Logger.info("TdDevicePeriodRriFileManager", "IOException");
                        notifyResult(-1, null);
                    } finally {
                        // Runs on every path after the try starts, including the early returns, so
                        // the received file is removed once it has been used.
                        cleanupResources(fis, rriFile);
                    }
                }
            });
        }

        // Progress updates are ignored.
        @Override
        public void onProgress(int progress, String progressMessage) throws RemoteException
        {
        }
    };

    /**
     * Execute get the original stress data.
     *
     * @param startTime start time.
     * @param endTime   end time.
     * @param baseResponseCallback baseResponseCallback.
     */
    public void getStressData(long startTime, long endTime, ResultCallback2 baseResponseCallback)
    {
        Logger.info("TdDevicePeriodRriFileManager",
                "Enter getStressData startTime:" + startTime + " endTime: " + endTime);
        // With no callback there is no way to report, so the method returns without changing any
        // state.
        if (baseResponseCallback == null) {
            Logger.error("TdDevicePeriodRriFileManager", "getStressData baseResponseCallback == null");
            return;
        }
        Context context = BaseApplication.appContext;
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            Logger.error("TdDevicePeriodRriFileManager", "getStressData deviceInfo == null");
            baseResponseCallback.onResult(-1, "no_device_connect");
            return;
        }
        DeviceCapability capability = DeviceCapabilityCache.getCurrentCapability();
        // A null capability passes this check, so the request goes ahead when nothing is cached.
        if (capability != null && !capability.isSupportPressAutoMonitor()) {
            Logger.debug("TdDevicePeriodRriFileManager", "no support press data");
            baseResponseCallback.onResult(-1, null);
            return;
        }
        // Refuses a second request while one is pending, and does not replace the stored callback.
        if (mStressCallback != null) {
            Logger.error("TdDevicePeriodRriFileManager",
                    "getStressData mFitnessStatusCallback not null, progressing! ");
            baseResponseCallback.onResult(-1, "stress_result_processing");
            return;
        }
        // Requires 0 < startTime < endTime; for example, start 100 and end 100 is rejected.
        if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            Logger.error("TdDevicePeriodRriFileManager", "getStressData parameter is invalid!");
            baseResponseCallback.onResult(-1, null);
            return;
        }
        // Stored only after every check passes, so rejected calls never block later ones.
        mStressCallback = baseResponseCallback;

        DeviceInfo curDevInfo = GlobalUtils.getCurDeviceInfo(BaseApplication.appContext);
        if (BluetoothHelper.isPeriodRriSupported(curDevInfo)) {
            //使用syncPeriodRriFileFromDeviceNew新接口同步周期性RRI
            Logger.debug("TdDevicePeriodRriFileManager",
                    "getStressData by syncPeriodRriFileFromDeviceNew 5.44.x curDevInfo.productType = " + curDevInfo.getProductType());
            // PeriodRriSyncTask gets the times narrowed to int, while PeriodRriTransferTask below
            // gets them as long.
            TaskRunner.execute("TdDevicePeriodRriFileManager", new PeriodRriSyncTask(this, (int) startTime, (int) endTime));
        } else {
            //syncPeriodRriFileFromDevice
            Logger.debug("TdDevicePeriodRriFileManager", "getStressData by syncPeriodRriFileFromDevice 5.10.x");
            TaskRunner.execute("TdDevicePeriodRriFileManager", new PeriodRriTransferTask(this, startTime, endTime));
        }

    }

    /**
     * Clean up resources such as file input streams and received files.
     *
     * @param fis     The FileInputStream to close if not null.
     * @param rriFile The file to delete if not null.
     */
    public final void cleanupResources(FileInputStream fis, File rriFile)
    {
        // Close and delete share one try, so if close throws IOException the file is not deleted.
        try {
            if (fis != null) {
                fis.close();
            } else {
                Logger.debug("TdDevicePeriodRriFileManager", "mPeriodFileCallBack() finally fis is null");
            }
            if (rriFile != null) {
                // Logs whether delete returned true.
                Logger.info("TdDevicePeriodRriFileManager", "delete result:", rriFile.delete());
            }
            Logger.info("TdDevicePeriodRriFileManager", "mPeriodFileCallBack() finally close");
        } catch (IOException ex) {
            Logger.error("TdDevicePeriodRriFileManager", "IOException");

        }
    }

    /**
     * Notifies the stress result.
     *
     * @param error result code
     * @param data  result data
     */
    public final void notifyResult(int error, Object data)
    {
        // Clears the callback after onResult returns. A new getStressData call made from inside
        // onResult is therefore still refused as processing.
        if (mStressCallback != null) {
            mStressCallback.onResult(error, data);
            mStressCallback = null;
        }
    }
}
