/*
 * Static helpers that sit between the device link and the app. Hex-encoded TLV replies have their
 * first two bytes dropped and are parsed into sample and status frames, workout statistics, pace
 * maps and error codes. TLV commands are built as hex strings and sent through DeviceManager's
 * handler. A second group reads and writes per-device fields in the shared
 * DeviceManager.deviceStatusMap, keyed by a non-empty identify string, and creates an entry on the
 * first write. GPS replies go to the callback at index 0 of the GpsCallbackQueue lists, and
 * response callbacks kept in caller-owned maps are registered and fired through addCallback and
 * processCallbackData. The rest covers parcel null markers, file writing, size-bounded zip
 * extraction checked by isLegitPath, payload encryption with a white-box key, and system checks
 * for GPS and the SMS app.
 */
package fitness.tlv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import app.tlv.TlvGroup;
import app.tlv.TlvNode;
import app.tlv.TlvParser;

import app.common.CommonUtil;
import app.text.CommandHelper;
import log.Logger;
import device.manager.DeviceManager;
import app.ui.listener.DeviceKey;
import app.ui.listener.ResponseCallback;
import app.util.CryptoUtil;
import app.util.BelbeLorLiteCommandUtil;
import com.altania.tdcommonmodel.utils.FileHelper;

import com.google.gson.Gson;
import com.altania.datatype.GpsParameter;
import com.altania.datatype.HeartZoneConf;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceStatusPackageData;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SampleFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SamplePoint;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusPoint;
import com.altania.tdworkoutrecordmgr.bean.TriathlonStruct;
import com.altania.tdworkoutrecordmgr.bean.WorkRecordIndexPaceMapList;
import com.altania.tdworkoutrecordmgr.bean.ObvaVia;
import com.altania.tdworkoutrecordmgr.bean.ObvaViaPaceMap;
import com.altania.tdworkoutrecordmgr.bean.ObvaViaStatistic;
import com.altania.tdworkoutrecordmgr.bean.ObvaViaStruct;
import com.altania.whitebox.WhiteBoxManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

import org.json.JSONArray;

/**
 * Helpers for TLV packing and unpacking, device status data, callbacks and files.
 */
public class FitnessTlvUtil {
    /**
     * Initial capacity for the lists built while parsing frames and for the map in
     * buildResponseMap. The lists still grow past 16 entries when more points arrive.
     */
    private static final int DEFAULT_COMPONENT_LENGTH = 16;

    /**
     * Limit on the total bytes unzip copies across all file entries of one archive (524288000 is
     * 500 × 1024 × 1024). Once the running count passes it, extraction stops and unzip returns -1.
     */
    private static final int ZIP_MAX_SIZE = 524288000;

    /**
     * Largest number of file entries unzip accepts. The check runs after the count is raised, so
     * the 1025th file is already written when -1 comes back.
     */
    private static final int ZIP_MAX_FILE_COUNT = 1024;

    /**
     * Elapsed-realtime mark in milliseconds that getFitnessLevel moves forward at most once every
     * 30000 ms. It is shared static state and does not enter into the level that method returns.
     */
    public static long lastSampleTime;

    public static AlertDialog alertDialog;

