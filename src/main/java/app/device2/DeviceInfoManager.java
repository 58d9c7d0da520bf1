/*
 * Builds two static lookup tables when the class first loads: one maps integer type codes to lists
 * of device-name prefixes, and one maps device-name prefixes to ProductInfo records filled through
 * registerDevice. getProductInfo resolves a device name against the second table. It first tries a
 * case-insensitive prefix match, then an exact lookup of the name with its last three characters
 * removed. Both tables are public, static and mutable, so every caller shares one copy, and
 * registerDevice can add or overwrite entries after loading.
 */
package app.device2;

import android.text.TextUtils;

import log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfoManager {
    public static Map<String, ProductInfo> productInfoByName = new HashMap<>();
    /**
     * Keys are type codes, and each list holds the name prefixes for that code; the capacity of 16
     * only sizes the table and does not cap the number of entries.
     */
    public static Map<Integer, List<String>> deviceNamesByType = new HashMap<Integer, List<String>>(16);
static {
        deviceNamesByType.clear();
        List<String> tempDeviceNames0;
        tempDeviceNames0 = new ArrayList<String>();
        // Upper-casing with Locale.ENGLISH keeps the stored text the same whatever the device's
        // default locale, since some locales apply their own case rules to letters such as i.
        tempDeviceNames0.add("HUAWEI GE".toUpperCase(Locale.ENGLISH));
        tempDeviceNames0.add("HUAWEI B3-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(7, tempDeviceNames0);
        List<String> tempDeviceNames1;
        tempDeviceNames1 = new ArrayList<String>();
        tempDeviceNames1.add("metis".toUpperCase(Locale.ENGLISH));
        tempDeviceNames1.add("honor watch S1".toUpperCase(Locale.ENGLISH));
        tempDeviceNames1.add("HUAWEI FIT".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(8, tempDeviceNames1);
        List<String> tempDeviceNames2;
        tempDeviceNames2 = new ArrayList<String>();
        tempDeviceNames2.add("HUAWEI CM-R1P".toUpperCase(Locale.ENGLISH));
        tempDeviceNames2.add("HUAWEI AM-R1".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(11, tempDeviceNames2);
        List<String> tempDeviceNames3;
        tempDeviceNames3 = new ArrayList<String>();
        tempDeviceNames3.add("HUAWEI band A2".toUpperCase(Locale.ENGLISH));
        tempDeviceNames3.add("honor band A2".toUpperCase(Locale.ENGLISH));
        tempDeviceNames3.add("AW61".toUpperCase(Locale.ENGLISH));
        tempDeviceNames3.add("HUAWEI Color Band A2".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(12, tempDeviceNames3);
        List<String> tempDeviceNames4;
        tempDeviceNames4 = new ArrayList<String>();
        tempDeviceNames4.add("HUAWEI NYX".toUpperCase(Locale.ENGLISH));
        tempDeviceNames4.add("HONOR NYX".toUpperCase(Locale.ENGLISH));
        tempDeviceNames4.add("Honor Band 3-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(13, tempDeviceNames4);
        List<String> tempDeviceNames5;
        tempDeviceNames5 = new ArrayList<String>();
        tempDeviceNames5.add("HUAWEI GRUS".toUpperCase(Locale.ENGLISH));
        tempDeviceNames5.add("HUAWEI B3 Lite-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(14, tempDeviceNames5);
        List<String> tempDeviceNames6;
        tempDeviceNames6 = new ArrayList<String>();
        tempDeviceNames6.add("Huawei Band 2-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(15, tempDeviceNames6);
        List<String> tempDeviceNames7;
        tempDeviceNames7 = new ArrayList<String>();
        tempDeviceNames7.add("HUAWEI JNS-".toUpperCase(Locale.ENGLISH));
        tempDeviceNames7.add("HUAWEI B5-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(16, tempDeviceNames7);
        List<String> tempDeviceNames8;
        tempDeviceNames8 = new ArrayList<String>();
        tempDeviceNames8.add("crius-".toUpperCase(Locale.ENGLISH));
        tempDeviceNames8.add("Honor Band 4-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(18, tempDeviceNames8);
        List<String> tempDeviceNames9;
        tempDeviceNames9 = new ArrayList<String>();
        tempDeviceNames9.add("terra-".toUpperCase(Locale.ENGLISH));
        tempDeviceNames9.add("HUAWEI Band 3 Pro-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(19, tempDeviceNames9);
        List<String> tempDeviceNames10;
        tempDeviceNames10 = new ArrayList<String>();
        tempDeviceNames10.add("talos-".toUpperCase(Locale.ENGLISH));
        tempDeviceNames10.add("honor Watch-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(20, tempDeviceNames10);
        List<String> tempDeviceNames11;
        tempDeviceNames11 = new ArrayList<String>();
        tempDeviceNames11.add("fortuna-".toUpperCase(Locale.ENGLISH));
        tempDeviceNames11.add("HUAWEI WATCH GT-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(21, tempDeviceNames11);
        List<String> tempDeviceNames12;
        tempDeviceNames12 = new ArrayList<String>();
        // From here on several names are stored exactly as written, without upper-casing, so the
        // lists mix upper-case and mixed-case entries.
        tempDeviceNames12.add("HUAWEI Band 3e-");
        deviceNamesByType.put(23, tempDeviceNames12);
        List<String> tempDeviceNames13;
        tempDeviceNames13 = new ArrayList<String>();
        tempDeviceNames13.add("HONOR AW70");
        tempDeviceNames13.add("honor Band 4R-");
        deviceNamesByType.put(24, tempDeviceNames13);
        List<String> tempDeviceNames14;
        tempDeviceNames14 = new ArrayList<String>();
        tempDeviceNames14.add("HUAWEI LTN-".toUpperCase(Locale.ENGLISH));
        tempDeviceNames14.add("HUAWEI DAN-".toUpperCase(Locale.ENGLISH));
        tempDeviceNames14.add("HUAWEI WATCH GT 2-".toUpperCase(Locale.ENGLISH));
        deviceNamesByType.put(34, tempDeviceNames14);
        List<String> tempDeviceNames15;
        tempDeviceNames15 = new ArrayList<String>();
        tempDeviceNames15.add("AW70B39HW");
        tempDeviceNames15.add("HUAWEI Band 4e-");
        deviceNamesByType.put(36, tempDeviceNames15);
        List<String> tempDeviceNames16;
        tempDeviceNames16 = new ArrayList<String>();
        tempDeviceNames16.add("AW70B39HN");
        deviceNamesByType.put(37, tempDeviceNames16);
        productInfoByName.clear();
        // A key ending in a hyphen matches only names that carry that hyphen: "HUAWEI Band 8-"
        // matches "HUAWEI BAND 8-XYZ" but not "HUAWEI BAND 80".
        registerDevice("HUAWEI Band 8-", 71, 2);
        registerDevice("HUAWEI Band HA580-", 79, 2);
        registerDevice("HUAWEI Band BA-580-", 79, 2);
        registerDevice("CMB590659", 79, 2);
        registerDevice("HUAWEI WATCH D-", 73, 2);
        registerDevice("HUAWEI WATCH B9-D10-", 81, 2);
        registerDevice("CMB590422", 81, 2);
        registerDevice("HUAWEI WATCH GT 3-", 72, 1);
        registerDevice("HUAWEI WATCH B5-", 77, 1);
        // This key has no trailing hyphen, so any name that begins with these characters matches
        // it, including longer model strings.
        registerDevice("HUAWEI Band 7", 71, 2);
        registerDevice("HUAWEI Band BA-570", 79, 2);
        registerDevice("CMB590644", 71, 2);
        registerDevice("CMB590423", 79, 2);
        registerDevice("HUAWEI B7-", 88, 1);
        registerDevice("HUAWEI Band 6-", 71, 2);
        registerDevice("HUAWEI B6-", 58, 1);
        registerDevice("HUAWEI WATCH 3-", 57, 1);
        registerDevice("HUAWEI WATCH B7-536-", 78, 1);
        registerDevice("HUAWEI WATCH GT 2-", 34, 1);
        registerDevice("HUAWEI WATCH GT 2 Pro-", 34, 1);
        registerDevice("HUAWEI Band 4 Pro-", 19, 2);
        registerDevice("HUAWEI WATCH FIT-", 61, 2);
        registerDevice("HUAWEI Band 4-", 45, 2);
        registerDevice("HONOR Watch GS Pro-", 65, 1);
        registerDevice("HONOR Watch ES-", 60, 2);
    }


    /**
     * Returns null for a null or empty name. Otherwise it tests each key as a prefix of the name
     * and returns the first hit in HashMap iteration order. That order is unspecified, so if two
     * keys both prefixed one name, either could come back. Example: "HUAWEI WATCH GT 3-1A2" starts
     * with the upper-cased key "HUAWEI WATCH GT 3-" and yields productType 72, btType 1.
     */
    public static ProductInfo getProductInfo(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }
        for (Map.Entry<String, ProductInfo> entry : productInfoByName.entrySet()) {
            // Both sides are upper-cased here with the default locale, so keys can be registered
            // in any case and still match.
            String tempDev = deviceName.toUpperCase();
            String realName = entry.getKey().toUpperCase();
            if (tempDev.startsWith(realName)) {
                return entry.getValue();
            }
        }

        // A name shorter than three characters cannot lose three characters, and substring would
        // throw, so it returns null after a warning instead.
        if (deviceName.length() < 3){
            Logger.warn("DeviceInfoManager", "getProductInfo deviceName length less than 3");
            return null;
        }
        // Retry with the last three characters of the name stripped
        String deviceNamePrefix = deviceName.substring(0, deviceName.length() - 3);
        // Unlike the prefix loop, this lookup is exact and case-sensitive; for example, "ABCDEFG"
        // looks up "ABCD", and a miss returns null.
        return productInfoByName.containsKey(deviceNamePrefix) ? productInfoByName.get(deviceNamePrefix) : null;

    }

    /**
     * Logs the entry, then stores a fresh ProductInfo under deviceName exactly as given; a second
     * call with the same name replaces the first record.
     */
    public static void registerDevice(String deviceName, int productType, int btType) {
        Logger.log("01", 1, "", "support DevInfo:" + deviceName + " - " + productType + " - " + btType);
        ProductInfo productInfo = new ProductInfo();
        productInfo.btType = btType;
        productInfo.productType = productType;
        productInfoByName.put(deviceName, productInfo);
    }
}
