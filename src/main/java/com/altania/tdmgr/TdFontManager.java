/*
 * Sends a device its language, measurement unit and, when supported, locale script as a TLV
 * command, and reports the outcome through callbacks. setLanguageAndUnit validates input, looks up
 * the device, builds a hex TLV string in genTlvStr, sends it under this module's id and parks the
 * callback in pendingCallbacks by device id. onDataReceived drains that map when a reply carries
 * only an error-code TLV. getLanguage separately derives a language-country tag from the app
 * locale; one shared instance comes from the holder class.
 */
package com.altania.tdmgr;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import app.tlv.TlvParser;

import app.text.CommandHelper;

import app.util.BelbeLorLiteCommandUtil;

import device.manager.DeviceManager;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import androidx.annotation.NonNull;

import fitness.tlv.FitnessTlvUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.base.BaseManager;

import app.base.ResultCallback2;

import module.ModuleInterface;

import log.Logger;

/**
 * Manager of font.
 */
public class TdFontManager extends BaseManager implements ModuleInterface {
    private static final String FONT_TAG = "TdFontManager";

    /**
     * Upper bound in characters on the language string; zh-CHT (6) passes, a 9-character string is
     * rejected.
     */
    private static final int MAX_LABEL_LEN = 8;

    private static final String SPLIT_STR = "-";

    /**
     * Keyed by device id, so a second request for the same device replaces the first callback;
     * entries are added only after a send and removed only in onDataReceived.
     */
    public Map<String, ResultCallback2> pendingCallbacks = new ConcurrentHashMap<>(16);

    /**
     * language type
     */
    public enum LanguageType {
        ZH_CN("zh-CN", 1),
        EN_US("en-US", 2),
        ZH_CHT("zh-CHT", 3);

        public final String languageName;
        public final int value;

        LanguageType(String languageName, int value) {
            this.languageName = languageName;
            this.value = value;
        }

        public String getLanguageName() {
            return languageName;
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once across threads.
     */
    public static class InstanceHolder {
        public static final TdFontManager INSTANCE = new TdFontManager();
    }

    public TdFontManager() {
        super(BaseApplication.appContext);
    }


    /**
     * Get instance of TdFontManager.
     *
     * @return instance
     */
    public static TdFontManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Integer getModuleId() {
        return 12;
    }

    @Override
    public void onDataReceived(DeviceInfo info, byte[] dataByte) {
        if (info == null || dataByte == null || dataByte.length < 4) {
            Logger.warn(FONT_TAG, "device info or data info invalid in onDataReceived.");
            return;
        }

        // 只有错误码TLV
        if (dataByte[1] == 1) {
            // Every pending callback gets this same mapped result, whichever device replied, since
            // info is not used to filter.
            int errorCode = TlvParser.parseTimeout(dataByte);
            int resultCode = BelbeLorLiteCommandUtil.mapErrorCode(errorCode);

            // Keys are gathered first and removed afterward, so each callback that fired is
            // dropped once.
            List<String> removeKey = new ArrayList<String>();
            for (String key : pendingCallbacks.keySet()) {
                ResultCallback2 callBack = pendingCallbacks.get(key);
                if (callBack != null) {
                    callBack.onResult(resultCode, BelbeLorLiteCommandUtil.getErrorMessage(resultCode));
                    removeKey.add(key);
                }
            }
            for (String key : removeKey) {
                pendingCallbacks.remove(key);
            }
        }
    }

    /**
     * Set language and unit.
     *
     * @param deviceId deviceId
     * @param language language
     * @param unit unit, 0 or 1
     * @param callback callback
     * @return result
     */
    public boolean setLanguageAndUnit(String deviceId, String language, int unit,
            @NonNull ResultCallback2 callback) {
        Logger.info(FONT_TAG, "setLanguageAndUnit");
        // Input checks run before the device lookup, so bad input reports code 2 even for an
        // unknown device; each failure path invokes the callback before returning false.
        if (TextUtils.isEmpty(language) || language.length() > MAX_LABEL_LEN
                || (unit != 0 && unit != 1)) {
            Logger.warn(FONT_TAG, "language or unit info invalid in setLanguageAndUnit.");
            callback.onResult(2, BelbeLorLiteCommandUtil.getErrorMessage(2));
            return false;
        }
        DeviceInfo info = DeviceManager.getInstance().getDeviceInfo(deviceId);
        if (TextUtils.isEmpty(deviceId) || info == null) {
            Logger.warn(FONT_TAG, "failed to get device info by device id in setLanguageAndUnit.");
            callback.onResult(9998, BelbeLorLiteCommandUtil.getErrorMessage(9998));
            return false;
        }
        Logger.info(FONT_TAG, "generate tlv info for setting language and unit.");
        String tlvStr = genTlvStr(info, language, unit);
        if (TextUtils.isEmpty(tlvStr)) {
            Logger.warn(FONT_TAG, "failed to generate tlv in setLanguageAndUnit.");
            callback.onResult(4, BelbeLorLiteCommandUtil.getErrorMessage(4));
            return false;
        }

        DeviceCommand command = new DeviceCommand();
        command.setServiceId(getModuleId());
        command.setCommandId(1);
        command.setLabel(deviceId);
        command.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(tlvStr));
        // Length in bytes at two hex digits per byte, so a 20-digit TLV string gives 10.
        command.setDataLengthValue(tlvStr.length() / 2);

        DeviceManager.getInstance().sendCommand(command);
        // Returning true only means the command was handed off; the outcome arrives through this
        // callback.
        pendingCallbacks.put(deviceId, callback);
        return true;
    }

