/*
 * Drives sleep-data and DFX file transfers from a connected device and sets the device's log
 * level, through one lazily created shared instance. Transfers start through the SDK manager with
 * a TransferFileInfo. Results come back through three ITransferSleepAndDFXFileCallback stubs built
 * in the constructor, which forward to coreSleepCallback, maintenanceCallback or the weakly held
 * dfxResponseCallback. Sleep results arrive as files in app-private storage; they are read as
 * serialized byte-array lists or as raw bytes, deleted, and handed to TdCoreSleepManager through
 * reportDataContent. Log-level commands store one static ResponseCallback, which
 * processSetLogLevelResult answers once from the device's TLV reply.
 */
package com.altania.tddevicedfxmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.tlv.TlvNode;
import app.tlv.TlvParser;

import device.config.DeviceConfigManager;


import device.manager.DeviceManager;
import wear.core.file.CommonFileRequestManager;

import app.common.CommonUtil;

import app.transfer2.TransferListener;

import app.ui.listener.ResponseCallback;


import com.altania.datatype.DataDeviceInfo;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdcoresleepmgr.TdCoreSleepManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.base.BaseManager;


import app.util.BelbeLorLiteCommandUtil;
import log.Logger;

/**
 * Reports module id 10 through getModuleId, and is shared through getInstance.
 */
public class TdDeviceDfxManager extends BaseManager
{
    /**
     * Created lazily under instanceLock by getInstance; stays null until getInstance is called
     * with a non-null context.
     */
    public static TdDeviceDfxManager instance;

    /**
     * Monitor for getInstance, so two threads racing on first use cannot each build an instance.
     */
    public static final Object instanceLock = new Object();

    /**
     * Context taken from BaseApplication by getInstance; used to size, open and delete the
     * transfer files in app-private storage.
     */
    public Context context;

    /**
     * Looked up once in the constructor and may be null, which getCurrentDeviceInfo checks; the
     * other methods call DeviceConfigManager.getInstance() again instead of using this field.
     */
    public DeviceConfigManager configManager;

    /**
     * 核心睡眠的回调
     */
    public TransferListener coreSleepCallback;

    /**
     * Strong reference that dfxTransferCallback forwards success, failure and progress to; nothing
     * in this class sets it, so callers assign it before starting a transfer with that stub.
     */
    public TransferListener maintenanceCallback;

    /**
     * Secure device id copied from the current DeviceInfo by handlerFirmwareVersion, and sent as
     * the device SN for every device type except 10; starts as an empty string.
     */
    public String secDeviceId;

    /**
     * 判断是否正在传输
     */
    public boolean isTransferring;

    /**
     * Told false when handlerFirmwareVersion starts a transfer and true when either DFX stub
     * succeeds; failures do not notify it, and null means no notification at all.
     */
    public ResultNotifier transferListener = null;

    /**
     * 传输类型
     */
    public int transferType ;

    /**
     * Receiver for transfers started by getSleepDetailFromDevice; its results go to
     * coreSleepCallback.
     */
    public ITransferSleepAndDFXFileCallback.Stub sleepTransferCallback;

    /**
     * DFX stub that also clears isTransferring and reports through the weakly held
     * dfxResponseCallback.
     */
    public ITransferSleepAndDFXFileCallback.Stub dfxUiTransferCallback;

    /**
     * DFX stub that reports through maintenanceCallback and leaves isTransferring untouched.
     */
    public ITransferSleepAndDFXFileCallback.Stub dfxTransferCallback;

    /**
     * Held weakly, so the listener may be garbage-collected; when get() returns null, events are
     * only logged.
     */
    public WeakReference<TransferListener> dfxResponseCallback;

    /**
     * Software version of the last DataDeviceInfo passed to handlerFirmwareVersion, sent as the
     * transfer's device version; starts empty.
     */
    public String firmwareVersion;

    /**
     * Static, so only one log-level request can be pending across the whole process; each
     * setLogLevel or setLogLevelDefault call replaces it, and processSetLogLevelResult clears it
     * after one response.
     */
    public static ResponseCallback logLevelCallback;

    /**
     * Selects the transfer flag in handlerFirmwareVersion: 1 when set, 0 otherwise.
     */
    public boolean isFlagSet = false;

    /**
     * 传输模式
     */
    public int transferMode = 0;

    /** The maintenance log collection: where the log is fetched, its kind and its state. */
    public CommonFileRequestManager fileTransferManager;

    public int level;

