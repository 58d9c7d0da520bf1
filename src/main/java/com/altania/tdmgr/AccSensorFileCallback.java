package com.altania.tdmgr;

import app.sensorfile.SensorFileDataManager;

import app.text.CommandHelper;

import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;

import log.Logger;

/**
 * Transfer callback for file type 900254. A success hands the returned path to readSensorFile and
 * a failure goes to dispatchResponse.
 */
public class AccSensorFileCallback extends ITransferSleepAndDFXFileCallback.Stub {
    public final SensorFileDataManager sensorFileDataManager;

    public AccSensorFileCallback(SensorFileDataManager sensorFileDataManager) {
        super();
        this.sensorFileDataManager = sensorFileDataManager;
    }

    @Override
    public void onProgress(int percentage, String msg) {
        Logger.info("TdSensorFileDataManager",
                "requestFile percentage =", percentage + ", FILE_TYPE = 900254");
    }

    @Override
    public void onSuccess(int code, String data, String msg) {
        Logger.info("TdSensorFileDataManager",
                "requestFile code :", code, 900254);
        Logger.debug("TdSensorFileDataManager",
                "requestFile data ", data, msg);

        // data is dereferenced here, so a null path throws. With no separator the whole string is
        // used as the file name. Example: "/a/b/x.bin" gives "x.bin".
        int position = data.lastIndexOf(File.separator);
        String fileName = data;
        if (position > -1) {
            fileName = data.substring(position + 1);
        }
        Logger.debug("TdSensorFileDataManager",
                " filePath = ", CommandHelper.concat3(data, ", fileName = ", fileName));
        // The path and name are stored in the acc fields before the read starts. readSensorFile is
        // then given the same two values.
        this.sensorFileDataManager.accStartMark = data;
        this.sensorFileDataManager.accEndMark = fileName;
        this.sensorFileDataManager.readSensorFile(900254, data, fileName);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        Logger.error("TdSensorFileDataManager",
                "requestFile errorCode:", errorCode + ", FILE_TYPE = 900254");
        // Every failure, whatever its error code, is routed through dispatchResponse with the code
        // and message unchanged.
        this.sensorFileDataManager.dispatchResponse(errorCode, msg, true);
    }
}
