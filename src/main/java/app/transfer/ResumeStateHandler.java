/*
 * Callback that resets the shared transfer state and, for resumable files, maps the task's
 * continue flag onto IS_CONTINUE. It then signals the end state and reports code 104003 with a
 * session result.
 */
package app.transfer;

import app.notify.TransferConstants;
import app.base.ResultCallback2;

import com.altania.tdcommonmodel.datatypes.TransferFileInfo;

/**
 * [断点续传状态重置]
 */
public class ResumeStateHandler implements ResultCallback2 {

    public final TransferTask task;

    public ResumeStateHandler(TransferTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int msgCode, Object obj) {
        TransferStateUtil.reset(TransferStateUtil.stateKey, TransferStateUtil.stateValue);
        TransferManager mgr = TransferManager.getInstance();
        TransferFileInfo fileInfo = task.fileInfo;
        int continueFlag = task.continueFlag;
        // Non-resumable files skip the mapping but still get the end notification and the
        // callback.
        if (mgr.isResumable(fileInfo)) {
            // A flag of -1 leaves IS_CONTINUE untouched, 1 sets it true, and any other value, such
            // as 0, sets it false.
            if (continueFlag == -1) {
                // 不处理
            } else if (continueFlag == 1) {
                mgr.putParam("IS_CONTINUE", "true");
            } else {
                mgr.putParam("IS_CONTINUE", "false");
            }
        }
        task.notifier.notifyResult(TransferConstants.STATE_END, TransferConstants.STATE_CATEGORY);
        task.callback.onResult(104003, TransferManager.getInstance()
                .buildResult(task.sessionId, task.sessionKey));
    }
}
