/*
 * Sends a file to the connected device in 180-byte chunks. startTransfer reads the whole file,
 * registers a TransferTask under a one-byte id, then sends the data frames and an end frame,
 * reporting progress after each chunk. onDataReceived matches the device's end answer to its task
 * by id, removes it and tells the task's callback and the shared transferCallback. The connection
 * receiver fails and drops every pending task when the device info reports state 3. fail reports
 * to the same two listeners.
 */
package wear.core.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import device.manager.DeviceManager;
import log.Logger;
import module.ModuleInterface;

/**
 * Sends files to the device (service 40): the file goes as chunk frames 40/2 [task id][offset,
 * 4 bytes][data] and an end frame 40/3 [task id]; the device answers the end with 40/3 [task id]
 * [result], 1 for a file it took (as the watch face service and the market read it).
 */
public class CommonFileManager implements ModuleInterface {
    private static final String TAG = "TdCommonFileMgr";

    public static final int SERVICE_ID = 40;

    /**
     * Each data frame carries 5 header bytes plus up to this many file bytes, 185 bytes at most.
     */
    public static final int CHUNK_SIZE = 180;

    public static CommonFileManager instance;

    public Context context;

    /**
     * Holds tasks from their first frame until the device's end answer or the connection receiver
     * removes them.
     */
    public final Map<Integer, TransferTask> transferTasks = new ConcurrentHashMap<>();

    /** Hears the end of every transfer (the watch face album sets it while it sends). */
    public ITransferSleepAndDFXFileCallback transferCallback;

    /**
     * Incremented on every startTransfer, including ones that fail, and narrowed to one byte when
     * used.
     */
    public int nextTaskId = 1;