    /**
     * Examples: zh with script Hant and country CN gives zh-CHT; zh Hant TW gives zh-TW; zh with
     * Hans or no script, or any locale at SDK N or below, gives language-country such as zh-CN; en
     * with US gives en-US.
     */
    public static String getLanguage() {
        String language = LanguageType.ZH_CN.getLanguageName();
        Context context = BaseApplication.appContext;
        if (context.getResources() == null) {
            Logger.warn(FONT_TAG, "Context is null, use zh-CN default in getLanguage.");
            return language;
        }
        Configuration configuration = context.getResources().getConfiguration();
        String currentLanguage = configuration.locale.getLanguage();
        String currentCountry = configuration.locale.getCountry();

        if ("zh".equals(currentLanguage) && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            String script = configuration.locale.getScript();
            if (!"Hans".equals(script) && !TextUtils.isEmpty(script)) {
                if (!"TW".equalsIgnoreCase(currentCountry) && !"HK".equalsIgnoreCase(currentCountry)) {
                    language = LanguageType.ZH_CHT.getLanguageName();
                } else {
                    language = CommandHelper.concat3(currentLanguage, SPLIT_STR, currentCountry);
                }
            } else {
                language = CommandHelper.concat3(currentLanguage, SPLIT_STR, currentCountry);
            }
        } else {
            language = configuration.locale.getLanguage() + SPLIT_STR + configuration.locale
                    .getCountry();
        }
        Logger.info(FONT_TAG, CommandHelper.concat("CurrentLanguage on Device: ", language));
        return language;
    }

    /**
     * Builds up to three TLVs: tag 1 with the language, tag 2 with a one-byte unit, tag 3 with the
     * script when capability 57 is reported. Each length byte is half its value's hex length, e.g.
     * en-US as 10 hex digits gives 5.
     */
    private String genTlvStr(DeviceInfo deviceInfo, String language, int unit) {
        String script = "";
        boolean isLanguageEmpty = TextUtils.isEmpty(language);
        if (isLanguageEmpty) {
            Logger.warn(FONT_TAG, "cannot get language in genTlvStr.");
            return "";
        } else {
            StringBuilder tlv = new StringBuilder();

            // 添加LABEL TLV
            int labelLength = BelbeLorLiteCommandUtil.stringToHex(language).length() / 2;
            tlv.append(BelbeLorLiteCommandUtil.byteToHex(1));
            tlv.append(BelbeLorLiteCommandUtil.byteToHex(labelLength));
            tlv.append(BelbeLorLiteCommandUtil.stringToHex(language));

            // 添加MEASURE_UNIT_TYPE TLV
            tlv.append(BelbeLorLiteCommandUtil.byteToHex(2));
            tlv.append(BelbeLorLiteCommandUtil.byteToHex(1));
            tlv.append(BelbeLorLiteCommandUtil.byteToHex(unit));

            // 添加SCRIPT TLV
            try {
                Configuration configuration = context.getResources().getConfiguration();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    script = configuration.locale.getScript();
                } else if (configuration.getLocales().isEmpty() == false) {
                    Locale locale = configuration.getLocales().get(0);
                    if (locale != null) {
                        script = locale.getScript();
                    }
                }
            } catch (Exception e) {
                Logger.warn(FONT_TAG, "getScript", e.getMessage());
            }

            // An empty script still yields a tag-3 TLV with length 0.
            if (FitnessTlvUtil.checkSupportNewCapability(deviceInfo, 57)) {
                int scriptLength = BelbeLorLiteCommandUtil.stringToHex(script).length() / 2;
                tlv.append(BelbeLorLiteCommandUtil.byteToHex(3));
                tlv.append(BelbeLorLiteCommandUtil.byteToHex(scriptLength));
                tlv.append(BelbeLorLiteCommandUtil.stringToHex(script));
            }

            String tlvStr = tlv.toString();
            Logger.info(FONT_TAG, "tlv info is ", tlvStr);
            return tlvStr;
        }
    }
}
