/*
 * Runs a queue of app install and update operations for a connected device, plus a separate queue
 * of uninstalls. For each install or update, transferComplete prepares a .bin file, which is the
 * given file itself for app type 18 or otherwise found by unpacking a zip. transferFile then sends
 * it through deviceConfigManager's sdkManager, and a 10-second timeout message guards the send.
 * Device replies come back through mIotaCallback, and MarketAppManager progress codes come back
 * through mResultCallback. Failures set mErrorCode and call advanceQueue, which drops the head of
 * operationList, deletes its file and computes mFilePath for the next entry. The code treats index
 * 0 of operationList as the current operation and mFilePath as its file.
 */
package com.altania.tdmarketmgr;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.base.BaseManager;
import app.base.ResultCallback2;
import app.common.ThreadPoolUtils;
import com.altania.tdcommonmodel.utils.FileHelper;
import log.Logger;
import app.market.MarketAppManager;
import app.market.MarketInstallCallback;
import app.marketinfo.AppInfoMapper;
import device.config.DeviceConfigManager;
import fitness.tlv.FitnessTlvUtil;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdmarketmgr.datatype.TdInstallOrUpdateAppInfo;
import com.altania.tdmarketmgr.datatype.TdMarketAppUninstallInfo;
import com.altania.tdmarketmgr.datatype.TdOperationAppInfo;
import com.altania.tdmarketmgr.datatype.TdWifiUpdateAppInfo;
import com.altania.tdservicesmgr.IBaseCallback;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

public class TdAppMarketManger extends BaseManager {
    private static final String LOG_TAG = "TdAppMarketManger";
    /**
     * Created lazily inside getInstance while holding LOCK.
     */
    public static TdAppMarketManger mInstance;
    /**
     * Guards creation of the singleton and the one-time creation of mHandler and mHandlerThread in
     * transferFile.
     */
    public static final Object LOCK = new Object();
    /**
     * Read once when the class is initialised; advanceQueue uses it for the "market" external
     * files folder.
     */
    public static Context mContext = BaseApplication.appContext;
    /**
     * Set only when getInstance receives an Activity; the non-18 branch of transferComplete builds
     * its unpack folder from it.
     */
    public static Context mActivityContext;
    /**
     * Set to 14 when an install fails and 15 when an update fails, by transferFail and
     * deviceSpaceInsufficient.
     */
    public int mErrorCode = 0;
    /**
     * Last accepted transfer percentage; transferFile and advanceQueue reset it to 0 before a new
     * file.
     */
    public int mProgressValue = 0;
    /**
     * When true, the next progress callback is accepted whatever its value, and the flag is then
     * cleared.
     */
    public boolean mForceProgress = false;
    public AppInfoMapper mInfoFactory;
    /**
     * File or unpack folder of the current operation; advanceQueue deletes it when the operation
     * ends.
     */
    public String mFilePath;
    /**
     * When set, receives code 0 and the text "<package> <progress>" for every install progress
     * report.
     */
    public ResultCallback2 mCallback;
    public TdAppMarketManger.TimeoutHandler mHandler;
    public HandlerThread mHandlerThread;
    public IOTAResultAIDLCallback.Stub mIotaCallback;
    public ResultCallback2 mResultCallback;
    /**
     * Set to 2 when sending starts and to 3 once the device accepts the file.
     */
    public int mTransferStatus;
    /**
     * Install (type 1) and update (type 2) operations; the head entry is the one in progress.
     */
    public List<TdOperationAppInfo> operationList;
    public List<TdWifiUpdateAppInfo> uninstallList;
    /**
     * Each add is followed at once by clear, so this list holds no entries between calls.
     */
    public List<TdMarketAppUninstallInfo> uninstallInfoList;
    /**
     * Gets the head operation when progress 101 arrives and loses its first entry on 102 or 103.
     */
    public List<TdOperationAppInfo> runningList;
    public MarketAppManager marketManager;
    public DeviceConfigManager deviceConfigManager;

    @Override
    public Integer getModuleId() {
        return Integer.valueOf(42);
    }

