/*
 * Builds the protocol handler for one device: the static create wraps the constructor, and each
 * create() call returns a new SnProtocolHandler using the context and device kept by the
 * superclass.
 */
package app.device;

import androidx.annotation.NonNull;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;


public class DetectionTaskFactory extends DeviceProtocol.ProtocolFactory {


  public DetectionTaskFactory(@NonNull BleReconnectManager context, @NonNull SNDevice device) {
    super(context, device);
  }

  public static DetectionTaskFactory create(@NonNull BleReconnectManager manager, @NonNull SNDevice device) {
    return new DetectionTaskFactory(manager, device);
  }

  @Override
  public DeviceProtocol<DeviceDetectionData> create() {
    return new SnProtocolHandler(context, device);
  }
}
