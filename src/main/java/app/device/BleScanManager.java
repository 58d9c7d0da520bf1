/*
 * Runs a periodic Bluetooth scan loop for reconnecting devices and records what each scan reports.
 * scheduleScan starts an RxJava interval that calls startScan with the tick count every 10
 * seconds. startScan skips the tick when stopped is set, or when both device managers are idle and
 * the reconnect queue is empty. Otherwise it picks classic or BLE mode, logs and clears the
 * previous results, and starts BleScanner. The scanner callback records address-to-name pairs in
 * scannedDevices and forwards each event to internalListener, then externalListener. release tears
 * the loop down so that scheduleScan can build a fresh one.
 */
package app.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import app.multicriteria.BoothCallback;
import app.multicriteria.MulticriteriaSdkManager;

import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 检测设备蓝牙扫描操作的记录，以及一些设备蓝牙扫描中的内部设置的修改
 */
public class BleScanManager {

    /**
     * Interval source built by scheduleScan; a null value lets scheduleScan build a new timer, and
     * release sets it back to null.
     */
    public io.reactivex.Observable<Long> timerObservable;

    /**
     * Subscription to timerObservable; disposing it stops the ticks, and a null or disposed value
     * lets scheduleScan create a new timer.
     */
    public io.reactivex.disposables.Disposable timerDisposable;

    public BoothCallback externalListener;

    public BoothCallback internalListener;

    /**
     * While true, every tick returns from startScan without scanning, but the timer itself keeps
     * running.
     */
    public boolean stopped;


    /**
     * Gate for scheduleScan: false while a timer it created is live; set back to true on
     * completion, on error before the retry, and by release.
     */
    public boolean scanEnabled = true;


    /**
     * Address-to-name map of devices reported since the current scan began. The map itself is the
     * lock for every access, which comes from the scanner callback, the timer thread and callers
     * of hasDevice.
     */
    public final HashMap<String, String> scannedDevices = new HashMap<>();


    /**
     * Creates the shared instance through InstanceHolder on the first call and returns that same
     * object afterwards, unless InstanceHolder.set replaces it.
     */
    public static BleScanManager getInstance() {
        if (InstanceHolder.get() == null) {
            InstanceHolder.set(new BleScanManager());
        }
        return InstanceHolder.get();
    }


