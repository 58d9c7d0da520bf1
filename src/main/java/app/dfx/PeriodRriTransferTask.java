/*
 * Runnable that builds a TransferFileInfo with transfer ID 4, protocol version 2, encryption mode
 * 0, a reset ack flag and an empty block-index list, then starts the transfer through the
 * DeviceConfigManager SDK manager with the file manager's callback.
 */
package app.dfx;

import device.config.DeviceConfigManager;

import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tddevicedfxmanager.TdDevicePeriodRriFileManager;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.util.ArrayList;

import log.Logger;

public class PeriodRriTransferTask implements Runnable {

    public final TdDevicePeriodRriFileManager fileManager;
    public final long startTime;
    public final long endTime;

    public PeriodRriTransferTask(TdDevicePeriodRriFileManager manager, long start, long end) {
        fileManager = manager;
        startTime = start;
        endTime = end;
    }

    @Override
    public void run() {
        TransferFileInfo fileInfo = new TransferFileInfo();
        fileInfo.setTransferId(4);
        fileInfo.setProtocolVersion(2);
        fileInfo.setEncryptionMode(0);
        fileInfo.resetAckFlag();
        fileInfo.setBlockIndexes(new ArrayList(16));
        // The start and end times are cast to int and placed in the total-bytes and chunk-count
        // fields, so a long above Integer.MAX_VALUE keeps only its low 32 bits; for example,
        // 4294967297L becomes 1.
        fileInfo.setTotalBytes((int) startTime);
        fileInfo.setChunkCount((int) endTime);

        DeviceConfigManager manager = DeviceConfigManager.getInstance();
        ITransferSleepAndDFXFileCallback.Stub callback = fileManager.fileCallback;
        // When the callback is missing, the task logs an error and skips the transfer.
        if (callback == null) {
            Logger.error("TdDevicePeriodRriFileManager", "mPeriodFileCallBack is null");
            return;
        }
        manager.sdkManager.transferFile(fileInfo, callback);
    }
}
