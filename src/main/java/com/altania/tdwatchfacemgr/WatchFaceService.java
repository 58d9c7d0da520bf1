/*
 * Runs a bound Android service that takes a watch face file from a client, copies it into a local
 * folder, and hands it to a file manager to unzip and send to the device. It then reports the
 * outcome back to the client. onBind returns fileTransferStub, whose registerListener stores the
 * one client callback in resultCallback. transferWatchFaceFile writes the id and version into the
 * shared BaseManager instance and passes otaResultCallback to the unzip step. Progress, success
 * and failure arrive on otaResultCallback, which forwards them to resultCallback, asks
 * WatchResourceManager to make the face the default on success, and deletes the local copy. The
 * local folder name is rebuilt from BaseManager's id and version in both places, so the transfer
 * and the delete must see the same values.
 */
package com.altania.tdwatchfacemgr;


import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import app.common.CommonUtil;

import wear.core.file.CommonFileManager;
import device.config.DeviceConfigManager;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.WatchResourcesInfo;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.wear.IWatchFaceFileTransfer;
import com.altania.wear.IWatchFaceResultAIDLCallback;


import log.Logger;

import java.io.File;

/**
 * 表盘后台服务
 */
public class WatchFaceService extends Service
{
    private static final String TAG = "WatchFaceService";

    /**
     * Set in onCreate to the BaseManager singleton. The callbacks read its watchFaceId and
     * version, so it is null until onCreate has run.
     */
    public BaseManager watchFaceInfo;

    /**
     * Holds at most one client callback, and registering another replaces it. Every reply to the
     * client reads this field and is skipped when it is null.
     */
    public IWatchFaceResultAIDLCallback resultCallback;

    /**
     * Binder object handed to clients by onBind. Its methods run when a bound client calls them.
     */
    public IWatchFaceFileTransfer.Stub fileTransferStub = new IWatchFaceFileTransfer.Stub()
    {

        @Override
        public void transferWatchFaceFile(String filePath, Uri fileUri)
            throws RemoteException
        {
            // The id and version written below go into the shared BaseManager instance.
            // deleteWatchFaceFile and otaResultCallback read them later to find the folder and the
            // face to set as default.
            BaseManager manager = BaseManager.getInstance();
            String phoneWatchFaceVersion = BaseManager.getInstance().getVersion();
            Logger.info(TAG, "version:" + phoneWatchFaceVersion);
            manager.watchFaceId = "000000001";
            manager.version = phoneWatchFaceVersion;
            // The folder name is the fixed id, an underscore and the version. For example, version
            // 2.1 gives the id followed by _2.1, appended directly to BuildInfo.rootPath with no
            // separator added here.
            StringBuilder fileNameBuilder =
                new StringBuilder("000000001").append("_").append(phoneWatchFaceVersion);
            final StringBuilder localFilePath =
                new StringBuilder(BuildInfo.rootPath).append(fileNameBuilder.toString());
            Logger.info(TAG, "stringBuilder:" + localFilePath.toString());
            Logger.info(TAG, "start time start Zip:" + System.currentTimeMillis());
            // With no connected device the method returns before any file is copied. The client
            // gets code -2 only when a callback is registered.
            if (null == DeviceConfigManager.getInstance().getCurrentDevice())
            {
                Logger.info(TAG, "no hava device connect");
                if (resultCallback != null)
                {
                    resultCallback.onUpgradeFailed(-2, "no hava connect device");
                    return;
                }
                return;
            }
            // TransferTask copies the file given by path or Uri into localFilePath. A result of
            // zero or more counts as success, -2 is reported with a string resource looked up by
            // name, and any other negative value is reported as an unzip failure.
            int amount = TransferTask.getInstance().transfer(filePath, fileUri, localFilePath.toString());
            Logger.info(TAG, "amount:" + amount);
            if (amount >= 0)
            {
                int filePathInt = 1;
                // The unzip input is a fixed entry inside the local folder. otaResultCallback
                // receives the later progress and result of this step.
                String appFilePath = localFilePath.toString() + File.separator + "com.huawei.watchface";
                CommonFileManager.getInstance()
                    .unzip(appFilePath, fileNameBuilder.toString(), filePathInt, otaResultCallback);
                Logger.info(TAG, "unzip file" + fileNameBuilder.toString());
            }
            else if (amount == -2)
            {
                Logger.info(TAG, "security error");
                if (resultCallback != null)
                {
                    Context context = BaseApplication.appContext;
                    resultCallback.onUpgradeFailed(-2, getString(context.getResources().getIdentifier(
                        "watchface_get_watchface_path_fail", "string", context.getPackageName())));
                }
            }
            else
            {
                Logger.info(TAG, "unzip file failed");
                if (resultCallback != null)
                {
                    resultCallback.onUpgradeFailed(-2, "unzip file failed");
                }
            }
        }

        @Override
        public void registerListener(IWatchFaceResultAIDLCallback resultAIDLCallback)
            throws RemoteException
        {
            // A null argument is ignored, so the previous callback stays registered.
            if (resultAIDLCallback != null)
            {
                resultCallback = resultAIDLCallback;
            }
        }

        @Override
        public void unregisterListener(IWatchFaceResultAIDLCallback resultAIDLCallback)
            throws RemoteException
        {
            // Any non-null argument clears the stored callback, whether or not it is the one that
            // was registered.
            if (resultAIDLCallback != null)
            {
                resultCallback = null;
            }
        }
    };

