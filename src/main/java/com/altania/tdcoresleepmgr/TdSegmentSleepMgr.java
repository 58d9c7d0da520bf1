/*
 * Fetches segmented sleep data from the connected wearable as a dictionary file and reports it to
 * a single caller as a JSON string. requestSleepFile checks the callback, device and time range,
 * stores the callback under the shared lock and asks DeviceConfigManager for the file. The
 * transfer callbacks then either forward the failure or hand the received file name to
 * readAndParseFile. That method walks the file header, per-record heads, summary TLV and detail
 * pairs, after which mergeSleepData folds records and buildResultJson emits the result. Results
 * and errors go through sendResponse, which takes and clears the stored callback, so only one
 * request is in flight at a time.
 */
package com.altania.tdcoresleepmgr;

import android.content.Context;

import app.common.CommonUtil;
import app.text.CommandHelper;
import app.tlv.TlvGroup;
import app.tlv.TlvNode;
import app.tlv.TlvParser;
import device.config.DeviceConfigManager;

import device.manager.DeviceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.altania.datatype.CommonDictFileDataHead;
import com.altania.datatype.CommonDictFileSummaryData;
import com.altania.datatype.CommonDictFileUtil;
import com.altania.datatype.DictSleepData;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseManager;
import app.base.ResultCallback2;

import app.util.BelbeLorLiteCommandUtil;
import log.Logger;

/**
 * 手环睡眠分段数据获取管理类
 */
public class TdSegmentSleepMgr extends BaseManager {

    private static final String TAG = "TdSegmentSleepMgr";

    // 锁
    public static final Object lock = new Object();

    // 回调实例
    public ResultCallback2 responseCallback = null;

    /**
     * 构造方法
     * @param ctx 上下文
     */
    public TdSegmentSleepMgr(Context ctx) {
        super(ctx);
    }

    /**
     * Volatile so the unlocked first check in getInstance never sees a partly constructed manager.
     */
    public static volatile TdSegmentSleepMgr instance = null;

