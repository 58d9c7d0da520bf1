/*
 * Keeps a classic Bluetooth link to one device alive from a background loop. Every two seconds run
 * checks whether a new attempt is due and, if so, subscribes to the helper's connect observable
 * with sppUuid. A successful socket is wrapped in a ProtocolCallback and the listener's opening
 * command is written. Unless the listener reports isSupported, the connected state is then
 * broadcast and incoming bytes are fed to listener.onDataReceived. Connect failures, read errors
 * and stream completion all clear connecting, which is what lets a later pass retry. The
 * connecting, connection and running fields are read and written both by the loop thread and by
 * the Rx callbacks.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.obscure.BluetoothHelper;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.UUID;

public class ClassicBtConnectThread
        implements Runnable {
    public static final String TAG;
    public final SNDevice device;
    public final BaseDevice listener;
    public final Context context;
    /**
     * True from the moment an attempt starts until onConnectFailed or notifyDisconnected clears
     * it. Holding it true while a connect is pending keeps the loop from starting a second
     * attempt.
     */
    public volatile Boolean connecting;
    /**
     * Replaced by each successful connect and closed by disconnect; isConnected also reads its
     * connected flag.
     */
    public volatile ProtocolCallback connection;
    /**
     * Cleared by stop or by an interrupt. The loop reads it at the top of each pass and again just
     * before subscribing.
     */
    public volatile Boolean running;
    public final BluetoothHelper bluetoothHelper;
    /**
     * Default service UUID, replaced in the constructor by the listener's own when a listener is
     * given.
     */
    public UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Holds the pending connect subscription, so clearing it disposes an attempt still in
     * progress.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * While true, each loop pass calls disconnect instead of trying to connect.
     */
    public boolean paused;
    public int loopCount;

    static {
        TAG = ClassicBtConnectThread.class.getSimpleName();
    }

    public ClassicBtConnectThread(SNDevice device, BaseDevice listener, Context context) {
        super();
        this.connecting = Boolean.FALSE;
        this.running = Boolean.TRUE;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.paused = false;
        this.loopCount = 1;
        this.device = device;
        this.context = context;
        this.listener = listener;
        if (listener != null) {
            this.sppUuid = listener.getSppUuid();
        }
        this.bluetoothHelper = new BluetoothHelper(context);
    }

    /**
     * Closes the current connection, if any, and disposes the pending connect subscription. It
     * neither clears connecting nor broadcasts a state.
     */
    public void disconnect() {
        if (this.connection != null) {
            this.connection.close();
        }
        this.disposables.clear();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Counts the failure on the listener and clears connecting, so a later loop pass may retry.
     */
    public void onConnectFailed() {
        this.listener.countFailure();
        connecting = Boolean.FALSE;
    }

    /**
     * Sends the disconnected state and clears connecting, which lets the loop reconnect.
     */
    public void notifyDisconnected() {
        this.connecting = Boolean.FALSE;
        SnDeviceReceiver.sendConnectStatus(this.context, this.device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
    }

    /**
     * disconnect runs before running goes false, and paused is also reset to false.
     */
    public void stop() {
        disconnect();
        this.running = Boolean.FALSE;
        this.paused = false;
    }

    /**
     * True only when an attempt has been marked as started and the current connection reports
     * connected. For example, a connection left over after notifyDisconnected yields false,
     * because connecting has been cleared.
     */
    public boolean isConnected() {
        boolean result = false;
        if (connecting) {
            boolean connected = connection != null ? connection.connected : false;
            if (connected) {
                result = true;
            }
        }
        return result;
    }

    public boolean shouldConnect() {
        return running && !paused && !isConnected();
    }

    @Override
    public void run() {
        try {
            while (running) {
                ++loopCount;
                // The sleep comes first, so the first attempt happens about two seconds after the
                // thread starts and attempts are at least two seconds apart.
                Thread.sleep(2000);
                if (paused) {
                    disconnect();
                } else {
                    // Same test as isConnected, done inline.
                    boolean connected = (connecting && (this.connection != null) && this.connection.connected);
                    // An attempt is made only when the scan manager already knows this MAC
                    // address.
                    if (!connected && BleScanManager.getInstance().hasDevice(device.getMac())) {
                        BluetoothDevice remoteDevice;
                        // Any ongoing scan is stopped before connecting.
                        if (BleScanner.getInstance().isScanning()) {
                            BleScanner.getInstance().stopScanning();
                        }

                        remoteDevice = bluetoothHelper.adapter.getRemoteDevice(device.getMac());
                        // Marked before subscribing, so the next pass does not start a second
                        // attempt while this one is pending.
                        connecting = true;
                        // Disposes the previous connect subscription before a new one is added.
                        disposables.clear();
                        // stop may have run during the sleep; this check keeps a stopped thread
                        // from subscribing again.
                        if (!running) {
                            break;
                        }

                        // If the helper reports Bluetooth as unavailable, the attempt counts as a
                        // failure straight away and is retried on a later pass.
                        if (bluetoothHelper.isAvailable()) {
                            LogUtils.debug(TAG, "执行经典蓝牙设备连接（" + (device.getName() + " ：" + device.getMac() + "）"));
                            disposables.add(
                                    bluetoothHelper.connect(remoteDevice, sppUuid)
                                            .subscribe(new io.reactivex.functions.Consumer<BluetoothSocket>() {
                                                @Override
                                                public void accept(BluetoothSocket socket) {
                                                    connection = new ProtocolCallback(socket);
                                                    // If stop ran while the connect was pending, the
                                                    // fresh socket is closed at once through stop.
                                                    if (!isRunning(ClassicBtConnectThread.this)) {
                                                        ClassicBtConnectThread.this.stop();
                                                    } else {
                                                        LogUtils.info(getTag(), "经典蓝牙设备连接成功（" + (getDevice(ClassicBtConnectThread.this).getName() + " ：" + getDevice(ClassicBtConnectThread.this).getMac() + "）"));
                                                        if (getConnection(ClassicBtConnectThread.this) != null) {
                                                            // The listener's command is written before any
                                                            // reading starts.
                                                            getListener(ClassicBtConnectThread.this).writeCommand(getConnection(ClassicBtConnectThread.this));
                                                        }

                                                        // A listener that reports isSupported keeps the
                                                        // socket but gets no connected broadcast and no read
                                                        // stream from this class.
                                                        if (getListener(ClassicBtConnectThread.this).isSupported()) {
                                                            return;
                                                        }

                                                        // The listener is reset before the new session's
                                                        // data starts to arrive.
                                                        getListener(ClassicBtConnectThread.this).reset();
                                                        // The connected state is sent before reading starts.
                                                        SnDeviceReceiver.sendConnectStatus(getContext(ClassicBtConnectThread.this), getDevice(ClassicBtConnectThread.this), new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
                                                        // Reading runs on the io scheduler; each chunk is
                                                        // logged as hex and passed unchanged to
                                                        // onDataReceived.
                                                        getConnection(ClassicBtConnectThread.this)
                                                                .readStream()
                                                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                                .subscribe(new io.reactivex.functions.Consumer<byte[]>() {
                                                                    @Override
                                                                    public void accept(byte[] data) {
                                                                        LogUtils.info(getTag(), "经典蓝牙设备接收到数据（" + (getDevice(ClassicBtConnectThread.this).getName() + " ：" + getDevice(ClassicBtConnectThread.this).getMac() + "）----" + HexUtils.bytesToHexString(data)));
                                                                        getListener(ClassicBtConnectThread.this).onDataReceived(data);
                                                                    }
                                                                }, new io.reactivex.functions.Consumer<Throwable>() {
                                                                    @Override
                                                                    public void accept(Throwable error) {
                                                                        LogUtils.info(getTag(), "经典蓝牙设备数据流读取失败（" + (getDevice(ClassicBtConnectThread.this).getName() + " ：" + getDevice(ClassicBtConnectThread.this).getMac() + "）----" + error.toString()));
                                                                        // A read error ends the session: connecting is
                                                                        // cleared and the disconnected state is broadcast,
                                                                        // so the loop reconnects after its next sleep.
                                                                        ClassicBtConnectThread.this.notifyDisconnected();
                                                                    }
                                                                }, new io.reactivex.functions.Action() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Normal completion of the stream is handled the
                                                                        // same way as a read error.
                                                                        ClassicBtConnectThread.this.notifyDisconnected();
                                                                    }
                                                                });
                                                    }
                                                }
                                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable error) {
                                                    error.printStackTrace();
                                                    LogUtils.info(getTag(), "经典蓝牙设备连接失败（" + (getDevice(ClassicBtConnectThread.this).getName() + " ：" + getDevice(ClassicBtConnectThread.this).getMac()) + "）----" + error.toString());
                                                    // A connect error only counts the failure and clears
                                                    // connecting; no disconnected state is broadcast.
                                                    ClassicBtConnectThread.this.onConnectFailed();
                                                }
                                            }));
                        } else {
                            this.onConnectFailed();
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt during the sleep ends the loop, and running is cleared so isRunning
            // reports false.
            this.running = Boolean.FALSE;
        }
    }

    /**
     * Static accessors that the anonymous Rx callbacks in run use to read this thread's fields.
     */
    public static ProtocolCallback getConnection(ClassicBtConnectThread thread) {
        return thread.connection;
    }

    public static ProtocolCallback setConnection(ClassicBtConnectThread thread, ProtocolCallback connection) {
        thread.connection = connection;
        return thread.connection;
    }

    public static Boolean isRunning(ClassicBtConnectThread thread) {
        return thread.running;
    }

    public static SNDevice getDevice(ClassicBtConnectThread thread) {
        return thread.device;
    }

    public static BaseDevice getListener(ClassicBtConnectThread thread) {
        return thread.listener;
    }

    public static Context getContext(ClassicBtConnectThread thread) {
        return thread.context;
    }

    public static String getTag() {
        return TAG;
    }
}
