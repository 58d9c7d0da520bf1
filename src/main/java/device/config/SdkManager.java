package device.config;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.util.Map;

import device.manager.DeviceManager;
import wear.core.file.CommonFileManager;
import wear.core.file.CommonFileRequestManager;

/**
 * What the device configuration works through: the connected device and its capabilities, the
 * commands sent to it and the files fetched from or sent to it.
 */
public class SdkManager {
    public static SdkManager instance;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public DeviceInfo getCurrentDevice() {
        return DeviceManager.getInstance().getDeviceInfo();
    }

    /**
     * Disconnects the current device.
     */
    public void clearCurrentDevice() {
        DeviceManager manager = DeviceManager.getInstance();
        manager.disconnect(manager.getDeviceInfo());
    }

    public DeviceCapability getCapability() {
        return DeviceManager.getInstance().getDeviceCapability();
    }

    public Map<String, DeviceCapability> getCapabilityMap() {
        return DeviceManager.getInstance().getDeviceCapabilityMap();
    }

    public boolean sendCommand(DeviceCommand command) {
        return DeviceManager.getInstance().sendCommand(command);
    }

    /**
     * Connects the used device again when none is connected.
     */
    public void refreshDevices() {
        DeviceManager.getInstance().forceConnect(false);
    }

    public void requestFile(String identify, int category, boolean isOneDay, ITransferSleepAndDFXFileCallback callback) {
        CommonFileRequestManager.getInstance().requestFile(identify, category, isOneDay, callback);
    }

    public void requestFileWithTime(String identify, int category, int fileType, int fileId, ITransferSleepAndDFXFileCallback callback) {
        CommonFileRequestManager.getInstance().requestFileWithTime(identify, category, fileType, fileId, callback);
    }

    public void requestDictFileWithTime(String identify, int category, int fromIndex, long startTime, long endTime,
                                        ITransferSleepAndDFXFileCallback callback) {
        CommonFileRequestManager.getInstance().requestDictFile(identify, category, fromIndex, 0, startTime, endTime, callback);
    }

    /**
     * Fetches the file the transfer info names (its transfer id is the file category), its
     * window given by total bytes and chunk count.
     */
    public void transferFile(TransferFileInfo info, ITransferSleepAndDFXFileCallback callback) {
        CommonFileRequestManager.getInstance().requestDictFile(info.deviceIdentify, info.getTransferId(), 0, 0,
                info.getTotalBytes(), info.getChunkCount(), callback);
    }

    public void sendFile(String filePath, String message, int fileType, IOTAResultAIDLCallback callback) {
        CommonFileManager.getInstance().startTransfer(filePath, message, fileType, callback);
    }
}
