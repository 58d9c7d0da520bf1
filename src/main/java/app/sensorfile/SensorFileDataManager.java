/*
 * Fetches a time-bounded acceleration or PPG sensor file from the connected device, parses it, and
 * streams the parsed records to a single caller as JSON. requestSensorData checks the time window
 * and claims the single pendingCallback slot under LOCK. It then arms a timeout on a background
 * handler and asks DeviceConfigManager for the file, passing an Acc or Ppg transfer callback. When
 * the transfer succeeds, that callback hands the file name to readSensorFile, which walks the
 * file's blocks and fills accDataParents or ppgDataParents through parseAccData or parsePpgData,
 * then calls buildJsonMsg to emit one stream message per record and a final "finished". Results go
 * through dispatchResponse, which cancels the timeout and, on terminal codes, frees
 * pendingCallback so that the next request can start.
 */
package app.sensorfile;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.common.CommonUtil;
import app.text.CommandHelper;
import app.util.BelbeLorLiteCommandUtil;
import app.ui.listener.ResponseCallback;

import device.manager.DeviceManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.altania.datatype.CommonDictFileDataHead;
import com.altania.datatype.CommonDictFileHead;
import com.altania.datatype.CommonDictFileUtil;
import com.altania.datatype.DictAccData;
import com.altania.datatype.DictAccDataParent;
import com.altania.datatype.DictPpgData;
import com.altania.datatype.DictPpgDataParent;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import device.config.DeviceConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseManager;

import log.Logger;

/**
 * One shared instance, reached through getInstance, serves every request; the record lists, marks
 * and pendingCallback all belong to whichever request is currently in progress.
 */
public class SensorFileDataManager extends BaseManager {
    /**
     * Bytes per acc record: 8 time bytes plus 55 samples of three 2-byte axes, 8 + 55 × 6 = 338;
     * parseAccData steps through detail data by this size.
     */
    public static final int ACC_LAYOUT_SIZE = 338;
    /**
     * Length of each block head; readSensorFile also reads the file head as 32 bytes, so the first
     * block starts at offset 32.
     */
    public static final int FILE_BLOCK_HEAD_OFFSET = 32;
    /**
     * Result codes handed to the callback; their texts come from
     * BelbeLorLiteCommandUtil.getErrorMessage.
     */
    public static final int FILE_FAIL = 9000;
    public static final int FILE_READ_FAIL = 9002;
    public static final String FILE_SENSOR_ACC_DATA = "td_sensor_acc_data.bin";
    public static final String FILE_SENSOR_PPG_DATA = "td_sensor_ppg_data.bin";
    public static final int FILE_SENSOR_REQUEST_TIMEOUT = 9001;
    public static final int FILE_SENSOR_SPACE_INSUFFICIENT = 9003;
    public static final int FILE_SENSOR_TIME_ERROR = 2;
    public static final int FILE_SUCCESS = 0;
    /**
     * Passed as the second argument to requestDictFileWithTime for both file types.
     */
    public static final int FILE_TIME_OK = 22;
    public static final int GET_CORE_SLEEP_FAIL = 9998;
    /**
     * Guards the re-check and claim of pendingCallback in requestSensorData, so two requests
     * racing past the first busy check cannot both claim it.
     */
    public static final Object LOCK = new Object();
    /**
     * Code of each per-record JSON message; it is not terminal, so the callback stays set, yet
     * dispatchResponse still cancels the queued timeout for it.
     */
    public static final int RESPONSE_DATA_STREAM = 100000;
    /**
     * Parsed acc records of the current request; cleared when an acc request starts and filled by
     * parseAccData.
     */
    public List<DictAccDataParent> accDataParents = new ArrayList();
    /**
     * Set by AccSensorFileCallback.onSuccess: the start mark gets the full returned path and the
     * end mark the bare file name; both reset to null on each acc request.
     */
    public String accEndMark;
    public String accStartMark;
    /**
     * Parsed ppg records of the current request; cleared when a ppg request starts and filled by
     * parsePpgData.
     */
    public List<DictPpgDataParent> ppgDataParents = new ArrayList();
    /**
     * Set by PpgSensorFileCallback.onSuccess to the bare file name, with ppgStartMark holding the
     * full path; both reset on each ppg request.
     */
    public String ppgEndMark;
    public String ppgStartMark;
    /**
     * Created lazily by getHandler on its own HandlerThread; in this class it carries only the
     * timeout message 1001.
     */
    public ResponseHandler handler;
    public HandlerThread handlerThread;
    /**
     * Callback of the request in progress; while it is non-null, new requests are turned away with
     * FILE_SENSOR_SPACE_INSUFFICIENT until a terminal response clears it.
     */
    public ResponseCallback pendingCallback;