    /**
     * writeFile
     *
     * @param file     target file
     * @param data     bytes to write
     * @param isAppend append to the file instead of overwriting it
     * @return true if the data was written
     */
    public static boolean writeFile(File file, byte[] data, boolean isAppend) {
        // Declared outside the try so the finally block can close it whether the write succeeds or
        // throws. The value to return is fixed before finally runs, so a failed close is only
        // logged and true still comes back.
        FileOutputStream stream = null;
        try {
            // isAppend true keeps the existing bytes and writes after them; false truncates the
            // file first. A missing parent directory or a path that names a directory makes this
            // constructor throw, and that is reported as false.
            stream = new FileOutputStream(file, isAppend);
            stream.write(data);
            stream.flush();
            return true;
        } catch (IOException e) {
            Log.w("LogUtil_FileWriter", "writeFile IOException");
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.w("LogUtil_FileWriter", "logOut close failed");
                }
            }
        }
    }

    /**
     * buildHeartZoneConfigCommand
     *
     * @param heartZoneConf       heartZoneConf
     * @param whichConfig         0 for the heart rate zone thresholds, otherwise the HRR thresholds
     * @param isSupportExtendZone whether the extended zone thresholds are appended
     * @return byte[]
     */
    public static byte[] buildHeartZoneConfigCommand(HeartZoneConf heartZoneConf, int whichConfig,
            boolean isSupportExtendZone) {
        // Byte count of the entries inside the outer 129 tag, at three bytes per entry (tag,
        // length 1, value). 27 covers the nine entries tagged 8, 9, 2 to 7 and 11, and the 6 added
        // at the end covers tags 10 and 12.
        int unitLength = 27;
        String heartRateZoneTagFatherMsg;
        // whichConfig 0 writes the plain heart-rate thresholds with the isWarningEnble flag. Any
        // other value writes the HRR set, which reuses the aerobic-base to anaerobic-advance
        // getters as its zone thresholds.
        if (whichConfig == 0) {
            // Entry 8 carries the warning switch as 1 or 0. Both branches write it first, so the
            // message already holds one entry before any threshold is appended.
            heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(8,
                    CommandHelper.newBuilder(""))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                    .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.isWarningEnble() ? 1 : 0)).toString();
            // The threshold entries are written only when all seven values (warning limit,
            // fitness, warm-up, fat-burn, aerobic, anaerobic, max) are above zero. A single zero
            // drops the whole set instead of sending part of it.
            boolean isNeedHeartRateLimitConfig = heartZoneConf.getWarningLimitHR() > 0
                    && heartZoneConf.getFitnessThreshold() > 0;
            boolean isNeedExerciseIntensityConf = heartZoneConf.getWarmUpThreshold() > 0
                    && heartZoneConf.getFatBurnThreshold() > 0;
            boolean isNeedMaxHRConf = heartZoneConf.getAerobicThreshold() > 0
                    && heartZoneConf.getAnaerobicThreshold() > 0 && heartZoneConf.getMaxThreshold() > 0;
            if (isNeedHeartRateLimitConfig && isNeedExerciseIntensityConf && isNeedMaxHRConf) {
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(9,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getWarningLimitHR())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(2,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getFitnessThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(3,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getWarmUpThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(4,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getFatBurnThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(5,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAerobicThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(6,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAnaerobicThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(7,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getMaxThreshold())).toString();
                // Tag 11 repeats the max threshold already sent under tag 7.
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(11,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getMaxThreshold())).toString();
            } else {
                // Only the tag 8 entry remains, so the inner length drops to 3. If the extended
                // zone below is also written, the length becomes 3 + 15 = 18.
                unitLength = 3;
            }
            // The five extended thresholds follow only when the caller says they are supported and
            // all five are positive. Each adds one three-byte entry, which is where the 15 added
            // below comes from.
            boolean isNeedExtendedConfiguration = heartZoneConf.getAerobicBaseThreshold() > 0
                    && heartZoneConf.getAerobicAdvanceThreshold() > 0;
            boolean isNeedHigherConfiguration = heartZoneConf.getLacticAcidThreshold() > 0
                    && heartZoneConf.getAnaerobicBaseThreshold() > 0 && heartZoneConf.getAnaerobicAdvanceThreshold() > 0;
            if (isSupportExtendZone && isNeedExtendedConfiguration && isNeedHigherConfiguration) {
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(13,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAerobicBaseThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(14,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAerobicAdvanceThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(15,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getLacticAcidThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(16,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAnaerobicBaseThreshold())).toString();
                heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(17,
                        CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAnaerobicAdvanceThreshold())).toString();
                unitLength = unitLength + 15;
            }
        } else {
            // The HRR branch follows the same layout with the HRR warning switch and limit. Tags 2
            // to 6 take aerobic-base to anaerobic-advance, and tags 7 and 11 both take the HRR
            // max. This branch does not append tags 13 to 17.
            heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(8,
                    CommandHelper.newBuilder(""))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                    .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.isWarningEnbleHRR() ? 1 : 0)).toString();
            boolean isNeedHeartRateLimitConfig = heartZoneConf.getWarningLimitHRHRR() > 0
                    && heartZoneConf.getAerobicBaseThreshold() > 0;
            boolean isNeedExerciseIntensityConf =
                    heartZoneConf.getAerobicAdvanceThreshold() > 0 && heartZoneConf.getLacticAcidThreshold() > 0;
            boolean isNeedMaxHRConf = heartZoneConf.getAnaerobicBaseThreshold() > 0
                    && heartZoneConf.getAnaerobicAdvanceThreshold() > 0 && heartZoneConf.getHRRMaxThreshold() > 0;
            // The nested test below uses the same conditions as this one, so once execution gets
            // here all eight entries are appended and unitLength stays 27.
            if (isNeedHeartRateLimitConfig && isNeedExerciseIntensityConf && isNeedMaxHRConf) {
                boolean isNeedHeartRateLimitConfig1 =
                        heartZoneConf.getWarningLimitHRHRR() > 0 && heartZoneConf.getAerobicBaseThreshold() > 0;
                boolean isNeedExerciseIntensityConf1 =
                        heartZoneConf.getAerobicAdvanceThreshold() > 0 && heartZoneConf.getLacticAcidThreshold() > 0;
                boolean isNeedMaxHRConf1 = heartZoneConf.getAnaerobicBaseThreshold() > 0
                        && heartZoneConf.getAnaerobicAdvanceThreshold() > 0 && heartZoneConf.getHRRMaxThreshold() > 0;
                if (isNeedHeartRateLimitConfig1 && isNeedExerciseIntensityConf1 && isNeedMaxHRConf1) {
                    heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(9,
                            CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                            .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getWarningLimitHRHRR())).toString();
                    heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(2,
                            CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                            .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAerobicBaseThreshold())).toString();
                    heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(3,
                            CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                            .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAerobicAdvanceThreshold())).toString();
                    heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(4,
                            CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                            .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getLacticAcidThreshold())).toString();
                    heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(5,
                            CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                            .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAnaerobicBaseThreshold())).toString();
                    heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(6,
                            CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                            .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getAnaerobicAdvanceThreshold())).toString();
                    heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(7,
                            CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                            .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getHRRMaxThreshold())).toString();
                    heartRateZoneTagFatherMsg = CommandHelper.newBuilder(CommandHelper.appendValue(11,
                            CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                            .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getHRRMaxThreshold())).toString();
                }
            } else {
                unitLength = 3;
            }
        }

        // The classification method (tag 10) and the resting heart rate (tag 12) are appended
        // after the zone entries in every branch, which accounts for the +6.
        String heartRateZoneParameterMsg = CommandHelper.newBuilder(CommandHelper.appendValue(10,
                CommandHelper.newBuilder(heartRateZoneTagFatherMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getClassifyMethod())).toString();
        heartRateZoneParameterMsg = CommandHelper.newBuilder(CommandHelper.appendValue(12,
                CommandHelper.newBuilder(heartRateZoneParameterMsg))).append(BelbeLorLiteCommandUtil.byteToHex(1))
                .append(BelbeLorLiteCommandUtil.byteToHex(heartZoneConf.getRestHeartRate())).toString();
        // Wraps the whole payload in tag 129 with unitLength + 6 as its length byte. Example:
        // whichConfig 0 with all seven basic thresholds set and no extended zone gives 27 + 6 = 33
        // bytes after the 129 and the length.
        String hearRateZoneConfigLenth = CommandHelper.appendValueAndSuffix(unitLength + 6,
                new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(129)), heartRateZoneParameterMsg);
        Logger.info("FitnessPackage",
                CommandHelper.concat("5.7.33 getHeartRateZoneConfigure command: ", hearRateZoneConfigLenth));
        return BelbeLorLiteCommandUtil.hexToBytes(hearRateZoneConfigLenth);
    }

    /**
     * parseFitnessErrorCode
     *
     * @param tlvMsg 解析
     * @return int 返回消息
     * @throws TLVException tlvMsg
     */
    public static int parseFitnessErrorCode(byte[] tlvMsg) throws TLVException {
        // The hex string has two characters per byte, so dropping the first four characters skips
        // the two leading bytes before TLV parsing. Input shorter than two bytes makes substring
        // throw.
        String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String dataMsg = dataHex.substring(TLV_DATA_LENTH, dataHex.length());
        TlvParser tlvParser = new TlvParser();
        // Only top-level tags are read; nested groups in the reply are ignored.
        List<TlvNode> tlvNodes = tlvParser.parse(dataMsg).tags;
        int size = tlvNodes.size();
        int[] arrs = new int[size];
        final int error_Code = 100000;
        // r stays 0, so every tag 127 overwrites arrs[0] and the last one in the reply wins.
        int r = 0;
        for (int num = 0; num < size; num++) {
            String data_str = tlvNodes.get(num).value;
            switch (CommonUtil.parseHexInt(tlvNodes.get(num).tag)) {
                case 127:
                    if (size > r) {
                        arrs[r] = CommonUtil.parseHexInt(data_str);
                    }
                    break;
                default:
                    Logger.warn("FitnessUnTlvUtil", "unTlvGetErrorCode default");
                    break;
            }
        }
        // An empty tag list gives -1. Tags that include no 127 leave arrs[0] at 0, and 0 is
        // returned.
        if (size == 0) {
            Logger.warn("FitnessUnPackage", "fitnessIs length is 0");
            return -1;
        }
        Logger.info("FitnessUnPackage", CommandHelper.newBuilder("Error Code:").append(arrs[r]).toString());
        // The success code 100000 maps to r, which is 0, and any other code passes through
        // unchanged. Example: a value of 186A0 (100000) returns 0, while 01 returns 1.
        return arrs[r] != error_Code ? arrs[r] : r;
    }

    /**
     * @param identify identify
     * @return DeviceCapability
     */
    public static DeviceCapability getDeviceCapability(String identify) {
        DeviceCapability deviceCapability;
        // An empty identify or an unknown device yields a freshly created default
        // DeviceCapability, so these two paths do not return null.
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceCapability mac is invalid");
            deviceCapability = new DeviceCapability();
            return deviceCapability;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceCapability device not added.");
            deviceCapability = new DeviceCapability();
            return deviceCapability;
        }

        Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceCapability device added.");
        deviceCapability = deviceStatusPackage.getDeviceCapability();
        return deviceCapability;
    }

    /**
     * @param tlvFatherNode tlvFatherNode
     * @return WorkRecordIndexPaceMapList WorkRecordIndexPaceMapList
     */
    public static WorkRecordIndexPaceMapList parseObvaViaPaceMapList(TlvGroup tlvFatherNode) {
        if (tlvFatherNode == null) {
            Logger.warn("Wear-TdUnPackageUtil", "unTlvGetObvaViaPaceMap is null");
            return null;
        }

        WorkRecordIndexPaceMapList workRecordPaceMapList = new WorkRecordIndexPaceMapList();

        // Expected shape: each child group carries the record id (tag 2) and the pace index (tag
        // 8) as direct tags, and that group's own children are the individual pace entries.
        List<TlvGroup> tlvGroup1s = tlvFatherNode.children;

        List<ObvaViaPaceMap> obvaViaPaceMapList = new ArrayList<>();
        for (TlvGroup tlvGroup1 : tlvGroup1s) {
            List<TlvNode> tlvNodes = tlvGroup1.tags;
            for (TlvNode tlvNode : tlvNodes) {
                switch (CommonUtil.parseHexInt(tlvNode.tag)) {
                    case 2:
                        // These values are set on the single result object, so with several child
                        // groups the last group's values are the ones kept.
                        workRecordPaceMapList.setObvaViaId(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 8:
                        workRecordPaceMapList.setPaceIndex(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    default:
                        break;
                }
            }

            List<TlvGroup> tlvTreeNodeChild1s = tlvGroup1.children;

            for (TlvGroup tlvTreeNodeChild1 : tlvTreeNodeChild1s) {
                List<TlvNode> tlvNodes1 = tlvTreeNodeChild1.tags;
                // One ObvaViaPaceMap is created per grandchild group and appended even if none of
                // tags 4 to 9 appear, in which case it keeps its default values.
                ObvaViaPaceMap obvaViaPaceMap = new ObvaViaPaceMap();

                for (TlvNode tlvNode1 : tlvNodes1) {
                    switch (CommonUtil.parseHexInt(tlvNode1.tag)) {
                        case 4:
                            obvaViaPaceMap.setDistance(CommonUtil.parseHexInt(tlvNode1.value));
                            break;
                        case 5:
                            obvaViaPaceMap.setUnitType(CommonUtil.parseHexInt(tlvNode1.value));
                            break;
                        case 6:
                            obvaViaPaceMap.setPace(CommonUtil.parseHexInt(tlvNode1.value));
                            break;
                        case 7:
                            obvaViaPaceMap.setPointIndex(CommonUtil.parseHexInt(tlvNode1.value));
                            break;
                        // Tag 9 both stores the remaining distance and sets the boolean flag, so
                        // the flag records that the tag was present, whatever its value.
                        case 9:
                            obvaViaPaceMap.setLastLessDistance(CommonUtil.parseHexInt(tlvNode1.value));
                            obvaViaPaceMap.setLastLessDistance(true);
                            break;
                        default:
                            break;
                    }
                }
                obvaViaPaceMapList.add(obvaViaPaceMap);
            }
        }

        // Entries from all child groups are flattened into one list in arrival order.
        workRecordPaceMapList.setPaceMapList(obvaViaPaceMapList);
        return workRecordPaceMapList;
    }

    /**
     * 反序列化
     *
     * @param source  序列化设备
     * @param creator creator
     * @return 对象，未写入时为null
     */
    public static Object readParcelable(Parcel source, Parcelable.Creator creator) {
        // Reads the int marker that writeParcelable or writeParcelableNullable writes first. 0
        // means no object follows; any other value means the creator must consume the object's
        // fields next. The read order must match the write order exactly.
        int w = source.readInt();
        if (w != 0) {
            return creator.createFromParcel(source);
        } else {
            return null;
        }
    }

    /**
     * sendGetStatusFrame
     *
     * @param num 帧序号
     */
    public static void sendGetStatusFrame(int num) {
        // The service and command pair 0x07/0x0d is used and logged together with the requested
        // frame index. sendGetSampleFrame builds the same layout with 0x0b.
        DeviceCommand statuscommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
            new Object[] {CommandHelper.concatWithInt("sendGetStatusFrameCmd enter index:", num)}, 0x07, 0x0d);
        String mon_Status_Msg = "";
        // Appends 129, 4 and 2 in turn, then length 2 and the index as a uint16. The outer length
        // 4 thus covers tag 2, its length byte and the two index bytes.
        mon_Status_Msg = CommandHelper.appendValue(129, CommandHelper.newBuilder(mon_Status_Msg));
        mon_Status_Msg = CommandHelper.appendValue(4, CommandHelper.newBuilder(mon_Status_Msg));
        mon_Status_Msg = CommandHelper.appendValue(2, CommandHelper.newBuilder(mon_Status_Msg));
        mon_Status_Msg = CommandHelper.newBuilder(mon_Status_Msg).append(BelbeLorLiteCommandUtil.byteToHex(2))
            .append(BelbeLorLiteCommandUtil.uint16ToHex(num))
            .toString();

        // set command
        byte[] content = BelbeLorLiteCommandUtil.hexToBytes(mon_Status_Msg);
        // The data length is taken from the byte array, which is half the length of the hex
        // string.
        statuscommand.setDataLength(content.length);
        statuscommand.setDataContents(content);
        statuscommand.setRequiresResponse(true);
        DeviceManager.getDeviceHandler().sendCommand(statuscommand);
    }

    /**
     * 序列化
     *
     * @param dest  序列化文件
     * @param value 书写
     * @param flags 标识
     */
    public static void writeParcelable(Parcel dest, Parcelable value, int flags) {
        // Writes the 1/0 presence marker before the object so readParcelable can tell a null from
        // an object. The flags are passed unchanged to the object's writeToParcel.
        if (value != null) {
            dest.writeInt(1);
            value.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * @param identify identify
     * @param value    productType
     */
    public static void updateProductType(String identify, int value) {
        // Pattern shared by the update methods below: an empty identify is ignored, and an unknown
        // device gets a new DeviceStatusPackageData holding only this field.
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateProductType mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateProductType device not added.");

            deviceStatusPackage = new DeviceStatusPackageData();
            deviceStatusPackage.setProductType(value);
            // putIfAbsent does not replace an entry that another caller stored after the get
            // above. In that case the new object, and the value it holds, is dropped.
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateProductType device added.");
            deviceStatusPackage.setProductType(value);
            // The entry is changed in place. Putting the same object back leaves the map's content
            // as it was; the setter call is what records the value.
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param identify            identify
     * @param deviceCertModelName deviceCertModelName
     */
    public static void updateDeviceCertModel(String identify, String deviceCertModelName) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceCertModel mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceCertModel device not added.");

            deviceStatusPackage = new DeviceStatusPackageData();
            // The name is stored exactly as passed, so null is accepted here, unlike in
            // updatePhdDeviceUdid.
            deviceStatusPackage.setDeviceCertModel(deviceCertModelName);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceCertModel device added.");
            deviceStatusPackage.setDeviceCertModel(deviceCertModelName);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param identify identify
     * @param value    isOta
     */
    public static void updateOtaStatus(String identify, boolean value) {
        if (!isMacValid(identify)) {
            Logger.warn("DeviceStatusPackageMgr", "updateOTAStatus mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.warn("DeviceStatusPackageMgr", "updateHandshakeStatus device not added.");
            deviceStatusPackage = new DeviceStatusPackageData();
            // Creates the entry with only the OTA flag set; all other fields keep
            // DeviceStatusPackageData's defaults.
            deviceStatusPackage.setIsOta(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.warn("DeviceStatusPackageMgr", "updateHandshakeStatus device added.");
            deviceStatusPackage.setIsOta(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * check is RunPaceSupport
     *
     * @return boolean
     */
    public static boolean isRunPaceSupported() {
        // Uses the handler's current capability, not a per-identify lookup in deviceStatusMap. A
        // null capability counts as unsupported.
        DeviceCapability deviceCapability = DeviceManager.getDeviceHandler().getCurrentCapability();
        boolean isSupportRunPaceConfig = deviceCapability != null && deviceCapability.isSupportRunPaceSetCapability();
        if (!isSupportRunPaceConfig) {
            Logger.warn("Wear-TdUnPackageUtil", "handleGetObvaViaStatistic isSupportRunPaceCapability is false");
        }
        return isSupportRunPaceConfig;
    }

    /**
     * @param tlvList tlvList
     * @return boolean
     */
    public static boolean processGpsLocation(List<TlvNode> tlvList) {
        // An empty list returns false without touching the callback queue.
        int size = tlvList.size();
        if (size == 0) {
            Logger.warn("TdGpsUtil", "tlvs is empty");
            return false;
        }
        String tag = tlvList.get(0).tag;
        // Only a first tag that evaluates to 127 (0x7f) is handled. The method returns true for it
        // even when no callback is waiting, and false for any other first tag.
        if (CommonUtil.parseIntOrDefault(tag, 127, 16) == 127) {
            // Holding the list's lock keeps the get(0)/remove(0) pair from interleaving with other
            // threads that lock the same list.
            synchronized (GpsCallbackQueue.locationCallbacks) {
                if (GpsCallbackQueue.locationCallbacks.size() != 0) {
                    try {
                        // The value is the error code passed to the head callback with null data.
                        // A value that is not hex throws before remove, so that callback stays
                        // queued.
                        GpsCallbackQueue.locationCallbacks.get(0)
                            .onResult(Integer.parseInt(tlvList.get(0).value, 0x10), null);
                        GpsCallbackQueue.locationCallbacks.remove(0);
                    } catch (NumberFormatException ignore) {
                        Logger.error("TdGpsUtil", "processGetGpsLocationParameter NumberFormatException");
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 获取错误原因
     *
     * @param tlvMsg tlv消息
     * @return int 错误码
     * @throws TLVException TLV异常
     */
    public static int parseWearErrorCode(byte[] tlvMsg) throws TLVException {
        // Same decoding as parseFitnessErrorCode, differing only in log tags: skip two bytes, keep
        // the last top-level tag 127, map 100000 to 0, and return -1 when there are no tags.
        String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String dataMsg = dataHex.substring(TLV_DATA_LENTH, dataHex.length());
        TlvParser tlvParser = new TlvParser();
        List<TlvNode> tlvNodes = tlvParser.parse(dataMsg).tags;
        int size = tlvNodes.size();
        int[] arrs = new int[size];
        final int error_Code = 100000;
        int r = 0;
        for (int num = 0; num < size; num++) {
            String data_str = tlvNodes.get(num).value;
            switch (CommonUtil.parseHexInt(tlvNodes.get(num).tag)) {
                case 127:
                    if (size > r) {
                        arrs[r] = CommonUtil.parseHexInt(data_str);
                    }
                    break;
                default:
                    Logger.warn("Wear-TdUnPackageUtil", "unTlvGetErrorCode default");
                    break;
            }
        }
        if (size == 0) {
            Logger.warn("Wear-TdUnPackageUtil", "arrs length is 0");
            return -1;
        }
        Logger.info("Wear-TdUnPackageUtil", CommandHelper.newBuilder("Error Code:").append(arrs[r]).toString());
        return arrs[r] != error_Code ? arrs[r] : r;
    }

    /**
     * @param identify identify
     * @return String
     */
    public static String getDeviceSoftVersion(String identify) {
        // Returns an empty string for an empty identify or an unknown device, so callers cannot
        // tell those cases apart from a stored empty version.
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceSoftVersion mac is invalid");
            return "";
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceSoftVersion device not added.");
            return "";
        }

        Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceSoftVersion device added.");
        return deviceStatusPackage.getDeviceSoftVersion();
    }

    /**
     * @param identify identify
     * @param value    DeviceIdentify
     */
    public static void updateDeviceIdentify(String identify, String value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceIdentify mac is invalid");
            return;
        }
        // Keys match by String equality, so any difference in case or format in identify creates
        // or reads a separate entry.
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceIdentify device not added.");
            deviceStatusPackage = new DeviceStatusPackageData();
            deviceStatusPackage.setDeviceIdentify(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceIdentify device added.");
            deviceStatusPackage.setDeviceIdentify(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param tlvFatherList tlvFatherList
     */
    public static void processGpsParameterResponse(List<TlvGroup> tlvFatherList) {
        // Null or empty input returns before any callback is called, and the queue is left as it
        // is.
        if (tlvFatherList == null || tlvFatherList.size() == 0) {
            Logger.warn("TdGpsUtil", "processGetGpsLocationParameter tlvFatherList is null");
            return;
        }
        // Only the first group's direct tags are read; further groups and nested children are
        // ignored.
        TlvGroup tlvFather = tlvFatherList.get(0);
        List<TlvNode> tlvList = tlvFather.tags;
        GpsParameter gpsParameter = new GpsParameter();
        for (TlvNode tlv : tlvList) {
            int domainTag;
            try {
                // A tag that is not hex becomes 0 and falls to the default case, so the loop
                // carries on with the next tag.
                domainTag = Integer.parseInt(tlv.tag, 0x10);
            } catch (NumberFormatException ignore) {
                Logger.error("TdGpsUtil", "tlv.getTag() NumberFormatException");
                domainTag = 0;
            }
            switch (domainTag) {
                case 2:
                    gpsParameter.setGpsInfoBitmap(CommonUtil.parseHexInt(tlv.value));
                    break;
                case 3:
                    gpsParameter.setGpsParaFormat(CommonUtil.parseHexInt(tlv.value));
                    break;
                case 4:
                    gpsParameter.setGpsParaElementNum(CommonUtil.parseHexInt(tlv.value));
                    break;
                case 5:
                    gpsParameter.setGpsThreshold(CommonUtil.parseHexInt(tlv.value));
                    break;
                default:
                    Logger.warn("TdGpsUtil", "domainTag does not match");
                    break;
            }
        }
        synchronized (GpsCallbackQueue.locationCallbacks) {
            if (GpsCallbackQueue.locationCallbacks.size() != 0) {
                // The head location callback receives the success code 100000 with the filled
                // GpsParameter and is then removed. Fields whose tags were absent keep
                // GpsParameter's defaults.
                GpsCallbackQueue.locationCallbacks.get(0).onResult(100000, gpsParameter);
                GpsCallbackQueue.locationCallbacks.remove(0);
            }
        }
    }

    /**
     * Iconnect是否安装
     *
     * @return 是否
     */
    public static boolean isIconnectInstalled() {
        // getApplicationInfo throws NameNotFoundException for a missing package, which ends in
        // false. For an installed package the result is true only when versionCode is above 2: 3
        // gives true and 2 gives false.
        try {
            PackageManager pm = BaseApplication.appContext.getPackageManager();
            pm.getApplicationInfo("com.huawei.iconnect", 0);
            Logger.info("01", 1, "DmsUtil", "iconnect pkg exist.");
            PackageInfo pi = BaseApplication.appContext.getPackageManager().getPackageInfo("com.huawei.iconnect", 0);
            if (pi != null) {
                int versionCode = pi.versionCode;
                Logger.info("01", 1, "DmsUtil", "iconnect code:", versionCode);
                return versionCode > 2;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
            Logger.error("01", 1, "DmsUtil", "iconnect pkg do not exist.");
        }
        return false;
    }

    /**
     * 获取默认短信应用的包名
     *
     * @return 包名
     */
    public static String getDefaultSmsPackage() {
        // The secure setting is read first. When it is null or empty, the Telephony API's answer
        // is returned, and that answer can itself be null.
        String smsPackage =
            Settings.Secure.getString(BaseApplication.appContext.getContentResolver(), "sms_default_application");
        if (TextUtils.isEmpty(smsPackage)) {
            smsPackage = Telephony.Sms.getDefaultSmsPackage(BaseApplication.appContext);
        }
        return smsPackage;
    }

    /**
     * @param identify identify
     * @return String
     */
    public static String getDeviceVersion(String identify) {
        // Returns an empty string for an empty identify or an unknown device; otherwise it returns
        // the value stored by updateDeviceVersion.
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceVersion mac is invalid");
            return "";
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceCapability device not added.");
            return "";
        }

        Logger.log("02", 0, "DeviceStatusPackageMgr", "getDeviceCapability device added.");
        return deviceStatusPackage.getDeviceVersion();
    }

    /**
     * Checks only that the string is non-null and non-empty; its format is not examined. Every
     * helper here that takes an identify relies on this test.
     */
    public static boolean isMacValid(String mac) {
        return !TextUtils.isEmpty(mac);
    }

    /**
     * @param bytes bytes
     * @return String, or null for null input
     */
    public static String bytesToUtf8(byte[] bytes) {
        // The String constructor replaces malformed UTF-8 sequences instead of rejecting them.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * @param identify identify
     * @param value    DeviceModel
     */
    public static void updateDeviceModel(String identify, String value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceModel mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceModel device not added.");

            deviceStatusPackage = new DeviceStatusPackageData();
            deviceStatusPackage.setDeviceModel(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceModel device added.");
            deviceStatusPackage.setDeviceModel(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param tlvList tlvList
     */
    public static void processGpsParaEnable(List<TlvNode> tlvList) {
        // Stays false for an empty list or a missing tag 1, and the callback below is still
        // notified with that false.
        boolean result = false;
        if (tlvList.size() > 0) {
            int bytes = CommonUtil.parseHexInt(tlvList.get(0).tag);
            // an error code response does not notify the callbacks
            if (bytes == 0x7f) {
                return;
            }
            for (TlvNode aTlvList : tlvList) {
                int doMainTag = CommonUtil.parseHexInt(aTlvList.tag);
                switch (doMainTag) {
                    case 1:
                        // Only the exact value 1 counts as enabled. A later tag 1 overwrites an
                        // earlier one.
                        result = CommonUtil.parseHexInt(aTlvList.value) == 0x01;
                        break;
                    default:
                        Logger.warn("TdGpsUtil", "processNotifiactionGpsParaEnable default");
                        break;
                }
            }
        }

        synchronized (GpsCallbackQueue.paraEnableCallbacks) {
            if (GpsCallbackQueue.paraEnableCallbacks.size() != 0) {
                // The head callback is notified with 100000 but left in the list, unlike in the
                // other GPS handlers, so a later notification reaches the same callback again.
                GpsCallbackQueue.paraEnableCallbacks.get(0).onResult(100000, result);
            }
        }
    }

    /**
     * @param tlvMsg tlvMsg
     * @return SampleFrame
     * @throws TLVException TLVException
     */
    public static SampleFrame parseSampleFrame(byte[] tlvMsg) throws TLVException {
        // Like the other parsers, drops the two leading bytes (four hex characters) before handing
        // the rest to TlvParser.
        String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String dataMsg = dataHex.substring(TLV_DATA_LENTH, dataHex.length());
        TlvGroup tlvFatherNode = new TlvParser().parse(dataMsg);
        SampleFrame sampleFrame = new SampleFrame();
        // processing base parameter
        int timeStamp = 0;
        // Collects the points from every block of every child group in arrival order.
        List<SamplePoint> result = new ArrayList<>(DEFAULT_COMPONENT_LENGTH);
        List<TlvGroup> fatherChildrenList = tlvFatherNode.children;
        for (int n = 0; n < fatherChildrenList.size(); n++) {
            List<TlvNode> tlvNodes = fatherChildrenList.get(n).tags;
            for (int m = 0; m < tlvNodes.size(); m++) {
                String data_str = tlvNodes.get(m).value;
                // timeStamp is declared outside the child loop. A child without tag 3 therefore
                // reuses the previous child's base time, and the frame ends up holding the last
                // base time seen.
                switch (CommonUtil.parseHexInt(tlvNodes.get(m).tag)) {
                    case 3:
                        timeStamp = CommonUtil.parseHexInt(data_str);
                        sampleFrame.setTimeStamp(timeStamp);
                        break;
                    default:
                        Logger.warn("FitnessUnTlvSample", "unTlvGetSampleFrame default");
                        break;
                }
            }

            if (n < 0 || n >= fatherChildrenList.size()) {
                Logger.warn("FitnessUnTlvSample", "dealSamplePointList out of index");
                continue;
            }

            // Each grandchild group is one block of points that share a start offset, an update
            // flag and an intensity.
            List<TlvGroup> subFatherChildrenList = fatherChildrenList.get(n).children;
            for (int subNum = 0; subNum < subFatherChildrenList.size(); subNum++) {
                List<TlvNode> childenTLv = subFatherChildrenList.get(subNum).tags;
                List<SamplePoint> sampleList = new ArrayList<>(DEFAULT_COMPONENT_LENGTH);
                // These are declared inside the loop and reset for each block, so a block's values
                // do not carry into the next one.
                int startOffset = 0;
                int updataFlag = 0;
                int intensive = 0;
                for (int sub = 0; sub < childenTLv.size(); sub++) {
                    String data_str = childenTLv.get(sub).value;
                    int subTag = CommonUtil.parseHexInt(childenTLv.get(sub).tag);
                    switch (subTag) {
                        case 5:
                            startOffset = CommonUtil.parseHexInt(data_str);
                            break;
                        case 9:
                            intensive = CommonUtil.parseHexInt(data_str);
                            break;
                        case 8:
                            updataFlag = CommonUtil.parseHexInt(data_str);
                            break;
                        case 6:
                            // Tag 6 packs several values into one string: one or more leading
                            // bitmap bytes, then fixed-width fields for each set bit in a fixed
                            // bit order.
                            List<Integer> bitmapOfHighest = new ArrayList<>(DEFAULT_COMPONENT_LENGTH);
                            List<SamplePoint> pointList = new ArrayList<>(DEFAULT_COMPONENT_LENGTH);

                            String start = data_str.substring(0, 2);
                            int bitmapOfLength = CommonUtil.parseHexInt(start);
                            // length is a hex-character index with two characters per byte; it now
                            // points just past the first bitmap byte.
                            int length = 2;
                            bitmapOfHighest.add(bitmapOfLength);
                            // bit 7 set means another bitmap byte follows
                            while ((bitmapOfLength & 0x80) != 0) {
                                // Stops reading bitmap bytes when the string runs out, so a
                                // truncated value does not make substring throw here.
                                if (data_str.length() < length + 2) {
                                    break;
                                }
                                bitmapOfLength = CommonUtil.parseHexInt(data_str.substring(length, length + 2));
                                bitmapOfHighest.add(bitmapOfLength);
                                length += 2;
                            }

                            // Bits 0 to 4 of the first bitmap byte each select a four-character
                            // (two-byte) field, typed 4, 1, 2, 3 and 5 in that order; bits 5 and 6
                            // select one-byte fields typed 6 and 7. Example: "03"+"0050"+"0010"
                            // gives type 4 = 80 read from index 2, then type 1 = 16 read from
                            // index 6.
                            if (bitmapOfHighest.size() >= 1) {
                                if ((bitmapOfHighest.get(0) & 1) != 0) {
                                    // A field is read only if enough characters remain. When one
                                    // is skipped, length does not move, so the next set bit reads
                                    // from the same position.
                                    if (data_str.length() >= length + 4) {
                                        length = parseSamplePoint(length, 4, 4, data_str, pointList);
                                    }
                                }

                                if ((bitmapOfHighest.get(0) & 0x02) != 0) {
                                    if (data_str.length() >= length + 4) {
                                        length = parseSamplePoint(length, 1, 4, data_str, pointList);
                                    }
                                }

                                if ((bitmapOfHighest.get(0) & 0x04) != 0) {
                                    if (data_str.length() >= length + 4) {
                                        length = parseSamplePoint(length, 2, 4, data_str, pointList);
                                    }
                                }

                                if ((bitmapOfHighest.get(0) & 0x08) != 0) {
                                    if (data_str.length() >= length + 4) {
                                        length = parseSamplePoint(length, 3, 4, data_str, pointList);
                                    }
                                }

                                if ((bitmapOfHighest.get(0) & 0x10) != 0) {
                                    if (data_str.length() >= length + 4) {
                                        length = parseSamplePoint(length, 5, 4, data_str, pointList);
                                    }
                                }

                                if ((bitmapOfHighest.get(0) & 0x20) != 0) {
                                    if (data_str.length() >= 2 + length) {
                                        Logger.debug("FitnessUnTlvSample", "get Reset HeartRate by bit 6");
                                        length = parseSamplePoint(length, 6, 2, data_str, pointList);
                                    }
                                }

                                if ((bitmapOfHighest.get(0) & 0x40) != 0) {
                                    if (data_str.length() >= length + 2) {
                                        length = parseSamplePoint(length, 7, 2, data_str, pointList);
                                    }
                                }
                            }

                            // A second bitmap byte adds bit 0 as a one-byte type 8 field. Bit 1
                            // adds a type 6 point read at the current position, without advancing
                            // length.
                            if (bitmapOfHighest.size() >= 2) {
                                if (1 >= bitmapOfHighest.size()) {
                                    Logger.warn("FitnessUnTlvSample",
                                        "parseBaseParameter bitmapOfLengthOxygen is out of index");
                                } else {
                                    if ((bitmapOfHighest.get(1) & 1) != 0) {
                                        if (data_str.length() >= 2 + length) {
                                            length = parseSamplePoint(length, 8, 2, data_str, pointList);
                                        }
                                    }

                                    if ((bitmapOfHighest.get(1) & 0x02) != 0) {
                                        if (data_str.length() >= length + 2) {
                                            Logger.warn("FitnessUnTlvSample", "get Reset HeartRate by bit 9");
                                            parseSamplePoint(length, 6, 2, data_str, pointList);
                                        }
                                    }
                                }
                            }
                            // Points from tag 6 enter the block in bit order, at the position tag
                            // 6 held among the block's tags.
                            sampleList.addAll(pointList);
                            break;
                        default:
                            // Any other tag becomes a single point whose type is the tag and whose
                            // value is the whole value parsed as hex.
                            sampleList.add(new SamplePoint(subTag, CommonUtil.parseHexInt(data_str)));
                            break;
                    }
                }
                // The offset is scaled by 60 and added to the base: base 1000 with offset 2 gives
                // 1120 for every point of the block. Flag and intensity are applied after the
                // loop, so their position among the block's tags does not matter.
                long timeStamp1 = (long) timeStamp + startOffset * 60;
                for (SamplePoint point : sampleList) {
                    point.setStartTime(timeStamp1);
                    point.setUpdateFlag(updataFlag);
                    point.setIntensive(intensive);
                }
                result.addAll(sampleList);
            }
        }

        sampleFrame.setDataRawSample(result);
        return sampleFrame;
    }

    /**
     * @param identify identify
     * @param value    deviceName
     */
    public static void updateDeviceName(String identify, String value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceName mac is invalid");
            return;
        }
        DeviceStatusPackageData device = DeviceManager.deviceStatusMap.get(identify);
        if (device == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceName device not added.");

            device = new DeviceStatusPackageData();
            device.setDeviceName(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, device);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceName device added.");
            device.setDeviceName(value);
            DeviceManager.deviceStatusMap.put(identify, device);
        }
    }

    /**
     * @param tlvList tlvList
     */
    public static void processSetGpsParameter(List<TlvNode> tlvList) {
        // state stays 0 when no tag 127 arrives, and with several the last wins. The head
        // set-parameter callback receives it with null data and is then removed.
        int state = 0;
        for (TlvNode tlv : tlvList) {
            int domainTag = CommonUtil.parseHexInt(tlv.tag);
            switch (domainTag) {
                case 127:
                    state = CommonUtil.parseHexInt(tlv.value);
                    break;
                default:
                    Logger.warn("TdGpsUtil", "processSetGpsParameter default");
                    break;
            }
        }
        synchronized (GpsCallbackQueue.setParameterCallbacks) {
            if (GpsCallbackQueue.setParameterCallbacks.size() != 0) {
                GpsCallbackQueue.setParameterCallbacks.get(0).onResult(state, null);
                GpsCallbackQueue.setParameterCallbacks.remove(0);
            }
        }
    }

    /**
     * Parses one hex value at index and adds it as a sample point.
     *
     * @param index       start index in data_str
     * @param doMainTag   sample point type
     * @param valueLength number of hex characters
     * @param data_str    hex data
     * @param pointList   target list
     * @return index after the parsed value
     * @throws NumberFormatException NumberFormatException
     */
    public static int parseSamplePoint(int index, int doMainTag, int valueLength, String data_str,
                                       List<SamplePoint> pointList) throws NumberFormatException {
        // index and valueLength count hex characters, so valueLength 4 reads two bytes. substring
        // throws if endIndex passes the end of the string; the callers in parseSampleFrame check
        // the remaining length before calling.
        int endIndex = valueLength + index;
        int value = CommonUtil.parseHexInt(data_str.substring(index, endIndex));
        pointList.add(new SamplePoint(doMainTag, value));
        return endIndex;
    }

    /**
     * @param identify identify
     * @return boolean
     */
    public static boolean isDuringHandshake(String identify) {
        // Returns false for an empty identify or an unknown device, the same answer as for a known
        // device that is not in a handshake.
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getHandShakeStatus mac is invalid");
            return false;
        }

        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getHandShakeStatus device not added.");
            return false;
        }

        Logger.log("02", 0, "DeviceStatusPackageMgr", "getHandShakeStatus device added.");
        return deviceStatusPackage.isDuringHandshake();
    }

    /**
     * 解压程序
     *
     * @param unzipFileStream 解压文件输入流
     * @param destPath        解压路径
     * @return 解压的文件数，失败为-1
     */
    public static int unzip(ZipInputStream unzipFileStream, String destPath) {
        // One output stream is reused across entries: it is closed before the next file opens and
        // again in finally, so at most one extracted file is open at a time. The ZipInputStream is
        // not closed here; it stays with the caller.
        FileOutputStream extractFileStream = null;
        int fileCount = 0;
        // Running total over all file entries, not per file, so the ZIP_MAX_SIZE limit applies to
        // the whole archive.
        int readSize = 0;
        try {
            ZipEntry zipEntry = unzipFileStream.getNextEntry();
            while (zipEntry != null) {
                String zipFileName = zipEntry.getName();
                // An entry with an empty name aborts the whole extraction with -1; files already
                // written stay on disk.
                if (TextUtils.isEmpty(zipFileName)) {
                    Logger.warn("HwZipUtils", "processUnzip, zipFileName is empty");
                    return -1;
                }
                if (!zipEntry.isDirectory()) {
                    // The entry name is appended to destPath as given, so a name with ".." parts
                    // is caught only by the isLegitPath check below.
                    File file = FileHelper.getFile(destPath + File.separator + zipFileName);
                    if (!isLegitPath(file, destPath)) {
                        return -1;
                    }
                    // mkdirs returns false when the directory already exists, so its result is
                    // logged but not treated as an error.
                    if (file.getParentFile() != null) {
                        boolean isMkdirs = file.getParentFile().mkdirs();
                        Logger.info("HwZipUtils", "processUnzip, isMkdirs:", isMkdirs);
                    }
                    closeStream(extractFileStream);
                    extractFileStream = FileHelper.openOutputStream(file);
                    byte[] bytes = new byte[1024];
                    int readLength;
                    // Copies in 1024-byte chunks. The chunk that pushes the total past
                    // ZIP_MAX_SIZE is not written, and the check after the loop then returns -1.
                    while ((readLength = unzipFileStream.read(bytes)) != -1) {
                        readSize += readLength;
                        if (readSize > ZIP_MAX_SIZE) {
                            Logger.warn("HwZipUtils", "writeExtractFileStream, read size too big");
                            break;
                        }
                        extractFileStream.write(bytes, 0, readLength);
                        extractFileStream.flush();
                    }
                    ++fileCount;
                    if (readSize > ZIP_MAX_SIZE || fileCount > ZIP_MAX_FILE_COUNT) {
                        Logger.warn("HwZipUtils", "processUnzip, size too big or count too many");
                        return -1;
                    }
                } else {
                    // Directory entry names end with "/". Dropping the last character turns "a/b/"
                    // into "a/b" before mkdirs.
                    zipFileName = zipFileName.substring(0, zipFileName.length() - 1);
                    File dir = FileHelper.getFile(destPath + File.separator + zipFileName);
                    if (!isLegitPath(dir, destPath)) {
                        return -1;
                    }
                    boolean isMkdir = dir.mkdirs();
                    Logger.info("HwZipUtils", "processUnzip, isMkdir :", isMkdir);
                }
                zipEntry = unzipFileStream.getNextEntry();
            }
        } catch (IOException ignore) {
            Logger.error("HwZipUtils", "processUnzip, IOException");
            return -1;
        } finally {
            closeStream(extractFileStream);
        }
        // Returns the number of files written; directory entries are not counted.
        return fileCount;
    }

    /**
     * @param identify identify
     * @return int
     */
    public static int getProductType(String identify) {
        // -1 marks an empty identify or an unknown device; otherwise the type stored by
        // updateProductType is returned.
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getProductType mac is invalid");
            return -1;
        }

        DeviceStatusPackageData device = DeviceManager.deviceStatusMap.get(identify);
        if (device == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "getProductType device not added.");
            return -1;
        }

        Logger.log("02", 0, "DeviceStatusPackageMgr", "getProductType device added.");
        return device.getProductType();
    }

    /**
     * <p>Description: put the callback to list </p>
     *
     * @param callbackKey  callbackKey
     * @param callback     callback
     * @param callbackList callbackList
     * @return int
     */
    public static int addCallback(DeviceKey callbackKey, ResponseCallback callback,
                                  Map<DeviceKey, List<ResponseCallback>> callbackList) {
        // Return codes: 1 for a null map, a null callback or a failed add; 9003 when the key
        // already holds a callback; 0 on success.
        if (callbackList == null || callback == null) {
            Logger.warn("TdCallbackUtil", "put to callback null", callbackKey);
            return 1;
        }

        List<ResponseCallback> callbackInList = callbackList.get(callbackKey);
        // A new single-slot list is created for an unused key, but it is stored in the map only
        // after the add succeeds.
        if (callbackInList == null) {
            callbackInList = new ArrayList<ResponseCallback>(1);
        }

        // not allow register same callback
        if (callbackInList.size() > 0) {
            // Any callback already under the key blocks registration, whether or not it is the
            // same object, so each key holds at most one listener.
            return 9003;
        }

        if (callbackInList.add(callback)) {
            callbackList.put(callbackKey, callbackInList);
            return 0;
        }

        Logger.warn("TdCallbackUtil", "put to callback list failed", callbackKey);
        return 1;
    }

    /**
     * @param tlvMsg tlvMsg
     * @return int
     * @throws TLVException TLVException
     */
    public static int parseSampleFrameCount(byte[] tlvMsg) throws TLVException {
        // Reads tag 2 from the direct tags of each child group of the root. The last one wins, and
        // 0 is returned when none is present.
        String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String dataMsg = dataHex.substring(TLV_DATA_LENTH, dataHex.length());
        TlvGroup tlvFatherNode = new TlvParser().parse(dataMsg);
        List<TlvGroup> fatherChildrenList = tlvFatherNode.children;
        int sampleFileCount = 0;
        for (int n = 0; n < fatherChildrenList.size(); n++) {
            List<TlvNode> tlvNodes = fatherChildrenList.get(n).tags;
            for (int m = 0; m < tlvNodes.size(); m++) {
                String data_str = tlvNodes.get(m).value;
                switch (CommonUtil.parseHexInt(tlvNodes.get(m).tag)) {
                    case 2:
                        sampleFileCount = CommonUtil.parseHexInt(data_str);
                        break;
                    default:
                        Logger.warn("FitnessUnTlvSample", "unTlvGetSampleFrameCount default");
                        break;
                }
            }
        }
        return sampleFileCount;
    }

    /**
     * 获取体适能等级
     *
     * @param holder 采样数据
     * @return 体适能等级，holder为null时为0
     */
    public static int getFitnessLevel(SampleHolder holder) {
        // A null holder gives 0, which lies outside the levels 2, 4, 5 and 6 computed below.
        if (holder == null) {
            return 0;
        }
        float res = 0f;

        if (holder.values != null) {
            // Sorts holder.values in place with ValueComparator and takes the first element as the
            // score. The list must be non-empty and must hold Float values, or get or the cast
            // throws.
            Collections.sort(holder.values, new ValueComparator());
            res = (Float) holder.values.get(0);
            // Moves lastSampleTime only when more than 30000 ms have passed since the last mark.
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastSampleTime > 30000L) {
                lastSampleTime = currentTime;
            }
        }

        int age = holder.age;
        // Levels: 6 for a score of at least 30 at age 11 or more; 5 for a score above 20 at age 9
        // or more; 2 for a score of 20 or less, or an age under 4; otherwise 4. Examples: 25 at
        // age 6 gives 4, 25 or 35 at age 10 gives 5, and 15 gives 2. A null values list leaves the
        // score at 0, which gives 2.
        int fitnessLevel = 4;
        if (res >= 30.0f && age >= 11) {
            fitnessLevel = 6;
        } else if (res > 20.0f && age >= 9) {
            fitnessLevel = 5;
        } else if (!(res > 20.0f) || age < 4) {
            fitnessLevel = 2;
        }

        return fitnessLevel;
    }

    /**
     * @param identify identify
     * @param value    softVersion
     */
    public static void updateDeviceSoftVersion(String identify, String value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceSoftVersion mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceSoftVersion device not added.");

            deviceStatusPackage = new DeviceStatusPackageData();
            // The value is read back through getDeviceSoftVersion.
            deviceStatusPackage.setDeviceSoftVersion(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceSoftVersion device added.");
            deviceStatusPackage.setDeviceSoftVersion(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * 获取错误原因
     *
     * @param tlvMsg tlv消息
     * @return int 错误码
     * @throws TLVException TLV异常
     */
    public static int parseDeviceSwitchErrorCode(byte[] tlvMsg) throws TLVException {
        // Same decoding as parseFitnessErrorCode, with its own log tag.
        String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String dataMsg = dataHex.substring(TLV_DATA_LENTH, dataHex.length());
        TlvParser tlvParser = new TlvParser();
        List<TlvNode> tlvNodes = tlvParser.parse(dataMsg).tags;
        int size = tlvNodes.size();
        int[] arrs = new int[size];
        final int error_Code = 100000;
        int r = 0;
        for (int num = 0; num < size; num++) {
            String data_str = tlvNodes.get(num).value;
            switch (CommonUtil.parseHexInt(tlvNodes.get(num).tag)) {
                case 127:
                    if (size > r) {
                        arrs[r] = CommonUtil.parseHexInt(data_str);
                    }
                    break;
                default:
                    Logger.warn("TdDeviceSwitchPackageUtil", "unTlvGetErrorCode default");
                    break;
            }
        }
        if (size == 0) {
            Logger.warn("TdDeviceSwitchPackageUtil", "arrs length is 0");
            return -1;
        }
        Logger.info("TdDeviceSwitchPackageUtil", CommandHelper.newBuilder("Error Code:").append(arrs[r]).toString());
        return arrs[r] != error_Code ? arrs[r] : r;
    }

    /**
     * @param tlvList tlvList
     */
    public static void processSetSupportGpsParameter(List<TlvNode> tlvList) {
        // Parsing is wrapped per node, so a non-hex tag or value skips only that node. state keeps
        // the last valid tag 127 value, or 0.
        int state = 0;
        for (TlvNode tlv : tlvList) {
            try {
                int domainTag = Integer.parseInt(tlv.tag, 0x10);
                switch (domainTag) {
                    case 127:
                        state = Integer.parseInt(tlv.value, 0x10);
                        break;
                    default:
                        Logger.warn("TdGpsUtil", "processSetSupportGpsParameter default");
                        break;
                }
            } catch (NumberFormatException ignore) {
                Logger.error("TdGpsUtil", "processSetSupportGpsParameter NumberFormatException");
            }
        }
        synchronized (GpsCallbackQueue.supportCallbacks) {
            if (GpsCallbackQueue.supportCallbacks.size() != 0) {
                // The head support callback receives the state with null data and is removed. With
                // no callback waiting, the state is discarded.
                GpsCallbackQueue.supportCallbacks.get(0).onResult(state, null);
                GpsCallbackQueue.supportCallbacks.remove(0);
            }
        }
    }

    /**
     * 组装Notification的命令
     *
     * @param enable  命令开关
     * @param logTag  日志Tag
     * @return deviceCommand
     */
    public static DeviceCommand buildNotificationEnableCommand(boolean enable, String logTag) {
        String cmdTagValue = "";
        // The command is created with ids 2 and 4 through CommandHelper, and the result is
        // returned to the caller, not sent from here.
        DeviceCommand deviceCommand = CommandHelper.createCommand(2, 4);

        // Starts with byte 129 and length 6. The 6 covers the two entries that follow, tag 2 and
        // tag 3, each with length 1 and a value of 1 when enabled or 0 when disabled.
        cmdTagValue += CommandHelper.appendValue(6,
            new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(129)));

        cmdTagValue += CommandHelper.appendValue(enable ? 1 : 0, new StringBuilder()
            .append(BelbeLorLiteCommandUtil.byteToHex(2)).append(BelbeLorLiteCommandUtil.byteToHex(1)));

        cmdTagValue += CommandHelper.appendValue(enable ? 1 : 0, new StringBuilder()
            .append(BelbeLorLiteCommandUtil.byteToHex(3)).append(BelbeLorLiteCommandUtil.byteToHex(1)));
        byte[] dataContents = BelbeLorLiteCommandUtil.hexToBytes(cmdTagValue);
        deviceCommand.setDataLength(dataContents.length);
        deviceCommand.setDataContents(dataContents);
        // The log line shows the service id, the command id and the payload together as one hex
        // string.
        Logger.info(logTag, CommandHelper.concat("NotificationEable deviceCommand,",
            CommandHelper.newBuilder(CommandHelper.newBuilder(
                BelbeLorLiteCommandUtil.byteToHex(deviceCommand.getServiceId()))
                .append(BelbeLorLiteCommandUtil.byteToHex(deviceCommand.getCommandId()))
                .toString()).append(
                BelbeLorLiteCommandUtil.bytesToHexUpper(deviceCommand.getDataContents()))
                .toString()));
        return deviceCommand;
    }

    /**
     * @param tlvMsg tlvMsg
     * @return StatusFrame
     * @throws TLVException TLVException
     */
    public static StatusFrame parseStatusFrame(byte[] tlvMsg) throws TLVException {
        String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String dataMsg = dataHex.substring(TLV_DATA_LENTH, dataHex.length());
        // After the two leading bytes are dropped, each child group's tag 3 sets the frame
        // timestamp, so with several children the last one wins. Each grandchild group becomes one
        // StatusPoint.
        TlvGroup tlvFatherNode = new TlvParser().parse(dataMsg);
        StatusFrame statusFrame = new StatusFrame();
        // processing base parameter
        List<StatusPoint> result = new ArrayList<>(DEFAULT_COMPONENT_LENGTH);
        List<TlvGroup> fatherChildrenList = tlvFatherNode.children;
        for (int n = 0; n < fatherChildrenList.size(); n++) {
            List<TlvNode> tlvNodes = fatherChildrenList.get(n).tags;
            for (int m = 0; m < tlvNodes.size(); m++) {
                String data_str = tlvNodes.get(m).value;
                int tag = 0;
                try {
                    // A non-hex tag leaves tag at 0, and the node is then logged as an unknown
                    // tag.
                    tag = Integer.parseInt(tlvNodes.get(m).tag, 0x10);
                } catch (NumberFormatException ignore) {
                    Logger.error("FitnessUnTlvStatus", "tlv.getTag() NumberFormatException");
                }
                switch (tag) {
                    case 3:
                        statusFrame.setTimeStamp(CommonUtil.parseHexInt(data_str));
                        break;
                    default:
                        Logger.warn("FitnessUnTlvStatus", "subDoMainTag is default");
                        break;
                }
            }
            // processing data points
            List<TlvGroup> statusTLVList = fatherChildrenList.get(n).children;
            for (TlvGroup statusTlvNode : statusTLVList) {
                List<TlvNode> statusList = statusTlvNode.tags;
                // A StatusPoint is added for every grandchild group, even one where none of tags
                // 4, 5 or 6 appear.
                StatusPoint statusPoint = new StatusPoint();
                for (TlvNode tlvNode : statusList) {
                    String data_str = tlvNode.value;
                    switch (CommonUtil.parseHexInt(tlvNode.tag)) {
                        case 4:
                            statusPoint.setType(CommonUtil.parseHexInt(data_str));
                            break;
                        case 6:
                            statusPoint.setUpdateFlag(CommonUtil.parseHexInt(data_str));
                            break;
                        case 5: {
                            if (data_str == null) {
                                Logger.warn("FitnessUnTlvStatus", "parseStatusDuration value is null");
                                break;
                            }
                            // Only exactly 12 hex characters are accepted; any other length leaves
                            // the start time and duration unset.
                            if (data_str.length() != 12) {
                                Logger.warn("FitnessUnTlvStatus",
                                    CommandHelper.concat("parseStatusDuration invalid duration", data_str));
                                break;
                            }
                            // 8 hex chars start time, 4 hex chars duration in minutes
                            String startTimeStr = data_str.substring(0, 8);
                            String durationStr = data_str.substring(8, 12);
                            try {
                                // Parsing eight hex characters as an int throws for values above
                                // 7FFFFFFF, and the catch then leaves both fields unset. Example:
                                // 0000012C000A gives a start of 300 and a duration of 10 × 60 =
                                // 600.
                                long startTime = Integer.parseInt(startTimeStr, 16);
                                int duration = Integer.parseInt(durationStr, 16);
                                statusPoint.setStartTime(startTime);
                                statusPoint.setDuration(duration * 60);
                            } catch (NumberFormatException e) {
                                Logger.error("FitnessUnTlvStatus", "parseStatusDuration NumberFormatException");
                            }
                            break;
                        }
                        default:
                            Logger.warn("FitnessUnTlvStatus", "unTlvPackStatus is default");
                            break;
                    }
                }
                Logger.info("FitnessUnTlvStatus", "get status:" + statusPoint);
                result.add(statusPoint);
            }
        }
        statusFrame.setDataRawStatus(result);
        return statusFrame;
    }

    /**
     * @param tlvFatherNode tlvFatherNode
     * @return ObvaVia ObvaVia
     */
    public static ObvaVia parseObvaVia(TlvGroup tlvFatherNode) {
        // Null input gives null. Otherwise the count comes from tag 2 of the child groups (the
        // last one wins), and every grandchild group becomes one ObvaViaStruct in arrival order.
        if (tlvFatherNode == null) {
            Logger.warn("Wear-TdUnPackageUtil", "unTlvGetObvaVia is null");
            return null;
        }

        ObvaVia obvaVia = new ObvaVia();

        List<TlvGroup> tlvGroup1s = tlvFatherNode.children;

        List<ObvaViaStruct> obvaViaStructList = new ArrayList<>();
        for (TlvGroup tlvGroup1 : tlvGroup1s) {
            List<TlvNode> tlvNodes = tlvGroup1.tags;
            for (TlvNode tlvNode : tlvNodes) {
                switch (CommonUtil.parseHexInt(tlvNode.tag)) {
                    case 2:
                        obvaVia.setObvaViaCount(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    default:
                        break;
                }
            }

            List<TlvGroup> tlvTreeNodeChild1s = tlvGroup1.children;

            for (TlvGroup tlvTreeNodeChild1 : tlvTreeNodeChild1s) {
                List<TlvNode> tlvNodes1 = tlvTreeNodeChild1.tags;
                ObvaViaStruct obvaViaStruct = new ObvaViaStruct();

                // Unknown tags are ignored without a log, unlike in the frame parsers above, which
                // log them.
                for (TlvNode tlvNode1 : tlvNodes1) {
                    switch (CommonUtil.parseHexInt(tlvNode1.tag)) {
                        case 6:
                            obvaViaStruct.setObvaViaId(CommonUtil.parseHexInt(tlvNode1.value));
                            break;

                        case 7:
                            obvaViaStruct.setWorkoutIndexCount(CommonUtil.parseHexInt(tlvNode1.value));
                            break;
                        case 8:
                            obvaViaStruct.setPaceIndexCount(CommonUtil.parseHexInt(tlvNode1.value));
                            break;
                        case 9:
                            obvaViaStruct.setWorkoutSectionIndex(CommonUtil.parseHexInt(tlvNode1.value));
                            break;
                        case 12:
                            obvaViaStruct.setWorkoutBloodOxygenIndex(CommonUtil.parseHexInt(tlvNode1.value));
                            break;
                        default:
                            break;
                    }
                }
                obvaViaStructList.add(obvaViaStruct);
            }
        }

        obvaVia.setObvaViaStructList(obvaViaStructList);
        return obvaVia;
    }

    /**
     * @param identify identify
     * @param value    softVersion
     */
    public static void updateDeviceVersion(String identify, String value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceVersion mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceVersion device not added.");

            deviceStatusPackage = new DeviceStatusPackageData();
            // The value is read back through getDeviceVersion.
            deviceStatusPackage.setDeviceVersion(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceVersion device added.");
            deviceStatusPackage.setDeviceVersion(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param value value
     * @return ObvaViaStatistic ObvaViaStatistic
     */
    public static ObvaViaStatistic parseObvaViaStatistic(List<TlvGroup> value) {
        // Null input gives null; an empty list gives a statistic that still holds its default
        // values.
        if (value == null) {
            Logger.warn("Wear-TdUnPackageUtil", "handleGetObvaViaStatistic is null");
            return null;
        }
        ObvaViaStatistic obvaViaStatistic = new ObvaViaStatistic();
        // The capability is read once, from the handler's current device, and decides for every
        // node whether tags 80 to 90 are stored.
        boolean isSupportRunPaceConfig = isRunPaceSupported();
        Logger.info("Wear-TdUnPackageUtil",
            CommandHelper.concatBoolean("isSupportRunPaceConfig:", isSupportRunPaceConfig));

        // All groups write into the same statistic object, so a tag repeated in a later group
        // overwrites the earlier value.
        for (TlvGroup tlvTreeNode : value) {
            List<TlvNode> tlvNodes = tlvTreeNode.tags;
            for (TlvNode tlvNode : tlvNodes) {
                int type = CommonUtil.parseHexInt(tlvNode.tag);
                switch (type) {
                    case 2:
                        obvaViaStatistic.setObvaViaId(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 3:
                        obvaViaStatistic.setObvaViaStatus(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 4:
                        // Start and end times (tags 4 and 5), exercise duration (tag 18) and ski
                        // total time (tag 70) are multiplied by 1000, so 3C (60) becomes 60000.
                        // The other tags are not scaled.
                        obvaViaStatistic.setObvaViaStartTime(CommonUtil.parseHexLong(tlvNode.value) * 1000L);
                        break;
                    case 5:
                        obvaViaStatistic.setObvaViaEndTime(CommonUtil.parseHexLong(tlvNode.value) * 1000L);
                        break;
                    case 6:
                        obvaViaStatistic.setObvaViaCalorie(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 7:
                        obvaViaStatistic.setObvaViaDistance(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 8:
                        obvaViaStatistic.setObvaViaStep(CommonUtil.parseHexLong(tlvNode.value));
                        break;
                    case 9:
                        obvaViaStatistic.setObvaViaTotalTime(CommonUtil.parseHexLong(tlvNode.value));
                        break;

                    case 10:
                        obvaViaStatistic.setObvaViaSpeed(CommonUtil.parseHexInt(tlvNode.value));
                        break;

                    case 11:
                        obvaViaStatistic.setWorkoutClimb(CommonUtil.parseHexLong(tlvNode.value));
                        break;

                    case 12:
                        // Tag 12 holds two one-byte heart rates, and min and max are chosen by
                        // value, so their order does not matter: 8C5A gives 140 and 90, stored as
                        // min 90 and max 140. A value shorter than four characters makes substring
                        // throw.
                        String heartRateStr1 = tlvNode.value.substring(0, 2);
                        int heartRate1 = CommonUtil.parseHexInt(heartRateStr1);
                        String heartRateStr2 = tlvNode.value.substring(2, 4);
                        int heartRate2 = CommonUtil.parseHexInt(heartRateStr2);
                        obvaViaStatistic.setWorkoutHrABSpeakMin(Math.min(heartRate1, heartRate2));
                        obvaViaStatistic.setWorkoutHrABSpeakMax(Math.max(heartRate1, heartRate2));
                        break;
                    case 13:
                        obvaViaStatistic.setWorkoutLoadPeak(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 14:
                        obvaViaStatistic.setWorkoutEtrainingEffect(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 15:
                        obvaViaStatistic.setWorkoutEpoc(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 16:
                        obvaViaStatistic.setWorkoutMaxMET(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 17:
                        obvaViaStatistic.setWorkoutRecoveryTime(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 18:
                        obvaViaStatistic.setWorkoutExerciseDuration(CommonUtil.parseHexLong(tlvNode.value) * 1000L);
                        break;
                    case 19:
                        obvaViaStatistic.setWorkoutDateInfo(CommonUtil.parseHexLong(tlvNode.value));
                        break;
                    case 20:
                        obvaViaStatistic.setWorkoutType(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 21:
                        obvaViaStatistic.setSwimType(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 22:
                        obvaViaStatistic.setSwimPullTimes(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 23:
                        obvaViaStatistic.setSwimPullRate(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 24:
                        obvaViaStatistic.setSwimPoolLength(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 25:
                        obvaViaStatistic.setSwimTripTimes(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 26:
                        obvaViaStatistic.setSwimAvgSwolf(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 27:
                        obvaViaStatistic.setAccumulativeDropHeight(CommonUtil.parseHexInt(tlvNode.value));
                        break;

                    case 28:
                        // Altitudes and temperature are parsed as long and then cast to int, which
                        // keeps the low 32 bits.
                        obvaViaStatistic.setHighestAltitude((int) CommonUtil.parseHexLong(tlvNode.value));
                        break;
                    case 29:
                        obvaViaStatistic.setLowestAltitude((int) CommonUtil.parseHexLong(tlvNode.value));
                        break;
                    case 30:
                        obvaViaStatistic.setSwolfBaseKm(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 31:
                        obvaViaStatistic.setSwolfBaseMile(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 32:
                        obvaViaStatistic.setAnaerobicTrainingEffect(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 33:
                        obvaViaStatistic.setHalfMarathonTime(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 34:
                        obvaViaStatistic.setTotalMarathonTime(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 35:
                        obvaViaStatistic.setRecordFlag(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 36:
                        obvaViaStatistic.setWorkoutHeartRateType(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 37:
                        // Tag 37 is turned from hex into text by hexToString instead of being
                        // parsed as a number.
                        obvaViaStatistic.setWorkoutExerciseId(BelbeLorLiteCommandUtil.hexToString(tlvNode.value));
                        break;
                    case 49:
                        obvaViaStatistic.setHighestBloodOxygen(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 50:
                        obvaViaStatistic.setLowestBloodOxygen(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 62:
                        obvaViaStatistic.setGolfSwingCount(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 63:
                        obvaViaStatistic.setGolfBackSwingTime(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 64:
                        obvaViaStatistic.setGolfDownSwingTime(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 65:
                        obvaViaStatistic.setGolfSwingSpeed(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 66:
                        obvaViaStatistic.setGolfMaxSwingSpeed(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 67:
                        obvaViaStatistic.setGolfSwingTempo(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 68:
                        obvaViaStatistic.setSkiMaxSlopeDegree(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 69:
                        obvaViaStatistic.setSkiMaxSlopePercent(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 70:
                        obvaViaStatistic.setSkiTotalTime(CommonUtil.parseHexInt(tlvNode.value) * 1000L);
                        break;
                    case 71:
                        obvaViaStatistic.setSkiTotalDistance(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 72:
                        obvaViaStatistic.setTemperature((int) CommonUtil.parseHexLong(tlvNode.value));
                        break;
                    case 73:
                        obvaViaStatistic.setWeather(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 77:
                        obvaViaStatistic.setTargetPercent(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 79:
                        obvaViaStatistic.setExerciseLevel(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    case 91:
                        obvaViaStatistic.setLongestStreak(CommonUtil.parseHexLong(tlvNode.value));
                        break;
                    case 92:
                        obvaViaStatistic.setTripped(CommonUtil.parseHexLong(tlvNode.value));
                        break;
                    case 93:
                        obvaViaStatistic.setAlgType(CommonUtil.parseHexInt(tlvNode.value));
                        break;
                    default:
                        Logger.debug("Wear-TdUnPackageUtil", "handleObvaViaStatisticBasicSwim tlvChild parse else");
                        break;
                }
                // Tags 80 to 90 reach the first switch's default and are stored here only when run
                // pace is supported. When this switch runs, every other tag falls to its default
                // and is logged at debug.
                if (isSupportRunPaceConfig) {
                    switch (type) {
                        case 83:
                            obvaViaStatistic.setAnaerobicPaceZoneMinValue(CommonUtil.parseHexInt(tlvNode.value));
                            break;
                        case 84:
                            obvaViaStatistic.setMaxOxygenPaceZoneMinValue(CommonUtil.parseHexInt(tlvNode.value));
                            break;
                        case 85:
                            obvaViaStatistic.setMaxOxygenPaceZoneMaxValue(CommonUtil.parseHexInt(tlvNode.value));
                            break;
                        case 86:
                            obvaViaStatistic.setRompedTime(CommonUtil.parseHexLong(tlvNode.value));
                            break;
                        case 87:
                            obvaViaStatistic.setMarathonTime(CommonUtil.parseHexLong(tlvNode.value));
                            break;
                        case 88:
                            obvaViaStatistic.setLacticAcidTime(CommonUtil.parseHexLong(tlvNode.value));
                            break;
                        case 89:
                            obvaViaStatistic.setAnaerobicTime(CommonUtil.parseHexLong(tlvNode.value));
                            break;
                        case 90:
                            obvaViaStatistic.setMaxOxygenTime(CommonUtil.parseHexLong(tlvNode.value));
                            break;
                        case 80:
                            obvaViaStatistic.setRompedPaceZoneMinValue(CommonUtil.parseHexInt(tlvNode.value));
                            break;
                        case 81:
                            obvaViaStatistic.setMarathonPaceZoneMinValue(CommonUtil.parseHexInt(tlvNode.value));
                            break;
                        case 82:
                            obvaViaStatistic.setLacticAcidPaceZoneMinValue(CommonUtil.parseHexInt(tlvNode.value));
                            break;

                        default:
                            Logger.debug("Wear-TdUnPackageUtil", "handleObvaViaRunPace tlvChild parse else");
                            break;
                    }
                }
            }
            List<TlvGroup> tlvTreeNodeChild1s = tlvTreeNode.children;
            // Triathlon entries come from the group's children. Tags 40 to 44 are read here and
            // all other tags go to parseTriathlonLinkDetail.
            ArrayList<TriathlonStruct> triathlonStructList = new ArrayList<>(12);
            for (TlvGroup tlvTreeNodeChild1 : tlvTreeNodeChild1s) {
                List<TlvNode> tlvNodes1 = tlvTreeNodeChild1.tags;
                TriathlonStruct triathlonStruct = new TriathlonStruct();

                for (TlvNode tlvNode1 : tlvNodes1) {
                    // A NumberFormatException skips only the current node; the struct keeps the
                    // fields read so far.
                    try {
                        int type = Integer.parseInt(tlvNode1.tag, 0x10);
                        switch (type) {
                            case 40:
                                triathlonStruct.setWorkoutRelationType(Integer.parseInt(tlvNode1.value, 0x10));
                                break;
                            case 41:
                                triathlonStruct.setWorkoutLinkDetailsType(Integer.parseInt(tlvNode1.value, 0x10));
                                break;
                            case 42:
                                triathlonStruct.setWorkoutLinkDetailsStarttime(Integer.parseInt(tlvNode1.value, 0x10));
                                break;
                            case 43:
                                triathlonStruct.setWorkoutLinkDetailsEndtime(Integer.parseInt(tlvNode1.value, 0x10));
                                break;
                            case 44:
                                triathlonStruct.setWorkoutLinkDetailsTotaltime(Integer.parseInt(tlvNode1.value, 0x10));
                                break;
                            default:
                                parseTriathlonLinkDetail(tlvNode1, triathlonStruct);
                                break;
                        }
                    } catch (NumberFormatException e) {
                        Logger.error("Wear-TdUnPackageUtil",
                            CommandHelper.newBuilder("NumberFormatException").append(e.getMessage())
                                .toString());
                    }
                }
                // Structs with relation type 0 are dropped, including those whose tag 40 was
                // missing or failed to parse.
                if (triathlonStruct.getWorkoutRelationType() != 0) {
                    triathlonStructList.add(triathlonStruct);
                }
            }
            // The list is set only when it is non-empty. A later group without triathlon entries
            // therefore keeps an earlier group's list, while a later non-empty one replaces it.
            if (triathlonStructList.size() != 0) {
                obvaViaStatistic.setTriathlonStructList(triathlonStructList);
            }

        }
        return obvaViaStatistic;
    }

    /**
     * 反序列化
     *
     * @param source  序列化设备
     * @param creator creator
     * @return 对象，未写入时为null
     */
    public static Object readParcelableNullable(Parcel source, Parcelable.Creator creator) {
        // Same format and result as readParcelable: an int marker, then the object only when the
        // marker is non-zero.
        return source.readInt() != 0 ? creator.createFromParcel(source) : null;
    }

    /**
     * @param tlvMsg tlvMsg
     * @return int
     * @throws TLVException TLVException
     */
    public static int parseStatusFrameCount(byte[] tlvMsg) throws TLVException {
        // Reads tag 2 from each child group's direct tags, with the last value winning, and
        // returns 0 when none is present; the same shape as parseSampleFrameCount.
        String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String dataMsg = dataHex.substring(TLV_DATA_LENTH, dataHex.length());
        List<TlvGroup> fatherChildrenList = new TlvParser().parse(dataMsg).children;
        int statusFrameCount = 0;
        for (int n = 0; n < fatherChildrenList.size(); n++) {
            List<TlvNode> tlvNodes = fatherChildrenList.get(n).tags;
            for (int m = 0; m < tlvNodes.size(); m++) {
                String data_str = tlvNodes.get(m).value;
                switch (CommonUtil.parseHexInt(tlvNodes.get(m).tag)) {
                    case 2:
                        statusFrameCount = CommonUtil.parseHexInt(data_str);
                        break;
                    default:
                        Logger.warn("FitnessUnTlvStatus", "unTlvGetStatusFrameCount is default");
                        break;
                }
            }
        }
        return statusFrameCount;
    }

    /**
     * Encrypts the payload with the white box key.
     *
     * @param payload 明文
     * @return 随机向量与密文的十六进制拼接，失败时为空串
     */
    public static String decryptTlvPayload(String payload) {
        // 秘钥随机因子，去白盒获取值，拼接返回
        WhiteBoxManager wbm = WhiteBoxManager.getInstance();
        String first = wbm.getValue(1, 7);
        String second = wbm.getValue(1, 1007);
        String thirth = wbm.getValue(1, 2007);
        // The three white-box values are joined into one hex string and passed as bytes to the
        // white box's decrypt. The UTF-8 text it returns is itself hex and becomes the key bytes
        // for encryption.
        String value = first + second + thirth;
        try {
            String dataA = new String(wbm.decrypt(BelbeLorLiteCommandUtil.hexToBytes(value)), "utf-8");
            // A fresh 16-byte random value is made on every call and passed to encryptData as its
            // third argument. It is also placed in front of the ciphertext in the output.
            byte[] salt = CryptoUtil.generateAesKey(16);
            // 加密
            byte[] json = CryptoUtil
                .encryptData(1, BelbeLorLiteCommandUtil.hexToBytes(dataA), salt, payload.getBytes("utf-8"));

            // The result is 32 hex characters of that random value followed by the ciphertext in
            // upper-case hex, so a reader splits it at character 32.
            String encryValueHex = BelbeLorLiteCommandUtil.bytesToHexUpper(salt) + BelbeLorLiteCommandUtil.bytesToHexUpper(json);
            return encryValueHex;
        } catch (UnsupportedEncodingException e) {
            Logger.error("DmsUtil", "UnsupportedEncodingException msg:", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.error("DmsUtil", "NoSuchAlgorithmException msg:", e.getMessage());
        } catch (InvalidParameterException e) {
            Logger.error("DmsUtil", "InvalidParameterException msg:", e.getMessage());
        }
        return "";
    }

    /**
     * @param identify identify
     * @param value    HiLinkDeviceId
     */
    public static void updateHiLinkDeviceId(String identify, String value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateHiLinkDeviceId mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateHiLinkDeviceId device not added.");
            deviceStatusPackage = new DeviceStatusPackageData();
            deviceStatusPackage.setHiLinkDeviceId(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateHiLinkDeviceId device added.");
            deviceStatusPackage.setHiLinkDeviceId(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * <p>Description: get identify list of the connected devices in deviceStatusMap</p>
     *
     * @return list
     */
    public static List<String> getConnectedDeviceIdentifies() {
        // Scans every stored entry and keeps those whose connect state is 2, as set by
        // updateDeviceConnectState. The list follows the map's iteration order and holds whatever
        // identify each entry stores, which updateDeviceIdentify sets.
        List<String> list = new ArrayList<>();
        for (DeviceStatusPackageData deviceStatusPackage : DeviceManager.deviceStatusMap.values()) {
            if (deviceStatusPackage.getDeviceConnectState() == 2) {
                list.add(deviceStatusPackage.getDeviceIdentify());
            }
        }
        return list;
    }

    /**
     * @param tlvMsg tlvMsg
     * @return TlvGroup
     * @throws TLVException TLVException
     */
    public static TlvGroup parseTlvPackage(byte[] tlvMsg) throws TLVException {
        // Does only the first step shared by the other parsers: drops the two leading bytes (four
        // hex characters) and returns the parsed tree.
        String tlvMsgHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String tlvMsgDataHex = tlvMsgHex.substring(TLV_DATA_LENTH, tlvMsgHex.length());
        TlvParser tlvParser = new TlvParser();
        return tlvParser.parse(tlvMsgDataHex);
    }

    /**
     * Build map
     *
     * @param t        value object
     * @param funcName funcName
     * @return map
     */
    public static Map<String, Object> buildResponseMap(Object t, String funcName) {
        Map<String, Object> map = new HashMap<>(DEFAULT_COMPONENT_LENGTH);
        Gson gson = new Gson();
        // A null object leaves no "value" key. A String or JSONArray is stored through toString,
        // and anything else as Gson JSON text.
        if (t != null) {
            if ((t instanceof String) || t instanceof JSONArray) {
                map.put("value", t.toString());
            } else {
                map.put("value", gson.toJson(t));
            }

        }
        // The map was just created, so "code" is set to 100000 on every call.
        if (!map.containsKey("code")) {
            map.put("code", 100000);
        }
        map.put("funcName", funcName);
        return map;
    }

    /**
     * @param identify     identify
     * @param manufactured manufactured
     */
    public static void updateManufacturer(String identify, String manufactured) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateManufactureInfo mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateManufactureInfo device not added.");

            deviceStatusPackage = new DeviceStatusPackageData();
            // The value is stored through setManufacturer as passed, including null.
            deviceStatusPackage.setManufacturer(manufactured);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateManufactureInfo device added.");
            deviceStatusPackage.setManufacturer(manufactured);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param identify    identify
     * @param uuid        uuid
     * @param serviceCode serviceCode
     * @return DeviceKey
     */
    public static DeviceKey createCallbackKey(String identify, int uuid, int serviceCode) {
        return new DeviceKey(identify, uuid, serviceCode);
    }

    /**
     * @param tlvMsg tlvMsg
     * @return int
     * @throws TLVException TLVException
     */
    public static int parseDeviceSyncReport(byte[] tlvMsg) throws TLVException {
        // Reads top-level tag 1 only, with the last one winning. It returns 0 when the tag is
        // absent or the list is empty, unlike the error-code parsers, which return -1 for an empty
        // list.
        String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(tlvMsg);
        final int TLV_DATA_LENTH = 4;
        String dataMsg = dataHex.substring(TLV_DATA_LENTH, dataHex.length());
        TlvParser tlvParser = new TlvParser();
        List<TlvNode> tlvNodes = tlvParser.parse(dataMsg).tags;
        int size = tlvNodes.size();

        int rc = 0;
        for (int num = 0; num < size; num++) {
            String data_str = tlvNodes.get(num).value;
            switch (CommonUtil.parseHexInt(tlvNodes.get(num).tag)) {
                case 1:
                    rc = CommonUtil.parseHexInt(data_str);
                    break;
                default:
                    Logger.warn("FitnessUnTlvUtil", "unTlvPackDeviceSyncReport default");
                    break;
            }
        }
        return rc;
    }

    /**
     * sendGetSampleFrame
     *
     * @param num 帧序号
     */
    public static void sendGetSampleFrame(int num) {
        // Same payload as sendGetStatusFrame (tags 129, 4 and 2, then the uint16 index) but built
        // for command 0x0b.
        DeviceCommand samplecommand = CommandHelper.createCommandWithLog("FitnessSendCommandUtil",
            new Object[] {CommandHelper.concatWithInt("sendGetSampleFrameCmd enter index:", num)}, 0x07, 0x0b);
        String mon_Sample_Msg = "";
        mon_Sample_Msg =
            CommandHelper.appendValue(129, CommandHelper.newBuilder(mon_Sample_Msg));
        mon_Sample_Msg =
            CommandHelper.appendValue(4, CommandHelper.newBuilder(mon_Sample_Msg));
        mon_Sample_Msg =
            CommandHelper.appendValue(2, CommandHelper.newBuilder(mon_Sample_Msg));
        mon_Sample_Msg = CommandHelper.newBuilder(mon_Sample_Msg).append(BelbeLorLiteCommandUtil.byteToHex(2))
            .append(BelbeLorLiteCommandUtil.uint16ToHex(num))
            .toString();

        // set command
        byte[] content = BelbeLorLiteCommandUtil.hexToBytes(mon_Sample_Msg);

        samplecommand.setDataLength(content.length);
        samplecommand.setDataContents(content);
        samplecommand.setRequiresResponse(true);
        DeviceManager.getDeviceHandler().sendCommand(samplecommand);
    }

    /**
     * @param identify   identify
     * @param phdDeviceUdid phdDeviceUdid
     */
    public static void updatePhdDeviceUdid(String identify, String phdDeviceUdid) {
        // Unlike the other update methods, a null value is rejected as well, so an existing udid
        // cannot be cleared through this call.
        if (!isMacValid(identify) || phdDeviceUdid == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr",
                "updatePhdDeviceUdid mac or phdDeviceUdid is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updatePhdDeviceUdid device not added.");
            deviceStatusPackage = new DeviceStatusPackageData();
            deviceStatusPackage.setPhdDeviceUdid(phdDeviceUdid);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updatePhdDeviceUdid device added.");
            deviceStatusPackage.setPhdDeviceUdid(phdDeviceUdid);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param code   code
     * @param msg    msg
     * @param result result
     */
    public static void invokeBaseCallback(int code, String msg, ResponseCallback result) {
        // A null callback is logged and skipped. The code is logged at info and the message only
        // at debug.
        if (result == null) {
            Logger.warn("TdCallbackUtil", "onResponseBaseCommonCallback is null", code);
            return;
        }
        Logger.info("TdCallbackUtil", CommandHelper.concatWithInt("onResponseBaseCommonCallback ", code));
        Logger.debug("TdCallbackUtil", CommandHelper.concat("onResponseBaseCommonCallback ", msg));
        result.onResponse(code, msg);
    }

    /**
     * @param identify identify
     * @param value    uuid
     */
    public static void updateUuid(String identify, String value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateUuid mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateUuid device not added.");
            deviceStatusPackage = new DeviceStatusPackageData();
            deviceStatusPackage.setUuid(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateUuid device added.");
            deviceStatusPackage.setUuid(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * <p>Description: get the callback in the list and process </p>
     *
     * @param code         code
     * @param message      message
     * @param responseKey  responseKey
     * @param callbackList callbackList
     * @param isRemoveKey  isRemoveKey
     * @param isRemove     isRemove
     */
    public static void processCallbackData(int code, String message, DeviceKey responseKey,
                                           Map<DeviceKey, List<ResponseCallback>> callbackList, boolean isRemoveKey, boolean isRemove) {
        if (callbackList == null || responseKey == null) {
            Logger.error("TdCallbackUtil", "callbackList or key  is null in processCallbackData.");
            return;
        }

        // A null message is replaced by the text getErrorMessage gives for the code.
        String processMessage = message == null ? BelbeLorLiteCommandUtil.getErrorMessage(code) : message;

        List<ResponseCallback> callback = callbackList.get(responseKey);
        if (callback == null) {
            Logger.warn("TdCallbackUtil", "not found callback ", responseKey, code,
                "in processCallbackData");
            return;
        }

        // isRemove stops after the first listener but removes nothing from the list. Removing the
        // key depends on isRemoveKey alone and happens after the listeners have run.
        for (ResponseCallback listener : callback) {
            invokeBaseCallback(code, processMessage, listener);
            if (isRemove) {
                break;
            }
        }

        if (isRemoveKey) {
            callbackList.remove(responseKey);
        }
    }

    /**
     * invokeBaseCallbackByCode
     *
     * @param code      code
     * @param responese responese
     */
    public static void invokeCallbackByCode(int code, ResponseCallback responese) {
        // The pair's first item must be an Integer code and its second a String message, or the
        // casts throw ClassCastException.
        Pair pair = BelbeLorLiteCommandUtil.toCodeInfoPair(code);
        invokeBaseCallback((Integer) pair.first, (String) pair.second, responese);
    }

    /**
     * @param dest  dest
     * @param value value
     * @param flags flags
     */
    public static void writeParcelableNullable(Parcel dest, Parcelable value, int flags) {
        // Same layout as writeParcelable, so either reader can read what it writes.
        if (value != null) {
            dest.writeInt(1);
            value.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Parses the triathlon fields not handled by the caller.
     *
     * @param tlvNode1        tlv node
     * @param triathlonStruct target
     * @throws NumberFormatException NumberFormatException
     */
    public static void parseTriathlonLinkDetail(TlvNode tlvNode1, TriathlonStruct triathlonStruct)
        throws NumberFormatException {
        // Receives the tags the caller did not handle. A non-hex tag or value throws
        // NumberFormatException back to parseObvaViaStatistic, which logs it and moves on to the
        // next node.
        int type = Integer.parseInt(tlvNode1.tag, 0x10);
        switch (type) {
            case 45:
                triathlonStruct.setWorkoutLinkDetailsDistance(Integer.parseInt(tlvNode1.value, 0x10));
                break;
            case 46:
                // Calorie is scaled by 1000: a value of 0A gives 10000.
                triathlonStruct.setWorkoutLinkDetailsCalorie(Integer.parseInt(tlvNode1.value, 0x10) * 1000);
                break;
            case 47:
                triathlonStruct.setWorkoutLinkTransitionTime(Integer.parseInt(tlvNode1.value, 0x10));
                break;
            case 48:
                // Only the exact value 1 sets the flag to true.
                triathlonStruct.setWorkoutLinkHasDetai(Integer.parseInt(tlvNode1.value, 0x10) == 0x01);
                break;
            default:
                Logger.debug("Wear-TdUnPackageUtil", "parseOtherTriathlonInfo, this type not support parse.");
                break;
        }
    }

    /**
     * @param rawFileStream stream to close, may be null
     */
    public static void closeStream(FileOutputStream rawFileStream) {
        // Null is skipped. A failed close is logged under the zip tag and not rethrown, so unzip's
        // finally block does not throw because of it.
        if (rawFileStream != null) {
            try {
                rawFileStream.close();
            } catch (IOException ignore) {
                Logger.error("HwZipUtils", "closeStream, IOException");
            }
        }
    }

    /**
     * @param identify identify
     * @param value    DeviceConnectState
     */
    public static void updateDeviceConnectState(String identify, int value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceConnectState mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceConnectState device not added.");
            deviceStatusPackage = new DeviceStatusPackageData();
            // The state stored here is what getConnectedDeviceIdentifies compares with 2.
            deviceStatusPackage.setDeviceConnectState(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateDeviceConnectState device added.");
            deviceStatusPackage.setDeviceConnectState(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param identify identify
     * @param value    bluetoothVersion
     */
    public static void updateBluetoothVersion(String identify, String value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateBTVersion mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateBTVersion device not added.");

            deviceStatusPackage = new DeviceStatusPackageData();
            // An entry created here carries only the Bluetooth version; capability, name and the
            // other fields stay at their defaults until their own update calls run.
            deviceStatusPackage.setBluetoothVersion(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateBTVersion device added.");
            deviceStatusPackage.setBluetoothVersion(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * @param identify identify
     * @param value    isDuringHandshake
     */
    public static void updateHandshakeStatus(String identify, boolean value) {
        if (!isMacValid(identify)) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateHandshakeStatus mac is invalid");
            return;
        }
        DeviceStatusPackageData deviceStatusPackage = DeviceManager.deviceStatusMap.get(identify);
        if (deviceStatusPackage == null) {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateHandshakeStatus device not added.");
            deviceStatusPackage = new DeviceStatusPackageData();
            // Feeds isDuringHandshake. An entry created here holds only this flag.
            deviceStatusPackage.setIsDuringHandshake(value);
            DeviceManager.deviceStatusMap.putIfAbsent(identify, deviceStatusPackage);
        } else {
            Logger.log("02", 0, "DeviceStatusPackageMgr", "updateHandshakeStatus device added.");
            deviceStatusPackage.setIsDuringHandshake(value);
            DeviceManager.deviceStatusMap.put(identify, deviceStatusPackage);
        }
    }

    /**
     * Judge gps is open
     *
     * @param context 上下文
     * @return true->gps已经打开
     */
    public static boolean isGpsEnabled(Context context) {
        // A null context, or a system service that is not a LocationManager, counts as GPS
        // disabled.
        if (context == null) {
            Logger.warn("Track_DealGpsUtils", "isGpsEnabled, context is null.");
            return false;
        }
        Object systemService = context.getSystemService(Context.LOCATION_SERVICE);
        if (!(systemService instanceof LocationManager)) {
            return false;
        }
        LocationManager locationManager = (LocationManager) systemService;
        // 系统定位开关打开,则认为GPS模块启动
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The network provider's state is only logged; the GPS provider alone decides the true
            // result.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Logger.info("Track_DealGpsUtils", "isGpsEnabled current is gps & network provider support.");
            } else {
                Logger.info("Track_DealGpsUtils", "isGpsEnabled current is only gps provider support");
            }
            return true;
        }
        // A provider named GpsMockProvider also counts as enabled and shows a long toast. Showing
        // that toast requires the calling thread to have a Looper.
        if (locationManager.isProviderEnabled("GpsMockProvider")) {
            Logger.info("Track_DealGpsUtils", " Mock GPS provider running!!!");
            Toast.makeText(context, " Mock GPS provider running!!!", Toast.LENGTH_LONG).show();
            return true;
        }
        Logger.warn("Track_DealGpsUtils", "isGpsEnabled gps disabled");
        return false;
    }

    /**
     * checkSupportNewCapability
     *
     * @param deviceInfo 待检测设备信息
     * @param index      待检测序号
     * @return 是否支持
     */
    public static boolean checkSupportNewCapability(DeviceInfo deviceInfo, int index) {
        // The capability comes from deviceStatusMap by the device's identify, so an unknown device
        // is checked against the default DeviceCapability.
        DeviceCapability deviceCapability = getDeviceCapability(deviceInfo.getDeviceIdentify());
        String tempStr = deviceCapability.getCapabilityStr();
        if (tempStr.length() <= index) {
            Logger.warn("DeviceStatusPackageMgr", "checkIsSupportNewCapability index over limit return false");
            return false;
        }
        try {
            // Capability flags are read from the right, with index 0 as the last character.
            // Example: "0101" gives true for index 0 and false for index 1, and an index of 4 or
            // more has already returned false above.
            char value = tempStr.charAt(tempStr.length() - 1 - index);
            Logger.debug("DeviceStatusPackageMgr", "checkIsSupportNewCapability", index, value);
            // Only the character '1' counts as supported; any other character gives false.
            return value == '1';
        } catch (Exception e) {
            Logger.warn("DeviceStatusPackageMgr",
                CommandHelper.appendError(e, CommandHelper.newBuilder("checkIsSupportNewCapability ")));
            return false;
        }
    }

    /**
     * @param file     file to check
     * @param destPath destination directory
     * @return true if the file lies inside destPath
     * @throws IOException IOException
     */
    public static boolean isLegitPath(File file, String destPath) throws IOException {
        // Both paths are made canonical, which resolves ".", ".." and symbolic links, before they
        // are compared. getCanonicalPath can throw IOException, which passes to the caller.
        String destCanonicalPath = FileHelper.getFile(destPath).getCanonicalPath();
        String canonicalPath = file.getCanonicalPath();
        // Appending the separator keeps a sibling whose name merely starts with the same text from
        // matching. With a destination of /data/out, /data/out/a passes, while /data/outer/a and
        // /data/out/../x (canonical /data/x) fail. The destination itself also passes.
        if (canonicalPath.equals(destCanonicalPath)
                || canonicalPath.startsWith(destCanonicalPath + File.separator)) {
            Logger.info("HwZipUtils", "isLegitPath, path is legit");
            return true;
        } else {
            Logger.warn("HwZipUtils", "isLegitPath, path is illegal");
            return false;
        }
    }
}
