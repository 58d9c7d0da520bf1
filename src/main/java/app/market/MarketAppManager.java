/*
 * Relays app-market requests between this side and a connected wearable over module 42, and routes
 * the device's byte replies back to waiting callbacks. Install/update and app-list requests first
 * record a ResultCallback2 in the shared static callbackLists map under a request key, then build
 * a hex TLV payload and send it through DeviceManager. Replies reach dataListener, which the
 * constructor registers for module 42, and getResult dispatches on the reply's second byte to a
 * handler that parses the TLV body. Each reply handler answers only the most recently added
 * callback for its key and then removes that key's whole list. Code that reads or changes
 * callbackLists locks the map object itself.
 */
package app.market;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import app.tlv.TlvNode;
import app.tlv.TlvGroup;
import app.tlv.TlvParser;

import device.config.DeviceConfigManager;

import device.manager.DeviceManager;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdmarketmgr.datatype.TdInstallOrUpdateAppInfo;
import com.altania.tdmarketmgr.datatype.TdMarketAppInfo;
import com.altania.tdmarketmgr.datatype.TdMarketAppUninstallInfo;
import com.altania.tdservicesmgr.IBaseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.BelbeLorLiteCommandUtil;
import app.common.CommonUtil;
import app.text.CommandHelper;
import com.altania.tdcommonmodel.utils.DeviceMapManager;
import log.Logger;
import app.base.BaseManager;
import app.base.ResultCallback2;

/**
 * Lazily created singleton for module 42; it keeps its callbacks in static state, so every
 * instance shares one set of pending requests.
 */
public class MarketAppManager extends BaseManager {
    private static final String TAG = "TdMarketManager";

    /**
     * Empty JSON array passed as the result data when the device returns an error or a body too
     * short to hold any app entry.
     */
    public static final String RESPONSE_JSON = "[]";

    /**
     * Serves as both the reply type matched in getResult and the callbackLists key under which
     * pending install or update callbacks wait.
     */
    public static final int INSTALL_OR_UPDATE = 1;
    /**
     * 安装或更新APP返回状态上报
     */
    public static final int INSTALL_OR_UPDATE_TYPE = 2;

    /**
     * Serves three roles: the command id sent by getAppListFromDevice, the reply type matched in
     * getResult and the callbackLists key for pending app-list callbacks.
     */
    public static final int APP_LIST = 3;

    /**
     * Reply type that is only handled on receipt; no method here sends a request of this type.
     */
    private static final int APP_LIST_GET_DETAIL = 6;

    /**
     * 手表中的tlv上报类型
     */
    public static final int REPORT_TYPE_PROGRESS = 1;

    // 回调结果
    public static Map<Integer, List<ResultCallback2>> callbackLists = new HashMap<Integer, List<ResultCallback2>>(
        20);

    /**
     * Guards only the creation of sInstance; callbackLists is locked through its own monitor
     * instead.
     */
    public static final Object LOCK = new Object();

    /**
     * Volatile so a published instance is fully visible to threads that read the field outside
     * getInstance.
     */
    public static volatile MarketAppManager sInstance;

    /**
     * Notified with code 1 by the type 2 progress report path when progress is 105 and the package
     * name starts with a fixed prefix; nothing in this class assigns it, so while it is null that
     * step is skipped.
     */
    public IBaseCallback callback;

    /**
     * Operation value chosen by installOrUpdateApp's switch and written into the payload later in
     * the same call; it is held on the instance, not in a local.
     */
    public int installType;

    /**
     * Receives each parsed type 2 progress report with code 101; this class never assigns it, so
     * reports are only delivered after it has been set elsewhere.
     */
    public static ResultCallback2 activeCallback = null;

    /**
     * Entry point for device replies on module 42; any data that is not a byte array is dropped
     * without logging.
     */
    public ResultCallback2 dataListener = new ResultCallback2() {
        @Override
        public void onResult(final int serviceId, final Object data) {
            if (data instanceof byte[]) {
                getResult((byte[]) data);
            }
        }
    };

    /**
     * One parser instance is shared by every reply handler in this class.
     */
    public TlvParser tlvParser = new TlvParser();

