/*
 * Requests files from the connected device and assembles them. request builds a 19-byte 44/1
 * command and stores a TransferTask in requestTasks under its one-byte id. onDataReceived appends
 * each 44/2 frame's payload to that task and reports progress until the last-frame flag, and then
 * finish writes the bytes to the files directory and hands the path to the callback. A 44/3 frame,
 * a lost connection or a cancel ends the task through failure. Each of these ending paths removes
 * the task from the map before reporting, so later frames for that id find nothing and are
 * ignored.
 */
package wear.core.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import device.manager.DeviceManager;
import log.Logger;
import module.ModuleInterface;

/**
 * Fetches files from the device (service 44): the request 44/1 is [task id][category, 2 bytes]
 * [from, 4][to, 4][start time, 4][end time, 4]; the device sends the file as 44/2 [task id]
 * [last][data] frames, or 44/3 [task id][error] when it has none. The file is kept in the files
 * directory and its path goes to the callback.
 */
public class CommonFileRequestManager implements ModuleInterface {
    private static final String TAG = "CommonFileRequestManager";

    /**
     * Service id set on each request command this class sends.
     */
    public static final int SERVICE_ID = 44;

    /**
     * Lazily set by getInstance and cleared by releaseInstance; a later getInstance then builds a
     * new manager, whose constructor registers its receiver again.
     */
    public static CommonFileRequestManager instance;

    public Context context;

    /**
     * Pending requests keyed by their one-byte task id. The receiver walks the keys while
     * updateState removes entries, which ConcurrentHashMap allows without
     * ConcurrentModificationException.
     */
    public final Map<Integer, TransferTask> requestTasks = new ConcurrentHashMap<>();

    /**
     * Raw counter; request masks it to 0..255, so the 256th request goes out with id 256 & 0xFF =
     * 0.
     */
    public int nextTaskId = 1;

