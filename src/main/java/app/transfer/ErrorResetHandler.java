/*
 * Callback that clears the resume parameters and announces a reset, but only for a resumable file
 * in mode 1. It then posts message 10 to the given handler if one exists. Unlike the task-based
 * handlers, it holds its own manager, notifier and handler instead of reading them from a task.
 */
package app.transfer;

import android.os.Handler;

import app.notify.ResultNotifier;
import app.notify.TransferConstants;
import app.base.ResultCallback2;

import com.altania.tdcommonmodel.datatypes.TransferFileInfo;

/**
 * [错误重置处理]
 */
public class ErrorResetHandler implements ResultCallback2 {

    public final TransferManager manager;
    public final TransferFileInfo fileInfo;
    public final int mode;
    public final ResultNotifier callback;
    public final Handler handler;

    public ErrorResetHandler(TransferManager manager, TransferFileInfo fileInfo, int mode,
                             ResultNotifier callback, Handler handler) {
        this.manager = manager;
        this.fileInfo = fileInfo;
        this.mode = mode;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void onResult(int msgCode, Object obj) {
        // 重置断点续传参数并通知处理器
        if (fileInfo != null && manager.isResumable(fileInfo) && mode == 1) {
            callback.notifyResult(TransferConstants.STATE_RESET, TransferConstants.STATE_CATEGORY);
            manager.putParam("IS_CONTINUE", "false");
            // The transmitted size is stored as the string "0", which pairs with IS_CONTINUE false
            // to drop the saved progress.
            manager.putParam("TRANSMITTED_SIZE", Integer.toString(0));
        }
        // Message 10 is sent whether or not the reset ran; a null handler simply skips it.
        if (handler != null) {
            handler.sendEmptyMessage(10);
        }
    }
}