    public MarketAppManager(final Context context) {
        // The context is handed to BaseManager before the listener is registered.
        super(context);
        // Registering here ties reply delivery to construction: replies reach getResult only once
        // getInstance or the constructor has run.
        DeviceConfigManager.getInstance().registerBaseResponseCallback(42, dataListener);
    }

    /**
     * Returns the shared instance.
     *
     * @return MarketAppManager instance
     */
    public static MarketAppManager getInstance() {
        // Creation happens inside the lock, so concurrent first calls still produce a single
        // instance, built with the application context.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new MarketAppManager(BaseApplication.appContext);
            }
            return sInstance;
        }
    }

    @Override
    public Integer getModuleId() {
        // Same module id used for listener registration and for every command built in this class.
        return 42;
    }

    public static ResultCallback2 getActiveCallback() {
        return activeCallback;
    }

    /**
     * The method's own lock covers only the return; callers must synchronize on the returned map
     * to keep their read, add or remove steps atomic.
     */
    public static synchronized Object getCallbackLists() {
        return callbackLists;
    }

    /**
     * Applies one TLV node of a progress report: tag 1 sets the install progress from the parsed
     * value, tag 2 sets the package name from hex-decoded text, and any other tag is logged and
     * ignored. It returns the same object it was given, so callers can fold all the nodes into one
     * instance.
     */
    public final TdInstallOrUpdateAppInfo fillInstallInfo(TlvNode node, TdInstallOrUpdateAppInfo tdInstallOrUpdateAppInfo) {
        switch (CommonUtil.parseHexInt(node.tag)) {
            case REPORT_TYPE_PROGRESS:
                tdInstallOrUpdateAppInfo.setAppInstallProgress(CommonUtil.parseHexInt(node.value));
                break;
            case 2:
                tdInstallOrUpdateAppInfo.setAppPackageName(BelbeLorLiteCommandUtil.hexToString(node.value));
                break;
            default:
                Logger.warn(TAG, "createTdMarketDeviceInfo");
                break;
        }
        return tdInstallOrUpdateAppInfo;
    }

    /**
     * Reads the first top-level group as the app list and turns each child group into one
     * TdMarketAppInfo. Tags 9, 3, 4, 5, 6, 7 and 13 fill version code, package name, version,
     * size, display name, install time and package type; fields whose tags are absent keep the
     * object's defaults. An empty top-level group list makes get(0) throw
     * IndexOutOfBoundsException, which this method does not catch.
     */
    public final List<TdMarketAppInfo> parseAppInfoList(String tlv) throws TLVException {
        Logger.info(TAG, "checkAppInfoDetail");
        List<TlvGroup> groupTlv = tlvParser.parse(tlv).children;
        TlvGroup listTlv = groupTlv.get(0);
        Logger.info(TAG, "checkAppInfoDetail size :", listTlv.children.size());
        List<TdMarketAppInfo> appInfoList = new ArrayList<>(20);
        for (TlvGroup tlvOjgect : listTlv.children) {
            TdMarketAppInfo tdMarketAppInfo = new TdMarketAppInfo();
            List<TlvNode> tlvList = tlvOjgect.tags;
            for (TlvNode node : tlvList) {
                switch (CommonUtil.parseHexInt(node.tag)) {
                    case 9:
                        tdMarketAppInfo.setAppVersionCode(CommonUtil.parseHexInt(node.value));
                        break;
                    case 3:
                        tdMarketAppInfo.setAppPackageName(BelbeLorLiteCommandUtil.hexToString(node.value));
                        break;
                    case 4:
                        tdMarketAppInfo.setAppVersion(BelbeLorLiteCommandUtil.hexToString(node.value));
                        break;
                    case 5:
                        tdMarketAppInfo.setAppSize(CommonUtil.parseHexInt(node.value));
                        break;
                    case 6:
                        tdMarketAppInfo.setAppDisplayName(BelbeLorLiteCommandUtil.hexToString(node.value));
                        break;
                    case 7:
                        tdMarketAppInfo.setAppInstallTime(CommonUtil.parseHexInt(node.value));
                        break;
                    case 13:
                        tdMarketAppInfo.setAppPackageType(CommonUtil.parseHexInt(node.value));
                        break;
                    default:
                        Logger.warn(TAG, "checkAppInfoDetail");
                        break;
                }
            }
            appInfoList.add(tdMarketAppInfo);
        }
        return appInfoList;
    }

    /**
     * Delivers code 101 with resultCode to the newest install callback, then removes the entire
     * list, so earlier callbacks queued under the same key are dropped without a call.
     */
    public final void notifyInstallResult(int resultCode) {
        synchronized (getCallbackLists()) {
            List<ResultCallback2> callbackList = callbackLists.get(INSTALL_OR_UPDATE);
            if (callbackList != null && callbackList.size() > 0) {
                Logger.info(TAG, "setHandleInstallOrUpdateCallback responseStatus :", resultCode);
                ResultCallback2 callback = callbackList.get(callbackList.size() - 1);
                callback.onResult(101, resultCode);
                callbackLists.remove(INSTALL_OR_UPDATE);
            } else {
                Logger.warn(TAG, "setHandleInstallOrUpdateCallback callbackLists is null or size is zero");
            }
        }
    }

    /**
     * Maps operateType 1 or 2 to operation 0 and 3 to operation 1; any other type returns before a
     * callback is stored or a command is sent. A null package name also returns early, but only
     * after installType has been set.
     */
    public void installOrUpdateApp(int operateType, String packageName, ResultCallback2 rc) {
        switch (operateType) {
            case 1:
            case 2:
                installType = 0;
                break;
            case 3:
                installType = 1;
                break;
            default:
                Logger.warn(TAG, "enter installOrUpdateSingleApp operateType :", operateType);
                return;
        }
        Logger.info(TAG, "enter installOrUpdateSingleApp :", packageName);

        if (null == packageName) {
            Logger.warn(TAG, "installOrUpdateSingleApp packageName is null");
            return;
        }

        // The callback must be stored before the command goes out so that a fast reply finds it;
        // when rc is null the command is still sent, but no caller will hear the result.
        synchronized (getCallbackLists()) {
            if (rc != null) {
                List<ResultCallback2> callbackList = callbackLists.get(INSTALL_OR_UPDATE);
                if (callbackList == null) {
                    Logger.warn(TAG, "enter installOrUpdateSingleApp have no callback");
                    callbackList = new ArrayList<>(20);
                    callbackList.add(rc);
                    callbackLists.put(INSTALL_OR_UPDATE, callbackList);
                } else {
                    Logger.info(TAG, "enter installOrUpdateSingleApp have callback,add");
                    callbackList.add(rc);
                }
            }
        }

        // Command type 1 here matches INSTALL_OR_UPDATE, the reply type routed to
        // handleInstallOrUpdate.
        DeviceCommand deviceCommand = CommandHelper.createCommand(42, 1);
        StringBuffer deviceData = new StringBuffer(0);
        String operationType = BelbeLorLiteCommandUtil.byteToHex(installType);
        String typeLength = CommandHelper.formatLength(operationType, 2);
        // The payload is two TLV entries in hex: tag 1 carrying the operation byte, then tag 2
        // carrying the package name's text as hex, each preceded by a length from
        // CommandHelper.formatLength.
        deviceData.append(BelbeLorLiteCommandUtil.byteToHex(1));
        deviceData.append(typeLength);
        deviceData.append(operationType);
        String packageNameData = BelbeLorLiteCommandUtil.stringToHex(packageName);
        String nameLength = CommandHelper.formatLength(packageNameData, 2);
        deviceData.append(BelbeLorLiteCommandUtil.byteToHex(2));
        deviceData.append(nameLength);
        deviceData.append(packageNameData);
        // Two hex characters make one byte, so the length is half the string; for example a
        // 14-character hex payload declares 7 data bytes.
        deviceCommand.setDataLength(deviceData.length() / 2);
        deviceCommand.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(deviceData.toString()));
        Logger.info(TAG, "installOrUpdate :", deviceCommand.toString());
        DeviceManager.getInstance().sendDeviceData(deviceCommand);
    }

    /**
     * Records rc under APP_LIST the same way installOrUpdateApp does, then asks the device for its
     * installed apps.
     */
    public void getAppListFromDevice(ResultCallback2 rc, int deviceType) {
        synchronized (getCallbackLists()) {
            if (rc != null) {
                List<ResultCallback2> callbackList = callbackLists.get(APP_LIST);
                if (callbackList == null) {
                    Logger.warn(TAG, "getAppListFromDevice, callbackLists is null");
                    callbackList = new ArrayList<>(20);
                    callbackList.add(rc);
                    callbackLists.put(APP_LIST, callbackList);
                } else {
                    Logger.info(TAG, "enter getAppListFromDevice have callback,add");
                    callbackList.add(rc);
                }
            }
        }

        DeviceCommand deviceCommand = CommandHelper.createCommand(42, APP_LIST);
        StringBuffer deviceData = new StringBuffer(0);
        // The payload always starts with the two bytes built from 129 and 0.
        deviceData.append(BelbeLorLiteCommandUtil.byteToHex(129) + BelbeLorLiteCommandUtil.byteToHex(
            0));
        // For any deviceType other than 0 and 29, a second entry with tag 12, length 1 and the
        // deviceType byte is appended; for example deviceType 5 adds the bytes 12, 1, 5.
        if (deviceType != 0 && deviceType != 29) {
            deviceData.append(
                BelbeLorLiteCommandUtil.byteToHex(12) + BelbeLorLiteCommandUtil.byteToHex(1)
                    + BelbeLorLiteCommandUtil.byteToHex(deviceType));
        }
        deviceCommand.setDataLength(deviceData.length() / 2);
        deviceCommand.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(deviceData.toString()));
        Logger.info(TAG, "getAppListFromDevice :", deviceCommand.toString());
        DeviceManager.getInstance().sendDeviceData(deviceCommand);
    }

    /**
     * Stores the JSON text under a key of device name, underscore and software version, scoped by
     * the module id as a string; with no current device nothing is saved.
     */
    public final void saveAppRequestInfo(JSONArray requestInfos) {
        Logger.info(TAG, "saveAppRequestInfo() enter");
        DeviceInfo deviceInfo = DeviceConfigManager.getInstance().sdkManager.getCurrentDevice();
        if (deviceInfo != null) {
            String key = CommandHelper.concat3(deviceInfo.getDeviceName(), "_", deviceInfo.getSoftVersion());
            DeviceMapManager.saveData(BaseApplication.appContext, String.valueOf(42), key, requestInfos.toString(), null);
        }
    }

    /**
     * Converts each parsed app into an uninstall entry, copying name, install time, package name,
     * version, version code and package type, and filling the remaining fields with fixed values
     * (20, -1, 0, 12 and 3). Because parsing happens before the loop, a TLVException yields an
     * empty list; other exceptions from parsing reach the caller.
     */
    public final List<TdMarketAppUninstallInfo> buildUninstallInfoList(String tlvBlokeList) {
        List<TdMarketAppUninstallInfo> listUninstall = new ArrayList<>(16);
        try {
            List<TdMarketAppInfo> tlvList = parseAppInfoList(tlvBlokeList);

            TdMarketAppUninstallInfo uninstallInfo;
            for (int i = 0; i < tlvList.size(); i++) {
                uninstallInfo = new TdMarketAppUninstallInfo();
                uninstallInfo.setAppName(tlvList.get(i).getAppDisplayName());
                uninstallInfo.setBatteryLevel(20);
                uninstallInfo.setDownloadProgress(-1);
                uninstallInfo.setErrorCode(0);
                uninstallInfo.setInstallStatus(12);
                uninstallInfo.setModifyTime(tlvList.get(i).getAppInstallTime());
                uninstallInfo.setPackageName(tlvList.get(i).getAppPackageName());
                uninstallInfo.setType(3);
                uninstallInfo.setVersion(tlvList.get(i).getAppVersion());
                uninstallInfo.setVersionCode(tlvList.get(i).getAppVersionCode());
                uninstallInfo.setPackageMode(tlvList.get(i).getAppPackageType());
                listUninstall.add(uninstallInfo);
            }
        } catch (TLVException e) {
            Logger.error(TAG, "getInstalledAppsList TlvException");
        }
        return listUninstall;
    }

    /**
     * Logs the list as JSON through Gson, passes it with code 101 to the newest app-list callback
     * and removes all callbacks for that key.
     */
    public final void sendAppInfo(List<TdMarketAppUninstallInfo> ltaMainList) {
        synchronized (getCallbackLists()) {
            List<ResultCallback2> callbackList = callbackLists.get(APP_LIST);
            if (callbackList != null && callbackList.size() > 0) {
                Logger.info(TAG, "sendAppInfo :", new com.google.gson.Gson().toJson(ltaMainList));
                ResultCallback2 callback = callbackList.get(callbackList.size() - 1);
                callback.onResult(101, ltaMainList);
                callbackLists.remove(APP_LIST);
            } else {
                Logger.warn(TAG, "sendAppInfo callbackLists is null or size is zero");
            }
        }
    }

    /**
     * Handles the reply to the app-list request. After hex conversion the first four characters,
     * the two header bytes, are stripped, and the body is checked in a fixed order: a first tag of
     * 127 means an error reply, a body under six hex characters (under three bytes) is answered
     * with code 100 and an empty array, and anything else is parsed into app entries. Parse,
     * number and index exceptions are logged, and the callbacks then stay pending.
     */
    public final void handleAppListResponse(byte[] result) {
        Logger.info(TAG, "5.42.3 handleAppListResponse");
        String applistInfo = BelbeLorLiteCommandUtil.bytesToHexUpper(result);
        if (TextUtils.isEmpty(applistInfo) || applistInfo.length() < 4) {
            Logger.warn(TAG, "handleAppListResponse data is error");
            return;
        }
        String packageInfo = applistInfo.substring(4);
        try {
            List<TlvNode> tlvNodeList = tlvParser.parse(packageInfo).tags;
            if (tlvNodeList != null && !tlvNodeList.isEmpty()
                && CommonUtil.parseHexInt(tlvNodeList.get(0).tag) == 127) {
                notifyTlvError(tlvNodeList);
                return;
            }
            // Example: a body of four hex characters that parses without a leading 127 tag reaches
            // this branch and the newest callback gets code 100 with "[]".
            if (packageInfo.length() < 6) {
                synchronized (getCallbackLists()) {
                    List<ResultCallback2> callbackList = callbackLists.get(APP_LIST);
                    if (callbackList != null && callbackList.size() > 0) {
                        Logger.info(TAG, "5.42.3 handleAppListResponse");
                        ResultCallback2 callback = callbackList.get(callbackList.size() - 1);
                        callback.onResult(100, MarketAppManager.RESPONSE_JSON);
                        callbackLists.remove(APP_LIST);
                    } else {
                        Logger.warn(TAG, "handleAppListResponse callbackLists is null or size is zero");
                    }
                }
                return;
            }
            List<TdMarketAppUninstallInfo> listUninstall = buildUninstallInfoList(packageInfo);
            sendAppInfo(listUninstall);
        } catch (TLVException | NumberFormatException | IndexOutOfBoundsException e) {
            Logger.error(TAG, "handleAppListResponse Exception");
        }
    }

    /**
     * Passes the first node's parsed value as the result code, with an empty JSON array as data,
     * to the newest app-list callback; the value is parsed before the callback list is checked, so
     * a bad value throws even when no callback waits.
     */
    public final void notifyTlvError(List<TlvNode> tlvNodeList) {
        synchronized (getCallbackLists()) {
            int errorCode = CommonUtil.parseHexInt(tlvNodeList.get(0).value);
            List<ResultCallback2> callbackList = callbackLists.get(APP_LIST);
            if (callbackList != null && callbackList.size() > 0) {
                Logger.info(TAG, "5.42.3 setTlvErrorLock reponse errorCode");
                ResultCallback2 callback = callbackList.get(callbackList.size() - 1);
                callback.onResult(errorCode, MarketAppManager.RESPONSE_JSON);
                callbackLists.remove(APP_LIST);
            } else {
                Logger.warn(TAG, "setTlvErrorLock callbackLists is null or size is zero");
            }
        }
    }

    /**
     * Handles the device's reply to an install or update command after stripping the two header
     * bytes. An empty tag list returns with callbacks left pending; a first tag of 127 passes its
     * parsed value to the newest install callback as the result code with null data. Otherwise,
     * after walking the nodes, it reports result 0 through notifyInstallResult.
     */
    public final void handleInstallOrUpdate(byte[] result) {
        Logger.info(TAG, "5.42.1 handleInstallOrUpdate");
        String installInfo = BelbeLorLiteCommandUtil.bytesToHexUpper(result);
        if (TextUtils.isEmpty(installInfo) || installInfo.length() < 4) {
            Logger.warn(TAG, "handleInstallOrUpdate data is error");
            return;
        }
        try {
            String tlv = installInfo.substring(4, installInfo.length());
            List<TlvNode> tlvNodes = tlvParser.parse(tlv).tags;
            if (tlvNodes == null || tlvNodes.isEmpty()) {
                return;
            }
            if (CommonUtil.parseHexInt(tlvNodes.get(0).tag) == 127) {
                synchronized (getCallbackLists()) {
                    int errorCode = CommonUtil.parseHexInt(tlvNodes.get(0).value);
                    List<ResultCallback2> callbackList = callbackLists.get(INSTALL_OR_UPDATE);
                    if (callbackList != null && callbackList.size() > 0) {
                        ResultCallback2 callback = callbackList.get(callbackList.size() - 1);
                        callback.onResult(errorCode, null);
                        callbackLists.remove(INSTALL_OR_UPDATE);
                    } else {
                        Logger.warn(TAG, "handleInstallOrUpdate callbackLists is null or size is zero");
                    }
                }
                return;
            }
            for (TlvNode tlvNode : tlvNodes) {
                if (CommonUtil.parseHexInt(tlvNode.tag) == 3) {
                    CommonUtil.parseHexInt(tlvNode.value);
                } else {
                    Logger.warn(TAG, "getDeviceTlvData error");
                    continue;
                }
            }

            notifyInstallResult(0);

        } catch (TLVException e) {
            Logger.error(TAG, "handleInstallOrUpdate error");
        }
    }

    /**
     * Rejects replies shorter than two bytes, since hex under four characters means fewer than two
     * bytes, then dispatches on the second byte: 1 install reply, 2 progress report, 3 app list
     * and 6 request information. Other values are logged only.
     */
    public final void getResult(byte[] dataInfos) {
        Logger.info(TAG, "getResult()");
        if (TextUtils.isEmpty(BelbeLorLiteCommandUtil.bytesToHexUpper(dataInfos))
            || BelbeLorLiteCommandUtil.bytesToHexUpper(dataInfos).length() < 4) {
            Logger.warn(TAG, "getResult data is error");
            return;
        }
        if (dataInfos.length <= 1) {
            Logger.warn(TAG, "dataInfos.length is illegal");
            return;
        }
        switch (dataInfos[1]) {
            case INSTALL_OR_UPDATE: // 05.42.1
                handleInstallOrUpdate(dataInfos);
                break;
            // Progress reports arrive without a matching request, so no callbackLists entry is
            // read or removed here.
            case INSTALL_OR_UPDATE_TYPE: // 05.42.2
                Logger.info(TAG, "5.42.2 handleActiveReportFromDevice");
                String installInfo = BelbeLorLiteCommandUtil.bytesToHexUpper(dataInfos);
                if (TextUtils.isEmpty(installInfo) || installInfo.length() < 4) {
                    Logger.warn(TAG, "handleActiveReportFromDevice data is error");
                    return;
                }
                try {
                    String tlv = installInfo.substring(4, installInfo.length());
                    List<TlvNode> tlvNode = tlvParser.parse(tlv).tags;
                    // All nodes are folded into one object, so when a tag repeats, the later
                    // node's value wins.
                    TdInstallOrUpdateAppInfo tdInstallOrUpdateAppInfo = new TdInstallOrUpdateAppInfo();
                    for (TlvNode node : tlvNode) {
                        tdInstallOrUpdateAppInfo = fillInstallInfo(node, tdInstallOrUpdateAppInfo);
                    }
                    Logger.info(TAG, "handleActiveReportFromDevice :", tdInstallOrUpdateAppInfo.toString());
                    // Both notifications can fire for the same report; a RemoteException from the
                    // first stops the second and is logged.
                    if (callback != null && tdInstallOrUpdateAppInfo.getAppInstallProgress() == 105
                        && tdInstallOrUpdateAppInfo.getAppPackageName().startsWith("com.ximalaya")) {
                        callback.onResponse(1, "com.ximalaya");
                    }
                    if (getActiveCallback() != null) {
                        getActiveCallback().onResult(101, tdInstallOrUpdateAppInfo);
                    }
                } catch (TLVException | RemoteException e) {
                    Logger.error(TAG, "handleActiveReportFromDevice error");
                }
                break;
            case APP_LIST: // 05.42.3获取手表或者手环中App列表
                handleAppListResponse(dataInfos);
                break;
            // The body's first top-level group holds one child group per entry; a missing or empty
            // level is logged and nothing is saved.
            case APP_LIST_GET_DETAIL: //05.42.6
                Logger.info(TAG, "5.42.6 handleRequestInfoResponse");
                String requestInfo = BelbeLorLiteCommandUtil.bytesToHexUpper(dataInfos);
                if (TextUtils.isEmpty(requestInfo) || requestInfo.length() < 4) {
                    Logger.warn(TAG, "handleRequestInfoResponse data is error");
                    return;
                }
                Logger.info(TAG, "5.42.6 handleRequestInfoResponse info:", requestInfo);
                String info = requestInfo.substring(4);
                try {
                    List<TlvGroup> groupTlvList = tlvParser.parse(info).children;
                    if (groupTlvList == null || groupTlvList.isEmpty()) {
                        Logger.warn(TAG, "5.42.6 handleRequestInfoResponse tlv list is error");
                        return;
                    }
                    List<TlvGroup> tlvStructFatherList = groupTlvList.get(0).children;
                    if (tlvStructFatherList == null || tlvStructFatherList.isEmpty()) {
                        Logger.warn(TAG, "5.42.6 handleRequestInfoResponse tlv struct list is error");
                        return;
                    }
                    Logger.info(TAG, "5.42.6 handleRequestInfoResponse tlvStructFatherList size:",
                        tlvStructFatherList.size());
                    handleRequestInfoResponse(tlvStructFatherList);
                } catch (TLVException e) {
                    Logger.error(TAG, "5.42.6 handleRequestInfoResponse TlvException");
                }
                break;
            default:
                Logger.warn(TAG, "getResult");
                break;
        }
    }

    /**
     * Builds one JSON object per group from tags 3 and 4, parsed as an int and a long, and tag 5,
     * hex-decoded text; other tags are skipped. The objects keep the group order. A JSONException
     * anywhere discards the whole array, so saveAppRequestInfo is reached only when every group
     * converts.
     */
    public final void handleRequestInfoResponse(List<TlvGroup> tlvGroups) {
        try {
            JSONArray requestInfos = new JSONArray();
            for (TlvGroup group : tlvGroups) {
                JSONObject json = new JSONObject();
                List<TlvNode> nodes = group.tags;
                for (TlvNode node : nodes) {
                    int tag = CommonUtil.parseHexInt(node.tag);
                    String value = node.value;
                    switch (tag) {
                        case 3:
                            json.put("watchType", CommonUtil.parseHexInt(value));
                            break;
                        case 5:
                            json.put("harmonyVersion", BelbeLorLiteCommandUtil.hexToString(value));
                            break;
                        case 4:
                            json.put("harmonyApiLevel", CommonUtil.parseHexLong(value));
                            break;
                        default:
                            Logger.warn(TAG, "getRequestInfoFormTlv default type");
                            break;
                    }
                }
                requestInfos.put(json);
            }
            saveAppRequestInfo(requestInfos);
        } catch (JSONException e) {
            Logger.error(TAG, "getRequestInfoFormTlv JSONException");
        }
    }
}