    /**
     * Stops an active scan and disposes the timer, then resets scanEnabled and both timer fields
     * so that the next scheduleScan call builds a new interval.
     */
    public void release() {
        if (BleScanner.getInstance().isScanning()) {
            BleScanner.getInstance().stopScanning();
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        scanEnabled = true;
        timerObservable = null;
        timerDisposable = null;
    }

    /**
     * Handles one timer tick; time is the interval count, starting at 0 and rising by one every 10
     * seconds, and it drives the classic/BLE alternation below.
     */
    @SuppressLint("LongLogTag")
    public final void startScan(long time) {
        if (stopped) {
            return;
        }
        boolean managersIdle = DeviceManager.getInstance().isIdle() && DeviceManager2.getInstance().isIdle();
        boolean bleIdle = BleReconnectManager.getInstance().isPendingEmpty();
        if (bleIdle && managersIdle) {
            return;
        }

        // 经典蓝牙扫描：未连接时，队列空闲或未到BLE扫描轮次
        boolean longInterval = BleReconnectManager.getInstance().scanEnabled;
        // Classic needs a busy manager (managersIdle false) and either an empty BLE queue or a
        // tick that is not a multiple of 3 (scanEnabled) or 2. With scanEnabled and a non-empty
        // queue, ticks 4, 5, 6 give classic, classic, BLE.
        boolean classicMode = (bleIdle || time % (longInterval ? 3 : 2) != 0L) && !managersIdle;
        boolean bleScanMode = !classicMode;
        StringBuilder scanReason = new StringBuilder();
        // Previous results are logged before the map is cleared, so the log line describes the
        // last scan, not this one.
        synchronized (scannedDevices) {
            Set<String> keys = scannedDevices.keySet();
            for (String key : keys) {
                scanReason.append(" {").append(key).append("：").append(scannedDevices.get(key)).append("}, ");
            }
        }
        LogUtils.info("ScanningForConnectManager",
                "扫描开始，扫描模式：" + (bleScanMode ? "Ble" : "经典蓝牙") + "上次扫描结果：" + scanReason.toString());

        // Clearing just before the new scan means hasDevice reflects only devices reported since
        // this tick.
        synchronized (scannedDevices) {
            scannedDevices.clear();
        }
        BleScanner.getInstance().startScan(MulticriteriaSdkManager.getContext(), bleScanMode, "", 50, "", new BoothCallback() {
            @Override
            public void onStart() {
                // In each callback the internal listener hears the event before the external one.
                if (internalListener != null) {
                    internalListener.onStart();
                }
                if (externalListener != null) {
                    externalListener.onStart();
                }
            }

            @Override
            public void onConnected(BluetoothDevice device) {
                // Events with no device or an empty address are dropped and reach neither
                // listener.
                if (device == null || TextUtils.isEmpty(device.getAddress())) {
                    return;
                }
                synchronized (scannedDevices) {
                    scannedDevices.put(device.getAddress(), device.getName());
                }
                if (internalListener != null) {
                    internalListener.onConnected(device);
                }
                if (externalListener != null) {
                    externalListener.onConnected(device);
                }
            }

            @Override
            public void onDataReceived(BluetoothDevice device, byte[] buffer) {
                if (internalListener != null) {
                    internalListener.onDataReceived(device, buffer);
                }
                if (externalListener != null) {
                    externalListener.onDataReceived(device, buffer);
                }
            }

        });
    }

    /**
     * Replaces only the external listener; internalListener is assigned through its public field.
     */
    public void setListener(BoothCallback listener) {
        this.externalListener = listener;
    }

    @SuppressLint("LongLogTag")
    public void scheduleScan() {
        if (!scanEnabled) {
            return;
        }
        // A timer is created only when there is none or timerDisposable.isDisposed() is true. Setting
        // scanEnabled false afterwards blocks new timers until the completion or error callback,
        // or release, sets it back.
        if (timerObservable == null || timerDisposable == null || timerDisposable.isDisposed()) {
            // Emits 0, 1, 2 and so on, first after 1 ms and then every 10,000 ms on the
            // computation scheduler; observeOn runs startScan on a thread from the new-thread
            // scheduler.
            timerObservable = io.reactivex.Observable.interval(1, 10 * 1000, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread());
            timerDisposable = timerObservable.subscribe(this::startScan, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // After an error the interval has terminated, so scanEnabled is reset to pass
                    // the guard, the thread waits 2 seconds, and scheduleScan builds a fresh
                    // timer.
                    try {
                        scanEnabled = true;
                        Thread.sleep(2000);
                        scheduleScan();
                    } catch (Throwable e) {
                        // Any throwable from the sleep or the retry is rethrown unchanged through
                        // sneakyThrow.
                        throw sneakyThrow(e);
                    }
                }
            }, new io.reactivex.functions.Action() {
                @Override
                public void run() {
                    scanEnabled = true;
                }
            });
            scanEnabled = false;
        }
    }

    @MainThread
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * True when this exact address was reported by onConnected since the last scan started.
     */
    public boolean hasDevice(String mac) {
        synchronized (scannedDevices) {
            return scannedDevices.containsKey(mac);
        }
    }

    /**
     * The cast to the erased type variable T is unchecked, so the original throwable, checked or
     * not, is thrown as it is; the RuntimeException return type only lets callers write throw
     * sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Holds the shared instance in a public static field; set replaces it and returns the same
     * object.
     */
    public static class InstanceHolder {
        public static BleScanManager defaultInstance;

        public static BleScanManager get() {
            return defaultInstance;
        }

        public static BleScanManager set(BleScanManager manager) {
            defaultInstance = manager;
            return manager;
        }
    }

}
