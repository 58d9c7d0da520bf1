/*
 * Reads a thermometer that sends ASCII frames on characteristic fff3 of service fff0. parse turns
 * a matching frame into a temperature result and pushes it to SnDeviceReceiver itself, so it
 * always returns null and callers get nothing back. Frames that fail the checks are dropped
 * silently, and sendCommand writes nothing.
 */
package app.device;

import app.multicriteria.MulticriteriaSdkManager;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;

import java.util.UUID;

import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;

public class DtDetectionDevice extends BaseProtocol {

  public DtDetectionDevice(BleReconnectManager reconnectManager, SNDevice device) {
    super(reconnectManager);
    this.snDevice = device;
  }

  public SNDevice snDevice;

  @Override
  public UUID[] getIndicateUuids() {
    return null;
  }

  @Override
  public UUID[] getServiceUuids() {
    return new UUID[]{UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")};
  }

  @Override
  public UUID[] getNotifyUuids() {
    return new UUID[]{UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb")};
  }

  @Override
  public DeviceDetectionData parse(UUID uuid, byte[] bytes) {
    // The frame is read as characters, and the digit positions below are character offsets. For
    // example, "DT41365" passes the marker checks and yields temperature "36.5".
    String asicData = HexUtils.bytesToChars(bytes);
    // The seven-byte minimum covers the highest index read below, charAt(6).
    if (!TextUtils.isEmpty(asicData) && bytes.length >= 7) {
      if (asicData.startsWith("DT") && asicData.charAt(3) == '1' && asicData.charAt(2) == '4') {
        // The value is rebuilt from two integer digits, a dot, and one decimal digit. No unit is
        // attached in buildResult.
        String temperature = asicData.substring(4, 6) + "." + asicData.charAt(6);
        //发送数据
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
        resultsInfo.setT(buildResult(temperature, null));
        deviceDetectionData.setTestTime(TimeUtils.getCurrentTime());
        deviceDetectionData.setResult(resultsInfo);
        deviceDetectionData.setType(ProjectType.T.getName());
        baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDescription());
        baseDetectionData.setData(JsonUtils.toJson(deviceDetectionData));
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(bytes), baseDetectionData);
      }
    }
    // Data is delivered only through sendData above, so callers of parse always receive null.
    return null;
  }

  @Override
  public void sendCommand(Object cmd) {

  }
}
