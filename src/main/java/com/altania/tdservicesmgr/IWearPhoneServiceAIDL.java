/*
 * Declares the calls WearService offers: device list and capability queries, adding and removing
 * devices, sending commands, and file transfers in both directions. Long-running operations report
 * through a callback argument, while queries return their values directly. Stub gives an
 * implementation its binder identity: constructing it attaches the object under DESCRIPTOR, and
 * asInterface finds it again by that key. Every method declares RemoteException, so callers must
 * catch it even though calls stay in one process.
 */
package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.google.android.clockwork.companion.partnerapi.SmartWatchInfo;
import java.util.List;
import java.util.Map;

/**
 * Binder interface of WearService: the used device list, adding and removing devices, commands
 * and file transfers.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IWearPhoneServiceAIDL extends IInterface {
    /**
     * Must equal the key passed to attachInterface and the key queryLocalInterface looks up; both
     * use this constant.
     */
    String DESCRIPTOR = "com.altania.tdservicesmgr.IWearPhoneServiceAIDL";

    void setBinder(String tag, IBinder binder, IBaseCallback callback) throws RemoteException;

    void setAwFileCallback(IBaseCallback callback) throws RemoteException;

    void sendAWFilePath(String filePath) throws RemoteException;

    void startSyncWorkOut(IBaseCallback callback) throws RemoteException;

    void migrateUsedDeviceList(List<DeviceInfo> deviceInfoList) throws RemoteException;

    /**
     * Takes the whole device list at once, not one device; getUsedDeviceList returns a List of the
     * same type.
     */
    void setUsedDeviceList(List<DeviceInfo> usedDeviceList) throws RemoteException;

    boolean getSystemBluetoothSwitchState() throws RemoteException;

    void openSystemBluetoothSwitch(boolean switchState) throws RemoteException;

    boolean isPrompt() throws RemoteException;

    /**
     * Capabilities are offered three ways: as a list, as a map keyed by String, or as a single
     * DeviceCapability from getDeviceCapability.
     */
    List<DeviceCapability> getDeviceCapabilityList() throws RemoteException;

    Map<String, DeviceCapability> getDeviceCapabilityMap() throws RemoteException;

    /**
     * Both mode arguments are plain ints with no range declared here. The heart rate comes back
     * through heartRateResponse, and HeartRateStateCallback passes it on as a result code.
     */
    void isLoudspeakerMuteOpenOrCloseHeartRate(int isOpenOrClose, int heartRateMeasurementMode, IHeartRateStateAIDLCallback callback) throws RemoteException;

    DeviceCapability getDeviceCapability() throws RemoteException;

    void removeDeviceByMac(String mac) throws RemoteException;

    /**
     * Returns a String directly and can also report search progress through the dialog callback:
     * list updates, a name filter and scan finished.
     */
    String dialogMessage(DeviceDialogMessage deviceDialogMessage, IBluetoothDialogAidlCallback callback) throws RemoteException;

    List<DeviceInfo> getUsedDeviceList() throws RemoteException;

    void unRegisterDeviceStateCallBack(IDeviceStateAIDLCallback callback) throws RemoteException;

    /**
     * The outcome arrives as an int state through onAddDeviceState, not as a return value.
     * reserved1 and reserved2 are extra string arguments.
     */
    void addDevice(int productType, int connectMode, String deviceName, List<String> idList, IAddDeviceStateAIDLCallback callback, String reserved1, String reserved2) throws RemoteException;

    void forceConnectDevice() throws RemoteException;

    /**
     * Fetch calls report through ITransferSleepAndDFXFileCallback: onProgress carries a
     * percentage, onSuccess a file path and onFailure an error code. The fetch calls are getFile
     * and the startRequest variants.
     */
    void getFile(TransferFileInfo info, ITransferSleepAndDFXFileCallback callback) throws RemoteException;

    /**
     * Sending calls report through IOTAResultAIDLCallback with percent progress, a respond code,
     * or an error code and message.
     */
    void startTransferFile(String filePath, String remoteDeviceName, int fileType, IOTAResultAIDLCallback callback) throws RemoteException;

    void startRequestFileWithTime(String remoteDeviceName, int category, int fileType, int fileId, ITransferSleepAndDFXFileCallback callback) throws RemoteException;

    /**
     * Takes an index range as ints and a time range as longs; no order between the bounds is
     * declared here.
     */
    void startRequestDictFileWithTime(String remoteDeviceName, int category, int fromIndex, int stopIndex, long startTime, long endTime, ITransferSleepAndDFXFileCallback callback) throws RemoteException;

    void startRequestFile(String remoteDeviceName, int category, boolean isActive, ITransferSleepAndDFXFileCallback callback) throws RemoteException;

    /**
     * The stop calls take an IBaseCallback rather than the progress callback type used to start a
     * transfer.
     */
    void stopTransferFile(String remoteDeviceName, int fileId, IBaseCallback callback) throws RemoteException;

    void stopRequestFile(String remoteDeviceName, int category, IBaseCallback callback) throws RemoteException;

    void sendDeviceData(DeviceCommand deviceCommand) throws RemoteException;

    void sendOTACommand(DeviceCommand deviceCommand) throws RemoteException;

    void sendOTAFileData(String filePath, String remoteDeviceName, String fileId, int fileType, IOTAResultAIDLCallback callback) throws RemoteException;

    /**
     * Pairs with unRegisterDeviceStateCallBack. A registered callback receives device frames
     * through onDataReceived, onDatasReceived and onAckReceived.
     */
    void registerDeviceStateCallBack(IDeviceStateAIDLCallback callback) throws RemoteException;

    void registerBinder(IBinder binder, String remoteDeviceName, String fileType) throws RemoteException;

    void registerWorkOutCallback(IBaseCallback callback) throws RemoteException;

    SmartWatchInfo getPendingConnectWatchInfo() throws RemoteException;

    void toKitCoreSleepMessage(int type, String date) throws RemoteException;


    public static abstract class Stub extends Binder implements IWearPhoneServiceAIDL {
        public Stub() {
            // Stores this object under DESCRIPTOR. Without this step queryLocalInterface would
            // return null, and asInterface would fail even for a local binder.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWearPhoneServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Only finds an object attached in this process. For a binder from another process
            // this returns null, because there is no proxy class.
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IWearPhoneServiceAIDL) {
                return (IWearPhoneServiceAIDL) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // Returns the stub itself, so the binder and the interface are the same object.
            return this;
        }
    }
}
