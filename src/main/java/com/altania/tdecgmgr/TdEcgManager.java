/*
 * Fetches ECG recordings from the connected wearable as a file, parses the file's hex form into an
 * EcgDataBean and delivers it as JSON to waiting callbacks. There are two paths. In the real-time
 * path, apps register listeners keyed by name, and a device notification (command 13, tag 1)
 * requests the last 60 seconds. In the history path, one caller at a time passes its own callback
 * to requestEcgData. Either way, requestEcgData starts a file transfer on a TaskRunner task,
 * success leads to startReadFile, and all outcomes meet in responseAllCallback. Empty real-time
 * reads are retried on a private handler thread with a widening window; the shared state is
 * ecgCallbacks, historyCallback, retryCount, the time window and isProcessing.
 */
package com.altania.tdecgmgr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import app.tlv.TlvNode;
import app.tlv.TlvParser;

import wear.core.file.CommonFileRequestManager;
import device.config.DeviceConfigManager;
import device.manager.DeviceManager;

import app.common.CommonUtil;
import app.base.BaseManager;
import app.base.ResultCallback2;
import fitness.tlv.FitnessTlvUtil;
import module.ModuleInterface;
import app.util.BelbeLorLiteCommandUtil;
import app.fitness.TaskRunner;
import log.Logger;

import com.google.gson.GsonBuilder;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdecgmgr.datatype.EcgDataBean;
import com.altania.tdecgmgr.datatype.EcgDataPack;
import com.altania.tdecgmgr.datatype.EcgFileHeader;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.wear.utils.GlobalUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ohos.security.deviceauth.sdk.utils.LogUtil;

public class TdEcgManager extends BaseManager implements ModuleInterface {
    private static final String TAG = "TdEcgManager";

    /**
     * Message code that EcgHandler answers by calling tryAgainRealtimeData; startReadFile posts it
     * when a real-time read came back empty.
     */
    private static final int MSG_TRY_REQUEST_REALTIME_DATA = 1002;

    /**
     * Message code that startReadFile clears from the handler queue before parsing; EcgHandler's
     * switch has no case for it.
     */
    private static final int MSG_PARSE_DATA = 1001;

    /**
     * Guards creation of the shared instance and serializes the synchronous part of requestEcgData
     * (cancelling transfers, validation, claiming the history slot); the transfer itself runs
     * after the lock is released.
     */
    public static final Object LOCK = new Object();

    /**
     * Created on first use by getInstance and bound to the application context.
     */
    public static TdEcgManager instance = null;

    /**
     * Guards ecgCallbacks in registerEcgCallback, unregisterEcgCallback and reportEcgData.
     */
    public final Object callbackLock = new Object();

    /**
     * Real-time listeners keyed by app name. A non-empty map is what startRequestRealtimeData and
     * responseRealTimeCallback check before requesting or forwarding real-time data.
     */
    public Map<String, ResultCallback2> ecgCallbacks = new HashMap<>();

    /**
     * Start of the current real-time window in seconds since the epoch. Registration sets it to
     * now, a notification sets it to 60 s before mEndTime, and each retry moves it further back.
     */
    public long mStartTime = -1L;

    /**
     * End of the current real-time window in seconds; set to the current time by each notification
     * and by each retry.
     */
    public long mEndTime = -1L;

    /**
     * True while startReadFile is parsing. A read that finishes during that time gets a failure
     * reply instead of being parsed.
     */
    public boolean isProcessing = false;

    public HandlerThread handlerThread;

    /**
     * Created by ensureHandler on handlerThread; the constructor calls ensureHandler, so it exists
     * from construction on.
     */
    public EcgHandler handler;

    /**
     * Number of real-time retries for the current notification. handleEcgNotify resets it,
     * tryAgainRealtimeData increments it, and startReadFile retries only while it is below 3, so
     * each notification gets at most three retries.
     */
    public int retryCount = 0;

    /**
     * Whether real-time parsing decodes the float sample points. The most recent new registration
     * sets it, and all listeners share it.
     */
    public boolean isRealTimeNeedPoints = false;

    /**
     * Point-decoding flag for the pending history query, stored together with historyCallback.
     */
    public boolean isHistoryNeedPoints = false;

    /**
     * Caller of the pending history query; a non-null value blocks further history queries. It is
     * cleared when the reply is delivered, after a successful transfer has been read, and when no
     * device is connected.
     */
    public ResultCallback2 historyCallback;

    /**
     * Application context used to open the transferred file and to look up the current device.
     */
    public Context context = BaseApplication.appContext;

    /**
     * Starting the handler thread here means a retry message can be posted as soon as the manager
     * exists.
     */
    public TdEcgManager(Context context1) {
        super(context1);
        ensureHandler();
    }