    /**
     * Remembers an Activity context on every call, even when the instance already exists; a later
     * call with a non-Activity context keeps the earlier one.
     */
    public static TdAppMarketManger getInstance(Context context) {
        Logger.info(LOG_TAG, "getInstance()");
        if (context instanceof Activity) {
            mActivityContext = context;
        }
        synchronized (LOCK) {
            if (mInstance == null) {
                mInstance = new TdAppMarketManger();
            }
            return mInstance;
        }
    }

    public TdAppMarketManger() {
        super(mContext);
        // Handles the device side of a file transfer; the handlers for both results and failures
        // act on the head of operationList.
        this.mIotaCallback = new IOTAResultAIDLCallback.Stub() {
            @Override
            public void onFileRespond(int checkResult) throws RemoteException {
                Logger.info(LOG_TAG, "onFileRespond checkResult :", Integer.valueOf(checkResult));
                // A result of 0 is treated as the device rejecting the file, and the operation
                // fails; any other value marks the transfer as accepted.
                if (checkResult == 0) {
                    transferFail();
                } else {
                    TdAppMarketManger.this.mTransferStatus = 3;
                }
            }

            @Override
            public void onFileTransferState(int progress) throws RemoteException {
                // Any progress report cancels the pending timeout, and nothing posts it again, so
                // the timeout only covers the wait for the first report.
                if (TdAppMarketManger.this.mHandler != null && TdAppMarketManger.this.mHandler.hasMessages(100009)) {
                    TdAppMarketManger.this.mHandler.removeMessages(100009);
                }
                // Because && binds tighter than ||, a report is accepted when it is higher than
                // the last one and a multiple of 5, or when forced. For example, with a last value
                // of 10, a report of 12 is ignored and 15 is accepted.
                if (progress > TdAppMarketManger.this.mProgressValue && progress % 5 == 0 || TdAppMarketManger.this.mForceProgress) {
                    TdAppMarketManger.this.mProgressValue = progress;
                    Logger.info(LOG_TAG, "onFileTransferState mProgressValue :", Integer.valueOf(progress));
                    if (null != operationList) {
                        operationList.isEmpty();
                    }
                    TdAppMarketManger.this.mForceProgress = false;
                }
            }

            @Override
            public void onUpgradeFailed(int errCode, String fileInfo) throws RemoteException {
                Logger.info(LOG_TAG, "onUpgradeFailed onUpgradeFailed :", Integer.valueOf(errCode));
                // Only 140004 is treated as a lack of device space; every other code, including
                // the timeout code 100009, goes to transferFail.
                if (errCode == 140004) {
                    this.deviceSpaceInsufficient();
                } else {
                    TdAppMarketManger.this.transferFail();
                }
            }

            // Sets the same error codes as transferFail and deletes mFilePath, but it leaves the
            // head entry in operationList.
            private void deviceSpaceInsufficient() {
                if (!operationList.isEmpty()) {
                    if (operationList.get(0).getOperationType() == 1) {
                        TdAppMarketManger.this.mErrorCode = 14;
                    } else if (operationList.get(0).getOperationType() == 2) {
                        TdAppMarketManger.this.mErrorCode = 15;
                    } else {
                        Logger.warn(LOG_TAG, "deviceSpaceInsufficient OperationType is error");
                    }

                    File file = new File(mFilePath);
                    if (file.exists()) {
                        boolean isDelete = file.delete();
                        Logger.info(LOG_TAG, "deviceSpaceInsufficient isDelete :", isDelete);
                    }
                }
            }
        };
        // Receives progress from MarketAppManager; each report goes to mCallback first, then to
        // both the uninstall handler and the install handler, and each handler logs and ignores
        // codes outside its own range.
        this.mResultCallback = new ResultCallback2() {
            @Override
            public void onResult(int resultCode, Object objectData) {
                if (!(objectData instanceof TdInstallOrUpdateAppInfo)) {
                    Logger.warn(LOG_TAG, "IBaseResponseCallback objectData is not TdInstallOrUpdateAppInfo");
                } else {
                    TdInstallOrUpdateAppInfo installOrUpdateAppInfo = (TdInstallOrUpdateAppInfo) objectData;
                    int installProgress = installOrUpdateAppInfo.getAppInstallProgress();
                    final String appPackageName = installOrUpdateAppInfo.getAppPackageName();
                    Logger.info(LOG_TAG, "IBaseResponseCallback resultCode :", Integer.valueOf(installProgress), "appPackageName :", appPackageName);

                    if (TdAppMarketManger.this.mCallback != null) {
                        TdAppMarketManger.this.mCallback.onResult(0, appPackageName + " " + installProgress);
                    }

                    TdAppMarketManger.this.handleUninstallResult(installProgress, appPackageName);
                    this.handleInstallProgress(installProgress, appPackageName);
                }
            }

            // Chooses install or update handling from the operation type of the head entry, 1 or
            // 2.
            private void handleInstallProgress(int progress, String packageName) {
                if (operationList.isEmpty() || packageName == null) {
                    Logger.warn("TdAppMarketManger", "getInstallResultCode mOperationAppList size is 0 or appPackageName is null");
                } else {
                    switch (operationList.get(0).getOperationType()) {
                        case 1:
                            this.handleInstall(progress, packageName);
                            break;
                        case 2:
                            this.handleUpdate(progress, packageName);
                            break;
                        default:
                            Logger.warn("TdAppMarketManger", "getInstallResultCode");
                    }

                }
            }

            // 101 means the update started; 102 and 103 both end it. For example, operationList
            // [A, B] with 101 gives runningList [A]; a following 102 leaves operationList as [B]
            // and runningList empty.
            private void handleUpdate(int progress, String packageName) {
                switch (progress) {
                    case 101:
                        runningList.add(operationList.get(0));
                        break;
                    case 102:
                        advanceQueue();
                        runningList.remove(0);
                        break;
                    case 103:
                        advanceQueue();
                        runningList.remove(0);
                        break;
                    default:
                        Logger.warn("TdAppMarketManger", "handleUpdate default");
                }

            }

            // Uses the same code meanings as handleUpdate: 101 records the head as running, and
            // 102 or 103 advance the queue and drop the running entry.
            private void handleInstall(int progress, String packageName) {
                switch (progress) {
                    case 101:
                        runningList.add(operationList.get(0));
                        break;
                    case 102:
                        advanceQueue();
                        runningList.remove(0);

                        break;
                    case 103:
                        advanceQueue();
                        runningList.remove(0);
                        break;
                    default:
                        Logger.warn("TdAppMarketManger", "handleInstall default");
                }

            }
        };
        // The lists are created after the callbacks above, which read them only when they are
        // invoked.
        this.operationList = new ArrayList<>(16);
        this.uninstallList = new ArrayList<>(16);
        this.uninstallInfoList = new ArrayList<>(16);
        this.runningList = new ArrayList<>(16);
        this.marketManager = MarketAppManager.getInstance();
        this.deviceConfigManager = DeviceConfigManager.getInstance();
        this.mInfoFactory = AppInfoMapper.Holder.instance;
        // Stored in the static MarketAppManager.activeCallback, so the most recently constructed
        // manager receives install progress.
        if (this.mResultCallback != null) {
            MarketAppManager.activeCallback = this.mResultCallback;
        }
    }

