/*
 * Finds nearby Bluetooth devices either by classic discovery through an RxJava stream or by a BLE
 * scan through the BleManager singleton, and reports each match to a BoothCallback. startScan
 * picks the path. Both paths filter by MAC address or by comma-separated name fragments, report
 * matches through onConnected, and signal the end of a search with onStart. One lazily created
 * instance holds the shared state: scanDisposable and scanner track the classic search, and
 * scanning gates the BLE callbacks. isScanning checks all three sources, and stopScanning tears
 * down both paths so a new search can begin.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dortano.multicriteriasdk.obscure.ClassicBluetoothScanner;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.multicriteria.BoothCallback;
import ble.callback.BleScanCallbackAdapter;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BleScanner {

    public static final String TAG = "c";


    /**
     * Holds the shared instance; the field is public and settable, so setInstance can replace the
     * scanner that getInstance hands out.
     */
    public static class ScannerHolder {
        public static BleScanner instance;

        public static BleScanner getInstance() {
            return instance;
        }

        public static BleScanner setInstance(BleScanner instance) {
            ScannerHolder.instance = instance;
            return ScannerHolder.instance;
        }
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, unless
     * setInstance has swapped it.
     */
    public static BleScanner getInstance() {
        if (ScannerHolder.getInstance() == null) {
            ScannerHolder.setInstance(new BleScanner());
        }
        return ScannerHolder.getInstance();
    }

    /**
     * Delegates to stopScanning, which ends classic and BLE searches alike.
     */
    public void stop() {
        stopScanning();
    }

    /**
     * Classic discovery helper. startDiscovery replaces it with a fresh one for each search, so
     * one made by initScanner lasts only until the first classic search; isScanning and
     * stopScanning read whichever is current.
     */
    public ClassicBluetoothScanner scanner;

    public void initScanner(Context context) {
        scanner = new ClassicBluetoothScanner(context);
    }

    /**
     * 用于经典蓝牙的搜索
     */
    public final void startDiscovery(Context context, String name, int timeout,
                                     String deviceSn, @NonNull BoothCallback callback) {
        // An earlier subscription is disposed first so only one classic search feeds the callback;
        // disposal also skips that search's completion action, so its onStart is not called.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        // If starting discovery fails, the method returns without any callback, so the caller
        // receives neither matches nor onStart.
        scanner = new ClassicBluetoothScanner(context);

        if (!scanner.startDiscovery()) {
            LogUtils.error(TAG, " startDiscovery error");
            return;
        }
        // The stream ends after timeout × 100 ms, so timeout counts tenths of a second: 50 gives
        // 5000 ms. Work is subscribed on the IO scheduler and results are observed on the main
        // thread, so every callback below runs there.
        this.scanDisposable = scanner.discoverDevices()
                .filter(new Predicate<BluetoothDevice>() {
                    @Override
                    public boolean test(BluetoothDevice bluetoothDevice) {
                        String deviceName = bluetoothDevice.getName();
                        // A non-empty deviceSn matches the MAC address alone and ignores names.
                        // Otherwise the device needs a non-empty name: an empty pattern passes it,
                        // and a pattern is split on commas, passing it when any part occurs
                        // case-insensitively in the name. Parts are not trimmed, so "ab, cd" looks
                        // for " cd" with its space.
                        if (!TextUtils.isEmpty(deviceSn)) {
                            return deviceSn.equals(bluetoothDevice.getAddress());
                        }
                        if (!TextUtils.isEmpty(deviceName)) {
                            if (TextUtils.isEmpty(name)) {
                                return true;
                            } else {
                                String[] targets = name.split(",");
                                for (String target : targets) {
                                    if (deviceName.toLowerCase().contains(target.toLowerCase())) {
                                        return true;
                                    }

                                }
                                return false;
                            }
                        }
                        return false;
                    }
                }).distinct(
                        new Function<BluetoothDevice, String>() {
                            @Override
                            public String apply(BluetoothDevice bluetoothDevice) {
                                // distinct() is keyed on the MAC address, so a device discovered
                                // repeatedly is reported once per search.
                                return bluetoothDevice.getAddress();
                            }

                        }
                ).take(timeout * 100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BluetoothDevice>() {
                            @Override
                            public void accept(BluetoothDevice bluetoothDevice) {
                                LogUtils.log("ScanUnBleDevice 扫描到带名称的设备----" + bluetoothDevice.getAddress() + " : " + bluetoothDevice.getName());
                                // Each accepted device is reported as soon as it is discovered,
                                // not after the search ends.
                                callback.onConnected(bluetoothDevice);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogUtils.debug(TAG, "scanDevice: throwable" + throwable.toString());
                                // An error ends the search the same way completion does: discovery
                                // is cancelled and onStart signals the end.
                                scanner.cancelDiscovery();
                                callback.onStart();
                            }
                        }
                        , new Action() {
                            @Override
                            public void run() {
                                LogUtils.debug(TAG, "ScanUnBleDevice 扫描任务结束");
                                // Discovery is cancelled before the end signal, so a caller
                                // reacting to onStart finds the scanner no longer discovering.
                                scanner.cancelDiscovery();
                                callback.onStart();
                            }
                        }
                );
    }


    /**
     * Both paths take the same filter arguments and a timeout in tenths of a second.
     */
    public void startScan(Context context, boolean isBleDevice, String name, int timeout,
                          String deviceSn, @NonNull BoothCallback callback) {
        if (isBleDevice) {
            startBleScan(context, name, timeout, deviceSn, callback);
        } else {
            startDiscovery(context, name, timeout, deviceSn, callback);
        }

    }

    /**
     * Installs the scan rule on the shared BleManager on every call, with a scan time of timeout ×
     * 100 ms (50 gives 5000 ms) and no auto-connect.
     */
    public final void startBleScan(Context context, String name, int timeout, String deviceSn, BoothCallback callback) {
        LogUtils.debug(TAG, "Start scanBleDevice: name = " + name);
        BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(timeout * 100)
                .build();
        BleManager.getInstance().initScanRule(scanRule);
        BleManager.getInstance().scan(new BleScanCallbackAdapter() {
                       @Override
                       public void onScanStarted(boolean success) {
                           // scanning gates the other two callbacks; stopScanning clears it, so
                           // results and the end signal from a cancelled scan are dropped.
                           scanning = true;
                       }

                       @Override
                       public void onScanFinished(List<BleDevice> scanResultList) {
                           if (scanning) {
                               // onStart is the end signal whether or not devices were found.
                               callback.onStart();
                           }
                       }

                       @Override
                       public void onDeviceFound(BleDevice device) {
                           /**
                            * 找到Ble类型设备
                            * */
                           if (!scanning) {
                               return;
                           }
                           String realName = device.getDevice().getName();
                           String uniqueName = device.getDevice().getAddress();
                           if (TextUtils.isEmpty(realName)) {
                               /**
                                * 设备名称为空时忽略
                                * */
                               return;
                           }
                           // Pass rule: with no name pattern, an empty deviceSn passes every named
                           // device and a non-empty one must equal the MAC. With a pattern,
                           // deviceSn is ignored and any trimmed comma-separated part found
                           // case-insensitively in the name passes, so "ab, cd" matches a device
                           // named "X-CD1".
                           boolean pass = false;
                           if (TextUtils.isEmpty(name)) {
                               if (TextUtils.isEmpty(deviceSn)) {
                                   pass = true;
                               } else {
                                   pass = deviceSn.equals(uniqueName);
                               }
                           } else {
                               if (TextUtils.isEmpty(realName)) {
                                   return;
                               }
                               String[] targets = name.split(",");
                               for (String target : targets) {
                                   if (realName.toLowerCase().contains(target.trim().toLowerCase())) {
                                       pass = true;
                                       break;
                                   }
                               }
                           }
                           if (pass) {
                               // A match reports the scan record through onDataReceived first,
                               // then the device through onConnected.
                               callback.onDataReceived(device.getDevice(), device.getScanRecord());
                               callback.onConnected(device.getDevice());
                           }
                       }
                   }

        );
    }


    /**
     * Set to true by the BLE scan-start callback and set back to false only by stopScanning.
     */
    public boolean scanning = false;
    /**
     * Subscription of the current classic search; null before the first search and after
     * stopScanning.
     */
    public Disposable scanDisposable;

    /**
     * True while any of three searches is live: an undisposed classic subscription, the classic
     * scanner still discovering, or a BLE scan the manager reports as running.
     */
    public boolean isScanning() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            LogUtils.debug(TAG, "isScaning: true");
            return true;
        }

        if (scanner != null && scanner.isDiscovering()) {
            LogUtils.debug(TAG, "isScaning: true");
            return true;
        }
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            LogUtils.debug(TAG, "isScaning: true");
            return true;
        }
        return false;
    }


    /**
     * Classic discovery is cancelled here only when a subscription exists. scanning is cleared
     * before the BLE scan is cancelled, so an onScanFinished caused by the cancel skips the end
     * signal, just as disposal skips onStart on the classic path.
     */
    public void stopScanning() {
        if (scanDisposable != null) {
            if (!scanDisposable.isDisposed()) {
                scanDisposable.dispose();
            }
            if (scanner != null && scanner.isDiscovering()) {
                scanner.cancelDiscovery();
            }
            scanDisposable = null;
        }
        scanning = false;

        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
    }

}
