/*
 * Talks to a BLE meter that reports glucose and uric acid on service ffb0, receiving notifications
 * on characteristic ffb2 and writing commands to the same one. Incoming bytes are fed one at a
 * time to SN_ReceiveLib. onRawData takes each complete frame, checks the machine code, and
 * switches on the command byte at index 3 to send status events or result data through
 * SnDeviceReceiver. Outgoing commands are hex frames built by buildFrame and written by
 * sendCommand. On ready it sets the device clock, and the 0x06 reply to that triggers a 07
 * command. History packets are split into 11-byte records, and historyCount carries the running
 * position across packets.
 */
package app.device;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.SampleType;
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SN_ReceiveLib;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.multicriteria.MulticriteriaSdkManager;
import app.resources.TextKeys.ResourceKeys;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;

public class SnBleDevice extends BaseProtocol {

  public SnBleDevice(BleReconnectManager reconnectManager,@NonNull SNDevice device) {
    super(reconnectManager);
    this.snDevice = device;
    // The receive library is given this instance, so frames it assembles come back to this device
    // object.
    receiveLib = new SN_ReceiveLib(this);
  }

  public SNDevice snDevice;
  /**
   * Running record position shared by parseRecords, which increments it once per record, and
   * parseRecord, which reports it and resets it to 0 once it reaches the total.
   */
  public int historyCount;
  public static final String TAG = SnBleDevice.class.getSimpleName();
  public SN_ReceiveLib receiveLib;

  @Override
  public UUID[] getIndicateUuids() {
    return null;
  }