    /**
     * Does nothing when the queue is empty. Otherwise it sets the error code from the head's type,
     * then advanceQueue removes the head and deletes its file.
     */
    public final void transferFail() {
        if (operationList.isEmpty()) {
            return;
        }
        if (operationList.get(0).getOperationType() == 1) {
            this.mErrorCode = 14;
        } else if (operationList.get(0).getOperationType() == 2) {
            this.mErrorCode = 15;
        } else {
            Logger.warn(LOG_TAG, "transferFail OperationType is error");
        }
        operationList.get(0).getAppPackageName();
        operationList.get(0).getOperationType();
        this.advanceQueue();
    }

    /**
     * Result 104 records an uninstall entry of type 8 without removing the head of uninstallList.
     * Result 105 finishes the head with type 9, and 106 finishes it with type 16.
     */
    public final void handleUninstallResult(int resultCode, String appPackageName) {
        switch (resultCode) {
            case 104:
                if (!this.uninstallList.isEmpty()) {
                    TdMarketAppUninstallInfo uninstallInfo = this.mInfoFactory.convert(uninstallList.get(0), appPackageName, 8);
                    this.uninstallInfoList.add(uninstallInfo);
                    this.uninstallInfoList.clear();
                }
                break;
            case 105:
                this.uninstallAppQueue(appPackageName, 9);
                break;
            case 106:
                if (!this.uninstallList.isEmpty()) {
                    this.uninstallAppQueue(appPackageName, 16);
                }
                break;
            default:
                Logger.warn("TdAppMarketManger", "getUninstallResultCode default");
        }

    }

