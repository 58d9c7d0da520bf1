/*
 * Reports a transfer task's success, failure or progress, keyed by taskId.
 */
package app.transfer2;

public interface TransferListener {
    void onSuccess(int taskId, String ipAddress);

    void onFailure(int taskId, String error);

    void onProgress(int taskId, String progress);
}