  @Override
  public UUID[] getServiceUuids() {
    return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};

  }

  @Override
  public UUID[] getNotifyUuids() {
    return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
  }

  @Override
  public void onReady() {
    // The clock is set as soon as the link is ready. The device's 0x06 reply to this is handled in
    // onRawData.
    setTime(System.currentTimeMillis());
  }

  @Override
  public boolean isLogSuppressed() {
    return true;
  }

  @Override
  public void onError() {
    // On error the device is sent an 08 frame with payload 00FF.
    sendCommand(buildFrame(snDevice.getMachineCode(), "08", "00FF"));
  }

  @Override
  public void onMessage(String protocolID) {
    if ("0001".equals(protocolID)) {
      sendCommand(buildFrame(snDevice.getMachineCode(), "08", "0000"));
    } else if ("0002".equals(protocolID)) {
      sendCommand(buildFrame(snDevice.getMachineCode(), "08", "0001"));
    } else if ("0005".equals(protocolID)) {
      sendCommand(buildFrame(snDevice.getMachineCode(), "08", "0002"));
    } else if ("0006".equals(protocolID)) {
      sendCommand(buildFrame(snDevice.getMachineCode(), "08", "0003"));
    }
  }

  @Override
  public DeviceDetectionData parse(UUID uuid, byte[] bytes) {
      // Bytes are fed one at a time, so a frame split across notifications is reassembled by
      // receiveLib. parse itself reports nothing and always returns null.
      for (int i = 0; i < bytes.length; i++) {
        receiveLib.feed(bytes[i]);
      }
    return null;
  }

  @Override
  public void onRawData(byte[] data, byte[] raw) {
    // Four bytes is the minimum needed for the hex substring and the command byte read below.
    if (data == null || data.length < 4) {
      return;
    }
    String content = HexUtils.bytesToHexString(data);
    Log.e("ddddddd", content);
    // Hex characters 2 to 5 are bytes 1 and 2 of the frame. They must equal the device's stored
    // machine code.
    String machinecode = content.substring(2, 6);
    // A mismatch reports DEVICE_TEPY_ERROR. The frame is then not parsed.
    if (TextUtils.isEmpty(snDevice.getMachineCode()) || !snDevice.getMachineCode().equals(machinecode)) {
      LogUtils.log("（" + content + "==" + snDevice.getName() + "----" + snDevice.getBleNamePrefix() + "：" + snDevice.getMac() + "）设备类型选择错误，请重新选择");
      SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
      return;
    }
    // Byte 3 is the command code. Codes not listed are ignored.
    switch (data[3]) {
      //开始采血
      case 0x0A: {
        SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
      }
      break;
      //正在采血
      case 0x03: {
        SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING));
      }
      break;
      //实时结果
      case 0x04: {
        // Byte layout: 4 to 9 hold the time with the year stored minus 2000, 11 and 12 the project
        // type, 13 and 14 the value's high and low bytes, 15 the sample type, and 16 the unit.
        if (data.length < 17) {
          break;
        }
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
        baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDescription());
        String testTime = TimeUtils.formatTime((data[4] & 0xff) + 2000, data[5] & 0xff, data[6] & 0xff, data[7] & 0xff, data[8] & 0xff, data[9] & 0xff);
        // Bytes 11 and 12 are combined without masking. For 0x00 0x01 the result is 1, which
        // selects uric acid.
        int type = (data[11] << 8) + data[12];
        int H = data[13] & 0xff;
        int L = data[14] & 0xff;
        int unit = data[16] & 0xff;


        // Characters 4 to 7 of the binary string are parsed as base 2. For "00010001" this gives
        // "0001", which is 1.
        int sampleType = Integer.parseInt(HexUtils.toBinaryString(data[15]).substring(4, 8), 2);
        float result = SN_ReceiveLib.toFloat10(H, L);
        deviceDetectionData.setTestTime(testTime);
        // Type 0 is glucose and type 1 is uric acid. Any other type still sends data, but with no
        // type and an empty result.
        if (type == 0x0000) {
          deviceDetectionData.setType(ProjectType.GUL.getName());
          if (sampleType == 0x00) {
            deviceDetectionData.setSampleType(new SampleType("0001").getDescription());
          } else if (sampleType == 0x01) {
            deviceDetectionData.setSampleType(new SampleType("0002").getDescription());
          }
          if (unit == 0x00) {
            // The unit literal is passed through, and fillGlucose compares it with Unit
            // descriptions. If it matches neither, the value is an empty string. A unit byte other
            // than 0 or 1 leaves the glucose result unset.
            fillGlucose(resultsInfo, "mmol/L", result, baseDetectionData);
          } else if (unit == 0x01) {
            fillGlucose(resultsInfo, "mg/dL", result, baseDetectionData);
          }
        } else if (type == 0x0001) {
          deviceDetectionData.setType(ProjectType.URICACID.getName());
          if (sampleType == 0x00) {
            deviceDetectionData.setSampleType(new SampleType("0005").getDescription());
          } else if (sampleType == 0x01) {
            deviceDetectionData.setSampleType(new SampleType("0006").getDescription());
          }
          if (unit == 0x02) {
            // The uric acid value is multiplied by 10 before the range check. A unit byte other
            // than 2 or 1 leaves the result unset.
            fillUricAcid(resultsInfo, "μmol/L", result * 10, baseDetectionData);
          } else if (unit == 0x01) {
            fillUricAcid(resultsInfo, "mg/dL", result * 10, baseDetectionData);
          }
        }
        deviceDetectionData.setResult(resultsInfo);
        baseDetectionData.setData(JsonUtils.toJson(deviceDetectionData));
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(raw), baseDetectionData);
      }
      break;
      //历史数据读取
      case 0x05: {
        if (data.length < 8) {
          break;
        }
        //历史序号最小值
        int minNum = data[6] & 0xff;
        //历史序号最大值
        int maxNum = data[7] & 0xff;

        if (minNum == 0 && maxNum == 0) {
          BaseDetectionData bd = new BaseDetectionData();
          bd.setCode(DataStatus.HISTORYSTATUS.getCode());
          bd.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.NO_HISTORY_DATA));
          bd.setData(null);
          // The no-history notice carries no raw hex and no data.
          SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, null, bd);
        } else {
          parseRecords(data, raw);
        }
      }
      break;
      case 0x06: {
        try {
          // Byte 11 is the time-set status. A frame too short to have it throws and is reported as
          // a failure.
          if (data[11] == 0x01) {
            //设置蓝牙时间成功
            SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
          } else if (data[11] == 0x00) {
            //设置蓝牙时间失败
            SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
          }
        } catch (ArrayIndexOutOfBoundsException e) {
          //设置蓝牙时间失败
          SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
          LogUtils.logError(TAG, e.getMessage());
        }
        // Whatever the outcome of setting the time, a 07 command is sent next. Code 0x07 is the
        // reply that fills in the serial number below.
        sendCommand(buildFrame(snDevice.getMachineCode(), "07", "0000"));
      }
      break;
      //读取SN码
      case 0x07: {
        if (data.length < 16) {
          break;
        }
        byte[] snContent = new byte[12];
        // Bytes 4 to 15 hold a 12-character serial number, stored on snDevice with surrounding
        // spaces trimmed.
        System.arraycopy(data, 4, snContent, 0, 12);
        snDevice.setSn(HexUtils.bytesToChars(snContent).trim());
        SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
      }
      break;
      //清除历史数据
      case 0x08: {
        if (data.length < 8) {
          break;
        }
        // Byte 7 is the clear-history status: 1 means success and 0 means failure. Other values
        // send nothing.
        if (data[7] == 0x01) {
          //清除历史数据成功
          SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
        } else if (data[7] == 0x00) {
          //清除历史数据失败
          SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
        }
      }
      break;
      //异常异常
      case 0x02: {
        if (data.length < 6) {
          break;
        }
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        deviceDetectionData.setTestTime(TimeUtils.getCurrentTime());
        // Byte 4 selects the error kind. 1 means the value is out of range, with byte 5 giving 1
        // for high and 2 for low. 0 hands byte 5 to setErrorInfo. Any other kind sends nothing.
        int nn = data[4];
        if (nn == 0x01) {
          baseDetectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
          baseDetectionData.setMsg(DataStatus.ERRORSTAYUS.getDescription());
          int error = data[5];
          if (error == 0x01) {
            deviceDetectionData.setErrorMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE_MSG));
            deviceDetectionData.setErrorCode(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE));
          } else if (error == 0x02) {
            deviceDetectionData.setErrorMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE_MSG));
            deviceDetectionData.setErrorCode(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE));
          }
          baseDetectionData.setData(JsonUtils.toJson(deviceDetectionData));
          SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(raw), baseDetectionData);
        } else if (nn == 0x00) {
          baseDetectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
          baseDetectionData.setMsg(DataStatus.ERRORSTAYUS.getDescription());
          setErrorInfo(deviceDetectionData, data[5]);
          baseDetectionData.setData(JsonUtils.toJson(deviceDetectionData));
          SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(raw), baseDetectionData);
        }
      }
      break;
      //关机
      case 0x0B: {
        SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
      }
      break;
    }
  }


  /**
   * Turns a glucose reading into a result or a low/high marker. A low or high reading also
   * replaces the message on baseDetectionData. For Unit "00" the accepted range is 1.1 to 33.3.
   * For Unit "55" the value is first multiplied by 10, so 12.5 becomes 125, and the range is 20 to
   * 600. A unit matching neither stores an empty value.
   */
  public final void fillGlucose(IndicatorResultsInfo resultsInfo, String unit, float result, BaseDetectionData baseDetectionData) {
    String data = "";

    if (unit.equals(new Unit("00").getDesc())) {
      if (result < 1.1) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE_MSG));
      } else if (result > 33.3) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE_MSG));
      } else {
        data = String.valueOf(result);
      }
    } else if (unit.equals(new Unit("55").getDesc())) {
      result *= 10;
      if (result < 20) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE_MSG));
      } else if (result > 600) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE_MSG));
      } else {
        data = String.valueOf(result);
      }
    }
    resultsInfo.setGLU(buildResult(data, unit));
  }


  @Override
  public void startHistoryRead(String testType) {
    // Test-type codes 0001, 0002, 0005 and 0006 become 05 frames with payloads 0000 to 0003. These
    // match projectType 0 to 3 in parseRecord. Any other code sends nothing.
    if (testType.equals("0001")) {
      sendCommand(buildFrame(snDevice.getMachineCode(), "05", "0000"));
    } else if (testType.equals("0002")) {
      sendCommand(buildFrame(snDevice.getMachineCode(), "05", "0001"));
    } else if (testType.equals("0005")) {
      sendCommand(buildFrame(snDevice.getMachineCode(), "05", "0002"));
    } else if (testType.equals("0006")) {
      sendCommand(buildFrame(snDevice.getMachineCode(), "05", "0003"));
    }
  }


  //GL：血糖 UA：尿酸
  public final void parseRecord(byte[] eachData, byte projectType, int historyTotal, byte[] raw) {
    // Builds and sends one history record of 11 bytes: six time bytes with the year stored minus
    // 2000, a big-endian value in bytes 6 and 7, and a unit flag in byte 10.
    BaseDetectionData baseDetectionData = new BaseDetectionData();
    {
      baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
      baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDescription());
      DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
      IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
      deviceDetectionData.setTotalNumber(String.valueOf(historyTotal));
      // The current number is recorded before the reset, so the last record of a full set reports
      // the total itself, such as 12 of 12.
      deviceDetectionData.setCurrentNumber(String.valueOf(historyCount));
      if (historyCount == historyTotal)
        historyCount = 0;

      int year = (eachData[0] & 0xff) + 2000;
      int month = eachData[1] & 0xff;
      int day = eachData[2] & 0xff;
      int hour = eachData[3] & 0xff;
      int minute = eachData[4] & 0xff;
      int second = eachData[5] & 0xff;

      String data;
      float value = 0.0f;
      byte[] valueBytes = new byte[2];
      System.arraycopy(eachData, 6, valueBytes, 0, 2);
      // The value 0xFFFF marks a high reading and 0x0000 a low one. Both skip conversion and leave
      // value at 0.
      if ((valueBytes[0] & 0xff) == 255 && (valueBytes[1] & 0xff) == 255) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE_MSG));
      } else if (valueBytes[0] == 0 && valueBytes[1] == 0) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE_MSG));
      } else {
        value = SN_ReceiveLib.toFloat10((valueBytes[0] & 0xff), (valueBytes[1] & 0xff));
        data = String.valueOf(value);
      }
      deviceDetectionData.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, second));

      // Project types 0 and 1 are glucose with sample types 0001 and 0002. Types 2 and 3 are uric
      // acid with sample types 0005 and 0006. A unit flag of 0x01 selects Unit "55", and otherwise
      // "00" for glucose or "11" for uric acid.
      if (projectType == 0x00) {
        deviceDetectionData.setType(ProjectType.GUL.getName());
        deviceDetectionData.setSampleType(new SampleType("0001").getDescription());
        String unit;
        if (eachData[10] == 0x01) {
          unit = new Unit("55").getDesc();
        } else {
          unit = new Unit("00").getDesc();
        }
        // Low and high markers are stored directly. Sending them through fillGlucose would
        // range-check the placeholder value of 0.
        if (data.equals(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE)) || data.equals(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE))) {
          resultsInfo.setGLU(buildResult(data, unit));
        } else {
          fillGlucose(resultsInfo, unit, value, baseDetectionData);
        }
      } else if (projectType == 0x01) {
        deviceDetectionData.setType(ProjectType.GUL.getName());
        deviceDetectionData.setSampleType(new SampleType("0002").getDescription());
        String unit;
        if (eachData[10] == 0x01) {
          unit = new Unit("55").getDesc();
        } else {
          unit = new Unit("00").getDesc();
        }
        if (data.equals(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE)) || data.equals(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE))) {
          resultsInfo.setGLU(buildResult(data, unit));
        } else {
          fillGlucose(resultsInfo, unit, value, baseDetectionData);
        }
      } else if (projectType == 0x02) {
        deviceDetectionData.setType(ProjectType.URICACID.getName());
        deviceDetectionData.setSampleType(new SampleType("0005").getDescription());
        String unit;
        if (eachData[10] == 0x01) {
          unit = new Unit("55").getDesc();
        } else {
          unit = new Unit("11").getDesc();
        }
        if (data.equals(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE)) || data.equals(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE))) {
          resultsInfo.setUA(buildResult(data, unit));
        } else {
          // The uric acid value is multiplied by 10 before the range check, matching the real-time
          // path.
          fillUricAcid(resultsInfo, unit, value * 10, baseDetectionData);
        }
      } else if (projectType == 0x03) {
        deviceDetectionData.setType(ProjectType.URICACID.getName());
        deviceDetectionData.setSampleType(new SampleType("0006").getDescription());
        String unit;
        if (eachData[10] == 0x01) {
          unit = new Unit("55").getDesc();
        } else {
          unit = new Unit("11").getDesc();
        }
        if (data.equals(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE)) || data.equals(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE))) {
          resultsInfo.setUA(buildResult(data, unit));
        } else {
          fillUricAcid(resultsInfo, unit, value * 10, baseDetectionData);
        }
      }
      deviceDetectionData.setResult(resultsInfo);
      baseDetectionData.setData(JsonUtils.toJson(deviceDetectionData));
      SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(raw), baseDetectionData);
    }
  }

  /**
   * Same pattern as fillGlucose, with no extra scaling. Unit "11" accepts 181 to 1188 and Unit
   * "55" accepts 3 to 20. Outside these ranges the value becomes a low or high marker and the
   * message is replaced. An unmatched unit stores an empty value.
   */
  public final void fillUricAcid(IndicatorResultsInfo resultsInfo, String unit, float result, BaseDetectionData baseDetectionData) {
    String data = "";
    if (unit.equals(new Unit("11").getDesc())) {
      if (result < 181) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE_MSG));
      } else if (result > 1188) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE_MSG));
      } else {
        data = String.valueOf(result);
      }
    } else if (unit.equals(new Unit("55").getDesc())) {
      if (result < 3) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE_MSG));
      } else if (result > 20) {
        data = MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE);
        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE_MSG));
      } else {
        data = String.valueOf(result);
      }
    }
    resultsInfo.setUA(buildResult(data, unit));
  }

  //将历史数据包拆分为11字节的记录并逐条上报
  public final void parseRecords(byte[] received, byte[] raw) {
    // Header layout: byte 5 is the project type, bytes 6 and 7 are the minimum and maximum packet
    // numbers, and byte 8 is the record count. Records start at byte 9.
    if (received == null || received.length < 9) {
      return;
    }
    byte projectType = received[5];
    int minindex = received[6] & 0xff;
    int maxindex = received[7] & 0xff;
    int totalNumOfThis = received[8] & 0xff;

    int historyTotal = 0;
    // The total is computed only when both packet numbers are equal. It assumes five records per
    // earlier packet, so min=max=3 with two records gives (3-1)*5+2=12. Otherwise historyTotal
    // stays 0.
    if (minindex == maxindex) {
      historyTotal = (--minindex) * 5 + totalNumOfThis;
    }
    List<byte[]> histories = new ArrayList<>();
    int begin = 9;
    int end = 9;
    for (int i = 0; i < totalNumOfThis; i++) {
      end = begin + 11;
      // A truncated trailing record is dropped along with any records after it.
      if (end > received.length) {
        break;
      }
      byte[] history = new byte[11];
      System.arraycopy(received, begin, history, 0, 11);
      histories.add(history);
      begin = end;
    }

    for (byte[] bs : histories) {
      // The counter is incremented before each record, so the first record reports position 1.
      historyCount++;
      parseRecord(bs, projectType, historyTotal, raw);
    }
  }

  @Override
  public void sendCommand(Object command) {
    // The bare command "04" is expanded into a full frame carrying the current time plus 0001. Any
    // other command must already be a hex frame string.
    if (command.toString().toUpperCase().equals("04")) {
      String frame = buildFrame(snDevice.getMachineCode(), "04", TimeUtils.formatCommandTime(System.currentTimeMillis()) + "0001");
      writeData(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(frame));
    } else {
      writeData(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(command.toString()));
    }
  }

  @Override
  public void setTime(long now) {
    // Builds a 06 frame from the given time. The device's 0x06 reply is handled in onRawData.
    sendCommand(buildFrame(snDevice.getMachineCode(), "06", TimeUtils.formatCommandTime(now)));
  }
}
