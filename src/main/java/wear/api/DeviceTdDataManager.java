/*
 * Fetches a device data file through CommonFileRequestManager, using the option's data type,
 * length and time window, and hands its bytes to the caller as hex text. The callback hears code 0
 * with the hex on success. It hears 2 for a null option or an unreadable file. Otherwise it hears
 * the transfer's own error code and message.
 */
package wear.api;

import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.wear.TdDataReadOption;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.base.ResultCallback2;
import app.util.BelbeLorLiteCommandUtil;
import wear.core.file.CommonFileRequestManager;

/**
 * Reads a data file of the device: the file of the option's data type over its time window,
 * handed to the caller as upper-case hex.
 */
public class DeviceTdDataManager {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    public static DeviceTdDataManager instance;

    public static synchronized DeviceTdDataManager getInstance() {
        if (instance == null) {
            instance = new DeviceTdDataManager();
        }
        return instance;
    }

    public void startGetDeviceTdData(TdDataReadOption options, String serialNumber, final ResultCallback2 callback) {
        // Rejected before any request is made; serialNumber is passed on without a check.
        if (options == null) {
            callback.onResult(2, "param invalid");
            return;
        }
        CommonFileRequestManager.getInstance().requestDictFile(serialNumber, options.getDataType(), 0,
                options.getDataLength(), options.getStartTime(), options.getEndTime(),
                new ITransferSleepAndDFXFileCallback.Stub() {
                    // Progress reports are dropped, so the caller hears exactly once per request:
                    // success, read error or failure.
                    @Override
                    public void onProgress(int percentage, String msg) {
                    }

                    @Override
                    public void onSuccess(int code, String filePath, String msg) {
                        try {
                            // The whole file is read into memory before it is converted to hex.
                            byte[] data = Files.readAllBytes(new File(filePath).toPath());
                            callback.onResult(0, BelbeLorLiteCommandUtil.bytesToHexUpper(data));
                        } catch (IOException e) {
                            // A read error after a successful transfer reports code 2, the same
                            // code as an invalid option.
                            callback.onResult(2, "file read error");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // The transfer's error code and message reach the caller unchanged.
                        callback.onResult(errorCode, msg);
                    }
                });
    }
}