    /**
     * Runs on handlerThread's looper and reacts only to message 1001, the timeout armed in
     * requestSensorData.
     */
    public class ResponseHandler extends Handler {
        public ResponseHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The timeout is reported as terminal, so pendingCallback is cleared and a new request
            // can start.
            if (message.what == 1001) {
                SensorFileDataManager.this.dispatchResponse(FILE_SENSOR_REQUEST_TIMEOUT,
                        BelbeLorLiteCommandUtil.getErrorMessage(FILE_SENSOR_REQUEST_TIMEOUT), true);
            }
        }
    }

    public SensorFileDataManager(Context context){
        super(context);
    }

    @Override
    public Integer getModuleId() {
        return 44;
    }

    /**
     * Starts one transfer for filetype 900254 (acc) or 900255 (ppg) over a window given in
     * seconds; every result reaches the caller only through callback. The two times may come in
     * either order: startTime 200 with endTime 100 becomes min 100 and max 200.
     */
    public void requestSensorData(int filetype, long startTime, long endTime, ResponseCallback callback){
        // With no callback there is nowhere to report, so the request is dropped after a log
        // entry.
        if(callback==null){
            Logger.warn("TdSensorFileDataManager", "callback is null");
            return;
        }
        // Both times must lie within the last 30 days (in seconds).
        long time = (System.currentTimeMillis() / 1000) - 2592000;
        // Example: if now is 1,000,000,000 s, the limit is 997,408,000, and a startTime equal to
        // it already fails; this error does not touch pendingCallback.
        if (startTime <= time || endTime <= time) {
            callback.onResponse(FILE_SENSOR_TIME_ERROR, BelbeLorLiteCommandUtil.getErrorMessage(FILE_SENSOR_TIME_ERROR));
        } else if (this.pendingCallback!=null) {
            Logger.error("TdSensorFileDataManager", "sensor data out callback not null, progressing! ");
            callback.onResponse(FILE_SENSOR_SPACE_INSUFFICIENT,
                    BelbeLorLiteCommandUtil.getErrorMessage(FILE_SENSOR_SPACE_INSUFFICIENT));
        } else {
            long min = Math.min(startTime, endTime);
            long max = Math.max(startTime, endTime);
            synchronized (LOCK) {
                if (this.pendingCallback != null) {
                    callback.onResponse(FILE_SENSOR_SPACE_INSUFFICIENT,
                            BelbeLorLiteCommandUtil.getErrorMessage(FILE_SENSOR_SPACE_INSUFFICIENT));
                    return;
                }
                Logger.info("TdSensorFileDataManager",
                        "enter request file startTime : " + startTime + " endTime: " + endTime);
                Context context = BaseApplication.appContext;
                // Without device info the request fails with GET_CORE_SLEEP_FAIL before the slot
                // is claimed, so no timeout is armed and the callback is not kept.
                if (DeviceManager.getInstance().getDeviceInfo() == null) {
                    Logger.error("TdSensorFileDataManager",
                            "startGetCoreSleepResult deviceInfo == null");
                    callback.onResponse(GET_CORE_SLEEP_FAIL,
                            BelbeLorLiteCommandUtil.getErrorMessage(GET_CORE_SLEEP_FAIL));
                    return;
                }
                // Claimed before the timeout and the transfer start, so every response they
                // produce reaches this callback.
                this.pendingCallback = callback;
                // Arms a ten-minute timeout (600000 ms). If message 1001 fires first, the handler
                // reports FILE_SENSOR_REQUEST_TIMEOUT and clears the callback. Every later
                // terminal or streamed response removes any queued 1001.
                getHandler().sendEmptyMessageDelayed(1001, 600000);
                // Any filetype other than 900254 or 900255 gets terminal code 1003 at once, which
                // also cancels the timeout just armed and frees the slot.
                if (filetype != 900254) {
                    if (filetype != 900255) {
                        respond(1003, BelbeLorLiteCommandUtil.getErrorMessage(1003));
                    } else {
                        // Records and marks left from an earlier ppg request are dropped before
                        // the new transfer can add to them.
                        this.ppgStartMark = null;
                        this.ppgEndMark = null;
                        this.ppgDataParents.clear();
                        DeviceConfigManager.getInstance()
                                .requestDictFileWithTime(FILE_SENSOR_PPG_DATA, FILE_TIME_OK,
                                        filetype, min, max, new PpgSensorFileCallback(this));
                        // Non-terminal FILE_SUCCESS tells the caller the request was accepted; the
                        // callback stays set for the streamed records and the final result.
                        dispatchResponse(FILE_SUCCESS, BelbeLorLiteCommandUtil.getErrorMessage(FILE_SUCCESS), false);
                    }
                } else {
                    // Records and marks left from an earlier acc request are dropped before the
                    // new transfer can add to them.
                    this.accStartMark = null;
                    this.accEndMark = null;
                    this.accDataParents.clear();
                    DeviceConfigManager.getInstance().requestDictFileWithTime(FILE_SENSOR_ACC_DATA, FILE_TIME_OK,
                            filetype, min, max, new AccSensorFileCallback(this));
                    dispatchResponse(FILE_SUCCESS, BelbeLorLiteCommandUtil.getErrorMessage(FILE_SUCCESS), false);
                }
            }
        }
    }

    /**
     * Single exit for all results. A null or empty message is replaced by the text for the code.
     * With clearCallback false, as for stream messages and the acceptance notice, the same
     * callback keeps receiving; with true, it is called once more and then released. If no
     * callback is set, for example after a timeout, the response is only logged.
     */
    public final void dispatchResponse(int code, String message, boolean clearCallback){
        Logger.debug("TdSensorFileDataManager", "response " + code);
        if (TextUtils.isEmpty(message)) {
            message = BelbeLorLiteCommandUtil.getErrorMessage(code);
        }
        // A terminal response, or a streamed data message, cancels the queued timeout message
        // before the callback runs.
        if (clearCallback || code == RESPONSE_DATA_STREAM) {
            getHandler().removeMessages(1001);
        }
        // Read once into a local, so the call and the clear act on the same callback.
        ResponseCallback responseCallback = this.pendingCallback;
        if (responseCallback != null) {
            responseCallback.onResponse(code, message);
            if (clearCallback) {
                this.pendingCallback = null;
            }
        }
    }

    /**
     * Streams the parsed records of one type as JSON. With three acc records the caller gets three
     * RESPONSE_DATA_STREAM messages with count 3 and index 0, 1 and 2, then a terminal
     * FILE_SUCCESS with "finished". With no records only "finished" is sent; any other dictType
     * sends nothing. The return value is always true.
     */
    public final boolean buildJsonMsg(int dictType){
        Logger.info("TdSensorFileDataManager", "buildJsonMsg", Integer.valueOf(dictType));
        try {
            if (dictType == 900254) {
                for (int index = 0; index < this.accDataParents.size(); index++) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", Integer.valueOf(FILE_SUCCESS));
                    jsonObject.addProperty("count", Integer.valueOf(this.accDataParents.size()));
                    jsonObject.addProperty("index", Integer.valueOf(index));
                    DictAccDataParent dictAccDataParent = this.accDataParents.get(index);
                    if (dictAccDataParent != null) {
                        // Only fields carrying Gson's @Expose annotation are serialized; a null
                        // entry leaves out the accDatas key but still sends count and index.
                        jsonObject.add("accDatas",
                                new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(
                                        dictAccDataParent));
                    }
                    dispatchResponse(RESPONSE_DATA_STREAM, jsonObject.toString(), false);
                }
                // Terminal: cancels the timeout and releases the callback, ending the request.
                dispatchResponse(FILE_SUCCESS, "finished", true);
            } else if (dictType == 900255) {
                int size = this.ppgDataParents.size();
                for (int index = 0; index < size; index++) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", Integer.valueOf(FILE_SUCCESS));
                    jsonObject.addProperty("count", Integer.valueOf(size));
                    jsonObject.addProperty("index", Integer.valueOf(index));
                    DictPpgDataParent dictPpgDataParent = this.ppgDataParents.get(index);
                    if (dictPpgDataParent != null) {
                        // Same serialization as for acc, under the key ppgDatas.
                        jsonObject.add("ppgDatas",
                                new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(
                                        dictPpgDataParent));
                    }
                    dispatchResponse(RESPONSE_DATA_STREAM, jsonObject.toString(), false);
                }
                dispatchResponse(FILE_SUCCESS, "finished", true);
            }
        } catch (Exception e) {
            // A failure part way through leaves the messages already sent delivered and ends the
            // request with terminal FILE_READ_FAIL.
            Logger.warn("TdSensorFileDataManager", "build json str err:", e.getMessage());
            respond(FILE_READ_FAIL,
                    BelbeLorLiteCommandUtil.getErrorMessage(FILE_READ_FAIL));
        }
        return true;
    }

    /**
     * Appends one DictPpgDataParent to ppgDataParents per record of detail data; it is called once
     * for each block, so records from every block accumulate in the same list.
     */
    public final void parsePpgData(byte[] data){
        int length = data.length;
        // Each record: 8 bytes of time followed by up to 15 samples of green2/ir/red (4 bytes each).
        for (int offset = 0; offset < length; offset += 188) {
            byte[] subBytesFromBytes =
                    CommonDictFileUtil.getSubBytesFromBytes(offset, 188, data, false);
            DictPpgDataParent dictPpgDataParent = new DictPpgDataParent();
            // Sample data begins right after the 8-byte time.
            int position = 8;
            String subHexFromBytes =
                    CommonDictFileUtil.getSubHexFromBytes(0, 8, subBytesFromBytes, true);
            dictPpgDataParent.setTime(CommonUtil.parseHexLong(subHexFromBytes));
            Logger.debug("TdSensorFileDataManager", "ppgTime " + subHexFromBytes, dictPpgDataParent.getTime());
            List<DictPpgData> ppgDataList = new ArrayList<>(15);
            for (int sample = 0; sample < 15; sample++) {
                DictPpgData dictPpgData = new DictPpgData();
                String greenHex =
                        CommonDictFileUtil.getSubHexFromBytes(position, 4, subBytesFromBytes, true);
                dictPpgData.setGreen2(CommonUtil.parseIntByRadixWithSymbol(greenHex, 4));
                int irPosition = position + 4;
                dictPpgData.setIr(CommonUtil.parseIntByRadixWithSymbol(
                        CommonDictFileUtil.getSubHexFromBytes(irPosition, 4, subBytesFromBytes, true), 4));
                int redPosition = irPosition + 4;
                dictPpgData.setRed(CommonUtil.parseIntByRadixWithSymbol(
                        CommonDictFileUtil.getSubHexFromBytes(redPosition, 4, subBytesFromBytes, true), 4));
                // Advances 12 bytes per sample: sample k starts at 8 + 12k, so the last one (k =
                // 14) starts at 176 and ends at 188.
                position = redPosition + 4;
                // A sample with all three values 0, or all three -1, marks the end of real data;
                // it and any later samples in the record are not kept.
                if ((dictPpgData.getGreen2() == 0
                        && dictPpgData.getIr() == 0
                        && dictPpgData.getRed() == 0)
                        || (dictPpgData.getGreen2() == -1
                        && dictPpgData.getIr() == -1
                        && dictPpgData.getRed() == -1)) {
                    break;
                }
                ppgDataList.add(dictPpgData);
            }
            Logger.info("TdSensorFileDataManager", "ppg size " + ppgDataList.size(),
                    subHexFromBytes);
            // Records without a valid first sample are dropped, so count in buildJsonMsg covers
            // only records that hold data.
            if (!ppgDataList.isEmpty()) {
                dictPpgDataParent.setDataList(ppgDataList);
                this.ppgDataParents.add(dictPpgDataParent);
            }
        }
    }

    /**
     * The first call starts the HandlerThread; later calls reuse the same handler and looper.
     */
    public final ResponseHandler getHandler(){
        if (this.handler == null) {
            this.handlerThread = new HandlerThread("TdSensorFileDataManager");
            this.handlerThread.start();
            this.handler = new ResponseHandler(this.handlerThread.getLooper());
        }
        return this.handler;
    }

    /**
     * Reads the transferred file by name from the app's private files through
     * Context.openFileInput, checks the dict type in its file head, parses each block and streams
     * the result through buildJsonMsg. label is used only in the log.
     */
    public final void readSensorFile(int dictType, String label, String fileName){
        Logger.info("TdSensorFileDataManager", " startReadFile()" + label);
        // Holds the file contents; at most one array is ever added.
        ArrayList<byte[]> fileContents = new ArrayList<>(16);
        FileInputStream fileInputStream = null;
        boolean readFailed;
        try {
            if (fileName == null) {
                Logger.warn("TdSensorFileDataManager", "read file is null");
                readFailed = false;
            } else {
                Logger.info("TdSensorFileDataManager",
                        " readFile(), mDataContentLength = " + this.context.getFileStreamPath(fileName).length());
                fileInputStream = this.context.openFileInput(fileName);
                int available = fileInputStream.available();
                // The buffer is sized from available() and filled by a single read.
                byte[] content = new byte[available];
                int available2 = fileInputStream.available();
                if (available2 <= available) {
                    fileInputStream.read(content, 0, available2);
                }
                fileContents.add(content);
                readFailed = false;
            }
        } catch (FileNotFoundException e) {
            Logger.error("TdSensorFileDataManager", " readFile(), getFile() FileNotFoundException.",
                    e.getMessage());
            readFailed = true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("TdSensorFileDataManager", " readFile(), getFile() IOException.", e.getMessage());
            readFailed = true;
        } catch (Exception e) {
            Logger.error("TdSensorFileDataManager", " readFile(), getFile() Exception.", e.getMessage());
            readFailed = true;
        } finally {
            // Only the second slot is used; closeStreams skips null arguments.
            closeStreams(null, fileInputStream, null, null);
        }
        // A read error ends the request with FILE_READ_FAIL before any parsing.
        if (readFailed) {
            respond(FILE_READ_FAIL,
                    BelbeLorLiteCommandUtil.getErrorMessage(FILE_READ_FAIL));
        } else if (dictType == 900254) {
            // A null fileName leaves the list empty, which ends an acc request with FILE_FAIL.
            if (fileContents.isEmpty()) {
                respond(FILE_FAIL,
                        BelbeLorLiteCommandUtil.getErrorMessage(FILE_FAIL));
                return;
            }
            int index = 0;
            for (byte[] content : fileContents) {
                Logger.info("TdSensorFileDataManager",
                        "startParseAccDataContent index " + index + " - " + content.length);
                Logger.debug("TdSensorFileDataManager",
                        "parseAccDataContent " + content.length);
                try {
                    // The first 32 bytes are the file head; its dict type must match the request,
                    // or the request ends with FILE_READ_FAIL and nothing is parsed.
                    CommonDictFileHead parseFileHead = CommonDictFileUtil.parseFileHead(
                            CommonDictFileUtil.getSubHexFromBytes(0, 32, content));
                    if (parseFileHead.getDictType() != 900254) {
                        Logger.warn("TdSensorFileDataManager", "not a acc data file");
                        respond(FILE_READ_FAIL,
                                BelbeLorLiteCommandUtil.getErrorMessage(FILE_READ_FAIL));
                    } else {
                        // Blocks follow the 32-byte file head: block head, summary data, detail data.
                        int blockOffset = 32;
                        // Example: a block at 32 with summary length 20 and detail length 676 puts
                        // the summary at 64 and the detail at 84, yields two 338-byte records, and
                        // starts the next block at 760. The loop ends once the offset reaches the
                        // content length.
                        while (blockOffset < content.length) {
                            String blockHeadHex =
                                    CommonDictFileUtil.getSubHexFromBytes(blockOffset, FILE_BLOCK_HEAD_OFFSET,
                                            content);
                            int summaryOffset = blockOffset + FILE_BLOCK_HEAD_OFFSET;
                            CommonDictFileDataHead parseFileDataHead = CommonDictFileUtil.parseFileDataHead(blockHeadHex);
                            // The summary bytes are read only for the log; only the detail bytes
                            // are parsed.
                            String summaryHex =
                                    CommonDictFileUtil.getSubHexFromBytes(summaryOffset,
                                            parseFileDataHead.getSummaryDataInfo().getDataLength(),
                                            content);
                            int detailOffset =
                                    summaryOffset + parseFileDataHead.getSummaryDataInfo().getDataLength();
                            blockOffset = detailOffset + parseFileDataHead.getDetailDataLen();
                            Logger.debug("TdSensorFileDataManager", "tlvSummaryData " + summaryHex);
                            parseAccData(CommonDictFileUtil.getSubBytesFromBytes(detailOffset,
                                    parseFileDataHead.getDetailDataLen(), content));
                        }
                        // Sent once after all blocks, so the caller receives every record of the
                        // file followed by a single terminal message.
                        buildJsonMsg(900254);
                    }
                } catch (Exception e) {
                    Logger.error("TdSensorFileDataManager", "ParsePpgDataContent Err:", e.getMessage());
                    respond(FILE_READ_FAIL,
                            BelbeLorLiteCommandUtil.getErrorMessage(FILE_READ_FAIL));
                }
                index++;
            }
        } else if (dictType == 900255) {
            // Same head check and block walk as the acc branch, with the detail bytes going to
            // parsePpgData.
            int index = 0;
            for (byte[] content : fileContents) {
                Logger.info("TdSensorFileDataManager",
                        "startParsePpgDataContent index " + index + " - " + content.length);
                index++;
                Logger.debug("TdSensorFileDataManager",
                        "ParsePpgDataContent " + content.length);
                try {
                    String fileHeadHex =
                            CommonDictFileUtil.getSubHexFromBytes(0, 32, content);
                    if (CommonDictFileUtil.parseFileHead(fileHeadHex).getDictType() != 900255) {
                        Logger.warn("TdSensorFileDataManager", "not a ppg data file");
                        respond(FILE_READ_FAIL,
                                BelbeLorLiteCommandUtil.getErrorMessage(FILE_READ_FAIL));
                    } else {
                        Logger.debug("TdSensorFileDataManager", "fileHeader " + fileHeadHex);
                        int blockOffset = 32;
                        while (blockOffset < content.length) {
                            String blockHeadHex = CommonDictFileUtil.getSubHexFromBytes(blockOffset,
                                    FILE_BLOCK_HEAD_OFFSET, content);
                            int summaryOffset = blockOffset + FILE_BLOCK_HEAD_OFFSET;
                            CommonDictFileDataHead parseFileDataHead = CommonDictFileUtil.parseFileDataHead(blockHeadHex);
                            String summaryHex =
                                    CommonDictFileUtil.getSubHexFromBytes(summaryOffset,
                                            parseFileDataHead.getSummaryDataInfo().getDataLength(),
                                            content);
                            int detailOffset =
                                    summaryOffset + parseFileDataHead.getSummaryDataInfo().getDataLength();
                            blockOffset = detailOffset + parseFileDataHead.getDetailDataLen();
                            Logger.debug("TdSensorFileDataManager", "tlvSummaryData " + summaryHex);
                            parsePpgData(CommonDictFileUtil.getSubBytesFromBytes(detailOffset,
                                    parseFileDataHead.getDetailDataLen(), content));
                        }
                        buildJsonMsg(900255);
                    }
                } catch (Exception e) {
                    Logger.error("TdSensorFileDataManager", "ParsePpgDataContent Err:", e.getMessage());
                    respond(FILE_READ_FAIL,
                            BelbeLorLiteCommandUtil.getErrorMessage(FILE_READ_FAIL));
                }
            }
        } else {
            // Any other dictType ends the request with FILE_FAIL.
            respond(FILE_FAIL, BelbeLorLiteCommandUtil.getErrorMessage(FILE_FAIL));
        }
    }

    /**
     * Appends one DictAccDataParent to accDataParents per 338-byte record of detail data; like
     * parsePpgData, it accumulates across the blocks of one file.
     */
    public final void parseAccData(byte[] data){
        int length = data.length;
        // Each record: 8 bytes of time followed by up to 55 samples of x/y/z (2 bytes each).
        for (int offset = 0; offset < length; offset += 338) {
            byte[] subBytesFromBytes =
                    CommonDictFileUtil.getSubBytesFromBytes(offset, ACC_LAYOUT_SIZE, data, false);
            DictAccDataParent dictAccDataParent = new DictAccDataParent();
            // Sample data begins right after the 8-byte time.
            int position = 8;
            String subHexFromBytes =
                    CommonDictFileUtil.getSubHexFromBytes(0, 8, subBytesFromBytes,true);
            dictAccDataParent.setTime(CommonUtil.parseHexLong(subHexFromBytes));
            List<DictAccData> accDataList = new ArrayList<>(55);
            for (int sample = 0; sample < 55; sample++) {
                DictAccData dictAccData = new DictAccData();
                String xHex =
                        CommonDictFileUtil.getSubHexFromBytes(position, 2,subBytesFromBytes,true);
                dictAccData.setX(CommonUtil.parseIntByRadixWithSymbol(xHex, 2));
                int yPosition = position + 2;
                String yHex =
                        CommonDictFileUtil.getSubHexFromBytes(yPosition, 2,subBytesFromBytes,true);
                dictAccData.setY(CommonUtil.parseIntByRadixWithSymbol(yHex, 2));
                int zPosition = yPosition + 2;
                String zHex =
                        CommonDictFileUtil.getSubHexFromBytes(zPosition, 2,subBytesFromBytes,true );
                // Advances 6 bytes per sample: sample k starts at 8 + 6k, so the last one (k = 54)
                // starts at 332 and ends at 338.
                position = zPosition + 2;
                dictAccData.setZ(CommonUtil.parseIntByRadixWithSymbol(zHex, 2));
                // Only an all-zero sample ends the record here; unlike parsePpgData, a sample of
                // all -1 values is kept.
                if (dictAccData.getX() == 0
                        && dictAccData.getY() == 0
                        && dictAccData.getZ() == 0) {
                    break;
                }
                accDataList.add(dictAccData);
            }
            Logger.info("TdSensorFileDataManager", "acc size " + accDataList.size(),
                    subHexFromBytes);
            // Records without a valid first sample are dropped and never reach buildJsonMsg.
            if (!accDataList.isEmpty()) {
                dictAccDataParent.setDataList(accDataList);
                this.accDataParents.add(dictAccDataParent);
            }
        }
    }

    /**
     * Terminal shortcut: reports the result, cancels the timeout and releases the callback.
     */
    public final void respond(int code,String message){
        dispatchResponse(code, message, true);
    }

    /**
     * Closes each non-null stream and logs, instead of throwing, when a close fails, so a caller's
     * finally block does not raise a new exception.
     */
    public final void closeStreams(FileInputStream fileInputStream, FileInputStream fileInputStream2, ObjectInputStream objectInputStream, ObjectInputStream objectInputStream2){
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                Logger.error("TdSensorFileDataManager", "closeStream(), fileIn1.close(), IOException.");
            } finally {
                Logger.error("TdSensorFileDataManager", "closeStream(), IOException fileIn1.");
            }
        }
        if (fileInputStream2 != null) {
            try {
                fileInputStream2.close();
            } catch (IOException e) {
                Logger.error("TdSensorFileDataManager", "closeStream(), fileIn2.close(),IOException.");
            } finally {
                Logger.error("TdSensorFileDataManager", "closeStream(), IOException fileIn2.");
            }
        }
        if (objectInputStream != null) {
            try {
                objectInputStream.close();
            } catch (IOException e) {
                Logger.error("TdSensorFileDataManager", "closeStream(), IOException inputStream1.");
            } finally {
                Logger.error("TdSensorFileDataManager", "closeStream(), IOException inputStream1.");
            }
        }
        if (objectInputStream2 != null) {
            try {
                objectInputStream2.close();
            } catch (IOException e) {
                Logger.error("TdSensorFileDataManager", "closeStream(), IOException inputStream2.");
            } finally {
                Logger.error("TdSensorFileDataManager", "closeStream(), IOException inputStream2.");
            }
        }
    }

    /**
     * Holder idiom: the JVM creates instance on the first getInstance call, using
     * BaseApplication.appContext as it stands at that moment.
     */
    public static class InstanceHolder {
        public static final SensorFileDataManager instance =
                new SensorFileDataManager(BaseApplication.appContext);

        public InstanceHolder() {
        }
    }

    public static SensorFileDataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Transfer callback for file type 900254. A success hands the returned path to readSensorFile and
     * a failure goes to dispatchResponse.
     */
    public static class AccSensorFileCallback extends ITransferSleepAndDFXFileCallback.Stub {
        /**
         * Manager whose marks, record list and callback this transfer updates.
         */
        public final SensorFileDataManager sensorFileDataManager;

        public AccSensorFileCallback(SensorFileDataManager sensorFileDataManager) {
            super();
            this.sensorFileDataManager = sensorFileDataManager;
        }

        @Override
        public void onProgress(int percentage, String msg) {
            Logger.info("TdSensorFileDataManager",
                    "requestFile percentage =", percentage + ", FILE_TYPE = 900254");
        }

        @Override
        public void onSuccess(int code, String data, String msg) {
            Logger.info("TdSensorFileDataManager",
                    "requestFile code :", code, 900254);
            Logger.debug("TdSensorFileDataManager",
                    "requestFile data ", data, msg);

            // readSensorFile opens the file by name, so only the path's last segment is kept:
            // "a/b/c.bin" gives "c.bin", and a string without a separator is used as it is.
            int position = data.lastIndexOf(File.separator);
            String fileName = data;
            if (position > -1) {
                fileName = data.substring(position + 1);
            }
            Logger.debug("TdSensorFileDataManager",
                    " filePath = ", CommandHelper.concat3(data, ", fileName = ", fileName));
            this.sensorFileDataManager.accStartMark = data;
            this.sensorFileDataManager.accEndMark = fileName;
            // Parsing and streaming run on whichever thread calls onSuccess.
            this.sensorFileDataManager.readSensorFile(900254, data, fileName);
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            Logger.error("TdSensorFileDataManager",
                    "requestFile errorCode:", errorCode + ", FILE_TYPE = 900254");
            // Every failure, whatever its error code, is routed through dispatchResponse with the code
            // and message unchanged.
            this.sensorFileDataManager.dispatchResponse(errorCode, msg, true);
        }
    }

    /**
     * Transfer callback for file type 900255; it mirrors AccSensorFileCallback but fills the ppg
     * marks and has the file read as ppg data.
     */
    public static class PpgSensorFileCallback extends ITransferSleepAndDFXFileCallback.Stub {
        public final SensorFileDataManager sensorFileDataManager;

        public PpgSensorFileCallback(SensorFileDataManager sensorFileDataManager) {
            super();
            this.sensorFileDataManager = sensorFileDataManager;
        }

        @Override
        public void onProgress(int percentage, String msg) {
            Logger.error("TdSensorFileDataManager",
                    "requestFile percentage =", percentage + ", FILE_TYPE = 900255");
        }

        @Override
        public void onSuccess(int code, String data, String msg) {
            Logger.info("TdSensorFileDataManager",
                    "requestFile code :", code, 900255);
            Logger.debug("TdSensorFileDataManager",
                    "requestFile data ", data, msg);

            // Keeps only the last path segment, as readSensorFile opens the file by name; a string
            // without a separator is used as it is.
            int position = data.lastIndexOf(File.separator);
            String fileName = data;
            if (position > -1) {
                fileName = data.substring(position + 1);
            }
            Logger.info("TdSensorFileDataManager",
                    "filePath = ", CommandHelper.concat3(data, ", fileName = ", fileName));
            this.sensorFileDataManager.ppgStartMark = data;
            this.sensorFileDataManager.ppgEndMark = fileName;
            this.sensorFileDataManager.readSensorFile(900255, data, fileName);
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            Logger.info("TdSensorFileDataManager",
                    "requestFile errorCode:", errorCode + ", FILE_TYPE = 900255");
            // Failures go through unchanged as a terminal response, which ends the request and
            // frees the slot.
            this.sensorFileDataManager.dispatchResponse(errorCode, msg, true);
        }
    }
}
