/*
 * Static helpers for Bluetooth-related phone and device checks, with no shared state. The brand
 * checks read Build.BRAND. The bond and headset methods call public platform methods by name
 * through reflection. They return false for null arguments or a non-Boolean result, and let
 * reflection exceptions reach the caller. The model checks read the DeviceInfo name and product
 * type, and two string helpers pass straight through to CommandHelper.
 */
package bluetooth.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.os.Build;

import app.text.CommandHelper;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import log.Logger;

public class BluetoothHelper {
    /**
     * 判断手机品牌是不是 oppo
     */
    public static boolean isOppo() {
        // The brand is lower-cased with Locale.ENGLISH so the result does not change with the
        // phone's default locale; the test is a substring match, not equality.
        String manufacturer = Build.BRAND;
        return manufacturer.toLowerCase(Locale.ENGLISH).indexOf("oppo") != -1;
    }


    /**
     * Invokes the device's public no-argument createBond by reflection. A null device returns
     * false before any reflection, and a non-Boolean return value also yields false. Errors such
     * as the method being absent are thrown as the declared reflection exceptions.
     */
    public static boolean createBond(BluetoothDevice device)
            throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        if (device == null) {
            return false;
        }
        Class deviceClass = device.getClass();
        Method createBondMethod = deviceClass.getMethod("createBond");
        Object returnValue = createBondMethod.invoke(device);
        if (returnValue instanceof Boolean) {
            return (Boolean) returnValue;
        }
        return false;
    }

    public static boolean connectHeadset(BluetoothHeadset bluetoothHeadset,
                                         BluetoothDevice device) throws NoSuchMethodException,
            SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        if (bluetoothHeadset == null || device == null) {
            return false;
        }
        Class headsetClass = bluetoothHeadset.getClass();
        // getMethod finds only public methods, with exactly the parameter list (BluetoothDevice);
        // the device is then passed as the single argument.
        Method method = headsetClass.getMethod("connect", new Class[]{BluetoothDevice.class});
        Object returnValue = method.invoke(bluetoothHeadset, new Object[]{device});
        if (returnValue instanceof Boolean) {
            return (Boolean) returnValue;
        }
        return false;
    }

    /**
     * Same reflective pattern as connectHeadset, but the lookup signature is (BluetoothDevice,
     * int), so priority is boxed for invoke and unboxed back to int by reflection.
     */
    public static boolean setPriority(BluetoothHeadset bluetoothHeadset, BluetoothDevice device,
                                      int priority) throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if (bluetoothHeadset == null || device == null) {
            return false;
        }
        Class headsetClass = bluetoothHeadset.getClass();
        Method method = headsetClass.getMethod("setPriority", new Class[]{BluetoothDevice.class, int.class});
        Object returnValue = method
                .invoke(bluetoothHeadset, new Object[]{device, Integer.valueOf(priority)});
        if (returnValue instanceof Boolean) {
            return (Boolean) returnValue;
        }
        return false;
    }

    /**
     * Pass-through to CommandHelper.concat; its handling of null inputs is whatever CommandHelper
     * does.
     */
    public static String resolveString(String first, String second) {
        return CommandHelper.concat(first, second);
    }

    public static StringBuilder newStringBuilder(String s) {
        return CommandHelper.newBuilder(s);
    }

    /**
     * Mirror of createBond using the public no-argument removeBond: false for a null device or
     * non-Boolean result, reflection exceptions propagate.
     */
    public static boolean removeBond(BluetoothDevice device)
            throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        if (device == null) {
            return false;
        }
        Class deviceClass = device.getClass();
        Method removeBondMethod = deviceClass.getMethod("removeBond");
        Object returnValue = removeBondMethod.invoke(device);
        if (returnValue instanceof Boolean) {
            return (Boolean) returnValue;
        }
        return false;
    }

    /**
     * Mirror of connectHeadset, looking up the public disconnect(BluetoothDevice) instead of
     * connect.
     */
    public static boolean disconnectHeadset(BluetoothHeadset bluetoothHeadset,
                                            BluetoothDevice device) throws NoSuchMethodException,
            SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        if (bluetoothHeadset == null || device == null) {
            return false;
        }
        Class headsetClass = bluetoothHeadset.getClass();
        Method method = headsetClass.getMethod("disconnect",
                new Class[]{BluetoothDevice.class});
        Object returnValue = method.invoke(bluetoothHeadset, new Object[]{device});
        if (returnValue instanceof Boolean) {
            return (Boolean) returnValue;
        }
        return false;
    }

    /**
     * 判断是不是智能手表
     */
    public static boolean isSmartWatch(DeviceInfo deviceInfo) {
        // The result is true only when isWatch3Product matches, and that match is logged with the
        // device name; a null deviceInfo or any other device gives false.
        boolean isWatch = false;
        if (deviceInfo != null) {
            if (isWatch3Product(deviceInfo)) {
                Logger.d("CommonUtil", CommandHelper.newBuilder("isSmartWatchProduct ").append(deviceInfo.getDeviceName()).toString());
                return true;
            }
        }
        return isWatch;
    }

    /**
     * 获取是不是 Watch3 产品
     *
     * @param deviceInfo
     * @return
     */
    public static boolean isWatch3Product(DeviceInfo deviceInfo) {
        boolean isWatch3 = false;
        if (deviceInfo != null) {
            String deviceName = deviceInfo.getDeviceName();
            int produceType = deviceInfo.getProductType();
            Logger.d("CommonUtil", "isWatch3Product " + produceType + deviceName);
            // Both conditions must hold: the name starts with one of two fixed prefixes and the
            // product type is 57, 78 or -1. A matching prefix with product type 58 returns false.
            // The name is used without a null check, so any DeviceInfo reaching here needs a
            // non-null name.
            if ((deviceName.startsWith("HUAWEI WATCH 3-")
                    || deviceName.startsWith("HUAWEI WATCH B7-536-"))
                    && (produceType == 57 || produceType == 78
                    || produceType == -1)) {
                isWatch3 = true;
            }
        }
        return isWatch3;
    }

    /**
     * Whether period RRI files use SER 4.4
     *
     * @param deviceInfo
     * @return
     */
    public static boolean isPeriodRriSupported(DeviceInfo deviceInfo) {
        // A null deviceInfo returns false, whereas any non-null device with an unlisted product
        // type returns true.
        if (deviceInfo != null) {
            Logger.d("CommonUtil", CommandHelper.newBuilder("checkPeriodRriFileUseSer44").append(deviceInfo.getDeviceName()).toString());
            int productType = deviceInfo.getProductType();
            // Product types map to fixed answers: the first group (0x13 through 0x58 as listed)
            // gives false, the second (0x39 through 0x51) gives true.
            switch (productType) {
                case 0x13:
                case 0x22:
                case 0x2d:
                case 0x3d:
                case 0x3a:
                case 0x58:
                    return false;
                case 0x39:
                case 0x48:
                case 0x49:
                case 0x4d:
                case 0x4e:
                case 0x4f:
                case 0x51:
                    return true;
                // 0x47 depends on the name: a name beginning with the fixed prefix below returns
                // false, any other name returns true; the name must be non-null here.
                case 0x47:
                    String deviceName = deviceInfo.getDeviceName();
                    return !deviceName.startsWith("HUAWEI Band 6-");
                // Unknown product types are logged at info level and treated as supported, so a
                // new product type defaults to true.
                default:
                    Logger.i("CommonUtil", CommandHelper.newBuilder("checkPeriodRriFileUseSer44 not defined ").append(deviceInfo.getDeviceName()).toString());
                    return true;
            }
        }
        return false;
    }

    /**
     * Same locale-independent, lower-cased substring test on Build.BRAND as isOppo, with a
     * different substring.
     */
    public static boolean isVivo() {
        String manufacturer = Build.BRAND;
        return manufacturer.toLowerCase(Locale.ENGLISH).indexOf("vivo") != -1;
    }
}
