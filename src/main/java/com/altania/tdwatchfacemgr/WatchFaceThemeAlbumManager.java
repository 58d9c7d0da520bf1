/*
 * Sends one caller-supplied picture to the connected watch as a watch-face background and keeps a
 * local folder of background images in step with the device's list. sendPicToDevice validates the
 * bytes, stores the caller's callback and arms a one-minute timeout. getDeviceInfoByBt then asks
 * for the device's build info, reconciles local files through handleDeviceInfo, writes the picture
 * as a timestamped PNG, and hands off to updateBackgroundFiles, which prunes the folder and sends
 * the photo info. The caller is answered once through sendCallback, which onSaveSuccess,
 * onSaveFailed, the timeout handler or onSendFailedEarly clear under SEND_PIC_INFO_OK_LOCK; the
 * transfer counters are shared state reset at those same points.
 */
package com.altania.tdwatchfacemgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import device.manager.DeviceManager;
import wear.core.file.CommonFileManager;
import device.config.DeviceConfigManager;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import app.base.ResultCallback2;
import log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WatchFaceThemeAlbumManager
{
    public static final String TAG = "WatchFaceThemeAlbumManager";

    /**
     * Guards sendCallback and the counter resets, so that whichever of success, failure, timeout
     * or early failure takes the lock first is the only one to answer the caller.
     */
    public static final Object SEND_PIC_INFO_OK_LOCK = new Object();

    public static final int RESPOND_OK = 0;

    /**
     * Every failure code below has the same value -1, so a caller can tell these failures apart
     * only by the message string that comes with the code.
     */
    public static final int RESPOND_FAILED = -1;

    public static final int RESPOND_DATA_SYNCING = -1;

    public static final int RESPOND_NO_DEVICE_CONNECTED = -1;

    public static final int RESPOND_SIZE_ERROR = -1;

    public static final int RESPOND_SIZE_LENGTH_ERROR = -1;

    public static final int RESPOND_INIT_ERROR = -1;

    public static final String RESPOND_SUCCESS = "success";

    public static final String RESPOND_FILE_ERROR_MSG = "file directory is not exists";

    public static final String RESPOND_DEVICE_NOT_CONNECTED_MSG = "no_device_connect";

    public static final String RESPOND_DATA_CONTENT_ERROR_MSG = "data content length is error";

    public static final String RESPOND_PICTURE_SIZE_ERROR_MSG = "picture size is error";

    public static final String RESPOND_DATA_SYNC_BUSY_MSG = "data_sync_busy";

    public static final String RESPOND_INFO_INIT_ERROR_MSG = "init error";

    public static final String RESPOND_FAILED_MSG = "failed";

    public static final String RESPOND_TIMEOUT_MSG = "timeout";

    /**
     * Created lazily by getInstance under INSTANCE_LOCK; the constructor starts a HandlerThread,
     * so each new instance costs a thread.
     */
    public static WatchFaceThemeAlbumManager instance;

    public static final Object INSTANCE_LOCK = new Object();

    /**
     * The message what value for the reply timeout posted by sendPicToDevice and handled by
     * ResponseTimeoutHandler.
     */
    private static final int RESPONSE_TIMEOUT = 1001;

    /**
     * Delay in milliseconds (60 s) from accepting a send until the caller is told "timeout",
     * unless success or failure removes the message first.
     */
    private static final int RESPONSE_TIMEOUT_DELAY = 60000;

    /**
     * Built once from the app's files directory. Each path ends in a slash so that a bare file
     * name can be appended directly.
     */
    public String rootPath = BaseApplication.appContext.getFilesDir() + "/watchfacePhoto/";

    public String watchFaceRootPath = rootPath + "hwt/";

    public String backgroundPath = rootPath + "background/";

    public String parsingPath = rootPath + "parsing/";

    public String defaultBackgroundPath = rootPath + "defaultBackground/";

    /**
     * Number of files expected in the current transfer; updateProgress returns early while this is
     * zero or less.
     */
    public int transferTotalCount = 0;

    public int transferCompleteCount = 0;

    /**
     * Progress of the file currently in flight, 0 to 100; it is reset to 0 whenever a file
     * completes.
     */
    public int transferPercentage = 0;

    /**
     * File names found in the background folder by initWatchFacePath; handleDeviceInfo later
     * replaces them with the device's list.
     */
    public ArrayList<String> localBackgroundNames = new ArrayList<String>(16);

    /**
     * Names reported by the device. The reply handler clears this list before each
     * handleDeviceInfo call, and updateBackgroundFiles uses it to count the selected pictures the
     * device lacks.
     */
    public ArrayList<String> backgroundNames = new ArrayList<String>(16);

    /**
     * Device background names with no local file; transferImagesFromDevice walks this list by
     * index.
     */
    public ArrayList<String> noContainsPhotos = new ArrayList<String>(16);

    /**
     * The same object as TransferTask.instance, so every field written here is seen by any other
     * holder of that instance.
     */
    public TransferTask watchFaceProvider;

    /**
     * Per-file callback installed into CommonFileManager by onSaveToTransferBackgrounds and
     * detached again on save success, failure or timeout.
     */
    public ITransferSleepAndDFXFileCallback.Stub transferCallback = new ITransferSleepAndDFXFileCallback.Stub()
    {
        @Override
        public void onFailure(int errorCode, String localPath)
        {
            Logger.error(TAG, "TransferImagesFromDeviceFailed :", errorCode);
            // A single failed file ends the whole save and answers the caller with a failure.
            onSaveFailed();
        }

        @Override
        public void onSuccess(int errorCode, String localPath, String remotePath)
        {
            Logger.info(TAG, "transfer successful :", errorCode);
            // Counts the finished file and restarts the in-file percentage, so the next file's
            // progress begins at zero.
            transferCompleteCount++;
            transferPercentage = 0;
            Logger.info(TAG, "mTransferTotalCount:", transferTotalCount, "mTransferCompleteCount:",
                transferCompleteCount);
            updateProgress();
        }

        @Override
        public void onProgress(int percentage, String localPath)
        {
            Logger.info(TAG, "mTransferPhotoCallback onFileTransferState percentage:", percentage);
            transferPercentage = percentage;
            updateProgress();
        }
    };

    /**
     * A dedicated looper lets the timeout fire whatever thread the caller and the transfer
     * callbacks run on.
     */
    public HandlerThread responseThread;

    public Handler responseHandler;

    /**
     * The pending caller. A non-null value means a send is in progress, and sendPicToDevice
     * rejects new sends as busy until it is cleared.
     */
    public ResultCallback2 sendCallback;

    public FileTransferManager fileTransferManager;

    public WatchFaceThemeAlbumManager()
    {
        fileTransferManager = FileTransferManager.getInstance(BaseApplication.appContext);

        // Reuses an existing TransferTask.instance and creates one only if none exists, so state
        // already set on it is kept.
        if (TransferTask.instance == null)
        {
            TransferTask.instance = new TransferTask();
        }
        watchFaceProvider = TransferTask.instance;

        responseThread = new HandlerThread("WatchFaceThemeAlbumManager");
        // The thread must be started before getLooper; HandlerThread.getLooper waits until the
        // looper is ready.
        responseThread.start();
        Looper looper = responseThread.getLooper();
        responseHandler = new ResponseTimeoutHandler(looper);
    }

    public static WatchFaceThemeAlbumManager getInstance()
    {
        // Both the null check and the creation happen inside the lock, so concurrent first calls
        // still build only one instance.
        synchronized (INSTANCE_LOCK)
        {
            if (null == instance)
            {
                instance = new WatchFaceThemeAlbumManager();
            }
            return instance;
        }
    }

    /**
     * Ends a save as failed. It cancels the timeout, detaches the per-file callback so late events
     * stop touching the counters, zeroes the counters and answers the pending caller.
     */
    public void onSaveFailed()
    {
        Logger.info(TAG, "enter onSaveFailed");
        synchronized (SEND_PIC_INFO_OK_LOCK)
        {
            removeResponseTimeout();

            CommonFileManager.getInstance().transferCallback = null;
            transferCompleteCount = 0;
            transferTotalCount = 0;
            transferPercentage = 0;
            // The null check makes a repeated failure, or a failure after a timeout, answer the
            // caller only once.
            if (null != sendCallback)
            {
                sendCallback.onResult(RESPOND_FAILED, RESPOND_FAILED_MSG);
                sendCallback = null;
            }
        }
    }

    /**
     * Reports a failure to the given callback in every case, but cancels the timeout and clears
     * sendCallback only when that callback is the pending one, so a stale request cannot cancel a
     * newer send's state.
     */
    private void onSendFailedEarly(ResultCallback2 callback, int code, String msg)
    {
        synchronized (SEND_PIC_INFO_OK_LOCK)
        {
            if (sendCallback == callback)
            {
                removeResponseTimeout();
                sendCallback = null;
            }
            callback.onResult(code, msg);
        }
    }

    /**
     * Safe to call with no timeout pending; it returns without doing anything when the handler is
     * null or holds no RESPONSE_TIMEOUT message.
     */
    public void removeResponseTimeout()
    {
        if (null == responseHandler)
        {
            return;
        }

        if (responseHandler.hasMessages(RESPONSE_TIMEOUT))
        {
            responseHandler.removeMessages(RESPONSE_TIMEOUT);
            Logger.info(TAG, "removeResponseTimeoutHandler remove response timeout");
        }
    }

    /**
     * Combines finished files with the in-file percentage into an overall percent. The value is
     * only range-checked and logged.
     */
    public void updateProgress()
    {
        // Keeps the next line from dividing by zero when no transfer is counted.
        if (transferTotalCount <= 0)
        {
            return;
        }

        // Example: with 4 files, 1 complete and the current one at 50%, 25 + 12.5 = 37.5, and
        // Math.ceil gives 38.
        int progressValue = (int) Math.ceil(100.0 / transferTotalCount * transferCompleteCount
            + 100.0 / transferTotalCount * transferPercentage / 100.0);
        if (progressValue <= 100 && progressValue >= 0)
        {
            Logger.info(TAG, "Right progress value");
        }
    }

    public class ResponseTimeoutHandler extends Handler
    {
        public ResponseTimeoutHandler(Looper looper)
        {
            super(looper);
        }

        /**
         * Runs on responseThread. Only RESPONSE_TIMEOUT has an action; any other message is just
         * logged.
         */
        @Override
        public void handleMessage(Message message)
        {
            if (null == message)
            {
                return;
            }

            super.handleMessage(message);
            switch (message.what)
            {
                case RESPONSE_TIMEOUT:
                {
                    Logger.info(TAG, "Transfer device not response timeout");
                    // The timeout races with onSaveSuccess and onSaveFailed on other threads. The
                    // lock and the sendCallback null check ensure the caller gets one answer.
                    synchronized (SEND_PIC_INFO_OK_LOCK)
                    {
                        // Also removes any further queued timeout messages, so the caller is not
                        // told "timeout" a second time.
                        removeResponseTimeout();
                        CommonFileManager.getInstance().transferCallback = null;
                        if (null != sendCallback)
                        {
                            sendCallback.onResult(RESPOND_FAILED, RESPOND_TIMEOUT_MSG);
                            sendCallback = null;
                        }
                        transferCompleteCount = 0;
                        transferTotalCount = 0;
                        transferPercentage = 0;
                    }
                    break;
                }
                default:
                    Logger.warn(TAG, "TransferTimeOutHandler default");
                    break;
            }
        }
    }

    /**
     * Creates the folder tree under rootPath and loads the existing background files into
     * localBackgroundNames and the provider's names and paths.
     */
    public void initWatchFacePath()
    {
        Logger.info(TAG, "initWatchFacePath");
        File watchFaceRootFile = new File(watchFaceRootPath);
        if (!watchFaceRootFile.isDirectory())
        {
            // The mkdirs result is only logged. A failure shows up later, when the directory
            // checks fail or file writes fail.
            Logger.info(TAG, "watchFaceRootFile.mkdirs() :", watchFaceRootFile.mkdirs());
        }

        File defaultBackgroundFile = new File(defaultBackgroundPath);
        if (!defaultBackgroundFile.isDirectory())
        {
            Logger.info(TAG, "defaultBackgroundFile.mkdirs() :", defaultBackgroundFile.mkdirs());
        }

        File backgroundFile = new File(backgroundPath);
        if (!backgroundFile.isDirectory())
        {
            Logger.info(TAG, "backgroundFile.mkdirs() :", backgroundFile.mkdirs());
        }

        // The provider's backgroundDir is set only if the background folder really exists after
        // the creation attempt.
        if (backgroundFile.exists() && backgroundFile.isDirectory())
        {
            Logger.debug(TAG, "setBackgroundSavedPath :", backgroundFile.getPath());
            watchFaceProvider.backgroundDir = backgroundPath;
        }

        File operateFile = new File(parsingPath);
        if (!operateFile.isDirectory())
        {
            Logger.info(TAG, "operateFile.mkdirs() :", operateFile.mkdirs());
        }

        // The local list is rebuilt from disk on every call, so names from an earlier call do not
        // linger.
        localBackgroundNames.clear();
        File watchFaceSvgPath = new File(backgroundPath);
        if (!watchFaceSvgPath.exists())
        {
            Logger.warn(TAG, "setWatchFaceSvgPath failed, watchFaceSvgPath don't exist");
        }
        else
        {
            String[] childFileNames = watchFaceSvgPath.list();
            // With an empty or unreadable folder, the provider's earlier names and paths are left
            // unchanged.
            if (null == childFileNames || childFileNames.length == 0)
            {
                Logger.warn(TAG, "watchFaceSvgPath childFileNames is null or not enough length");
            }
            else
            {
                List<String> backgrounds = new ArrayList<String>(16);
                // This local list hides the field of the same name. The field is not touched here;
                // this list goes only to the provider.
                ArrayList<String> backgroundNames = new ArrayList<String>(16);
                for (String name : childFileNames)
                {
                    localBackgroundNames.add(name);
                    backgroundNames.add(name);
                    backgrounds.add(backgroundPath + name);
                }
                watchFaceProvider.backgroundPaths = backgrounds;
                watchFaceProvider.backgroundNames = backgroundNames;
                Logger.info(TAG, "local backgrounds :", localBackgroundNames.toString(), ", names :",
                    backgroundNames.toString());
            }
        }

        Logger.info(TAG, "initWatchFaceSize");

        // A listener is attached only when the file transfer manager already has a current task.
        if (fileTransferManager.getCurrentTask() != null)
        {
            fileTransferManager.setListener(new DeviceSecretManager(this));
        }
    }

    /**
     * Reconciles the device's reported backgrounds with local files and stores the device's layout
     * values on the provider. Example: device [a.png, b.png] and local [b.png, c.png] give
     * noContainsPhotos [a.png] and delete c.png. The provider then ends with names and paths for
     * both a.png and b.png.
     */
    public void handleDeviceInfo(BuildInfo deviceInfo)
    {
        int maxBackgrounds = deviceInfo.maxBackgrounds;
        int positionIndex = deviceInfo.positionIndex;
        int styleIndex = deviceInfo.styleIndex;
        int backgroundType = deviceInfo.backgroundType;
        boolean isSupportIntellectColor = deviceInfo.isSupportIntellectColor;
        ArrayList<String> backgrounds = deviceInfo.backgrounds;
        Logger.info(TAG, "GetWatchFaceInfoFromDevice : maxBackgrounds =",
                maxBackgrounds, "positionIndex =", positionIndex,
                "styleIndex =", styleIndex, "backgroundType =", backgroundType,
                "isSupportIntellectColor =", isSupportIntellectColor, "backgrounds =", backgrounds.toString());

        watchFaceProvider.positionIndex = positionIndex;
        watchFaceProvider.styleIndex = styleIndex;
        watchFaceProvider.backgroundType = backgroundType;
        watchFaceProvider.totalCount = maxBackgrounds;
        watchFaceProvider.supportIntellectColor = isSupportIntellectColor;

        // This appends; the list is cleared just before this call, so it holds only the current
        // reply.
        backgroundNames.addAll(backgrounds);
        ArrayList<String> deviceBackgroundNames = backgroundNames;
        noContainsPhotos.clear();
        if (null == deviceBackgroundNames)
        {
            Logger.warn(TAG, "background is null");
        }
        else if (null == localBackgroundNames || localBackgroundNames.size() == 0)
        {
            Logger.warn(TAG, "backgroundPhotos is null or empty");
            // With no local files, every device background counts as missing.
            noContainsPhotos.addAll(deviceBackgroundNames);
        }
        else
        {
            for (String name : deviceBackgroundNames)
            {
                if (!localBackgroundNames.contains(name))
                {
                    Logger.info(TAG, "Add not found background :", name);
                    noContainsPhotos.add(name);
                }
            }

            List<String> selectedPaths = new ArrayList<String>(16);
            // Local files the device no longer lists are deleted; files still listed are kept as
            // selected paths.
            for (String name : localBackgroundNames)
            {
                File deleteFile = new File(backgroundPath + name);
                // A name whose file has already gone from disk is skipped, neither kept nor
                // deleted.
                if (!deleteFile.exists())
                {
                    continue;
                }

                if (deviceBackgroundNames.contains(name))
                {
                    selectedPaths.add(backgroundPath + name);
                }
                else
                {
                    boolean result = deleteFile.delete();
                    Logger.debug(TAG, "delete background name:", name, "result:", result);
                }
            }
            watchFaceProvider.backgroundPaths = selectedPaths;
        }
        // Later overwritten when updateBackgroundFiles recounts the pictures the device lacks.
        transferTotalCount = backgroundNames.size();

        Logger.info(TAG, "LocalExistsAllBackgroundImages");
        // The device list replaces the local names, and the paths below overwrite the
        // selectedPaths set above, whether or not each file exists on disk.
        localBackgroundNames.clear();
        localBackgroundNames.addAll(deviceInfo.backgrounds);
        List<String> backgroundPaths = new ArrayList<String>(16);
        for (String name : localBackgroundNames)
        {
            backgroundPaths.add(backgroundPath + name);
        }
        // The provider now holds the same list object as localBackgroundNames, so a later clear of
        // the field also empties the provider's names.
        watchFaceProvider.backgroundNames = localBackgroundNames;
        watchFaceProvider.backgroundPaths = backgroundPaths;
    }

    /**
     * Checks run in a fixed order: callback, device connection, byte length, decodability,
     * dimensions, then busy state. Each rejection answers the caller directly and leaves no
     * timeout or sendCallback behind.
     */
    public void sendPicToDevice(byte[] data, ResultCallback2 baseResponseCallback)
    {
        synchronized (SEND_PIC_INFO_OK_LOCK)
        {
            Logger.info(TAG, "enter sendPicToDevice");
            if (null == baseResponseCallback)
            {
                Logger.error(TAG, "sendPicToDevice baseResponseCallback is null so return");
                return;
            }

            Context context = BaseApplication.appContext;
            if (null == DeviceManager.getInstance().getDeviceInfo())
            {
                Logger.error(TAG, "sendPicToDevice deviceInfo == null");
                baseResponseCallback.onResult(RESPOND_NO_DEVICE_CONNECTED, RESPOND_DEVICE_NOT_CONNECTED_MSG);
                return;
            }

            // 图片大小限制100KB
            if (data.length > 100 * 1024 || data.length <= 0)
            {
                Logger.error(TAG, "sendPicToDevice data length is error :" + data.length);
                baseResponseCallback.onResult(RESPOND_SIZE_LENGTH_ERROR, RESPOND_DATA_CONTENT_ERROR_MSG);
                return;
            }

            // The image is decoded only to read its dimensions and is recycled at once; the
            // original bytes are what get written to disk.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (null == bitmap)
            {
                Logger.error(TAG, "sendPicToDevice data can not be decoded");
                baseResponseCallback.onResult(RESPOND_SIZE_LENGTH_ERROR, RESPOND_DATA_CONTENT_ERROR_MSG);
                return;
            }
            int width = bitmap.getWidth();
            int heigth = bitmap.getHeight();
            Logger.info(TAG, "sendPicToDevice width:" + width + " heigth:" + heigth);
            bitmap.recycle();

            if (null == watchFaceProvider)
            {
                Logger.info(TAG, "init mWatchFaceProvider error");
                baseResponseCallback.onResult(RESPOND_INIT_ERROR, RESPOND_INFO_INIT_ERROR_MSG);
                return;
            }

            // The picture must match the provider's width and height exactly; any other size is
            // rejected.
            if (width != watchFaceProvider.width || heigth != watchFaceProvider.height)
            {
                baseResponseCallback.onResult(RESPOND_SIZE_ERROR, RESPOND_PICTURE_SIZE_ERROR_MSG);
                return;
            }

            // Only one send may be pending at a time; a second caller is told the device is busy.
            if (null != sendCallback)
            {
                Logger.error(TAG, "sendPicToDevice sendPicDataCallback not null, progressing! ");
                baseResponseCallback.onResult(RESPOND_DATA_SYNCING, RESPOND_DATA_SYNC_BUSY_MSG);
                return;
            }

            sendCallback = baseResponseCallback;
            // The timeout is armed before the device request, so a device that never replies still
            // produces a "timeout" answer after 60 s.
            responseHandler.sendEmptyMessageDelayed(RESPONSE_TIMEOUT, RESPONSE_TIMEOUT_DELAY);
            getDeviceInfoByBt(data, baseResponseCallback);
        }
    }

    /**
     * Deletes every entry in the background folder and logs each result.
     */
    public void deleteImageFiles()
    {
        File backgroundsDir = new File(backgroundPath);
        if (backgroundsDir.isDirectory())
        {
            File[] files = backgroundsDir.listFiles();
            if (null != files && files.length > 0)
            {
                for (File file : files)
                {
                    boolean success = file.delete();
                    Logger.debug(TAG, "DeleteImageFile :", success);
                }
            }
        }
    }

    /**
     * Requests the device's build info. The reply callback reconciles backgrounds, saves the new
     * picture and starts updateBackgroundFiles. Every failure path here goes through
     * onSendFailedEarly.
     */
    public void getDeviceInfoByBt(final byte[] data, final ResultCallback2 baseResponseCallback)
    {
        Logger.info(TAG, "GetDeviceInfoByBt");
        Context context = BaseApplication.appContext;
        if (null == DeviceManager.getInstance().getDeviceInfo())
        {
            Logger.error(TAG, "getDeviceInfoByBt deviceInfo == null");
            onSendFailedEarly(baseResponseCallback, RESPOND_NO_DEVICE_CONNECTED, RESPOND_DEVICE_NOT_CONNECTED_MSG);
            return;
        }

        int requestType = 0;
        Logger.info(TAG, "RequestType =", requestType);
        fileTransferManager.requestDeviceInfo(requestType, new ResultCallback2()
        {
            @Override
            public void onResult(int state, Object buildInfo)
            {
                // Cleared before every reply so handleDeviceInfo's addAll sees only this reply's
                // names.
                backgroundNames.clear();
                Logger.info(TAG, "didReceiveDeviceRsp: errorCode:", state);
                // 101 is the only state treated as a successful reply; any other state leaves the
                // provider with no names or paths.
                if (state == 101)
                {
                    if (buildInfo instanceof BuildInfo)
                    {
                        handleDeviceInfo((BuildInfo)buildInfo);
                    }
                    else
                    {
                        // A successful reply without BuildInfo wipes local backgrounds entirely:
                        // names, files on disk and provider paths.
                        Logger.warn(TAG, "didGetDataFromDevice is null");
                        localBackgroundNames.clear();
                        deleteImageFiles();
                        watchFaceProvider.backgroundNames = localBackgroundNames;
                        ArrayList<String> selectedPaths = new ArrayList<String>(16);
                        watchFaceProvider.backgroundPaths = selectedPaths;
                    }
                }
                else
                {
                    Logger.warn(TAG, "getDeviceInfoByBt failed :", state);
                    ArrayList<String> selectedPaths = new ArrayList<String>(16);
                    // The provider's names and paths share one empty list here; local files are
                    // not deleted on this path.
                    watchFaceProvider.backgroundNames = selectedPaths;
                    watchFaceProvider.backgroundPaths = selectedPaths;
                }

                long timeStamp = System.currentTimeMillis();
                // The name is the current epoch time in milliseconds plus ".png", which makes it
                // distinct from earlier saves made in a different millisecond.
                String fileName = timeStamp + ".png";
                Logger.info(TAG, "fileName:" + fileName);
                File file = new File(backgroundPath);
                if (!file.isDirectory())
                {
                    Logger.info(TAG, "file.mkdirs() :", file.mkdirs());
                }

                // Covers a folder that mkdirs could not create; the caller gets the directory
                // error and the pending timeout is cancelled.
                if (!file.exists() || !file.isDirectory())
                {
                    Logger.info(TAG, "file is error");
                    onSendFailedEarly(baseResponseCallback, RESPOND_FAILED, RESPOND_FILE_ERROR_MSG);
                    return;
                }

                FileOutputStream fos = null;
                try
                {
                    long now = System.currentTimeMillis();
                    fos = new FileOutputStream(new File(backgroundPath + fileName));
                    fos.write(data);
                    Logger.info(TAG, "finish write file" + (System.currentTimeMillis() - now));
                    fos.close();
                }
                catch (FileNotFoundException e)
                {
                    Logger.error(TAG, "FileNotFoundException e:" + e.getMessage());
                    onSendFailedEarly(baseResponseCallback, RESPOND_FAILED, "write file error");
                    return;
                }
                catch (IOException e)
                {
                    Logger.error(TAG, "FileNotFoundException e:" + e.getMessage());
                    onSendFailedEarly(baseResponseCallback, RESPOND_FAILED, "write file error");
                    return;
                }
                finally
                {
                    // The finally block closes the stream whenever it was opened, so a failed
                    // write does not leave it open.
                    if (null != fos)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch (IOException e)
                        {
                            Logger.error(TAG, "close exception:" + e.getMessage());
                        }
                    }
                }
                // The caller's callback is kept by sendPicToDevice. The early returns above cancel
                // the pending timeout and clear sendCallback before reporting to the caller.
                ArrayList<String> selectedNames = new ArrayList<String>();
                // The new picture is the only selected name, so updateBackgroundFiles deletes
                // every other file in the background folder.
                selectedNames.add(fileName);
                watchFaceProvider.selectedNames = selectedNames;
                updateBackgroundFiles(watchFaceProvider);
            }
        });
    }

    /**
     * Fetches missing device backgrounds one at a time, recursing to the next index only from
     * onSuccess. A failure counts the file but starts no further request, so the chain stops
     * there.
     */
    public void transferImagesFromDevice(final int index)
    {
        Logger.info(TAG, "TransferImagesFromDevice");
        // An index past the end ends the chain quietly; this also covers an empty list.
        if (noContainsPhotos.size() <= index)
        {
            Logger.warn(TAG, "mNoContainsPhotos is error");
            return;
        }

        DeviceConfigManager.getInstance().requestFile(noContainsPhotos.get(index),
            1, false, new ITransferSleepAndDFXFileCallback.Stub()
            {
                @Override
                public void onFailure(int errorCode, String localPath)
                {
                    Logger.info(TAG, "TransferImagesFromDeviceFailed errorCode:", errorCode);
                    transferCompleteCount++;
                    transferPercentage = 0;
                }

                @Override
                public void onSuccess(int errorCode, String localPath, String remotePath)
                {
                    Logger.info(TAG, "transfer successful :", errorCode);
                    convertBinSourcePath(localPath);
                    if (index + 1 < noContainsPhotos.size())
                    {
                        Logger.info(TAG, "ContinueTransferImage");
                        transferCompleteCount++;
                        transferPercentage = 0;
                        transferImagesFromDevice(index + 1);
                    }
                    else
                    {
                        Logger.info(TAG, "TransferImagesFromDeviceComplete");
                        // On the last file, the complete count is set to the full list size rather
                        // than incremented.
                        transferCompleteCount = noContainsPhotos.size();
                        transferPercentage = 0;
                        watchFaceProvider.backgroundNames = backgroundNames;
                    }
                }

                @Override
                public void onProgress(int percentage, String localPath)
                {
                    Logger.info(TAG, "onFileTransferState percentage =", percentage);
                    // A new percentage is accepted only when it rises by less than 10 points: 20
                    // to 25 is taken, 20 to 40 and 25 to 20 are ignored.
                    if (percentage > transferPercentage && percentage - transferPercentage < 10)
                    {
                        transferPercentage = percentage;
                    }
                }
            });
    }

    /**
     * Turns a fetched device file into a PNG in the background folder and appends its path to the
     * provider's paths. fileTransferManager.currentBuildInfo must be set before this is called.
     */
    public void convertBinSourcePath(String path)
    {
        if (null == path)
        {
            Logger.warn(TAG, "ConvertBinSourcePathNull");
            return;
        }

        BuildInfo buildInfo = fileTransferManager.currentBuildInfo;
        File file = new File(path);
        String name = file.getName();
        if (name.contains("."))
        {
            // Only the last extension is stripped: "x.bin" becomes "x.png", and "a.b.bin" becomes
            // "a.b.png".
            name = name.substring(0, name.lastIndexOf("."));
        }
        String targetPath = backgroundPath + name + ".png";
        if (buildInfo.backgroundType == 2)
        {
            ImageConverter.getInstance().convertBinToPng(path, targetPath);
            Logger.debug(TAG, "ConvertBinToPng :", name + ".png");
        }
        else
        {
            Logger.info(TAG, "BackgroundTypeIsPng, copyToBackgroundDir");
            FileUtils.copyFile(path, targetPath);
        }
        // A new list is built, so any earlier reference to the provider's old path list is left
        // unchanged.
        ArrayList<String> selectedPaths = new ArrayList<String>(16);
        selectedPaths.addAll(watchFaceProvider.backgroundPaths);
        selectedPaths.add(targetPath);
        watchFaceProvider.backgroundPaths = selectedPaths;
    }

    /**
     * Prepares the per-file progress tracking. An Integer argument sets the expected total, and
     * any other argument keeps the current total.
     */
    public void onSaveToTransferBackgrounds(Object object)
    {
        if (object instanceof Integer)
        {
            transferTotalCount = (int) object;
        }
        transferCompleteCount = 0;
        Logger.info(TAG, "onSaveToTransferBackgrounds showProgressDialog");
        updateProgress();
        CommonFileManager.getInstance().transferCallback = transferCallback;
    }

    /**
     * Keeps only the selected files in the background folder and builds a BuildInfo from the
     * selection and the provider's indices. For background type 2 it also creates .bin copies; it
     * then sends the photo info, with the result delivered through PhotoInfoCallback.
     */
    public void updateBackgroundFiles(TransferTask watchFaceInfo)
    {
        Logger.info(TAG, "Enter updateBackgroundFiles");
        File file = new File(backgroundPath);
        File[] files = file.listFiles();
        if (null == files)
        {
            Logger.warn(TAG, "BackgroundsDirContainsNoFile");
        }
        else
        {
            Logger.info(TAG, "CheckingBackgroundFiles");
            ArrayList<String> selectedNames = watchFaceInfo.selectedNames;
            // A missing selection is treated as empty, which deletes every file in the folder.
            if (null == selectedNames)
            {
                selectedNames = new ArrayList<String>(16);
            }
            for (File photo : files)
            {
                if (!selectedNames.contains(photo.getName()))
                {
                    boolean success = photo.delete();
                    Logger.debug(TAG, "DeleteBackgroundFile :", photo.getName(), "delete :", success);
                }
            }
            watchFaceInfo.selectedNames = selectedNames;
            Logger.info(TAG, "CheckBackgroundFilesFinish");
        }

        // Counts the selected pictures the device does not already list. The count is logged here;
        // the counters are zeroed again before sending.
        transferCompleteCount = 0;
        transferTotalCount = 0;
        for (String photo : watchFaceInfo.selectedNames)
        {
            if (!backgroundNames.contains(photo))
            {
                transferTotalCount++;
            }
        }
        Logger.info(TAG, "BeforeSave, willTransfer TotalBgCount =", transferTotalCount);

        Logger.info(TAG, "Enter sendPhotoInfoToDevice watchFaceInfo:" + watchFaceInfo.toString());
        BuildInfo buildInfo = new BuildInfo();
        ArrayList<String> selectedBackgrounds = new ArrayList<String>(16);
        // This local list hides the backgroundNames field; it is the selected names, not the
        // device's list.
        ArrayList<String> backgroundNames = watchFaceInfo.selectedNames;
        Logger.info(TAG, "sendPhotoInfoToDevice backgroundNames size:"
            + backgroundNames.size());
        if (backgroundNames.size() > 0)
        {
            selectedBackgrounds.addAll(backgroundNames);
        }
        buildInfo.backgrounds = selectedBackgrounds;
        buildInfo.positionIndex = watchFaceInfo.positionIndex;
        buildInfo.styleIndex = watchFaceInfo.styleIndex;
        Logger.info(TAG, "SendPhotoInfoToDevice : backgrounds =", selectedBackgrounds.toString(),
                "positionIndex =", buildInfo.positionIndex, "styleIndex =", buildInfo.styleIndex);

        // The .bin files are made after the deletion pass, so they stay in the folder beside their
        // PNGs.
        if (watchFaceInfo.backgroundType == 2)
        {
            for (String name : backgroundNames)
            {
                Logger.info(TAG, "createBinBackground name:" + name);
                if (name.endsWith(".png"))
                {
                    Logger.info(TAG, "createBinBackground png name :", name);
                    String sourcePath = backgroundPath + name;
                    // String.replace changes every ".png" in the name, so "a.png" becomes "a.bin".
                    String binName = name.replace(".png", ".bin");
                    Logger.info(TAG, "createBinBackground bin name :", binName);
                    String destPath = backgroundPath + binName;
                    ImageConverter.getInstance().convertPngToBin(sourcePath, destPath);
                }
            }
        }
        transferTotalCount = 0;
        transferCompleteCount = 0;
        transferPercentage = 0;

        fileTransferManager.sendPhotoInfo(buildInfo, new PhotoInfoCallback(this));
        Logger.info(TAG, "mNoTitleCustomAlertDialog has showed");
    }

    /**
     * Ends a save as successful. It cancels the timeout, detaches the per-file callback and
     * answers the pending caller once. An Integer argument is read as a fail count and only
     * logged.
     */
    public void onSaveSuccess(Object object)
    {
        Logger.info(TAG, "onSaveSuccess");
        synchronized (SEND_PIC_INFO_OK_LOCK)
        {
            removeResponseTimeout();
            CommonFileManager.getInstance().transferCallback = null;
            if (null != sendCallback)
            {
                sendCallback.onResult(RESPOND_OK, RESPOND_SUCCESS);
                sendCallback = null;
            }

            transferCompleteCount = 0;
            transferPercentage = 0;
        }

        if (null != object && object instanceof Integer)
        {
            int failCount = (int) object;
            Logger.info(TAG, "SendWatchPhotoInfoToDevice failCount :", failCount);
        }
    }

}