    /**
     * singletonClass
     */
    public static TdSegmentSleepMgr getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under lock, stops
        // two racing threads from each building one.
        if (null == instance) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TdSegmentSleepMgr(BaseApplication.appContext);
                }
            }
        }
        return instance;
    }

    @Override
    public Integer getModuleId() {
        return 44;
    }

    /**
     * 请求获取sleep分段数据
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void requestSleepFile(long startTime, long endTime, ResultCallback2 baseResponseCallback) {
        // Holding lock through the busy check and the store of the callback makes them atomic, so
        // two concurrent requests cannot both get past the check.
        synchronized (lock) {
            Logger.info(TAG, "enter requestSleepFile startTime : " + startTime + " endTime: " + endTime);
            // With no callback there is nowhere to report, so the request is dropped and nothing
            // is stored.
            if (baseResponseCallback == null) {
                Logger.error(TAG, "requestSleepFile baseResponseCallback == null");
                return;
            }

            //判断是否已经下发命令
            if (responseCallback != null) {
                // A request is still pending; the new caller is answered directly with -1, and the
                // pending callback stays in place.
                Logger.error(TAG, "startGetCoreSleepResult mCoreSleepResultCallback not null, progressing! ");
                baseResponseCallback.onResult(-1, "sleep_result_processing");
                return;
            }

            // Stored before the device and range checks so that their failures reach this caller
            // through sendResponse.
            responseCallback = baseResponseCallback;

            Context context = BaseApplication.appContext;

            //判断设备
            if (DeviceManager.getInstance().getConnectedDevice() == null) {
                Logger.error(TAG, "startGetCoreSleepResult deviceInfo == null");
                // sendResponse locks lock again on this thread; Java monitors are reentrant, so
                // this does not deadlock.
                sendResponse(-1, "no_device_connect");
                return;
            }

            //判断参数
            if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
                // Both bounds must be positive and start must be strictly before end; e.g. start
                // 100 with end 100 is rejected with code 2.
                Logger.error(TAG, "startGetCoreSleepResult parameter is invalid!");
                sendResponse(2, BelbeLorLiteCommandUtil.getErrorMessage(2));
                return;
            }

            String fileName = "sleep_rem_data_new.bin";
            int fileType = 22;

            // readAndParseFile only parses a file whose header carries this same dict type.
            int dictType = 700013;

            // responseCallback stays set until one of these callbacks leads to sendResponse, so
            // new requests are refused until then.
            DeviceConfigManager.getInstance().requestDictFileWithTime(fileName, fileType, dictType, startTime, endTime, new ITransferSleepAndDFXFileCallback.Stub() {

                @Override
                public void onSuccess(int errCode, String dataContentPath, String svcPlaceHolder) {
                    Logger.info(TAG, "requestSleepFile successful :", errCode + ", FILE_TYPE = " + fileType);
                    Logger.debug(TAG, "requestSleepFile startRequestFileFinished dataContentPath = ", dataContentPath, svcPlaceHolder);
                    // Only the last path component is kept, e.g. "/a/b/sleep.bin" gives
                    // "sleep.bin", because readAndParseFile opens the file by name from the app's
                    // private files directory.
                    int fileNameIndex = dataContentPath.lastIndexOf(File.separator);
                    String fileName = dataContentPath;

                    //截取最后文件名
                    if (fileNameIndex > -1) {
                        fileName = dataContentPath.substring(fileNameIndex + 1);
                    }
                    Logger.info(TAG, " filePath = ", CommandHelper.concat3(dataContentPath, ", fileName = ", fileName));
                    readFileViaManager(TdSegmentSleepMgr.this, dataContentPath, fileName, errCode);
                }

                @Override
                public void onProgress(int percentage, String placeHolder) {
                    // Progress is only logged; the stored callback hears nothing until success or
                    // failure.
                    Logger.warn(TAG, " requestSleepFile percentage =", percentage + ", FILE_TYPE = " + fileType);
                }

                @Override
                public void onFailure(int err, String errMsg) {
                    Logger.info(TAG, " requestSleepFile errorCode:", err + ", FILE_TYPE = " + fileType);
                    // The device-side error code and message go to the caller unchanged.
                    respondViaManager(TdSegmentSleepMgr.this, err, errMsg);
                }
            });

        }
    }

    /**
     * 响应回调
     * @param status 状态码
     * @param msg 消息
     */
    public final void sendResponse(int status, String msg) {
        Logger.debug(TAG, CommandHelper.concatWithInt("response ", status));
        //如果已经收到结果，同步onResponse数据
        ResultCallback2 callback;
        // Taking and clearing under lock makes delivery one-shot: a later sendResponse for the
        // same request finds null and does nothing, and a new request may start.
        synchronized (lock) {
            callback = responseCallback;
            responseCallback = null;
        }
        // onResult runs outside lock, so a slow caller does not hold up other threads waiting on
        // it.
        if (callback != null) {
            callback.onResult(status, msg);
        }
    }

    /**
     * 通过管理类触发 respond
     * @param mgr 管理类实例对象
     * @param status 状态码
     * @param msg 消息
     */
    public static void respondViaManager(TdSegmentSleepMgr mgr, int status, String msg) {
        mgr.sendResponse(status, msg);
    }

    public static void readFileViaManager(TdSegmentSleepMgr mgr, String filePath, String fileName, int fileType) {
        mgr.readAndParseFile(filePath,fileName,fileType);
    }

    /**
     * 读取返回的文件数据
     */
    public final void readAndParseFile(String dataContentPath, String fileName, int errCode) {
        Logger.info(TAG, CommandHelper.concat(" startReadFile()", dataContentPath));
        boolean readError = false;
        // Holds at most one entry, since the whole file is read as a single segment; a null
        // fileName leaves it empty, and then nothing is parsed or sent.
        ArrayList<byte[]> bytDataSegmentsList = new ArrayList<>(16);
        byte[] bytDataSegment = null;
        FileInputStream fileIn1 = null;
        try {
            if (fileName != null) {
                // Used only to log the file's length; the bytes are read through openFileInput
                // below.
                File requestFile = context.getFileStreamPath(fileName);
                Logger.info(TAG, " readFile(), mDataContentLength = " + requestFile.length());
                fileIn1 = context.openFileInput(fileName);
                // available() serves as the size of the local file, and the buffer is sized to it
                // before the single read.
                int filelength = fileIn1.available();
                bytDataSegment = new byte[filelength];
                int leftsize = fileIn1.available();
                if (leftsize <= filelength) {
                    fileIn1.read(bytDataSegment, 0, leftsize);
                }
                bytDataSegmentsList.add(bytDataSegment);
            }
        } catch (FileNotFoundException e) {
            // Each read failure sets readError; the stream is still closed in finally, and the
            // caller then gets 9002.
            readError = true;
            Logger.error(TAG, " readFile(), getFile() FileNotFoundException.", e.getMessage());
        } catch (IOException e) {
            readError = true;
            e.printStackTrace();
            Logger.error(TAG, " readFile(), getFile() IOException.", e.getMessage());
        } catch (Exception e) {
            readError = true;
            Logger.error(TAG, " readFile(), getFile() Exception.", e.getMessage());
        } finally {
            closeStreams(null, fileIn1, null, null);
        }
        if (readError) {
            sendResponse(9002, BelbeLorLiteCommandUtil.getErrorMessage(9002));
            return;
        }
        // 解析分段睡眠数据
        int index = 0;
        for (byte[] dataSegment : bytDataSegmentsList) {
            Logger.info(TAG, CommandHelper.buildString("startParseSegSleepDataContent index ", index, " - ").append(dataSegment.length).toString());
            index++;
            Logger.debug(TAG, CommandHelper.appendBytes(dataSegment, CommandHelper.newBuilder("parseOneSegSleepFileData ")));
            try {
                // The first 32 bytes are the file header; only its dict type is checked, and any
                // other type is answered with 9002.
                if (CommonDictFileUtil.parseFileHead(CommonDictFileUtil.getSubHexFromBytes(0, 32, dataSegment)).getDictType() == 700013) {
                    int iOffset = 0;
                    List<DictSleepData> sleepDataList = new ArrayList<>();
                    // Records begin right after the 32-byte file header.
                    iOffset = iOffset + 32;
                    // Each record is a 32-byte data head, then summary bytes of the length the
                    // head gives, then detail bytes of its detail length; iOffset moves past each
                    // part in that order.
                    while (iOffset < dataSegment.length) {
                        DictSleepData sleepData = new DictSleepData();
                        CommonDictFileDataHead fileDataHead = CommonDictFileUtil.parseFileDataHead(CommonDictFileUtil.getSubHexFromBytes(iOffset, 32, dataSegment));
                        iOffset = iOffset + 32;
                        // Head start and end times are scaled by 1000 before they are stored.
                        sleepData.setStartTime(fileDataHead.getStartTime() * 1000L);
                        sleepData.setEndTime(fileDataHead.getEndTime() * 1000L);
                        // The summary is passed on as a hex string, because parseSummaryData works
                        // on hex-encoded TLV.
                        String tlvSummaryData = CommonDictFileUtil.getSubHexFromBytes(iOffset, fileDataHead.getSummaryDataInfo().getDataLength(), dataSegment);
                        iOffset = iOffset + fileDataHead.getSummaryDataInfo().getDataLength();
                        Logger.debug(TAG, "tlvSummaryData " + tlvSummaryData);
                        parseSummaryData(sleepData, tlvSummaryData);
                        byte[] tlvDetailData = CommonDictFileUtil.getSubBytesFromBytes(iOffset, fileDataHead.getDetailDataLen(), dataSegment);
                        iOffset = iOffset + fileDataHead.getDetailDataLen();
                        StringBuilder status = new StringBuilder();
                        int iOffsetDetail = 0;
                        // The detail block is a run of 8-byte pairs, each a 4-byte duration
                        // followed by a 4-byte state.
                        while (iOffsetDetail < tlvDetailData.length) {
                            String durationHex = CommonDictFileUtil.getSubHexFromBytes(iOffsetDetail, 4, tlvDetailData, true);
                            int duration = CommonUtil.parseHexInt(durationHex);
                            iOffsetDetail = iOffsetDetail + 4;
                            String statesHex = CommonDictFileUtil.getSubHexFromBytes(iOffsetDetail, 4, tlvDetailData, true);
                            int states = CommonUtil.parseHexInt(statesHex);
                            iOffsetDetail = iOffsetDetail + 4;
                            // A state is written once for every whole 60 of duration, and any
                            // remainder is dropped; e.g. duration 150 with state 2 appends "22",
                            // while a duration under 60 appends nothing.
                            int count = duration / 60;
                            for (int i = 0; i < count; i++) {
                                status.append(String.valueOf(states));
                                // A state 5 that lasts at least 60 marks the whole record as a
                                // sporadic nap, which changes how buildResultJson reports it.
                                if (states == 5) {
                                    sleepData.setSporadicNaps(true);
                                }
                            }
                        }
                        sleepData.setStateInMinute(status.toString());
                        Logger.debug(TAG, "sleepData2 " + sleepData);
                        sleepDataList.add(sleepData);
                    }
                    // Merging and JSON building run once for the whole record list;
                    // buildResultJson sends the success response.
                    buildResultJson(mergeSleepData(sleepDataList));
                } else {
                    Logger.warn(TAG, "not a sleep data file");
                    sendResponse(9002, BelbeLorLiteCommandUtil.getErrorMessage(9002));
                }
            } catch (Exception e) {
                // A failure anywhere in the file, including a TLVException from parseSummaryData,
                // discards all records and answers 9002.
                Logger.error(TAG, "parseOneSegSleepFileData Err:", e.getMessage());
                sendResponse(9002, BelbeLorLiteCommandUtil.getErrorMessage(9002));
            }
        }
    }

    public final List<DictSleepData> mergeSleepData(List<DictSleepData> sleepDataList) {
        List<DictSleepData> list = new ArrayList<>(sleepDataList.size());
        // Pass one keys records by start time: a later record with the same start replaces the
        // earlier one, keeps its map position and takes its wake-up count plus one. E.g. if A and
        // B both start at 1000, only B is kept, with B.wakeUpTimes = A.wakeUpTimes + 1.
        Map<Long, DictSleepData> map = new LinkedHashMap<>(sleepDataList.size());
        for (DictSleepData sleepData : sleepDataList) {
            if (map.containsKey(sleepData.getStartTime())) {
                DictSleepData preSleepData = map.get(sleepData.getStartTime());
                if (preSleepData != null) {
                    sleepData.setWakeUpTimes(preSleepData.getWakeUpTimes() + 1);
                } else {
                    sleepData.addWakeUpTimes();
                }
            }
            map.put(sleepData.getStartTime(), sleepData);
        }
        // Copies the survivors out in the order their start times were first seen.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            list.add(map.get(iterator.next()));
        }
        List<DictSleepData> result = new ArrayList<>(list.size());
        // Pass two drops any record whose start-to-end range lies within another record's, and
        // adds the dropped record's wake-up count plus one to the container. E.g. if A spans
        // 1000-5000 and B spans 2000-3000, B is dropped and A gains B's count + 1.
        for (int i = 0; i < list.size(); i++) {
            boolean isMerge = false;
            DictSleepData sleepData = list.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (j != i) {
                    DictSleepData item = list.get(j);
                    if (item.getStartTime() <= sleepData.getStartTime() && sleepData.getEndTime() <= item.getEndTime()) {
                        isMerge = true;
                        int wakeUp = item.getWakeUpTimes() + sleepData.getWakeUpTimes() + 1;
                        item.setWakeUpTimes(wakeUp);
                        // Only the first containing record found receives the credit.
                        break;
                    }
                }
            }
            if (!isMerge) {
                result.add(sleepData);
            }
        }
        return result;
    }

    public final void parseSummaryData(DictSleepData sleepData, String tlvSummaryData) throws TLVException {
        TlvParser parser = new TlvParser();
        // Splits the hex string into tag/value nodes, kept in their file order.
        TlvGroup summaryList = parser.parseInto(null, tlvSummaryData);
        if (summaryList != null) {
            CommonDictFileSummaryData summaryData = null;
            for (TlvNode tlv : summaryList.tags) {
                int tagVal = CommonUtil.parseHexInt(tlv.tag);
                // Only tags below 128 are logged, with their hex value parsed as an int.
                if (tagVal < 128) {
                    Logger.debug(TAG, CommandHelper.newBuilder("t2 ").append(tlv.tag).toString(),
                            CommandHelper.newBuilder(" v2 ").append(tlv.value).toString(), CommonUtil.parseHexInt(tlv.value));
                }
                // Tags act in sequence: 2 or 130 starts a new entry, 3 sets its key, 4 its value
                // type and 5 its value. Tags 3, 4 and 5 are ignored until an entry has been
                // started.
                switch (tagVal) {
                    case 2:
                    case 130: {
                        summaryData = new CommonDictFileSummaryData();
                        break;
                    }
                    case 4: {
                        if (summaryData != null) {
                            summaryData.setValueType(CommonUtil.parseHexInt(tlv.value));
                        }
                        break;
                    }
                    case 5: {
                        if (summaryData != null) {
                            summaryData.setValue(tlv.value);
                            // The key must already be set by an earlier tag 3; each known key
                            // sends the hex value to its DictSleepData field, and unknown keys are
                            // only logged.
                            switch (summaryData.getKey()) {
                                case 700013232: {
                                    sleepData.setSleepEfficiency(CommonUtil.parseHexInt(summaryData.getValue()));
                                    break;
                                }
                                case 700013686: {
                                    // Scaled by 1000, like the record head times.
                                    sleepData.setFallAsleepTime(CommonUtil.parseHexLong(summaryData.getValue()) * 1000L);
                                    break;
                                }
                                case 700013156: {
                                    sleepData.setWakeUpTime(CommonUtil.parseHexLong(summaryData.getValue()) * 1000L);
                                    break;
                                }
                                case 700013713: {
                                    sleepData.setSleepLatency(CommonUtil.parseHexInt(summaryData.getValue()));
                                    break;
                                }
                                case 700013679: {
                                    sleepData.setDeepSleepPartCnt(CommonUtil.parseHexInt(summaryData.getValue()));
                                    break;
                                }
                                case 700013245: {
                                    sleepData.setSleepScore(CommonUtil.parseHexInt(summaryData.getValue()));
                                    break;
                                }
                                case 700013721: {
                                    sleepData.setSnoreFreq(CommonUtil.parseHexInt(summaryData.getValue()));
                                    break;
                                }
                                case 700013254: {
                                    sleepData.setErrCode(CommonUtil.parseHexInt(summaryData.getValue()));
                                    break;
                                }
                                case 700013786: {
                                    // 十六进制按IEEE754解析为浮点数
                                    String value = summaryData.getValue();
                                    float f;
                                    try {
                                        // The hex bits are read as a float, e.g. "3F000000"
                                        // becomes 0.5 and is stored as 50.0; a value that fails to
                                        // parse is stored as 0.
                                        f = Float.intBitsToFloat(Integer.valueOf(value.trim(), 16));
                                    } catch (Exception e) {
                                        Logger.warn("HEXUtils", "hexToFloat err:", e.getMessage());
                                        f = 0.0F;
                                    }
                                    sleepData.setValidData(f * 100);
                                    break;
                                }
                                default:
                                    Logger.info(TAG, "parseCoreSleepSummaryData default", summaryData.getKey());
                                    break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (summaryData != null) {
                            summaryData.setKey(CommonUtil.parseHexInt(tlv.value));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 拼装上报结果
     *
     * @param dysSleepDatas 睡眠数据
     */
    public final void buildResultJson(List<DictSleepData> dysSleepDatas) {
        try {
            // The top-level errCode is 0 for the whole response; each record's own status goes
            // into errCodeArr.
            JsonObject result = new JsonObject();
            result.addProperty("errCode", 0);
            JsonArray errCodeDatas = new JsonArray();
            JsonArray statusInMinuteDatas = new JsonArray();
            JsonArray statusInDayDatas = new JsonArray();
            for (int i = 0; i < dysSleepDatas.size(); i++) {
                DictSleepData data = dysSleepDatas.get(i);
                if (null != data) {
                    // Sporadic naps are left out of statusInDayArr, and other records are
                    // serialized with only their @Expose fields.
                    if (!data.isSporadicNaps()) {
                        Gson gson1 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        JsonElement element = gson1.toJsonTree(data);
                        statusInDayDatas.add(element);
                    }
                    JsonObject statusArr = new JsonObject();
                    // Entries use the fall-asleep and wake-up times from the summary, not the
                    // record head times.
                    statusArr.addProperty("startTime", data.getFallAsleepTime());
                    statusArr.addProperty("endTime", data.getWakeUpTime());
                    // Naps report errCode 100 instead of their parsed code, but still appear in
                    // errCodeArr and statusInMinuteArr.
                    if (data.isSporadicNaps()) {
                        statusArr.addProperty("errCode", 100);
                    } else {
                        statusArr.addProperty("errCode", data.getErrCode());
                    }
                    errCodeDatas.add(statusArr);
                    JsonObject statusInMinuteArr = new JsonObject();
                    statusInMinuteArr.addProperty("startTime", data.getFallAsleepTime());
                    statusInMinuteArr.addProperty("endTime", data.getWakeUpTime());
                    statusInMinuteArr.addProperty("status", data.getStateInMinute());
                    statusInMinuteDatas.add(statusInMinuteArr);
                }
            }
            result.add("errCodeArr", errCodeDatas);
            result.add("statusInDayArr", statusInDayDatas);
            result.add("statusInMinuteArr", statusInMinuteDatas);
            // Success is delivered as the JSON text with status 0; a failure while building falls
            // through to 9002 below.
            sendResponse(0, result.toString());
        } catch (Exception e) {
            Logger.warn(TAG, "build json str err:", e.getMessage());
            sendResponse(9002, BelbeLorLiteCommandUtil.getErrorMessage(9002));
        }
    }

    /**
     * 关闭文件输入流，如果这些流已经打开
     */
    public final void closeStreams(FileInputStream fileIn1, FileInputStream fileIn2, ObjectInputStream inputStream1, ObjectInputStream inputStream2) {
        // Close the file input stream if it was opened
        if (null != fileIn1) {
            // Each stream closes in its own try, so a failed close on one still lets the others
            // close; close errors are only logged.
            try {
                fileIn1.close();
            } catch (IOException e) {
                Logger.error(TAG, "closeStream(), fileIn1.close(), IOException.");
            } finally {
                Logger.error(TAG, "closeStream(), IOException fileIn1.");
            }
        }

        // Close the file input stream if it was opened
        if (null != fileIn2) {
            try {
                fileIn2.close();
            } catch (IOException e) {
                Logger.error(TAG, "closeStream(), fileIn2.close(),IOException.");
            } finally {
                Logger.error(TAG, "closeStream(), IOException fileIn2.");
            }
        }

        // Close the inputStream if it was opened
        if (null != inputStream1) {
            try {
                inputStream1.close();
            } catch (IOException e) {
                Logger.error(TAG, "closeStream(), IOException inputStream1.");
            } finally {
                Logger.error(TAG, "closeStream(), IOException inputStream1.");
            }
        }

        // Close the inputStream if it was opened
        if (null != inputStream2) {
            try {
                inputStream2.close();
            } catch (IOException e) {
                Logger.error(TAG, "closeStream(), IOException inputStream2.");
            } finally {
                Logger.error(TAG, "closeStream(), IOException inputStream2.");
            }
        }
    }
}
