/*
 * Callback that ignores its arguments, records the task's continue mode, signals the end state,
 * and then reports code 10000 with a result built from the task's session id and key.
 */
package app.transfer;

import app.notify.TransferConstants;
import app.base.ResultCallback2;

/**
 * [状态映射]
 */
public class ContinueStatusHandler implements ResultCallback2 {

    public final TransferTask task;

    public ContinueStatusHandler(TransferTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int msgCode, Object obj) {
        // 状态转换
        if (task.isContinueMode()) {
            TransferManager.getInstance().putParam("IS_CONTINUE", "true");
        } else {
            // Writing false here as well means any value left by an earlier task is overwritten
            // either way.
            TransferManager.getInstance().putParam("IS_CONTINUE", "false");
        }
        task.notifier.notifyResult(TransferConstants.STATE_END, TransferConstants.STATE_CATEGORY);
        task.callback.onResult(10000, TransferManager.getInstance()
                .buildResult(task.sessionId, task.sessionKey));
    }
}
