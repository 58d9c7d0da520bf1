/*
 * Contract between the Bluetooth connection layer and a device protocol. It names the service,
 * notify and indicate UUIDs to open and receives notifications through parse. It also exposes
 * lifecycle calls and the ways commands, time, files and history requests go out. ProtocolFactory
 * pairs a BleReconnectManager with an SNDevice and builds the protocol through create.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.TLVBean;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.SNDevice;

import java.io.File;
import java.util.List;
import java.util.UUID;

public interface DeviceProtocol<T> {
    void onStart();

    void onStop();

    T parse(UUID notifyCharUuid, byte[] data);

    void onError();

    void onDisconnect();

    public void reset();

    void release();

    @Deprecated
    void sendLegacy(String command);

    void setTime(long timeStamp);

    void sendTlv(List<TLVBean> command);

    void sendCommand(Object data) throws EasyBleException;

    void sendChunk(String tag, int total);

    UUID[] getServiceUuids();

    void sendFile(File data);

    void startHistoryRead(String macAddress);

    void onMessage(String message);

    UUID[] getNotifyUuids();

    UUID[] getIndicateUuids();

    void setRealtime(boolean test);

    void sendStartCommand();

    void setDevice(SNDevice snDevice);

    public abstract class ProtocolFactory {

        public SNDevice device;
        public String protocolCode;
        public BleReconnectManager context;

        public ProtocolFactory(BleReconnectManager context, SNDevice snDevice) {
            this.context = context;
            // Read once here, so later changes inside snDevice do not update protocolCode.
            this.protocolCode = snDevice.getDataProtocolCode();
            this.device = snDevice;
        }

        public abstract DeviceProtocol<?> create();

        @Override
        public String toString() {
            return "Factory{}" + this.getClass().getName();
        }
    }
}
