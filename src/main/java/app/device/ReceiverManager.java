/*
 * Keeps one process-wide SnDeviceReceiver registered on the LocalBroadcastManager. init must run
 * first, since register builds the broadcast manager from the stored context. register creates and
 * registers the receiver once and on later calls only swaps the DeviceListener; unregister
 * detaches it and clears both fields so the next register builds a fresh one. init also rewrites
 * the shared PharmacyConfig.encodedValue.
 */
package app.device;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import app.multicriteria.DeviceListener;

/**
 * @描述 : 蓝牙广播接受管理
 */
public class ReceiverManager {
    public SnDeviceReceiver receiver;
    public LocalBroadcastManager broadcastManager;

    public Context context;

    /**
     * Lazy creation without locking: the first caller creates the instance, which the
     * InstanceHolder static keeps for later calls.
     */
    public static ReceiverManager getInstance() {
        if (InstanceHolder.get() == null) {
            InstanceHolder.set(new ReceiverManager());
        }
        return InstanceHolder.get();
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        normalizeKey();
    }

    /**
     * 注册广播接收所有设备
     */
    public void register(DeviceListener listener) {
        if (null == receiver) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
            receiver = new SnDeviceReceiver();
            LogUtils.log("registerReceiver 注册reg ");
            broadcastManager.registerReceiver(receiver, DeviceIntentFilters.create());
        }
        receiver.setCallback(listener);
    }

    public static final String TAG = "a";

    /**
     * 取消注册
     */
    public void unregister() {
        LogUtils.log(TAG, "finish: ");
        // Calling unregister without a prior register just leaves both fields null.
        if (null != broadcastManager && null != receiver) {
            broadcastManager.unregisterReceiver(receiver);
            receiver.clearCallback();
        }
        broadcastManager = null;
        receiver = null;
    }

    public final void normalizeKey() {
        // Only a value starting with K is passed through CaesarCipher.shift with 2; any other
        // value is left unchanged.
        if (PharmacyConfig.encodedValue.startsWith("K")) {
            PharmacyConfig.encodedValue = CaesarCipher.shift(PharmacyConfig.encodedValue, 2);
        }
    }

    public static class InstanceHolder {
        public static ReceiverManager instance;

        public static ReceiverManager get() {
            return instance;
        }

        public static ReceiverManager set(ReceiverManager manager) {
            return InstanceHolder.instance = manager;
        }
    }
}