    /**
     * All access goes through one instance so that listeners, the history slot and the retry state
     * are shared; LOCK keeps two threads from creating two instances.
     */
    public static TdEcgManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new TdEcgManager(BaseApplication.appContext);
            }
            return instance;
        }
    }

    /**
     * Runs on handlerThread, so retries triggered from startReadFile execute off the thread that
     * read the file.
     */
    public class EcgHandler extends Handler {
        public EcgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TRY_REQUEST_REALTIME_DATA:
                    Logger.debug(TAG, "handleMessage : " + msg.what);
                    tryAgainRealtimeData();
                    break;
                default:
                    Logger.warn(TAG, "no support message : " + msg.what);
                    break;
            }
        }
    }

    /**
     * The first registration under an appName stores the callback, restarts mStartTime at the
     * current second and sets the point flag for every listener. A repeated name keeps the
     * existing callback and flag. Both paths acknowledge with code 0. A null callback can still
     * occupy a name; reportEcgData skips such entries.
     */
    public void registerEcgCallback(String appName, boolean needPoints, ResultCallback2 resultCallback) {
        Logger.debug(TAG, "registerEcgCallback. ", Boolean.valueOf(needPoints));
        synchronized (callbackLock) {
            if (!ecgCallbacks.containsKey(appName)) {
                ecgCallbacks.put(appName, resultCallback);
                mStartTime = System.currentTimeMillis() / 1000L;
                isRealTimeNeedPoints = needPoints;
                if (resultCallback != null) {
                    resultCallback.onResult(0, "OpenOrClose state");
                }
            } else {
                Logger.warn(TAG, "registerEcgCallback. has already exist!");
                if (resultCallback != null) {
                    resultCallback.onResult(0, "OpenOrClose state");
                }
            }
        }
    }

    /**
     * Removing the last listener stops real-time delivery, because notifications and replies both
     * check that the map is non-empty.
     */
    public void unregisterEcgCallback(String appName) {
        Logger.warn(TAG, "unregisterEcgCallback..");
        synchronized (callbackLock) {
            ecgCallbacks.remove(appName);
        }
    }

    /**
     * Identifier this manager reports through ModuleInterface.
     */
    @Override
    public Integer getModuleId() {
        return 35;
    }

    /**
     * The first two bytes are a header whose second byte is the command id; the TLV payload begins
     * after them, which is four hex characters, hence substring(4). Only command 13 is acted on,
     * and a TLVException from parsing is logged and the message is dropped.
     */
    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        if (data == null || TlvParser.isTimeout(data)) {
            Logger.info(TAG, "getResult isTimeout");
            return;
        }
        Logger.debug(TAG, "getResult():", BelbeLorLiteCommandUtil.bytesToHexUpper(data));
        Logger.logWithCode("02", 1, TAG, "getResult():", BelbeLorLiteCommandUtil.bytesToHexUpper(data));
        String hexStr = BelbeLorLiteCommandUtil.bytesToHexUpper(data);
        // A message of two bytes or fewer has no payload; a 2-byte message gives exactly 4 hex
        // characters and is rejected here.
        if (hexStr.length() <= 4) {
            Logger.error(TAG, "getResult received tlv error");
            return;
        }
        try {
            byte cmdId = data[1];
            List<TlvNode> tlvList = (new TlvParser()).parse(hexStr.substring(4)).tags;
            switch (cmdId) {
                case 13:
                    handleEcgNotify(tlvList);
                    break;
                default:
                    Logger.info(TAG, "getResult default" + cmdId);
                    break;
            }
        } catch (TLVException e) {
            Logger.error(TAG, "getResult TLVException");
        }
    }

    /**
     * Each tag-1 node that carries a value starts a fresh real-time request covering the last 60
     * seconds. For example, at now = 1000 s the window is 940 to 1000. Resetting retryCount gives
     * the new request its full three retries, and several tag-1 nodes in one message issue several
     * requests.
     */
    public final void handleEcgNotify(List<TlvNode> tlvList) {
        Logger.debug(TAG, "handleEcgNotify");
        if (tlvList == null) {
            Logger.error(TAG, "handleEcgNotify tlvList is null");
            return;
        }
        for (TlvNode tlvNode : tlvList) {
            switch (CommonUtil.parseHexInt(tlvNode.tag)) {
                case 1:
                    if (tlvNode.value != null) {
                        retryCount = 0;
                        mEndTime = System.currentTimeMillis() / 1000L;
                        mStartTime = mEndTime - 60L;
                        startRequestRealtimeData(mStartTime, mEndTime);
                    }
                    break;
                default:
                    Logger.warn(TAG, "handleEcgNotify default");
                    break;
            }
        }
    }

    /**
     * Validates the request and, if a device is connected, starts the file transfer
     * asynchronously. Synchronous failures (no device, a busy history slot, a bad window) are
     * reported straight to baseResponseCallback. Transfer outcomes go through dispatchReadFile or
     * dispatchResponse to responseAllCallback, which for real-time requests reaches the listeners
     * rather than baseResponseCallback.
     */
    public final void requestEcgData(final long startTime, final long endTime, final boolean needPointsData, final ResultCallback2 baseResponseCallback, final boolean isHistory) {
        String itemTag = "";
        synchronized (LOCK) {
            // Any running transfer of ecg_data.bin under either file type (24 or 8) is cancelled
            // first, so a new request, real-time or history, replaces whatever was in flight.
            CommonFileRequestManager.getInstance().getTransferHelper().cancelTransfer("ecg_data.bin", 24);
            CommonFileRequestManager.getInstance().getTransferHelper().cancelTransfer("ecg_data.bin", 8);
            itemTag = isHistory ? "getHistoryEcgData :" : "getRealtimeEcgData :";
            Logger.info(TAG, "enter " + itemTag + " startTime : " + startTime + " endTime: " + endTime);
            // Without a callback nothing can be reported, so the request is dropped before any
            // state is touched.
            if (baseResponseCallback == null) {
                Logger.error(TAG, itemTag + "baseResponseCallback == null ");
                return;
            }
            // When no device is connected, the caller gets -1, and for history the slot is
            // released so later queries are not blocked.
            if (DeviceManager.getInstance().getCurrentDevice() == null) {
                Logger.error(TAG, itemTag + " deviceInfo == null");
                baseResponseCallback.onResult(-1, "no_device_connect");
                if (isHistory) {
                    historyCallback = null;
                }
                return;
            }
            // Accepted windows are a positive start before the end, or start exactly -1 with any
            // end. For example, 100..200 passes, 200..100 fails, and -1..0 passes; a failing
            // window falls through to the "parameter is invalid" reply below.
            if ((startTime < endTime && startTime > 0L) || startTime == -1L) {
                // Only one history query may run at a time; the second caller is told to retry
                // instead of replacing the first.
                if (isHistory && historyCallback != null) {
                    Logger.error(TAG, itemTag + " mCoreSleepResultCallback not null, progressing! ");
                    baseResponseCallback.onResult(-1, "querying, try later!");
                    return;
                }
                if (isHistory) {
                    historyCallback = baseResponseCallback;
                    isHistoryNeedPoints = needPointsData;
                }
                final String logPrefix = itemTag;
                // The transfer API takes ints, so the seconds are narrowed here; -1 stays -1, and
                // values above Integer.MAX_VALUE would wrap.
                final int start = (int) startTime;
                final int end = (int) endTime;
                // The device info is read on the calling thread and captured for the task.
                final DeviceInfo curDevInfo = GlobalUtils.getCurDeviceInfo(context);
                // requestEcgData returns right after scheduling this task while still holding LOCK
                // only for the scheduling itself; the transfer runs inside the task.
                TaskRunner.execute("TdEcgManager", new Runnable() {
                    // Holds the bare file name of the last successful transfer made by this task.
                    String dataContentPath = "";

                    @Override
                    public void run() {
                        if (curDevInfo != null) {
                            Logger.warn(TAG, logPrefix + " by startRequestFileWithTime curDevInfo.productType = " + curDevInfo.getProductType());
                            // Only these product types support ECG file transfer
                            if (curDevInfo.getProductType() == 73 || curDevInfo.getProductType() == 81 || curDevInfo.getProductType() == 34) {
                                int curFileType;
                                // Product type 34 uses file type 8 and types 73 and 81 use file
                                // type 24, which are the same two types cancelled at the start of
                                // requestEcgData.
                                if (curDevInfo.getProductType() == 34) {
                                    curFileType = 8;
                                } else {
                                    curFileType = 24;
                                }
                                DeviceConfigManager.getInstance().requestFileWithTime("ecg_data.bin", curFileType, start, end, new ITransferSleepAndDFXFileCallback.Stub() {
                                    @Override
                                    public void onSuccess(int fileType, String filePath, String description) {
                                        Logger.info(TAG, logPrefix + " transfer successful :", fileType + ", 22 FILE_TYPE_ECG = " + curFileType);
                                        Logger.debug(TAG, logPrefix + " startRequestFileFinished dataContentPath = ", filePath, description);
                                        // openFileInput takes a bare name inside the app's files
                                        // directory, so the directory part is stripped; for
                                        // example, ".../files/ecg_data.bin" becomes
                                        // "ecg_data.bin", and a path without a separator is kept
                                        // as is.
                                        int i = filePath.lastIndexOf(File.separator);
                                        String fileName = i > -1 ? filePath.substring(i + 1) : filePath;
                                        dataContentPath = fileName;
                                        Logger.info(TAG, logPrefix + " filePath = ", filePath + ", fileName = " + dataContentPath);
                                        // The point flag is read when the transfer completes, not
                                        // when it was requested, so a registration made in between
                                        // changes how the real-time file is decoded.
                                        boolean needPointsData1 = isHistory ? isHistoryNeedPoints : isRealTimeNeedPoints;
                                        // startReadFile runs synchronously here and normally
                                        // replies to the history caller itself; clearing the slot
                                        // afterwards makes sure it is free once the read returns.
                                        dispatchReadFile(TdEcgManager.this, filePath, dataContentPath, fileType, needPointsData1, isHistory);
                                        if (isHistory) {
                                            historyCallback = null;
                                        }
                                    }

                                    @Override
                                    public void onProgress(int ratio, String curString) {
                                        // Progress is only logged; callers receive nothing until
                                        // success or failure.
                                        Logger.warn(TAG, logPrefix + " onFileTransferState 22 percentage =", ratio + ", FILE_TYPE_ECG = " + curFileType);
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMessage) {
                                        Logger.info(TAG, logPrefix + " TransferImagesFromDeviceFailed 22 errorCode:", errorCode + ", FILE_TYPE_ECG = " + curFileType);
                                        // Failures go through responseAllCallback, so a transfer
                                        // error code of 144001 is turned there into 100000 with an
                                        // empty bean.
                                        dispatchResponse(TdEcgManager.this, false, errorCode, errorMessage, isHistory);
                                    }
                                });
                            } else {
                                // A connected device of any other product type gets -1 "not
                                // support" without a transfer being started.
                                Logger.warn(TAG, logPrefix + " , current dev not support" +  curDevInfo.getDeviceName() + curDevInfo.getProductType());
                                Logger.warn(TAG, logPrefix + "  onFailure() errorCode -1,errorMessage current dev not support");
                                dispatchResponse(TdEcgManager.this, false, -1, "not support", isHistory);
                            }
                            // Returning here means the "no device connected" failure below is
                            // reached only when curDevInfo was null.
                            return;
                        }
                        Logger.warn(TAG, logPrefix + " onFailure() device not connected!");
                        dispatchResponse(TdEcgManager.this, false, -1, "no device connected!", isHistory);
                    }
                });
                return;
            }
            Logger.error(TAG, itemTag + " parameter is invalid!");
            baseResponseCallback.onResult(-1, "parameter is invalid");
        }
    }

    /**
     * Static relay used by the anonymous callbacks to report through the given instance's
     * responseAllCallback.
     */
    public static void dispatchResponse(TdEcgManager instance, boolean isSucc, int code, Object data, boolean isHistory) {
        instance.responseAllCallback(isSucc, code, data, isHistory);
    }

    /**
     * Forwards the bare file name, the transferred file type as curCode, and the decode flags to
     * startReadFile on the given instance.
     */
    public static void dispatchReadFile(TdEcgManager instance, String dataPath, String fileName, int code, boolean needPointsData, boolean isHistory) {
        instance.startReadFile(fileName, code, needPointsData, isHistory);
    }

    /**
     * Reads the whole file into one buffer, parses it and replies. The layout is a 32-byte file
     * head, then an auth package of authPkgLen bytes, then data packs. Each pack has a 44-byte
     * head, 8 bytes of arrhythmia info, a 4-byte symptom and filterDataLen bytes of samples. A
     * history read parses every pack; a real-time read parses only the first.
     */
    public final void startReadFile(String fileName, int curCode, boolean needPointsData, boolean isHistory) {
        Logger.info(TAG, " startReadFile(), needPointsData = $s  isHistory = $s", needPointsData, isHistory);
        ArrayList<byte[]> dataContentList = new ArrayList<>(16);
        String resultPath = fileName;
        if (resultPath != null) {
            FileInputStream fileIn = null;
            try {
                Logger.info(TAG, " readFile(), mDataContentLength = " + context.getFileStreamPath(fileName).length());
                fileIn = context.openFileInput(fileName);
                // For a local file, available() gives the bytes left to read, so the buffer is
                // sized to the whole file and filled in one read call.
                int len = fileIn.available();
                byte[] curContentData = new byte[len];
                int i = fileIn.available();
                if (i <= len) {
                    fileIn.read(curContentData, 0, i);
                }
                // The list gets its single entry only when opening and reading did not throw;
                // otherwise it stays empty, which drives the retry branch below.
                dataContentList.add(curContentData);
            } catch (FileNotFoundException e) {
                Logger.error(TAG, " readFile(), getFile() FileNotFoundException.", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, " readFile(), getFile() IOException.");
            } catch (Exception e) {
                Logger.error(TAG, " readFile(), getFile() Exception.", e.getMessage());
            } finally {
                closeStreams(null, fileIn, null, null);
            }
        } else {
            closeStreams(null, null, null, null);
        }
        // With nothing read, a real-time request with retries left posts a retry and sends no
        // reply. Otherwise a success with null data is reported, which responseAllCallback turns
        // into an empty-bean JSON; for example, the fourth empty real-time read (retryCount 3)
        // replies.
        if (dataContentList.size() == 0) {
            if (!isHistory && retryCount < 3) {
                Logger.info(TAG, "getRealtimeData is empty , chang start time, try again!");
                ensureHandler().sendEmptyMessage(MSG_TRY_REQUEST_REALTIME_DATA);
            } else {
                responseAllCallback(true, curCode, null, isHistory);
            }
        } else {
            Logger.info(TAG, "enter processECGData", needPointsData);
            // A second parse that starts while one is running is answered with -1 instead of being
            // queued.
            if (isProcessing) {
                Logger.warn(TAG, "processECGData is running");
                responseAllCallback(false, -1, "processECGData is running", isHistory);
            } else {
                isProcessing = true;
                if (handler != null && handler.hasMessages(MSG_PARSE_DATA)) {
                    handler.removeMessages(MSG_PARSE_DATA);
                }
                Logger.debug(TAG, "start reading" + isHistory);
                // The list holds at most one buffer, so each read produces one reply.
                Iterator<byte[]> ecgContentIt = dataContentList.iterator();
                while (ecgContentIt.hasNext()) {
                    byte[] ecgBuff = ecgContentIt.next();
                    Logger.debug(TAG, "parseEcgDataBean index 0 - " + ecgBuff.length);
                    Logger.info(TAG, "parseEcgDataBean ", Boolean.valueOf(needPointsData), Boolean.valueOf(isHistory));
                    EcgDataBean ecgDataBean = new EcgDataBean();
                    String hexStr = BelbeLorLiteCommandUtil.bytesToHexUpper(ecgBuff);
                    LogUtil.info(TAG, "reading " + hexStr.length() + " ---- " + hexStr);
                    Log.w(TAG, "start parse  ---------------------------------------------------");
                    Logger.debug(TAG, "getFileHeadHex , enter");
                    // The first 64 hex characters are the 32-byte file head. A shorter file comes
                    // back whole as the first part with a null rest.
                    Pair<String, String> fileHeadAndOther = splitHex(hexStr, 64);
                    String fileHeadHex = fileHeadAndOther.first;
                    Logger.debug(TAG, "parseEcgFileHead :" + fileHeadHex);
                    // The header is attached to the bean only after every field parsed, so any
                    // failure leaves the bean without a header, and the next step then skips the
                    // auth split.
                    if (fileHeadHex != null && !fileHeadHex.isEmpty()) {
                        EcgFileHeader ecgFileHeader = new EcgFileHeader();
                        ecgFileHeader.setRawVal(fileHeadHex);
                        // File head: content length (4 bytes), file type (2), version (2), auth package length (1), reserve
                        try {
                            // Content length is the first 4 bytes; for example, "0000012C" gives
                            // 300.
                            String hexContentLen = fileHeadHex.substring(0, 8);
                            fileHeadHex = fileHeadHex.substring(8);
                            long contentLen = Long.parseLong(hexContentLen, 16);
                            Logger.debug(TAG, "hexContentLen :" + hexContentLen + " == " + contentLen);
                            ecgFileHeader.setContentLength(contentLen);

                            String hexFileType = fileHeadHex.substring(0, 4);
                            fileHeadHex = fileHeadHex.substring(4);
                            int fileType = Integer.parseInt(hexFileType, 16);
                            Logger.debug(TAG, "fileType :" + hexFileType + " == " + fileType);
                            ecgFileHeader.setFileType(fileType);

                            String hexVersion = fileHeadHex.substring(0, 4);
                            fileHeadHex = fileHeadHex.substring(4);
                            int version = Integer.parseInt(hexVersion, 16);
                            Logger.debug(TAG, "version :" + hexVersion + " == " + version);
                            ecgFileHeader.setVersion(version);

                            // One byte gives the auth package length in bytes; for example, "10"
                            // means 16 bytes follow the head.
                            String hexAuthPkgLen = fileHeadHex.substring(0, 2);
                            fileHeadHex = fileHeadHex.substring(2);
                            int authPkgLen = Integer.parseInt(hexAuthPkgLen, 16);
                            Logger.debug(TAG, "authLen :" + hexAuthPkgLen + " == " + authPkgLen);
                            ecgFileHeader.setAuthPkgLen(authPkgLen);
                            // After 8 + 4 + 4 + 2 = 18 hex characters, the remaining 46 hex
                            // characters (23 bytes) of the head are kept as the reserve.
                            ecgFileHeader.setReserve(fileHeadHex);
                            Logger.logWithCode("02", 1, TAG, ecgFileHeader.toString());
                            ecgDataBean.setFileHeader(ecgFileHeader);
                        } catch (Exception e) {
                            Logger.error(TAG, "parseEcgFileHead Err: " + e.getLocalizedMessage());
                        }
                    }
                    String cutOriginHex = fileHeadAndOther.second;
                    Pair<String, String> authPkgAndOther;
                    // Without a parsed header, the whole remainder becomes the auth package and
                    // the rest is null, so no data packs are parsed.
                    if (ecgDataBean.getFileHeader() == null) {
                        authPkgAndOther = new Pair<>(cutOriginHex, null);
                    } else {
                        // Bytes are doubled to hex characters; for example, 16 bytes of auth
                        // package means splitting off 32 characters.
                        int authPkgLen = ecgDataBean.getFileHeader().getAuthPkgLen() * 2;
                        Logger.debug(TAG, "getAuthPkgLenHex , enter");
                        authPkgAndOther = splitHex(cutOriginHex, authPkgLen);
                    }
                    String dataHeadHex = authPkgAndOther.first;
                    Logger.debug(TAG, "parseEcgAuthPkg :" + dataHeadHex);
                    if (dataHeadHex != null) {
                        String authPkg = BelbeLorLiteCommandUtil.hexToStringNoNull(dataHeadHex);
                        Logger.debug(TAG, "authPkg :" + dataHeadHex + " == " + authPkg);
                        ecgDataBean.setAuthPkg(authPkg);
                        ecgDataBean.setAuthPkgRawVal(dataHeadHex);
                    }
                    String dataContent = authPkgAndOther.second;
                    int startLen = 0;
                    // Packs are parsed while at least 128 hex characters (64 bytes) remain; a
                    // shorter tail is left unparsed. A null remainder from a short split ends the
                    // loop.
                    while (dataContent != null && dataContent.length() >= 128) {
                        startLen++;
                        Logger.info(TAG, "start parseEcgDataPack :" + startLen + " --- " + dataContent.length() + " ++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        LogUtil.info(TAG, "parseEcgDataPack :" + dataContent);
                        Logger.logWithCode("02", 1, TAG, "parseEcgDataPack", dataContent);
                        EcgDataPack ecgDataPack = new EcgDataPack();
                        Logger.debug(TAG, "getDataHeadHex enter");
                        // 88 hex characters equal the 44-byte data head: 4 + 4 + 4 + 32 bytes.
                        Pair<String, String> dataHeadAndOther = splitHex(dataContent, 88);
                        String dataHeadHex2 = dataHeadAndOther.first;
                        Logger.debug(TAG, "parseEcgDataHead :" + dataHeadHex2);
                        Logger.logWithCode("02", 1, TAG, "parseEcgDataHead", dataHeadHex2);
                        // Data head: start time (4 bytes), end time (4), filter data length (4), ECG version (32)
                        try {
                            String hexStartTime = dataHeadHex2.substring(0, 8);
                            dataHeadHex2 = dataHeadHex2.substring(8);
                            // Four bytes read as unsigned hex; for example, "5F5E1000" gives
                            // 1600000000.
                            long startTime = Long.parseLong(hexStartTime, 16);
                            Logger.debug(TAG, "startTime :" + hexStartTime + " == " + startTime);
                            ecgDataPack.setStartTime(startTime);
                            String hexEndTime = dataHeadHex2.substring(0, 8);
                            dataHeadHex2 = dataHeadHex2.substring(8);
                            long endTime = Long.parseLong(hexEndTime, 16);
                            Logger.debug(TAG, "endTime :" + hexEndTime + " == " + endTime);
                            ecgDataPack.setEndTime(endTime);

                            String hexFilterDataLen = dataHeadHex2.substring(0, 8);
                            dataHeadHex2 = dataHeadHex2.substring(8);
                            // Eight hex characters above 7FFFFFFF do not fit an int and throw
                            // NumberFormatException, which the catch below logs, leaving the later
                            // head fields unset.
                            int filterDataLen = Integer.parseInt(hexFilterDataLen, 16);
                            Logger.debug(TAG, "FilterDataLen :" + hexFilterDataLen + " == " + filterDataLen);
                            ecgDataPack.setEcgFilterDataLen(filterDataLen);

                            // The last 64 hex characters (32 bytes) are decoded as the version
                            // text.
                            String hexEcgVer = dataHeadHex2.substring(0, 64);
                            dataHeadHex2 = dataHeadHex2.substring(64);
                            String ecgVersion = BelbeLorLiteCommandUtil.hexToStringNoNull(hexEcgVer);
                            Logger.debug(TAG, "ecgVer :" + hexEcgVer + " == " + ecgVersion);
                            ecgDataPack.setEcgVersion(ecgVersion);

                            // A full 88-character head is consumed exactly, so anything left here
                            // means the head was not laid out as expected.
                            if (!dataHeadHex2.isEmpty()) {
                                Logger.warn(TAG, "parseEcgDataHead Err: Not fully resolved");
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "parseEcgDataHead Err: " + e.getLocalizedMessage());
                        }
                        Logger.debug(TAG, "getArrhyInfoHex enter");
                        // 16 hex characters (8 bytes) of arrhythmia info: a 4-byte type, a 2-byte
                        // heart rate and 2 bytes kept as the reserve.
                        Pair<String, String> arrhyInfoAndOther = splitHex(dataHeadAndOther.second, 16);
                        String arrhyInfoHex = arrhyInfoAndOther.first;
                        Logger.debug(TAG, "parseEcgArrhyInfo :" + arrhyInfoHex);
                        Logger.logWithCode("02", 1, TAG, "parseEcgArrhyInfo", arrhyInfoHex);
                        try {
                            String hexArrhyType = arrhyInfoHex.substring(0, 8);
                            arrhyInfoHex = arrhyInfoHex.substring(8);
                            int arrhyType = Integer.parseInt(hexArrhyType, 16);
                            Logger.debug(TAG, "arrhyType :" + hexArrhyType + " == " + arrhyType);
                            ecgDataPack.setEcgArrType(arrhyType);
                            String hexArrhyHeartRate = arrhyInfoHex.substring(0, 4);
                            arrhyInfoHex = arrhyInfoHex.substring(4);
                            int arrhyHeartRate = Integer.parseInt(hexArrhyHeartRate, 16);
                            Logger.debug(TAG, "arrhyHeartRate :" + hexArrhyHeartRate + " == " + arrhyHeartRate);
                            ecgDataPack.setAverageHeartRate(arrhyHeartRate);
                            ecgDataPack.setArrhyReserve(arrhyInfoHex);
                        } catch (Exception e) {
                            Logger.error(TAG, "parseEcgArrhyInfo Err: " + e.getLocalizedMessage());
                        }
                        String userSymptomHex = arrhyInfoAndOther.second;
                        Logger.logWithCode("02", 1, TAG, "parseEcgUserSymptom", userSymptomHex);
                        try {
                            // The symptom is 4 bytes. If the earlier split left this part null or
                            // too short, the exception is only logged, and userSymptomHex keeps
                            // its unsplit value for the sample split below.
                            String hexSymptom = userSymptomHex.substring(0, 8);
                            userSymptomHex = userSymptomHex.substring(8);
                            long symptom = Long.parseLong(hexSymptom, 16);
                            Logger.debug(TAG, "userSymptom :" + hexSymptom + " == " + symptom);
                            ecgDataPack.setUserSymptom(symptom);
                            ecgDataPack.setUserSymptomRaw(hexSymptom);
                        } catch (Exception e) {
                            Logger.warn(TAG, "parseEcgUserSymptom Error:", e.getMessage());
                        }
                        Logger.debug(TAG, "getFilterDataListHex enter");
                        // Sample length is in bytes, so it is doubled to hex characters; for
                        // example, 400 bytes means 800 characters.
                        Pair<String, String> filterDataAndOther = splitHex(userSymptomHex, ecgDataPack.getEcgFilterDataLen() * 2);
                        if (needPointsData) {
                            String filterDataHex = filterDataAndOther.first;
                            Logger.logWithCode("02", 1, TAG, "parseFilterDataList", filterDataHex);
                            // Each data point is a 4-byte float
                            int dataPointsCount = Math.min(ecgDataPack.getEcgFilterDataLen() / 4, filterDataHex.length() / 8 + 1);
                            Log.i(TAG, "parseFilterDataList :" + filterDataHex.length() + " -- " + dataPointsCount);
                            ecgDataPack.setDataPointsCount(dataPointsCount);
                            float[] dataPoints = new float[dataPointsCount];
                            int dataPointsIndex = 0;
                            try {
                                while (dataPointsIndex < dataPointsCount) {
                                    // A tail shorter than 8 characters is decoded as the last
                                    // value and ends the loop.
                                    if (filterDataHex.length() >= 8) {
                                        dataPoints[dataPointsIndex] = BelbeLorLiteCommandUtil.hexToFloat(filterDataHex.substring(0, 8));
                                        filterDataHex = filterDataHex.substring(8);
                                    } else {
                                        dataPoints[dataPointsIndex] = BelbeLorLiteCommandUtil.hexToFloat(filterDataHex);
                                        Logger.warn(TAG, "parseFilterDataList early closure!!! index :" + dataPointsIndex);
                                        break;
                                    }
                                    dataPointsIndex++;
                                }
                            } catch (Exception e) {
                                Logger.warn(TAG, "parseFilterDataList error :" + e.getMessage());
                            }
                            // The array keeps length dataPointsCount even when the loop stopped
                            // early; entries that were never filled stay 0.0f.
                            ecgDataPack.setFilterDataPoints(dataPoints);
                            Logger.debug(TAG, "parseFilterDataList end; count :" + dataPointsCount);
                        } else {
                            Logger.info(TAG, "parseEcgDataPack not need Points");
                        }
                        // Moving past the samples positions the loop at the next pack; a short
                        // split yields null here and ends the loop.
                        dataContent = filterDataAndOther.second;
                        ecgDataBean.getDataPack().add(ecgDataPack);
                        // A real-time request only needs the first pack, so parsing stops after
                        // it.
                        if (!isHistory) {
                            Logger.debug(TAG, "end realtime parseEcgDataPack :" + startLen + " ----------------------------------------------------");
                            break;
                        }
                        Logger.debug(TAG, "end parseEcgDataPack :" + startLen + " ----------------------------------------------------");
                    }
                    // Only fields marked with Gson's @Expose annotation are serialized into the
                    // reply.
                    String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(ecgDataBean);
                    responseAllCallback(true, 0, json, isHistory);
                }
                Logger.debug(TAG, "end parseEcgDataBean" + isHistory);
                isProcessing = false;
            }
        }
    }

    /**
     * Relays a real-time result to responseRealTimeCallback, forwarding only the code and the
     * data.
     */
    public static void dispatchRealtime(TdEcgManager instance, boolean isSucc, int code, Object data) {
        instance.responseRealTimeCallback(code, data);
    }

    /**
     * A request is made only while listeners are registered. The wrapper callback receives only
     * requestEcgData's synchronous failures, because the transfer results of a real-time request
     * reach the listeners through responseAllCallback with isHistory false.
     */
    public final void startRequestRealtimeData(long startTime, long endTime) {
        if (ecgCallbacks.size() > 0) {
            requestEcgData(startTime, endTime, isRealTimeNeedPoints, new ResultCallback2() {
                @Override
                public void onResult(int code, Object data) {
                    Logger.info(TAG, "startRequestRealtimeData onResponse : ", Integer.valueOf(code), data);
                    dispatchRealtime(TdEcgManager.this, false, code, data);
                }
            }, false);
        } else {
            Logger.warn(TAG, "startRequestRealtimeData not in listening");
        }
    }

    /**
     * Runs on the handler thread. Each retry moves the start back by retryCount × 60 s from its
     * current value, so the shift accumulates. After a notification at T, the start goes from T−60
     * to T−120, then T−240, then T−420, while the end moves to the current time on each try.
     */
    private void tryAgainRealtimeData() {
        retryCount++;
        mEndTime = System.currentTimeMillis() / 1000L;
        mStartTime -= retryCount * 60L;
        Logger.info(TAG, "tryAgainRealtimeData", Long.valueOf(mStartTime), Long.valueOf(mEndTime));
        startRequestRealtimeData(mStartTime, mEndTime);
    }

    /**
     * Called from the constructor and before posting a retry. The thread is started before
     * getLooper is called, since getLooper waits until that thread's looper exists.
     */
    public final EcgHandler ensureHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new EcgHandler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Normalizes every reply before routing it. A success with null data becomes an empty-bean
     * JSON, and code 144001 becomes 100000 with an empty-bean JSON whatever isSucc was. History
     * replies go to the pending history caller, and all others go to the real-time listeners.
     */
    public final void responseAllCallback(boolean isSucc, int code, Object data, boolean isHistory) {
        Logger.debug(TAG, "responseAllCallback succ =  code =  his = ", Boolean.valueOf(isSucc), Integer.valueOf(code), Boolean.valueOf(isHistory));
        if (isSucc && data == null) {
            String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(new EcgDataBean());
            data = json;
            Logger.error(TAG, "responseRealTimeCallback" + isSucc + json);
        }
        if (code == 144001) {
            code = 100000;
            data = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(new EcgDataBean());
            Logger.error(TAG, "responseRealTimeCallback, file not exist. no data!!!!");
        }
        if (isHistory) {
            Logger.debug(TAG, "responseHistoryCallback", Integer.valueOf(code));
            // The history callback is used once and then released, freeing the slot for the next
            // query.
            if (historyCallback != null) {
                historyCallback.onResult(code, data);
                historyCallback = null;
            } else {
                Logger.info(TAG, "responseHistoryCallback() is null");
            }
        } else {
            responseRealTimeCallback(code, data);
        }
    }

    /**
     * Forwards only while listeners exist; otherwise the result is logged and dropped.
     */
    public final void responseRealTimeCallback(int code, Object data) {
        Logger.debug(TAG, "responseRealTimeCallback", Integer.valueOf(code));
        if (ecgCallbacks.size() > 0) {
            reportEcgData(code, data);
        } else {
            Logger.warn(TAG, "responseRealTimeCallback not realtime listen :", Integer.valueOf(code));
        }
    }

    /**
     * Each non-null listener receives the code and the data wrapped by buildResponseMap with the
     * label "reportEcgData". The callbacks run while callbackLock is held, so registration or
     * unregistration from another thread waits until reporting finishes.
     */
    public final void reportEcgData(int code, Object data) {
        synchronized (callbackLock) {
            if (ecgCallbacks.size() > 0) {
                for (Map.Entry<String, ResultCallback2> next : ecgCallbacks.entrySet()) {
                    String entryKey = next.getKey();
                    ResultCallback2 entryValue = next.getValue();
                    Logger.error(TAG, "reportEcgData entryKey = " + entryKey + ", entryValue = " + entryValue);
                    if (entryValue != null) {
                        entryValue.onResult(code, FitnessTlvUtil.buildResponseMap(data, "reportEcgData"));
                    } else {
                        Logger.error(TAG, "reportEcgData, ECG data will be chucked away .");
                    }
                }
            } else {
                Logger.error(TAG, "reportRealTimeEcgData, please register  Callback, otherwise data will be chucked away .");
            }
        }
    }

    /**
     * Closes each non-null stream in argument order. An IOException is logged and the next stream
     * is still closed; any other throwable is logged and rethrown, which skips the streams after
     * it. startReadFile passes its stream in the second slot.
     */
    public final void closeStreams(FileInputStream fileIn1, FileInputStream fileIn2, ObjectInputStream inputStream1, ObjectInputStream inputStream2) {
        if (fileIn1 != null) {
            try {
                fileIn1.close();
            } catch (IOException e) {
                Logger.error(TAG, "closeStream(), fileIn1.close(), IOException.");
            } catch (Throwable th) {
                Logger.error(TAG, "closeStream(), IOException fileIn1.");
                throw th;
            }
            Logger.error(TAG, "closeStream(), IOException fileIn1.");
        }
        if (fileIn2 != null) {
            try {
                fileIn2.close();
            } catch (IOException e) {
                Logger.error(TAG, "closeStream(), fileIn2.close(),IOException.");
            } catch (Throwable th) {
                Logger.error(TAG, "closeStream(), IOException fileIn2.");
                throw th;
            }
            Logger.error(TAG, "closeStream(), IOException fileIn2.");
        }
        if (inputStream1 != null) {
            try {
                inputStream1.close();
            } catch (IOException e) {
                Logger.error(TAG, "closeStream(), IOException inputStream1.");
            } catch (Throwable th) {
                Logger.error(TAG, "closeStream(), IOException inputStream1.");
                throw th;
            }
            Logger.error(TAG, "closeStream(), IOException inputStream1.");
        }
        if (inputStream2 != null) {
            try {
                inputStream2.close();
            } catch (IOException e) {
                Logger.error(TAG, "closeStream(), IOException inputStream2.");
            } catch (Throwable th) {
                Logger.error(TAG, "closeStream(), IOException inputStream2.");
                throw th;
            }
            Logger.error(TAG, "closeStream(), IOException inputStream2.");
        }
    }

    /**
     * Splits a hex string into its first len characters and the rest. For example, ("AABBCC", 4)
     * gives ("AABB", "CC"), and ("AABB", 4) gives ("AABB", ""). A null origin, a negative len or a
     * string shorter than len gives (origin, null), and callers treat the null rest as the end of
     * the data.
     */
    public final Pair<String, String> splitHex(String origin, int len) {
        if (origin == null || origin.length() < len || len < 0) {
            Logger.warn(TAG, "getCurrentHex , not long enough " + len);
            Logger.logWithCode("02", 1, TAG, "getDataHeadHex not long enough");
            return new Pair<>(origin, null);
        }
        try {
            String curHex = origin.substring(0, len);
            String leftHex = "";
            if (len >= origin.length()) {
                Logger.warn(TAG, "cutOriginHex not long enough! " + len);
            } else {
                leftHex = origin.substring(len);
            }
            Log.d(TAG, "getCurrentHex " + len + "FFFF " + curHex);
            return new Pair<>(curHex, leftHex);
        } catch (Exception e) {
            Logger.warn(TAG, "getCurrentHex , Error " + e.getMessage());
            return new Pair<>(null, null);
        }
    }
}
