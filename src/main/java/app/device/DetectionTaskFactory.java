package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

import d.i0_2;

/**
 * Each create() call returns a new DetectionTask bound to the stored manager and device.
 */
public class DetectionTaskFactory extends DeviceProtocol.ProtocolFactory {


  public DetectionTaskFactory(@i0_2 BleReconnectManager context, @i0_2 SNDevice device) {
    super(context, device);
  }

  public static DetectionTaskFactory create(@i0_2 BleReconnectManager manager, @i0_2 SNDevice device) {
    return new DetectionTaskFactory(manager, device);
  }

  @Override
  public DeviceProtocol<DeviceDetectionData> create() {
    return new DetectionTask(context, device);
  }
}