    public boolean isCancelled;

    public int requestType;

    public int fileType;

    public boolean isCollecting;

    /**
     * 目标传输方式
     */
    public int transferTarget = 2;

    /**
     * 传输状态
     */
    public int transferStatus;

    /**
     * Treats message 100 on the main thread as a DFX failure: transferring state is cleared and
     * the weak listener gets onFailure with code 1 and an empty message. Any other what value is
     * ignored.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.info("R_Dfx_TdDeviceDfxManager",  "handleMessage(), msg.what = ", msg.what);
            switch (msg.what) {
                case 100:
                    setTransferring(false);
                    if (dfxResponseCallback != null) {
                        TransferListener mOnDfxResponseCallback = dfxResponseCallback.get();
                        if (mOnDfxResponseCallback != null) {
                            mOnDfxResponseCallback.onFailure(1, "");
                        } else {
                            Logger.info("R_Dfx_TdDeviceDfxManager",
                                    "handleMessage(), onFailure DeviceDfxBaseResponseCallback is null.");
                        }
                    } else {
                        Logger.error("R_Dfx_TdDeviceDfxManager", "handleMessage(), mDfxResponseCallBack is null.");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds the three transfer stubs first, then stores the context and looks up
     * DeviceConfigManager; a null manager is only logged, which later makes getCurrentDeviceInfo
     * return null.
     */
    public TdDeviceDfxManager(Context context) {
        super(context);
        transferType = 1;
        isTransferring = false;
        firmwareVersion = "";
        secDeviceId = "";
        // Success reads and deletes the transferred file. Progress forwards the errorCode argument
        // as the progress value and passes a null path.
        sleepTransferCallback = new ITransferSleepAndDFXFileCallback.Stub() {
            // The data-path argument is null, so readFileAndSetContentNew reads just the one named
            // file and puts its bytes in the status list; reportDataContent then forwards it with
            // an empty data list.
            public void onSuccess(int errorCode, String transferDataContentPath, String transferStateContentPath){
                // The file request hands the full path of the one file it fetched (the device's raw
                // sleep frames); openFileInput takes the bare name, and the file is read raw.
                readFileAndSetContentNew(null, new File(transferDataContentPath).getName(), errorCode);
            }

            @Override
            public void onFailure(int errorCode, String errMsg)
                    throws RemoteException {
                Logger.info("TdDeviceDfxManager",
                        "mSleepTransferSleepAndDfxFileCallback, onFailure errMsg = " + errMsg);
                // Sleep failures are forwarded unchanged; with no callback registered they are
                // dropped after logging.
                if (coreSleepCallback != null) {
                    coreSleepCallback.onFailure(errorCode, errMsg);
                } else {
                    Logger.info("TdDeviceDfxManager",
                            "mSleepTransferSleepAndDfxFileCallback, onFailure mCoreSleepCallback is null.");
                }
            }

            @Override
            public void onProgress(int errorCode, String progressStateContentPath)
                    throws RemoteException {
                Logger.info("TdDeviceDfxManager",
                        "mSleepTransferSleepAndDfxFileCallback, onProgress progress = " + errorCode);
                if (coreSleepCallback != null) {
                    coreSleepCallback.onProgress(errorCode, null);
                } else {
                    Logger.info("TdDeviceDfxManager",
                            "mSleepTransferSleepAndDfxFileCallback, onProgress mCoreSleepCallback is null.");
                }
            }
        };
        dfxUiTransferCallback = new ITransferSleepAndDFXFileCallback.Stub() {
            @Override
            public void onSuccess(int errorCode, String transferDataContentPath, String transferStateContentPath)
                    throws RemoteException {
                Logger.info("TdDeviceDfxManager", "mDfxTransferDfxFileUiCallback, onSuccess.");
                // Transferring is cleared and the notifier told true before the listener hears of
                // success, so a listener that reads isTransferring sees the transfer as over.
                setTransferring(false);
                setTransferFinished(true);
                if (dfxResponseCallback != null) {
                    TransferListener mOnDfxResponseCallback = dfxResponseCallback.get();
                    if (mOnDfxResponseCallback != null) {
                        mOnDfxResponseCallback.onSuccess(errorCode, "");
                    } else {
                        Logger.info("TdDeviceDfxManager",
                                "mDfxTransferDfxFileUiCallback, onSuccess mMaintenanceCallback is null.");
                    }
                } else {
                    Logger.info("TdDeviceDfxManager", "mDfxTransferDfxFileUiCallback, onSuccess mDfxResponseCallBack is null.");
                }
            }

            @Override
            public void onFailure(int errorCode, String errMsg)
                    throws RemoteException {
                Logger.info("TdDeviceDfxManager", "mDfxTransferDfxFileUiCallback, onFailure err_msg = " + errMsg);
                // Unlike onSuccess, failure does not call setTransferFinished, so the
                // ResultNotifier keeps the false set when the transfer began.
                setTransferring(false);
                if (dfxResponseCallback != null) {
                    TransferListener mOnDfxResponseCallback = dfxResponseCallback.get();
                    if (mOnDfxResponseCallback != null) {
                        mOnDfxResponseCallback.onFailure(errorCode, errMsg);
                    } else {
                        Logger.info("TdDeviceDfxManager",
                                "mDfxTransferDfxFileUiCallback, onFailure mMaintenanceCallback is null.");
                    }
                } else {
                    Logger.error("TdDeviceDfxManager", "mDfxTransferDfxFileUiCallback, onFailure mDfxResponseCallBack is null.");
                }
            }

            @Override
            public void onProgress(int errorCode, String progressStateContentPath)
                    throws RemoteException {
                // Progress to a missing or collected listener is dropped without logging.
                if (dfxResponseCallback != null) {
                    TransferListener mOnDfxResponseCallback = dfxResponseCallback.get();
                    if (mOnDfxResponseCallback != null) {
                        mOnDfxResponseCallback.onProgress(errorCode, progressStateContentPath);
                    }
                }
            }
        };
        dfxTransferCallback = new ITransferSleepAndDFXFileCallback.Stub() {
            @Override
            public void onSuccess(int errorCode, String transferDataContentPath, String transferStateContentPath)
                    throws RemoteException {
                Logger.info("R_Dfx_TdDeviceDfxManager", "mDfxTransferSleepAndDfxFileCallback, onSuccess.");
                // Notifies the ResultNotifier but, unlike the UI stub, does not clear
                // isTransferring.
                setTransferFinished(true);
                if (maintenanceCallback != null) {
                    maintenanceCallback.onSuccess(errorCode, "");
                } else {
                    Logger.info("R_Dfx_TdDeviceDfxManager",
                            "mDfxTransferSleepAndDfxFileCallback, onSuccess mMaintenanceCallback is null.");
                }
            }

            @Override
            public void onFailure(int errorCode, String errMsg)
                    throws RemoteException {
                Logger.error("R_Dfx_TdDeviceDfxManager", "mDfxTransferSleepAndDfxFileCallback, onFailure errCode = ", errorCode);
                Logger.error("TdDeviceDfxManager", "mDfxTransferSleepAndDfxFileCallback, onFailure err_msg = ", errMsg);
                if (maintenanceCallback != null) {
                    maintenanceCallback.onFailure(errorCode, errMsg);
                } else {
                    Logger.error("R_Dfx_TdDeviceDfxManager",
                            "mDfxTransferSleepAndDfxFileCallback, onFailure mMaintenanceCallback is null.");
                }
            }

            @Override
            public void onProgress(int errorCode, String progressStateContentPath)
                    throws RemoteException {
                if (maintenanceCallback != null) {
                    maintenanceCallback.onProgress(errorCode, progressStateContentPath);
                } else {
                    Logger.info("R_Dfx_TdDeviceDfxManager",
                            "mDfxTransferSleepAndDfxFileCallback, onProgress mMaintenanceCallback is null.");
                }
            }
        };
        this.context = context;
        configManager = DeviceConfigManager.getInstance();
        Executors.newSingleThreadExecutor();
        if (configManager == null) {
            Logger.error("TdDeviceDfxManager", "mTdDeviceConfigManager is null.");
        } else {
            Logger.debug("TdDeviceDfxManager", "TdDeviceDfxManager new object!");
        }
    }

