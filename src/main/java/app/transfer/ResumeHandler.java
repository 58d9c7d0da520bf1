/*
 * Callback that ignores its message code and object and simply calls resume on the task it was
 * built with.
 */
package app.transfer;

import app.base.ResultCallback2;

/**
 * [断点续传刷新处理]
 */
public class ResumeHandler implements ResultCallback2 {

    public final TransferTask task;

    public ResumeHandler(TransferTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int msgCode, Object obj) {
        // 刷新断点续传
        task.resume();
    }
}
