package app.transfer;

import app.base.ResultCallback2;
import app.notify.ResultNotifier;
import app.notify.TransferConstants;

import com.altania.tdcommonmodel.datatypes.TransferFileInfo;

/**
 * [传输任务] One resumable file transfer: the file, its session, how much of it was transmitted and
 * whether it goes on (continueFlag 1), keeps its earlier flag (-1) or starts over (other values).
 */
public class TransferTask {

    public final TransferFileInfo fileInfo;
    public final String sessionId;
    public final String sessionKey;
    public final ResultNotifier notifier;
    public final ResultCallback2 callback;
    public int continueFlag = -1;
    public int transmittedSize;

    public TransferTask(TransferFileInfo fileInfo, String sessionId, String sessionKey,
                        ResultNotifier notifier, ResultCallback2 callback) {
        this.fileInfo = fileInfo;
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.notifier = notifier;
        this.callback = callback;
    }

    public boolean isContinueMode() {
        return continueFlag == 1;
    }

    /**
     * Goes on from the transmitted size in continue mode, else from the beginning.
     */
    public void resume() {
        if (fileInfo != null) {
            fileInfo.resumeOffset = isContinueMode() ? transmittedSize : 0;
            fileInfo.sentBytes = fileInfo.resumeOffset;
        }
        notifier.notifyResult(TransferConstants.STATE_RESUME, TransferConstants.STATE_CATEGORY);
    }
}