    /**
     * Same value as the service id 10 used by the log-level commands.
     */
    @Override
    public Integer getModuleId() {
        return 10;
    }

    /**
     * The argument only gates creation: the instance is built on BaseApplication.appContext, and
     * later calls return the existing instance whatever context they pass. A null context before
     * first creation returns null.
     */
    public static TdDeviceDfxManager getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null && context != null) {
                Logger.debug("TdDeviceDfxManager", "getInstance(), context = " + context);
                instance = new TdDeviceDfxManager(BaseApplication.appContext);
            }
            return instance;
        }
    }

    /**
     * Entry point for results stored as serialized byte-array lists. A null state path is reported
     * to coreSleepCallback as failure 10001; a null data path is allowed and then only the state
     * list is read.
     */
    public final void dfxOnSuccessCallback(final int errorCode, final String transferDataContentPath,
                                     final String transferStateContentPath) {
        Logger.info("TdDeviceDfxManager", "dfxOnSuccessCallback(), onSuccess ");
        Logger.info("TdDeviceDfxManager", "dfxOnSuccessCallback(), mTransferStateContentPath = " + transferStateContentPath
                + ", mTransferDataContentPath = " + transferDataContentPath);
        if (transferStateContentPath == null) {
            Logger.info("TdDeviceDfxManager", "dfxOnSuccessCallback(), transferStateContent is null.");
            if (coreSleepCallback != null) {
                coreSleepCallback.onFailure(10001, "state path is null.");
            } else {
                Logger.info("TdDeviceDfxManager", "dfxOnSuccessCallback(), onFailure mCoreSleepCallback is null.");
            }
        } else {
            readFileAndSetContent(errorCode, transferDataContentPath, transferStateContentPath);
        }
    }

    /**
     * Forwards to the ResultNotifier only if one is registered.
     */
    private void setTransferFinished(boolean isFinished) {
        if (transferListener != null) {
            transferListener.notifyResult(isFinished);
        }
    }

    private void setTransferring(boolean isTransfering) {
        isTransferring = isTransfering;
    }

    /**
     * 增强手环日志抓取
     */
    public final void requestEnhancedLog(DeviceInfo deviceInfo)
    {
        // Sends service 55, command 1 with a fixed hex payload directly through DeviceManager
        // rather than the SDK manager; the length is the decoded byte count. deviceInfo must be
        // non-null, and no reply is handled here.
        DeviceCommand command = new DeviceCommand();
        command.setDeviceIdentify(deviceInfo.getDeviceIdentify());
        command.setServiceId(55);
        command.setCommandId(1);
        String enableOpt = "011B68772E756E69656465766963652E686976696577456E68616E6365020D486976696577456E68616E63650310040E050435A66FB00601010703010100";
        command.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(enableOpt));
        command.setDataLength(BelbeLorLiteCommandUtil.hexToBytes(enableOpt).length);
        Logger.info("TdDeviceDfxManager", "5.55.1 getLog enhancement mode enabled = " + command);
        DeviceManager.getInstance().sendCommand(command);
    }

    /**
     * Returns null when the config manager is missing or no current device is set; in the second
     * case it also asks the SDK manager to refresh devices, but this call still returns null.
     */
    public final DeviceInfo getCurrentDeviceInfo()
    {
        if (configManager == null) {
            return null;
        }
        DeviceInfo deviceInfo = configManager.getCurrentDevice();
        if (deviceInfo != null) {
            return deviceInfo;
        } else {
            configManager.sdkManager.refreshDevices();
            return null;
        }
    }

    /**
     * 根据固件版本发起DFX文件传输
     */
    public final void handlerFirmwareVersion(DataDeviceInfo dataDeviceInfo, ITransferSleepAndDFXFileCallback callback)
    {
        // A null DataDeviceInfo does nothing, and the callback is never invoked.
        if (dataDeviceInfo != null) {
            // Assigned before the device check, so firmwareVersion changes even when the method
            // then returns for lack of a current device.
            firmwareVersion = dataDeviceInfo.getDeviceSoftVersion();
            Logger.info("R_Dfx_TdDeviceDfxManager", "handlerFirmwareVersion(), mDeviceVersion = ", firmwareVersion);
            DeviceInfo deviceInfo = getCurrentDeviceInfo();
            if (deviceInfo == null) {
                Logger.error("R_Dfx_TdDeviceDfxManager", "handlerFirmwareVersion(), deviceInfo is null.");
                return;
            }
            secDeviceId = deviceInfo.getSecDeviceID();
            Logger.info("TdDeviceDfxManager", "handlerFirmwareVersion() identify size:",
                    deviceInfo.getDeviceIdentify().length());
            // The notifier hears false before the SDK is asked to transfer, so a later true from a
            // DFX stub marks this transfer's end.
            setTransferFinished(false);
            TransferFileInfo transferFileInfo = new TransferFileInfo();
            if (isFlagSet) {
                transferFileInfo.setFlag(1);
            } else {
                transferFileInfo.setFlag(0);
            }
            transferFileInfo.setTransferMode(transferMode);
            // Fixed request fields: transfer id 0, an empty block-index list, no encryption and a
            // cleared ack flag, while transferTarget (default 2) is sent as the protocol version.
            transferFileInfo.setTransferId(0);
            transferFileInfo.setBlockIndexes(new ArrayList(16));
            transferFileInfo.setTransferType(transferType);
            transferFileInfo.setProtocolVersion(transferTarget);
            transferFileInfo.setEncryptionMode(0);
            transferFileInfo.resetAckFlag();
            int deviceType = dataDeviceInfo.getDeviceType();
            // Device type 10 uses the SN reported in DataDeviceInfo; any other type uses the
            // secure device id from DeviceInfo.
            if (deviceType == 10) {
                transferFileInfo.setDeviceSn(dataDeviceInfo.getDeviceSn());
            } else {
                transferFileInfo.setDeviceSn(secDeviceId);
            }
            transferFileInfo.setDeviceIdentify(deviceInfo.getDeviceIdentify());
            transferFileInfo.setDeviceModel(deviceInfo.getDeviceModel());
            transferFileInfo.setDeviceType(deviceType);
            transferFileInfo.setDeviceVersion(firmwareVersion);
            // The caller's callback receives the results; this method registers no listener of its
            // own.
            DeviceConfigManager.getInstance().sdkManager.transferFile(transferFileInfo, callback);
        }
    }

    /**
     * 设置设备日志等级
     *
     * @param logLevel       日志等级
     * @param responseCallback 返回设置日志结果
     */
    public void setLogLevel(int logLevel, ResponseCallback responseCallback) {
        // Stored statically so processSetLogLevelResult can answer it when the device replies.
        logLevelCallback = responseCallback;
        String free1st = "01";
        int free = 1;
        Logger.printLog(free1st, free, "TdDeviceDfxManager", "examplevendor setDeviceLogLevel logLevel = logLevel 5.10.7 New ..");
        DeviceCommand command = new DeviceCommand();
        // Service 10, command 7, the same pair setLogLevelDefault uses.
        command.setServiceId(10);
        command.setCommandId(7);
        // Three-byte payload: two 0x01 bytes, then the level. The converted level must be exactly
        // one byte: ByteBuffer.put throws BufferOverflowException if it holds more than the one
        // byte left, and a shorter result leaves the last byte at its zero fill.
        ByteBuffer buffer = ByteBuffer.allocate(3);
        int payLoadLen = 1;
        buffer.put((byte)payLoadLen);
        buffer.put((byte)payLoadLen);
        buffer.put(BelbeLorLiteCommandUtil.hexToBytes(BelbeLorLiteCommandUtil.byteToHex(logLevel)));
        byte[] data = buffer.array();
        command.setDataLength(data.length);
        command.setDataContents(data);
        DeviceConfigManager.getInstance().sdkManager.sendCommand(command);
    }

    /**
     * 恢复设备日志默认等级
     *
     * @param responseCallback 返回恢复日志结果
     */
    public void setLogLevelDefault(ResponseCallback responseCallback) {
        logLevelCallback = responseCallback;
        String free1st = "01";
        int free = 1;
        Logger.printLog(free1st, free, "TdDeviceDfxManager", "examplevendor setDeviceLogLevel default InfoLevel 5.10.7");
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(10);
        command.setCommandId(7);
        ByteBuffer buffer = ByteBuffer.allocate(3);
        // Fixed payload 01 01 04, the same layout setLogLevel produces for a level byte of 4.
        buffer.put((byte)0x01);
        buffer.put((byte)0x01);
        buffer.put((byte)0x04);
        byte[] data = buffer.array();
        command.setDataLength(data.length);
        command.setDataContents(data);
        DeviceConfigManager.getInstance().sdkManager.sendCommand(command);
    }

    /**
     * 设置日志结果处理
     */
    public void processSetLogLevelResult(byte[] data) {
        // Answers the stored callback at most once and then clears it: a parsed reply gives its
        // error code, while null data, a timeout or a TLVException give 1. With no callback
        // stored, the result is dropped.
        try {
            if (data == null || TlvParser.isTimeout(data)) {
                Logger.info("TdDeviceDfxManager", "processSetLogLevelResult data == null or isTimeout");

            } else {
                int errorCode = parseErrorCode(data);
                if (logLevelCallback != null) {
                    logLevelCallback.onResponse(errorCode, null);
                    logLevelCallback = null;
                    return;
                }
            }
            // Reached for null or timed-out data, reporting code 1, and also for a parsed reply
            // with no callback, where it does nothing.
            if (logLevelCallback != null) {
                logLevelCallback.onResponse(1, null);
                logLevelCallback = null;
            }
        } catch (TLVException e) {
            Logger.error("TdDeviceDfxManager", "processSetLogLevelResult TLVException.");
            if (logLevelCallback != null) {
                logLevelCallback.onResponse(1, null);
                logLevelCallback = null;
            }
        }
    }

    /**
     * Expects at least two bytes, since the first four hex characters (two bytes) are skipped
     * before TLV parsing. Of the parsed tags only 0x7F (127) counts; its hex value becomes the
     * error code, and a later 0x7F tag overwrites an earlier one.
     */
    public static int parseErrorCode(byte[] bytesErrorCode) throws TLVException {
        int errorCode = -1;
        String realData = BelbeLorLiteCommandUtil.bytesToHexUpper(bytesErrorCode);
        String hexErrorCode = realData.substring(4);
        TlvParser tlvParser = new TlvParser();
        List<TlvNode> tlvNodeList = tlvParser.parse(hexErrorCode).tags;
        int len = tlvNodeList.size();
        int[] errorIds = new int[len];
        for (int i = 0; i < len; i++) {
            TlvNode tlvNode = tlvNodeList.get(i);
            String value = tlvNode.value;
            switch (CommonUtil.parseHexInt(tlvNode.tag)) {
                case 127:
                    if (len > 0) {
                        errorIds[0] = CommonUtil.parseHexInt(value);
                    }
                    break;
                default:
                    Logger.warn("TdDeviceDfxManager", "unTlvGetErrorCode default");
                    break;
            }
        }
        // No tags gives -1; tags without 0x7F leave errorIds[0] at its default 0, which is
        // returned as 0.
        if (len == 0) {
            Logger.warn("TdDeviceDfxManager", "getErrorCode length is 0");
            return -1;
        }
        Logger.info("TdDeviceDfxManager", "Error Code:" + errorIds[0]);
        // 100000 is normalised to 0. Example: a 0x7F value of hex 000186A0 parses to 100000 and
        // returns 0, while 000186A1 returns 100001 unchanged.
        if (errorIds[0] == 100000) {
            errorIds[0] = 0;
        }
        errorCode = errorIds[0];
        return errorCode;
    }

    /**
     * An empty status list means nothing was read and is reported to coreSleepCallback as a
     * success carrying a text message; with no callback it is only logged and nothing reaches
     * TdCoreSleepManager.
     */
    public final void reportDataContent(
            ArrayList<byte[]> coreSleepStatus,
            ArrayList<byte[]> coreSleepDatas, int errorCode) {
        if (coreSleepStatus.size() == 0) {
            if (coreSleepCallback != null) {
                coreSleepCallback.onSuccess(errorCode, "status file size is 0.");
                return;
            } else {
                Logger.info("TdDeviceDfxManager", "reportDataContent(), mCoreSleepCallback is null.");
            }
        } else if (coreSleepDatas.size() == 0) {
            TdCoreSleepManager.getInstance().reportCoreSleepData(0, coreSleepDatas, coreSleepStatus);
        } else {
            TdCoreSleepManager.getInstance().reportCoreSleepData(0, coreSleepDatas, coreSleepStatus);
        }
    }

    /**
     * Reads app-private files holding serialized ArrayList<byte[]>: the state file always, the
     * data file only when its path is non-null. Both paths are bare file names, as openFileInput
     * and deleteFile take.
     */
    private void readFileAndSetContent(int errorCode, String transferDataContentPath,
                                       String transferStateContentPath)
    {
        FileInputStream fileIn1 = null;
        FileInputStream fileIn2 = null;
        ArrayList<byte[]> coreSleepStatus = new ArrayList(16);
        ArrayList<byte[]> coreSleepDatas = new ArrayList(16);
        ObjectInputStream inputStream1 = null;
        ObjectInputStream inputStream2 = null;
        try {
            Logger.info("TdDeviceDfxManager", "readFileAndSetContent(), mTransferStateContent stateLength = "
                    + context.getFileStreamPath(transferStateContentPath).length());
            fileIn1 = context.openFileInput(transferStateContentPath);
            // Any class other than ArrayList and byte[] in the stream raises
            // InvalidClassException, an IOException caught below, leaving the lists as they were.
            inputStream1 = openByteListStream(fileIn1);
            // Assigned only if readObject succeeds; if the state file reads but the data file
            // fails, the status list keeps its content and the data list stays empty, so a partial
            // result is still reported.
            coreSleepStatus = (ArrayList) inputStream1.readObject();
            if (transferDataContentPath != null) {
                Logger.info("TdDeviceDfxManager", "readFileAndSetContent(), mTransferStateContent dataLength = "
                        + context.getFileStreamPath(transferDataContentPath).length());
                fileIn2 = context.openFileInput(transferDataContentPath);
                inputStream2 = openByteListStream(fileIn2);
                coreSleepDatas = (ArrayList) inputStream2.readObject();
            }
        } catch (FileNotFoundException e) {
            Logger.error("TdDeviceDfxManager", "readFileAndSetContent(), getFile() FileNotFoundException.");
        } catch (IOException e) {
            Logger.error("TdDeviceDfxManager", "readFileAndSetContent(), getFile() IOException.");
        } catch (ClassNotFoundException e) {
            Logger.error("TdDeviceDfxManager", "readFileAndSetContent(), getFile() ClassNotFoundException.");
        } finally {
            // Closes whatever was opened; streams never created are passed as null and skipped.
            closeStreams(fileIn1, fileIn2, inputStream1, inputStream2);
        }
        // Both files are deleted even when reading failed. A failed read is therefore reported
        // with empty lists, which reportDataContent turns into a success with "status file size
        // is 0.".
        if (transferDataContentPath != null) {
            boolean isDeleteDataSuc = context.deleteFile(transferDataContentPath);
            Logger.info("TdDeviceDfxManager", "readFileAndSetContent(), isDeleteDataSuc = " + isDeleteDataSuc);
        }
        boolean isDeleteStateSuc = context.deleteFile(transferStateContentPath);
        Logger.info("TdDeviceDfxManager", "readFileAndSetContent(), isDeleteStateSuc = " + isDeleteStateSuc
                + ", coreSleepDatas = " + coreSleepDatas + ", coreSleepStatus = " + coreSleepStatus
                + ", coreSleepDatas size = " + coreSleepDatas.size() + ", coreSleepStatus size = " + coreSleepStatus.size());
        reportDataContent(coreSleepStatus, coreSleepDatas, errorCode);
    }

    /**
     * Restricts deserialization to ArrayList and byte[] (the descriptor name "[B"); every class
     * descriptor the stream resolves goes through this check before loading.
     */
    private static ObjectInputStream openByteListStream(FileInputStream fileIn) throws IOException {
        return new ObjectInputStream(fileIn) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!"java.util.ArrayList".equals(name) && !"[B".equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in transfer file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Each stream is closed in its own try, so an IOException on one does not stop the others from
     * closing; null arguments are skipped.
     */
    public final void closeStreams(FileInputStream fileIn1, FileInputStream fileIn2, ObjectInputStream inputStream1,
                              ObjectInputStream inputStream2)
    {
        if (fileIn1 != null) {
            try {
                fileIn1.close();
            } catch (IOException e) {
                Logger.error("TdDeviceDfxManager", "closeStream(), fileIn1.close(), IOException.");
            } finally {
                Logger.error("TdDeviceDfxManager", "closeStream(), IOException fileIn1.");
            }
        }
        if (fileIn2 != null) {
            try {
                fileIn2.close();
            } catch (IOException e) {
                Logger.error("TdDeviceDfxManager", "closeStream(), fileIn2.close(),IOException.");
            } finally {
                Logger.error("TdDeviceDfxManager", "closeStream(), IOException fileIn2.");
            }
        }
        if (inputStream1 != null) {
            try {
                inputStream1.close();
            } catch (IOException e) {
                Logger.error("TdDeviceDfxManager", "closeStream(), IOException inputStream1.");
            } finally {
                Logger.error("TdDeviceDfxManager", "closeStream(), IOException inputStream1.");
            }
        }
        if (inputStream2 != null) {
            try {
                inputStream2.close();
            } catch (IOException e) {
                Logger.error("TdDeviceDfxManager", "closeStream(), IOException inputStream2.");
            } finally {
                Logger.error("TdDeviceDfxManager", "closeStream(), IOException inputStream2.");
            }
        }
    }

    /**
     * Raw-bytes counterpart of readFileAndSetContent: each file becomes a single byte[] element
     * instead of a deserialized list. The local datastream reads the state path into
     * coreSleepStatus, and statestream reads the data path into coreSleepDatas.
     */
    public void readFileAndSetContentNew(String transferDataContentPath,
                                         String transferStateContentPath, int errorCode)
    {
        FileInputStream datastream = null;
        FileInputStream statestream = null;
        ArrayList<byte[]> coreSleepStatus = new ArrayList(16);
        ArrayList<byte[]> coreSleepDatas = new ArrayList(16);
        try {
            Logger.info("TdDeviceDfxManager", " readFileAndSetContentNew(), mStateContentLength = "
                    + context.getFileStreamPath(transferStateContentPath).length());
            datastream = context.openFileInput(transferStateContentPath);
            // The buffer is sized from available() and one read call is made into it; the size
            // check compares two available() results taken back to back. An empty file still adds
            // a zero-length array, so the status list is non-empty and goes to TdCoreSleepManager.
            int datalength = datastream.available();
            byte[] bytesData = new byte[datalength];
            int readLength = datastream.available();
            if (readLength <= datalength) {
                datastream.read(bytesData, 0, readLength);
            }
            coreSleepStatus.add(bytesData);
            if (transferDataContentPath != null) {
                Logger.info("TdDeviceDfxManager", " readFileAndSetContentNew(), mDataContentLength = "
                        + context.getFileStreamPath(transferDataContentPath).length());
                statestream = context.openFileInput(transferDataContentPath);
                int statelength = statestream.available();
                byte[] bytesData1 = new byte[statelength];
                int readLength1 = statestream.available();
                if (readLength1 <= statelength) {
                    statestream.read(bytesData1, 0, readLength1);
                }
                coreSleepDatas.add(bytesData1);
            }
        } catch (FileNotFoundException e) {
            Logger.error("TdDeviceDfxManager", " readFileAndSetContentNew(), getFile() FileNotFoundException.");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("TdDeviceDfxManager", " readFileAndSetContentNew(), getFile() IOException.");
        } finally {
            closeStreams(datastream, statestream,null, null);
        }
        // As in readFileAndSetContent, both files are removed whatever the read outcome.
        if (transferDataContentPath != null) {
            boolean isDeleteDataSuc = context.deleteFile(transferDataContentPath);
            Logger.info("TdDeviceDfxManager", " readFileAndSetContentNew(), isDeleteDataSuc = " + isDeleteDataSuc);
        }
        boolean isDeleteStateSuc = context.deleteFile(transferStateContentPath);
        Logger.info("TdDeviceDfxManager", " readFileAndSetContentNew(), isDeleteStateSuc = " + isDeleteStateSuc
                + ", coreSleepDatas = " + coreSleepDatas + ", coreSleepStatus = " + coreSleepStatus
                + ", coreSleepDatas size = " + coreSleepDatas.size() + ", coreSleepStatus size = " + coreSleepStatus.size());
        reportDataContent(coreSleepStatus, coreSleepDatas, errorCode);
    }

    /**
     * Starts a sleep-data transfer with transfer id 2, using protocol version 3 without PPG
     * support and 2 with it; scheduleOrDetailCount is sent as total bytes and pageNo as chunk
     * count.
     */
    public void getSleepDetailFromDevice(boolean isSupportPPG, int scheduleOrDetailCount, int pageNo,
                                         TransferListener coreSleepCallback)
    {
        Logger.info("TdDeviceDfxManager", "getSleepDetailFromDevice(), isNormal = " + isSupportPPG + ", startTime = "
                + scheduleOrDetailCount + ", endTime = " + pageNo);
        TransferFileInfo transferFileInfo = new TransferFileInfo();
        transferFileInfo.setTransferId(2);
        if (!isSupportPPG) {
            transferFileInfo.setProtocolVersion(3);
        } else {
            transferFileInfo.setProtocolVersion(2);
        }
        transferFileInfo.setEncryptionMode(0);
        transferFileInfo.resetAckFlag();
        transferFileInfo.setBlockIndexes(new ArrayList(16));
        transferFileInfo.setTotalBytes(scheduleOrDetailCount);
        transferFileInfo.setChunkCount(pageNo);
        // Stored before the transfer starts so the sleep stub and reportDataContent can reach it;
        // a second request replaces the listener of the first.
        this.coreSleepCallback = coreSleepCallback;
        DeviceConfigManager.getInstance().sdkManager.transferFile(transferFileInfo, sleepTransferCallback);
    }
}