    /**
     * Converts the head of uninstallList with the given type, removes it, and starts the next
     * uninstall, so uninstalls run one at a time and each is started by the result of the one
     * before it.
     */
    public final void uninstallAppQueue(String packageName, int operationType) {
        Logger.info("TdAppMarketManger", "uninstallAppQueue");
        if (!this.uninstallList.isEmpty()) {
            TdMarketAppUninstallInfo uninstallInfo = this.mInfoFactory.convert(uninstallList.get(0), packageName, operationType);
            this.uninstallInfoList.add(uninstallInfo);
            this.uninstallInfoList.clear();
            this.uninstallList.remove(0);
            if (this.uninstallList.size() > 0) {
                String uninstallPackageName = this.uninstallList.get(0).getPackageName();
                String uninstallAppName = this.uninstallList.get(0).getAppName();
                this.sendUninstallApp(uninstallPackageName);
            }
        }

    }

    /**
     * Type 18 apps are sent as the given file itself; other types are unpacked into
     * market/<package> under the Activity context's external files folder, and any .bin file found
     * there is sent.
     */
    public void transferComplete(int operationType, final String appPackageName, String zipFilePath, int appType) {
        if (appType == 18) {
            // Pointing mFilePath at the given file lets advanceQueue or deviceSpaceInsufficient
            // delete it later.
            mFilePath = zipFilePath;
            File appMarketAppFile = FileHelper.getFile(zipFilePath);

            String binFile = null;
            try {
                // If this throws, the error is only logged and the head of the queue stays in
                // place.
                binFile = appMarketAppFile.getCanonicalPath();
                switch (operationType) {
                    case 1:
                        this.transferFile(binFile, appPackageName + "_INSTALL");
                        break;
                    case 2:
                        this.transferFile(binFile, appPackageName + "_UPDATE");
                        break;
                    default:
                        Logger.warn("TdAppMarketManger", "startTransferFile operationType is error");
                }
            } catch (IOException e) {
                Logger.error("TdAppMarketManger", "transferComplete IOException");
            }
        } else {
            // Needs mActivityContext to have been set through getInstance with an Activity.
            // Otherwise this line throws NullPointerException.
            String appFilePath = mActivityContext.getExternalFilesDir("market") + File.separator + appPackageName;
            // The unpack folder becomes mFilePath, so advanceQueue later deletes it together with
            // its contents.
            mFilePath = appFilePath;
            final int operationTypeTemp = operationType;
            boolean unzip = true;
            int zipCount = -1;
            if (zipFilePath != null && appFilePath != null) {
                unzip = true;
                File delezip = new File(appFilePath);
                if (delezip.exists()) {
                    boolean isDel = delezip.delete();
                    Logger.info("HwZipUtils", "unzipFileToFolder, isDelete :", isDel);
                }

                zipCount = -1;
                ZipInputStream zipStream = null;

                try {
                    File fi = FileHelper.getFile(zipFilePath);
                    if (!fi.exists()) {
                        Logger.warn("HwZipUtils", "unzipToFolder, zip file is not exists");
                    } else {
                        zipStream = new ZipInputStream(FileHelper.openInputStream(fi));
                        // zipCount stays at -1 when the zip is missing or reading it throws, which
                        // leads to the failure branch below.
                        zipCount = FitnessTlvUtil.unzip(zipStream, appFilePath);
                        Logger.info("HwZipUtils", "unzipToFolder, count :", zipCount);
                    }
                } catch (IOException e) {
                    Logger.error("HwZipUtils", "unzipToFolder, IOException");
                } finally {
                    try {
                        if (zipStream != null) {
                            zipStream.close();
                        }
                    } catch (IOException e) {
                        Logger.error("HwZipUtils", "unzipToFolder, close stream IOException");
                    }

                }
            } else {
                Logger.warn("HwZipUtils", "unzipFileToFolder, zipFilePath or aimsFilePath is null");
            }

            // A count of zero or less fails the operation and advances the queue.
            if (zipCount <= 0) {
                Logger.warn("TdAppMarketManger", "transferComplete, unzip file fail");
                this.transferFail();
            } else {
                // The zip is deleted only after it has been unpacked successfully.
                File delefi = FileHelper.getFile(zipFilePath);
                if (delefi.exists()) {
                    boolean isDelete = delefi.delete();
                    Logger.info("TdAppMarketManger", "transferComplete isDelete :", isDelete);
                }

                File appFile = FileHelper.getFile(mFilePath);
                File[] files1;
                if (appFile.isDirectory()) {
                    files1 = appFile.listFiles();
                    if (files1 == null) {
                        Logger.warn("TdAppMarketManger", "transferComplete files is null");
                        this.transferFail();
                        return;
                    }


                    // Every .bin file found starts its own transfer. For example, the folder
                    // [a.json] fails at k = 0, which is also the last index, while [a.json,
                    // app.bin] clears the flag at k = 1 before the last-index check.
                    for (int k = 0; k < files1.length; ++k) {
                        try {
                            String binFile = files1[k].getCanonicalPath();
                            // The suffix is the text after the last dot, or the whole name when
                            // there is no dot: "app.bin" gives "bin" and "README" gives "README".
                            String fileName = binFile.substring(binFile.lastIndexOf("/") + 1);
                            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                            Logger.info("TdAppMarketManger", "fileName :", fileName, ", suffix :", suffix);
                            if ("bin".equals(suffix)) {
                                unzip = false;
                                switch (operationTypeTemp) {
                                    case 1:
                                        this.transferFile(binFile, appPackageName + "_INSTALL");
                                        break;
                                    case 2:
                                        this.transferFile(binFile, appPackageName + "_UPDATE");
                                        break;
                                    default:
                                        Logger.warn("TdAppMarketManger", "startTransferFile operationType is error");
                                }
                            }

                            // No .bin file found in the unpacked folder
                            if (k == files1.length - 1 && unzip) {
                                this.transferFail();
                            }
                        } catch (IOException e) {
                            Logger.error("TdAppMarketManger", "startTransferFile IOException");
                        }
                    }
                }
            }
        }
    }

