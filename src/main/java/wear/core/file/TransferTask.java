package wear.core.file;

import android.os.RemoteException;

import com.altania.tdservicesmgr.IBaseCallback;

import log.Logger;

/**
 * One file moving between phone and device: its id, the device's name, the file type and, for
 * a file fetched from the device, what has arrived so far.
 */
public class TransferTask {
    public int taskId;

    public String fileName;

    public int fileType;

    public int state;

    public byte[] data;

    public final java.io.ByteArrayOutputStream received = new java.io.ByteArrayOutputStream();

    public Object callback;

    public TransferTask(int taskId, String fileName, int fileType, Object callback) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.callback = callback;
    }

    /**
     * Stops the task; the canceller hears 0.
     */
    public void cancel(IBaseCallback canceller) {
        state = 4;
        if (canceller != null) {
            try {
                canceller.onResponse(0, "cancel task " + taskId);
            } catch (RemoteException e) {
                Logger.error("TransferTask", "cancel RemoteException");
            }
        }
    }
}
