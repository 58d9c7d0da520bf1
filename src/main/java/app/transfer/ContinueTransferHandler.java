/*
 * Callback that ignores its arguments; in continue mode it sets IS_CONTINUE to true and resets the
 * shared transfer state, then signals the end state and reports code 10002 with a session result.
 */
package app.transfer;

import app.notify.TransferConstants;
import app.base.ResultCallback2;

/**
 * [继续传输处理]
 */
public class ContinueTransferHandler implements ResultCallback2 {

    public final TransferTask task;

    public ContinueTransferHandler(TransferTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int msgCode, Object obj) {
        // 继续传输
        if (task.isContinueMode()) {
            TransferManager.getInstance().putParam("IS_CONTINUE", "true");
            TransferStateUtil.reset(TransferStateUtil.stateKey, TransferStateUtil.stateValue);
        }
        // Outside continue mode, IS_CONTINUE is left as it was.
        task.notifier.notifyResult(TransferConstants.STATE_END, TransferConstants.STATE_CATEGORY);
        task.callback.onResult(10002, TransferManager.getInstance()
                .buildResult(task.sessionId, task.sessionKey));
    }
}
