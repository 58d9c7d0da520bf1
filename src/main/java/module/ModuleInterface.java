package module;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

/**
 * A module that WearService hands each frame of its service to.
 */
public interface ModuleInterface {

    void onDataReceived(DeviceInfo deviceInfo, byte[] data);
}