    /**
     * Receives the result of the unzip and transfer started in transferWatchFaceFile and turns it
     * into calls on resultCallback.
     */
    public IOTAResultAIDLCallback.Stub otaResultCallback = new IOTAResultAIDLCallback.Stub()
    {
        @Override
        public void onFileRespond(int checkResult)
        {
            int RESULT_CODE_FIRST = 1;
            int CHECK_RESULT_CODE_TRANSFER_FAILED = -2;
            Logger.info(TAG, "mWatchFaceResultAidlCallBack, checkResult:" + checkResult);
            // Only code 1 makes the installed face the default, using the id and version stored
            // during the transfer. Every other code is reported to the client as -2.
            if (checkResult == RESULT_CODE_FIRST)
            {
                Logger.info(TAG, "set default watch face");
                setDefaultWatchFace(watchFaceInfo.watchFaceId, watchFaceInfo.version);
            }
            else
            {
                try
                {
                    // Reading the field once into a local means a concurrent unregister between
                    // the null check and the call cannot cause a null dereference.
                    IWatchFaceResultAIDLCallback callback = resultCallback;
                    if (callback != null)
                    {
                        callback.onUpgradeFailed(CHECK_RESULT_CODE_TRANSFER_FAILED, "Transfer failed");
                    }
                }
                catch (RemoteException e)
                {
                    Logger.error(TAG, "RemoteException e:" + e.getMessage());
                }
            }
            // Whatever the outcome, the raw code is also forwarded and the local folder is
            // deleted. If the forward throws RemoteException, the delete does not run.
            try
            {
                IWatchFaceResultAIDLCallback callback = resultCallback;
                if (callback != null)
                {
                    callback.onFileRespond(checkResult);
                }
                deleteWatchFaceFile();
            }
            catch (RemoteException e)
            {
                Logger.error(TAG, "RemoteException e:" + e.getMessage());
            }
        }

        @Override
        public void onFileTransferState(int percentage)
        {
            int ERROR_CODE_WATCH_FACE_TASK_HANG = 142000;
            // Code 142000 arrives through the progress channel as a task-hang signal. It is only
            // logged and is not forwarded as a percentage.
            if (percentage == ERROR_CODE_WATCH_FACE_TASK_HANG)
            {
                Logger.info(TAG, "onFileTransferState, ERROR_CODE_WATCH_FACE_TASK_HANG");
            }
            else
            {
                Logger.info(TAG, "onFileTransferState percentage:" + percentage);
                IWatchFaceResultAIDLCallback callback = resultCallback;
                // Progress is forwarded only while a watch face id is set and a client is
                // registered.
                if (watchFaceInfo.watchFaceId == null || null == callback)
                {
                    Logger.warn(TAG, "mWatchFaceResultAidlCallBack, getCurrentInstallWatchFaceHiTopId is null");
                }
                else
                {
                    Logger.info(TAG, "percentage:" + percentage);
                    try
                    {
                        callback.onFileTransferState(percentage);
                    }
                    catch (RemoteException e)
                    {
                        Logger.error(TAG, "RemoteException:" + e.getMessage());
                    }
                }
            }
        }

        @Override
        public void onUpgradeFailed(int checkResult, String text)
        {
            int TRANSFER_FAILED = -2;
            int ERROR_CODE_NO_SPACE = 140004;
            int TRANSFER_FAILED_INSPACE = -3;
            int TRANSFER_FAILED_WATCHFACE_ERROR_UPPERLIMIT = 140009;
            int ERROR_CODE_DEVICE_DISCONNECT = 141001;
            int TRANSFER_FAILED_DEVICE_IS_DISCONNECT = -5;
            // Maps device error codes to client codes. 140004 becomes -3 (no space), 140009 is
            // passed on unchanged, 141001 becomes -5 (disconnected), and any other code becomes
            // -2.
            Logger.info(TAG, "mWatchFaceResultAidlCallBack, onUpgradeFailed:" + checkResult);
            IWatchFaceResultAIDLCallback callback = resultCallback;
            // The local copy is deleted before the client is told, so it is removed even when the
            // client call throws.
            deleteWatchFaceFile();
            if (checkResult == ERROR_CODE_NO_SPACE)
            {
                try
                {
                    if (callback != null)
                    {
                        callback.onUpgradeFailed(TRANSFER_FAILED_INSPACE, "no space");
                    }
                }
                catch (RemoteException e)
                {
                    Logger.error(TAG, "RemoteException e:" + e.getMessage());
                }
            }
            else if (checkResult == TRANSFER_FAILED_WATCHFACE_ERROR_UPPERLIMIT)
            {
                try
                {
                    if (callback != null)
                    {
                        callback
                            .onUpgradeFailed(TRANSFER_FAILED_WATCHFACE_ERROR_UPPERLIMIT, "The watch face reaches the upper limit");
                    }
                }
                catch (RemoteException e)
                {
                    Logger.error(TAG, "RemoteException e:" + e.getMessage());
                }
            }
            else if (checkResult == ERROR_CODE_DEVICE_DISCONNECT)
            {
                try
                {
                    if (callback != null)
                    {
                        callback.onUpgradeFailed(TRANSFER_FAILED_DEVICE_IS_DISCONNECT, " device is disconnect");
                    }
                }
                catch (RemoteException e)
                {
                    Logger.error(TAG, "RemoteException e:" + e.getMessage());
                }
            }
            else
            {
                try
                {
                    if (callback != null)
                    {
                        callback.onUpgradeFailed(TRANSFER_FAILED, "Transfer failed");
                    }
                }
                catch (RemoteException e)
                {
                    Logger.error(TAG, "RemoteException e:" + e.getMessage());
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        // Every bind returns the same stub, so all clients share the one registered callback.
        return fileTransferStub;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must run before any callback arrives, since otaResultCallback dereferences
        // watchFaceInfo.
        watchFaceInfo = BaseManager.getInstance();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 控制手表默认下载安装完成表盘
     *
     * @param installedHiTopId installedHiTopId
     * @param installedVersion installedVersion
     */
    public final void setDefaultWatchFace(String installedHiTopId, String installedVersion)
    {
        Logger.info(TAG, "setDefaultWatchFace");
        // Both values are needed to name the resource. If either is null nothing is sent to the
        // watch and the client gets no message from here.
        if (installedHiTopId == null || installedVersion == null)
        {
            Logger.warn(TAG, "setDefaultWatchFace Error:hiTopId or version is null");
        }
        else
        {
            WatchResourcesInfo watchResourcesInfo = new WatchResourcesInfo();
            watchResourcesInfo.setResourceId(installedHiTopId);
            watchResourcesInfo.setVersion(installedVersion);
            int type = 1;
            // The outcome of setWatchFace goes to a WatchResourceCallback tied to this service
            // instance.
            WatchResourceManager.getInstance(BaseApplication.appContext)
                .setWatchFace(watchResourcesInfo, type, new WatchResourceCallback(WatchFaceService.this));
        }
    }

    /**
     * 删除本地路径下缓存的原始表盘文件
     */
    public final void deleteWatchFaceFile()
    {
        // Rebuilds the same rootPath plus id, underscore and version used in
        // transferWatchFaceFile. It finds that folder only while BaseManager still holds the same
        // id and version.
        String dest_path =
            BuildInfo.rootPath + BaseManager.getInstance().watchFaceId + "_"
                + BaseManager.getInstance().version;
        Logger.info(TAG, "deleteFile path :" + dest_path);
        // The result of the delete is only logged and is never reported to the client.
        boolean isDeleteSuccess = CommonUtil.deleteFiles(new File(dest_path));
        Logger.info(TAG, "isDeleteSuccess :" + isDeleteSuccess);
    }
}