    /**
     * With no marketManager, each call finishes the head at once with type 16, and
     * uninstallAppQueue then calls this method again for the next entry, so the whole
     * uninstallList is drained.
     */
    public void sendUninstallApp(String packageName) {
        if (marketManager == null) {
            Logger.warn("TdAppMarketManger", "sendUnInstallApp TdMarketManager is null");
            this.uninstallAppQueue(packageName, 16);
        } else {
            // Operation 3 is passed here, while installs and updates use types 1 and 2.
            this.marketManager.installOrUpdateApp(3, packageName, new MarketInstallCallback(this, packageName));
        }

    }

    /**
     * Drops the finished head, deletes its file or folder depth-first, and, if another operation
     * is waiting, resets progress. The next path is market/<package>.bin for app type 18 and
     * market/<package>.zip otherwise.
     */
    public final void advanceQueue() {
        if (!operationList.isEmpty()) {
            operationList.remove(0);
            File delBinFile = new File(mFilePath);
            if (delBinFile.exists()) {
                deleteChildren(delBinFile);
                boolean isDelete = delBinFile.delete();
                Logger.info("TdAppMarketManger", "installOrUpdateAppQueue isDelete :", isDelete);
            }
            if (!operationList.isEmpty()) {
                TdOperationAppInfo operationAppInfo = operationList.get(0);
                mProgressValue = 0;

                String appPackageName = operationAppInfo.getAppPackageName();
                if (operationAppInfo.getAppType() == 18) {
                    mFilePath = mContext.getExternalFilesDir("market") + File.separator + appPackageName + ".bin";
                } else {
                    mFilePath = mContext.getExternalFilesDir("market") + File.separator + appPackageName + ".zip";
                }
            }
        }
    }

