/*
 * Callback that, in continue mode, stores IS_CONTINUE true and the task's transmitted size as a
 * string before resuming the task; otherwise it resumes without touching any parameters.
 */
package app.transfer;

import app.base.ResultCallback2;

/**
 * [传输大小处理]
 */
public class TransmittedSizeHandler implements ResultCallback2 {

    public final TransferTask task;

    public TransmittedSizeHandler(TransferTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int msgCode, Object obj) {
        // 传输大小
        if (task.isContinueMode()) {
            TransferManager.getInstance().putParam("IS_CONTINUE", "true");
            TransferManager.getInstance().putParam("TRANSMITTED_SIZE", String.valueOf(task.transmittedSize));
        }
        task.resume();
    }
}