    /**
     * The device was lost: every running request fails.
     */
    public BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            DeviceInfo info = intent.getParcelableExtra("deviceinfo");
            // Only state 3 ends the pending requests; other states and intents without device info
            // change nothing.
            if (info != null && info.getDeviceConnectState() == 3) {
                Iterator<Integer> it = requestTasks.keySet().iterator();
                while (it.hasNext()) {
                    updateState(it.next(), 3);
                }
            }
        }
    };

    /**
     * Each construction registers the receiver on the given context.
     */
    public CommonFileRequestManager(Context context) {
        this.context = context;
        context.registerReceiver(requestReceiver, new IntentFilter(DeviceManager.ACTION_CONNECTION_STATE_CHANGED));
    }

    /**
     * Synchronized so that two first calls cannot both build a manager; the application context
     * from BaseApplication is used.
     */
    public static synchronized CommonFileRequestManager getInstance() {
        if (instance == null) {
            instance = new CommonFileRequestManager(BaseApplication.appContext);
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public CommonFileRequestManager getTransferHelper() {
        return this;
    }

    /**
     * Asks for the whole category, with from, to and both times sent as zero; isActive is not
     * sent.
     */
    public void requestFile(String deviceName, int category, boolean isActive, ITransferSleepAndDFXFileCallback callback) {
        request(deviceName, category, 0, 0, 0, 0, callback);
    }

    /**
     * fileType and fileId fill the from and to fields of the request.
     */
    public void requestFileWithTime(String deviceName, int category, int fileType, int fileId, ITransferSleepAndDFXFileCallback callback) {
        request(deviceName, category, fileType, fileId, 0, 0, callback);
    }

    public void requestDictFile(String deviceName, int category, int fromIndex, int stopIndex, long startTime, long endTime,
                                ITransferSleepAndDFXFileCallback callback) {
        request(deviceName, category, fromIndex, stopIndex, startTime, endTime, callback);
    }

    public final void request(String deviceName, int category, int from, int to, long startTime, long endTime,
                              ITransferSleepAndDFXFileCallback callback) {
        // The id is drawn before the connection check, so a refused request still uses up a
        // counter value.
        TransferTask task = new TransferTask(nextTaskId++ & 0xFF, deviceName, category, callback);
        // With no device info, the caller hears code 1 at once, and nothing is stored or sent.
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            failure(task, 1, "device not connected");
            return;
        }
        // Stored before sending, so a reply that arrives quickly finds its task.
        requestTasks.put(task.taskId, task);
        // 1 id byte + 2 category + 4 each for from, to, start and end = 19 bytes, big-endian by
        // ByteBuffer default. Times are cut to their low 32 bits, so a start of 0x100000005 goes
        // out as 5.
        ByteBuffer buffer = ByteBuffer.allocate(19);
        buffer.put((byte) task.taskId).putShort((short) category).putInt(from).putInt(to)
                .putInt((int) startTime).putInt((int) endTime);
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(SERVICE_ID);
        command.setCommandId(1);
        command.setDataContents(buffer.array());
        command.setDataLength(buffer.capacity());
        DeviceManager.getInstance().sendDeviceData(command);
    }

    /**
     * Cancels the requests for this file name and type.
     */
    public void cancelTransfer(String fileName, int fileType) {
        // Every pending task whose fileType equals the given type is ended with state 4.
        for (Map.Entry<Integer, TransferTask> entry : requestTasks.entrySet()) {
            if (entry.getValue().fileType == fileType) {
                updateState(entry.getKey(), 4);
            }
        }
    }

    /**
     * Ends the request with this state (3 device lost, 4 cancelled): it is dropped and its
     * caller hears the failure.
     */
    public void updateState(Integer taskId, int state) {
        // Removing first means a second call for the same id, such as a cancel after a disconnect,
        // finds nothing and reports nothing.
        TransferTask task = requestTasks.remove(taskId);
        if (task != null) {
            task.state = state;
            // Any state other than 4 is reported as a disconnect, and the state itself is the
            // failure code.
            failure(task, state, state == 4 ? "cancelled" : "device disconnected");
        }
    }

    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        // A frame needs service, command, task id and flag bytes; null or shorter frames are
        // dropped.
        if (data == null || data.length < 4) {
            return;
        }
        // Masked so that ids 128..255 match the unsigned keys stored by request.
        int taskId = data[2] & 0xFF;
        TransferTask task = requestTasks.get(taskId);
        // Frames for unknown or already ended tasks are ignored.
        if (task == null) {
            return;
        }
        if (data[1] == 3) {
            requestTasks.remove(taskId);
            // The fourth byte is the device's error, and it is passed on as the failure code.
            failure(task, data[3], "device has no file");
        } else if (data[1] == 2) {
            // Everything after the four header bytes is payload, so a 104-byte frame adds 100
            // bytes.
            task.received.write(data, 4, data.length - 4);
            // Reports the running total rather than the frame size: frames of 100 and 60 bytes
            // report 100, then 160.
            progress(task, task.received.size());
            // Flag 1 marks the last frame. The task is removed before finish, so any late frame is
            // ignored.
            if (data[3] == 1) {
                requestTasks.remove(taskId);
                finish(task);
            }
        }
    }

    /**
     * On a write failure the caller hears code 2, and no success follows.
     */
    public final void finish(TransferTask task) {
        // Kept where Context.openFileInput finds it: the readers open the bare name of this path.
        File file = new File(context.getFilesDir(), "file_" + task.fileType + "_" + task.taskId + ".bin");
        // try-with-resources closes the stream on both the success and the failure path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(task.received.toByteArray());
        } catch (IOException e) {
            failure(task, 2, "file write error");
            return;
        }
        Logger.info(TAG, "file received ", file.length());
        ITransferSleepAndDFXFileCallback callback = (ITransferSleepAndDFXFileCallback) task.callback;
        if (callback != null) {
            try {
                // Result code 0 and the full path under getFilesDir.
                callback.onSuccess(0, file.getPath(), "");
            } catch (RemoteException e) {
                Logger.error(TAG, "onSuccess RemoteException");
            }
        }
    }

    /**
     * Relays the byte count; a RemoteException is only logged, and the transfer goes on.
     */
    public final void progress(TransferTask task, int size) {
        ITransferSleepAndDFXFileCallback callback = (ITransferSleepAndDFXFileCallback) task.callback;
        if (callback != null) {
            try {
                callback.onProgress(size, "");
            } catch (RemoteException e) {
                Logger.error(TAG, "onProgress RemoteException");
            }
        }
    }

    /**
     * Always logs. The callback, when present, gets the code and message, and a RemoteException
     * from it is only logged.
     */
    public final void failure(TransferTask task, int code, String message) {
        Logger.warn(TAG, "request failed ", message);
        ITransferSleepAndDFXFileCallback callback = (ITransferSleepAndDFXFileCallback) task.callback;
        if (callback != null) {
            try {
                callback.onFailure(code, message);
            } catch (RemoteException e) {
                Logger.error(TAG, "onFailure RemoteException");
            }
        }
    }
}
