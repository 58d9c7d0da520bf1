/*
 * Holds one shared map from device MAC address to DeviceTask and applies bulk operations to those
 * tasks. The instance is created lazily by getInstance and kept in InstanceHolder. disconnect
 * calls doWork on the tasks that match the given devices, and cancelAll calls it on all tasks.
 * setPaused passes its flag to each task's onFinished, and isIdle checks shouldRetry on each.
 */
package app.device;

import android.content.Context;

import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 设备管理
 */
public class DeviceManager2 {
    public static final String TAG = "k1";
    public TaskExecutor executor = null;// 任务执行器
    public HashMap<String, DeviceTask> sessions = new HashMap<>();// mac地址，设备任务

    /**
     * The first call creates the manager, and later calls return that same object until
     * InstanceHolder.set replaces it.
     */
    public static DeviceManager2 getInstance() {
        if (DeviceManager2.InstanceHolder.get() == null) {
            DeviceManager2.InstanceHolder.set(new DeviceManager2());
        }

        return DeviceManager2.InstanceHolder.get();
    }

    public void shutdown() {
        // With no tasks this only logs and leaves the executor untouched. Otherwise every task is
        // cancelled before shutdownNow interrupts the executor's threads, which assumes executor
        // has been assigned.
        if (this.sessions.size() == 0) {
            LogUtils.log(TAG, "no start: ");
        } else {
            this.cancelAll();
            this.executor.getExecutor().shutdownNow();
            this.executor = null;
        }
    }

    public void disconnect(@androidx.annotation.NonNull List<SNDevice> devices) {
        Iterator iterator = devices.iterator();
        while (iterator.hasNext()) {
            SNDevice device = (SNDevice) iterator.next();
            // 根据设备mac 获取DeviceTask
            DeviceTask session = this.sessions.get(device.getMac());
            if (session != null) {
                session.doWork();
            }
        }
    }

    public void init(Context context) {
    }

    public void setPaused(boolean isPause) {
        if (this.sessions == null) {
            return;
        }
        Iterator iterator = this.sessions.keySet().iterator();
        while (iterator.hasNext()) {
            String mac = (String) iterator.next();
            this.sessions.get(mac).onFinished(isPause);
        }
    }

    /**
     * Returns false at the first task whose shouldRetry is true, so an empty map counts as idle.
     */
    public boolean isIdle() {
        Iterator iterator = this.sessions.values().iterator();
        DeviceTask session;
        do {
            if (!iterator.hasNext()) {
                return true;
            }
            session = (DeviceTask) iterator.next();
        } while (!session.shouldRetry());
        return false;
    }

    public void cancelAll() {
        Iterator iterator = this.sessions.keySet().iterator();
        while (iterator.hasNext()) {
            String mac = (String) iterator.next();
            this.sessions.get(mac).doWork();
        }
    }

    public static class InstanceHolder {
        public static DeviceManager2 instance;

        public static DeviceManager2 get() {
            return DeviceManager2.InstanceHolder.instance;
        }

        public static DeviceManager2 set(DeviceManager2 value) {
            DeviceManager2.InstanceHolder.instance = value;
            return value;
        }
    }
}
