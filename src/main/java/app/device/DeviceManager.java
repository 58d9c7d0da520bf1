/*
 * Runs one connection task per device on a shared TaskExecutor and keeps each task in a map keyed
 * by MAC address. startDevices builds the executor on demand and schedules the tasks, and
 * setPaused, stopDevices, stopTasks and isIdle all act on that map. stop halts every task, shuts
 * the executor down and drops it, so the next startDevices builds a fresh one.
 */
package app.device;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeviceManager {

    public Context context;
    public static final String TAG = "k";


    /**
     * Null until ensureExecutor runs; stop sets it back to null.
     */
    public TaskExecutor executor = null;
    /**
     * Tasks keyed by MAC. Stopping a task leaves its entry in place, so isIdle and setPaused still
     * visit it.
     */
    public HashMap<String, ClassicBtConnectThread> tasks = new HashMap<>();


    public static class DeviceManagerHolder {
        public static DeviceManager instance;

        public static DeviceManager getInstance() {
            return instance;
        }

        public static DeviceManager setInstance(DeviceManager instance) {
            DeviceManagerHolder.instance = instance;
            return DeviceManagerHolder.instance;
        }
    }

    public static DeviceManager getInstance() {
        if (DeviceManagerHolder.getInstance() == null) {
            DeviceManagerHolder.setInstance(new DeviceManager());
        }
        return DeviceManagerHolder.getInstance();
    }

    public void stop() {
        // When the map is empty, nothing is stopped and the executor is left as it is.
        if (tasks.size() == 0) {
            LogUtils.debug(TAG, "no start: ");
            return;
        }
        stopTasks();
        if (executor != null) {
            // shutdownNow interrupts work still running on the ExecutorService, and clearing the
            // field makes ensureExecutor build a new one.
            executor.getExecutorService().shutdownNow();
        }
        executor = null;
    }


    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * 开始任务
     */
    public void startDevices(List<SNDevice> needConnect) {
        // A null or empty list returns before any executor is created.
        if (needConnect == null || needConnect.size() == 0) {
            return;
        }
        ensureExecutor();
        for (int i = 0; i < needConnect.size(); i++) {
            // A device whose protocol or task cannot be built is logged and skipped, and the loop
            // goes on with the rest. Scheduling happens before the map update, so a failure at
            // that point leaves no entry.
            try {
                SNDevice device = needConnect.get(i);
                BaseDevice bleDevice = ProtocolSelector.create(context, device);

                ClassicBtConnectThread task = new ClassicBtConnectThread(
                        device, bleDevice, context);

                // Starts are staggered: device i waits 1 + 2i seconds, so the first three start
                // after 1, 3 and 5 seconds.
                executor
                        .withName("task:" + device.getName())
                        .withDelay(1 + 2 * i, TimeUnit.SECONDS)
                        .execute(task);

                // A second device with the same MAC replaces the earlier map entry; the earlier
                // task is stopped, so stop and setPaused then reach only the newer task.
                ClassicBtConnectThread previous = tasks.put(device.getMac(), task);
                if (previous != null) {
                    previous.stop();
                }
            } catch (Exception e) {
                LogUtils.debug(TAG, "start device failed: " + e);
            }

        }
    }

    /**
     * @param isPause true 暂停， false 继续
     */
    public void setPaused(boolean isPause) {
        if (tasks == null) return;
        for (String mac : tasks.keySet()) {
            tasks.get(mac).setPaused(isPause);
        }
    }


    /**
     * Builds the executor once with fixed settings and reuses it until stop clears the field.
     */
    public void ensureExecutor() {
        if (executor != null) return;
        int deviceCount = 10;
        executor = TaskExecutor.ExecutorBuilder.create(7)
                .setCount(deviceCount).build();
    }

    /**
     * Looks each device up by MAC. Devices with no task are ignored, and stopped tasks stay in the
     * map.
     */
    public void stopDevices(@NonNull List<SNDevice> macList) {
        for (SNDevice mac : macList) {
            ClassicBtConnectThread task = tasks.get(mac.getMac());
            if (task != null) {
                task.stop();
            }
        }
    }

    /**
     * Idle means no stored task still wants a connection; an empty map counts as idle.
     */
    public boolean isIdle() {
        Collection<ClassicBtConnectThread> listens = tasks.values();
        for (ClassicBtConnectThread value : listens) {
            if (value.shouldConnect()) {
                return false;
            }
        }
        return true;
    }

    public void stopTasks() {
        for (String mac : tasks.keySet()) {
            tasks.get(mac).stop();
        }
    }

}