    /**
     * Deletes the contents depth-first so that the folder itself can then be deleted; listFiles
     * returns null for a plain file, which ends the recursion.
     */
    private static void deleteChildren(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }

    /**
     * Runs on the thread pool: it marks the status as 2, sends the file as type 6 with
     * mIotaCallback, creates the timeout thread on first use, and then posts the timeout.
     */
    public final void transferFile(final String filePath, final String appMessage) {
        if (this.deviceConfigManager != null) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    mTransferStatus = 2;
                    mProgressValue = 0;
                    TdAppMarketManger.this.deviceConfigManager.sdkManager.sendFile(filePath, appMessage, 6, TdAppMarketManger.this.mIotaCallback);
                    synchronized (LOCK) {
                        if (TdAppMarketManger.this.mHandler == null) {
                            TdAppMarketManger.this.mHandlerThread = new HandlerThread("TdAppMarketManger");
                            TdAppMarketManger.this.mHandlerThread.start();
                            TdAppMarketManger.this.mHandler = TdAppMarketManger.this.new TimeoutHandler(TdAppMarketManger.this.mHandlerThread.getLooper());
                        }
                    }

                    // Fail the transfer if no progress arrives within the timeout
                    Message message = Message.obtain();
                    message.what = 100009;
                    // 10000 ms, that is, 10 seconds.
                    TdAppMarketManger.this.mHandler.sendMessageDelayed(message, 10000L);
                }
            });
        } else {
            Logger.warn("TdAppMarketManger", "transferFile Error:hwDeviceConfigManager is null");
        }
    }

    /**
     * Runs on mHandlerThread; a timeout message is fed into mIotaCallback.onUpgradeFailed as code
     * 100009, which reaches transferFail.
     */
    public class TimeoutHandler extends Handler {
        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Logger.warn("TdAppMarketManger", "handleMessage message is null");
            } else {
                super.handleMessage(msg);
                Logger.info("TdAppMarketManger", "handleMessage message what:", msg.what);
                switch (msg.what) {
                    case 100009:
                        try {
                            TdAppMarketManger.this.mIotaCallback.onUpgradeFailed(100009, "");
                        } catch (RemoteException e) {
                            Logger.error("TdAppMarketManger", "handleMessage RemoteException");
                        }
                        break;
                    default:
                        Logger.warn("TdAppMarketManger", "handleMessage default");
                }

            }
        }
    }

    /**
     * On code 20003 it deletes mFilePath/<packageName> and removes the head of operationList
     * without calling advanceQueue; other codes are only logged.
     */
    public static class TransferCancelCallback extends IBaseCallback.Stub {
        public final TdAppMarketManger marketManager;
        public final String packageName;

        public TransferCancelCallback(final TdAppMarketManger marketManager, final String packageName) {
            super();
            this.marketManager = marketManager;
            this.packageName = packageName;
        }

        @Override
        public void onResponse(final int code, final String message) throws RemoteException {
            // The time is used only in the log line.
            final long currentTimeMillis = System.currentTimeMillis();
            Logger.info("TdAppMarketManger", "transferCancelTask response code :", code, "cancelTime :", currentTimeMillis);
            if (code == 20003) {
                final File file = new File(this.marketManager.mFilePath + File.separator + this.packageName);
                if (file.exists()) {
                    final boolean delete = file.delete();
                    Logger.info("TdAppMarketManger", "transferCancelTask isDelete :", delete);
                }
                this.marketManager.operationList.remove(0);
            }
        }
    }
}
