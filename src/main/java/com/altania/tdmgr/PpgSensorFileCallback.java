package com.altania.tdmgr;

import app.sensorfile.SensorFileDataManager;

import app.text.CommandHelper;

import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;

import log.Logger;

/**
 * Transfer callback for file type 900255. It mirrors the 900254 callback but stores the path into
 * the ppg fields instead of the acc fields.
 */
public class PpgSensorFileCallback extends ITransferSleepAndDFXFileCallback.Stub {
    public final SensorFileDataManager sensorFileDataManager;

    public PpgSensorFileCallback(SensorFileDataManager sensorFileDataManager) {
        super();
        this.sensorFileDataManager = sensorFileDataManager;
    }

    @Override
    public void onProgress(int percentage, String msg) {
        Logger.error("TdSensorFileDataManager",
                "requestFile percentage =", percentage + ", FILE_TYPE = 900255");
    }

    @Override
    public void onSuccess(int code, String data, String msg) {
        Logger.info("TdSensorFileDataManager",
                "requestFile code :", code, 900255);
        Logger.debug("TdSensorFileDataManager",
                "requestFile data ", data, msg);

        // A null data throws here. A path without a separator is used whole as the file name,
        // while "/a/b/y.bin" yields "y.bin".
        int position = data.lastIndexOf(File.separator);
        String fileName = data;
        if (position > -1) {
            fileName = data.substring(position + 1);
        }
        Logger.info("TdSensorFileDataManager",
                "filePath = ", CommandHelper.concat3(data, ", fileName = ", fileName));
        // The ppg fields are set before readSensorFile so they hold this transfer's path and name
        // when the read begins.
        this.sensorFileDataManager.ppgStartMark = data;
        this.sensorFileDataManager.ppgEndMark = fileName;
        this.sensorFileDataManager.readSensorFile(900255, data, fileName);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        Logger.info("TdSensorFileDataManager",
                "requestFile errorCode:", errorCode + ", FILE_TYPE = 900255");
        // The error code and message pass through unchanged, the same as for the 900254 transfer.
        this.sensorFileDataManager.dispatchResponse(errorCode, msg, true);
    }
}