    /**
     * The device was lost: every running transfer fails.
     */
    public BroadcastReceiver fileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            DeviceInfo info = intent.getParcelableExtra("deviceinfo");
            // Other connection states are ignored.
            if (info != null && info.getDeviceConnectState() == 3) {
                Iterator<TransferTask> it = transferTasks.values().iterator();
                while (it.hasNext()) {
                    fail(it.next(), 1, "device disconnected");
                }
                // Cleared after the failures are reported, so late answers for those ids find no
                // task and are dropped.
                clearTasks();
            }
        }
    };

    public CommonFileManager(Context context) {
        this.context = context;
        // Registered for the lifetime of the context; nothing here unregisters it.
        context.registerReceiver(fileReceiver, new android.content.IntentFilter(DeviceManager.ACTION_CONNECTION_STATE_CHANGED));
    }

    public static synchronized CommonFileManager getInstance() {
        if (instance == null) {
            instance = new CommonFileManager(BaseApplication.appContext);
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    public void clearTasks() {
        transferTasks.clear();
    }

    /**
     * Sends the file to the connected device; the callback hears the progress and the device's
     * answer.
     */
    public void startTransfer(String filePath, String deviceName, int fileType, IOTAResultAIDLCallback callback) {
        // The mask keeps ids in 0 to 255 to fit the one-byte frame field. After 255 the ids wrap
        // to 0, and a waiting task with the same id is replaced in the map.
        TransferTask task = new TransferTask(nextTaskId++ & 0xFF, deviceName, fileType, callback);
        File file = filePath == null ? null : new File(filePath);
        // Missing paths and non-regular files fail with code 2 before the task enters the map.
        if (file == null || !file.isFile()) {
            fail(task, 2, "file not found");
            return;
        }
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            fail(task, 1, "device not connected");
            return;
        }
        // The whole file is held in memory; its length is cast to int.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // Reads until the buffer is full or the stream ends; a short file leaves the remaining
            // bytes zero.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            fail(task, 2, "file read error");
            return;
        }
        task.data = data;
        // Registered before any frame is sent, so the device's answer can always find its task.
        transferTasks.put(task.taskId, task);
        // For a 500-byte file, frames start at offsets 0, 180 and 360 with 180, 180 and 140 bytes,
        // and the progress steps are 36, 72 and 100. An empty file sends only the end frame and
        // reports no progress.
        for (int offset = 0; offset < data.length; offset += CHUNK_SIZE) {
            int len = Math.min(CHUNK_SIZE, data.length - offset);
            byte[] frame = new byte[5 + len];
            frame[0] = (byte) task.taskId;
            // The offset is written big-endian in four bytes.
            frame[1] = (byte) (offset >> 24);
            frame[2] = (byte) (offset >> 16);
            frame[3] = (byte) (offset >> 8);
            frame[4] = (byte) offset;
            System.arraycopy(data, offset, frame, 5, len);
            send(2, frame);
            progress(task, (offset + len) * 100 / data.length);
        }
        // Sent after the last chunk; the device's answer to it completes the task.
        send(3, new byte[] {(byte) task.taskId});
    }

    /**
     * Unpacks a downloaded package; the package must exist.
     */
    public void unzip(String dirPath, String fileName, int type, IOTAResultAIDLCallback callback) {
        File file = new File(dirPath, fileName);
        // This id-0 task is only used to report a missing package. Otherwise startTransfer builds
        // its own task with a fresh id.
        TransferTask task = new TransferTask(0, fileName, type, callback);
        if (!file.isFile()) {
            fail(task, 2, "file not found");
            return;
        }
        startTransfer(file.getPath(), fileName, type, callback);
    }

    public final void send(int commandId, byte[] data) {
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(SERVICE_ID);
        command.setCommandId(commandId);
        command.setDataContents(data);
        command.setDataLength(data.length);
        // Sent without a reply listener; answers come back through onDataReceived.
        DeviceManager.getInstance().sendDeviceData(command);
    }

    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        // Byte 1 is the command id; only end answers with at least a task id and a result byte are
        // handled.
        if (data == null || data.length < 4 || data[1] != 3) {
            return;
        }
        // The id is read unsigned to match the masked map keys, and removal means each task is
        // completed at most once.
        TransferTask task = transferTasks.remove(data[2] & 0xFF);
        if (task == null) {
            return;
        }
        // The result is read as a signed byte.
        int result = data[3];
        Logger.info(TAG, "file transfer result ", result);
        // The instanceof check also skips a null callback.
        if (task.callback instanceof IOTAResultAIDLCallback) {
            try {
                ((IOTAResultAIDLCallback) task.callback).onFileRespond(result);
            } catch (android.os.RemoteException e) {
                Logger.error(TAG, "onFileRespond RemoteException");
            }
        }
        // Read into a local so that a concurrent change to the field cannot null it between the
        // check and the calls.
        ITransferSleepAndDFXFileCallback fileListener = transferCallback;
        if (fileListener != null) {
            try {
                // Only result 1 counts as success; any other value is passed on as the failure
                // code.
                if (result == 1) {
                    fileListener.onSuccess(0, task.fileName, "");
                } else {
                    fileListener.onFailure(result, "device refused");
                }
            } catch (android.os.RemoteException e) {
                Logger.error(TAG, "transferCallback RemoteException");
            }
        }
    }

    public final void progress(TransferTask task, int percent) {
        if (task.callback instanceof IOTAResultAIDLCallback) {
            try {
                ((IOTAResultAIDLCallback) task.callback).onFileTransferState(percent);
            } catch (android.os.RemoteException e) {
                Logger.error(TAG, "onFileTransferState RemoteException");
            }
        }
    }

    /**
     * Does not touch the map; callers either fail before registering the task or clear the map
     * themselves.
     */
    public final void fail(TransferTask task, int code, String message) {
        Logger.warn(TAG, "transfer failed ", message);
        if (task.callback instanceof IOTAResultAIDLCallback) {
            try {
                ((IOTAResultAIDLCallback) task.callback).onUpgradeFailed(code, message);
            } catch (android.os.RemoteException e) {
                Logger.error(TAG, "onUpgradeFailed RemoteException");
            }
        }
        ITransferSleepAndDFXFileCallback fileListener = transferCallback;
        if (fileListener != null) {
            try {
                fileListener.onFailure(code, message);
            } catch (android.os.RemoteException e) {
                Logger.error(TAG, "transferCallback RemoteException");
            }
        }
    }
}
