/*
 * Drives a BLE glucose meter on service 0xFFB0, writing commands to and receiving notifications on
 * characteristic 0xFFB2. parse feeds each notified byte into SN_ReceiveLib. onRawData takes a
 * frame, checks its machine code against the selected device, then switches on the command byte.
 * It reports states, parses real-time or history readings, stores the serial number, or confirms
 * time setting and history clearing. Commands are built by buildFrame from the machine code, a
 * two-digit command and a hex payload. onReady starts the chain with command 06, whose reply
 * triggers command 07.
 */
package app.device;

import androidx.annotation.NonNull;
import android.text.TextUtils;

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

import app.multicriteria.MulticriteriaSdkManager;

import app.resources.TextKeys.ResourceKeys;

import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;

import java.util.UUID;

/**
 *  血糖仪
 */
public class GlucoseMeterAdapter extends BaseProtocol {

	/**
	 * Device selected by the caller; incoming frames must carry its machine code, and it receives
	 * the parsed SN.
	 */
	public SNDevice snDevice;

	/**
	 * Shared by every parse call on this adapter, so bytes split over several notifications reach
	 * the same instance.
	 */
	public SN_ReceiveLib receiver;
	public final static String className = GlucoseMeterAdapter.class.getSimpleName();

	public GlucoseMeterAdapter(BleReconnectManager client, @NonNull SNDevice mDevice) {
		super(client);
		this.snDevice = mDevice;

		receiver = new SN_ReceiveLib(this);
	}

	/**
	 * Sets the meter clock to the phone's current time as soon as the link is ready; the 0x06 case
	 * in onRawData then sends command 07.
	 */
	@Override
	public void onReady() {
		setTime(System.currentTimeMillis());
	}

	@Override
	public DeviceDetectionData parse(UUID uuid, byte[] buffer) {
		// The method returns null every time, because results leave through the onRawData
		// broadcasts; a null buffer throws here.
		for (byte strip : buffer) {
			receiver.feed(strip);
		}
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
	public UUID[] getIndicateUuids() {
		return null;
	}

	/**
	 * Sends command 08 with payload FFFF, the same command that onMessage sends with a per-user
	 * payload.
	 */
	@Override
	public void onError() {
		sendCommand(buildFrame(snDevice.getMachineCode(), "08", "FFFF"));
	}

	/**
	 * 对数据进行最终处理
	 */
	@Override
	public void onRawData(byte[] buffer, byte[] data) {
		// 获取Tag
		String tag = HexUtils.bytesToHexString(buffer); //16进制
		// Takes hex characters 2 to 5 of the tag, which are bytes 1 and 2 when each byte becomes
		// two characters. For example, a tag starting 00123404 gives 1234, and its byte 3 (04)
		// selects the real-time case.
		String machineCode = tag.substring(2, 6);
		// A mismatch reports DEVICE_TEPY_ERROR. The frame is then not handled by the switch
		// below.
		if (TextUtils.isEmpty(snDevice.getMachineCode()) || !snDevice.getMachineCode().equals(machineCode)) {
			LogUtils.log("（" + tag + "==" + snDevice.getName() + "----" + snDevice.getBleNamePrefix() + "：" + snDevice.getMac() + "）设备类型选择错误，请重新选择");
			SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
			return;
		}
		// Byte 3 is the command code; any code not listed is ignored.
		switch (buffer[3]) {
			case (byte) 0x0B: // 关机状态
				SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
				break;
			case 0x03:// 闪烁
				SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING));
				break;
			case 0x04: // 实时检测结果
				parseRealtime(buffer, data);
				break;
			case 0x05: // 历史数据总数
				// Reads the total count from bytes 6–7 and the current index from bytes 8–9. When
				// both are zero, a history-status message with null data and null raw bytes is
				// sent in place of a parsed record.
				int number = SN_ReceiveLib.combineBytes(buffer[6], buffer[7]);
				int currentNumber = SN_ReceiveLib.combineBytes(buffer[8], buffer[9]);
				if (number == 0 && currentNumber == 0) {
					BaseDetectionData baseDetectionData = new BaseDetectionData();
					baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
					baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.NO_HISTORY_DATA));
					baseDetectionData.setData(null);
					// 不再去解析数据
					SnDeviceReceiver.sendData(host.getContext(), snDevice, null, baseDetectionData);
				} else {
					DeviceDetectionData detectionData = new DeviceDetectionData();
					detectionData.setCurrentNumber(String.valueOf(currentNumber));
					detectionData.setTotalNumber(String.valueOf(number));
					parseHistory(buffer, data, detectionData);
				}
				break;
			case 0x06: // 设置时间
				try {
					// Byte 11 gives the result: 1 reports success, 0 failure, and any other value
					// sends no status; a frame too short to reach byte 11 counts as failure.
					byte type = buffer[11];
					if (type == 0x01) {
						SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
					} else if (type == 0x00) {
						SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
					LogUtils.debug(className, e.getMessage());
				}
				// Sent after every 0x06 reply, whatever its result; command 07 is the code the SN
				// case below handles.
				sendCommand(buildFrame(snDevice.getMachineCode(), "07", "0000"));
				break;
			case 0x07:// 设备SN
				// Bytes 4–15 hold the SN as characters, so the frame needs at least 16 bytes or
				// arraycopy throws.
				byte[] sn = new byte[12];
				System.arraycopy(buffer, 4, sn, 0, 12);
				snDevice.setSn(HexUtils.bytesToChars(sn).trim());
				break;
			case 0x08://清除历史数据
				// Byte 7: 1 reports clear success, 0 reports failure, and any other value sends
				// nothing.
				byte type = buffer[7];
				if (type == 0x01) {
					SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
				} else if (type == 0x0) {
					SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Turns a value into the GLU result: in range it becomes the number as text; out of range it
	 * becomes the low or high label and also overwrites the message on result. The ranges are
	 * 1.1–33.3 for unit 00 and 20–600 for unit 55, both ends included, and any other unit leaves
	 * the value empty. The float is widened before comparing, so 33.3f (33.29999…) counts as in
	 * range, while 0.9 gives the low label.
	 */
	public final void fillGlucose(IndicatorResultsInfo detectionResult, String unit, float detectValue,
	                         BaseDetectionData result) {
		CharSequence value = "";
		if (unit.equals("00")) { //mmol/L
			if ((double) detectValue < 1.1) {
				value = MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE);
				result.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_MESSAGE));
			} else if ((double) detectValue > 33.3) {
				value = MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE);
				result.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_MESSAGE));
			} else {
				value = String.valueOf(detectValue);
			}
		} else if (unit.equals("55")) {// mg/dL
			if (detectValue < 20) {
				value = MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_VALUE);
				result.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.LOW_MESSAGE));
			} else if (detectValue > 600) {
				value = MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_VALUE);
				result.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HIGH_MESSAGE));
			} else {
				value = String.valueOf(detectValue);
			}
		}
		detectionResult.setGLU(buildResult(String.valueOf(value), new Unit(unit).getDesc()));
	}

	public final void parseHistory(byte[] buffer, byte[] data, DeviceDetectionData detectionData) {
		// The history-status message set here is replaced if fillGlucose finds the value out of
		// range.
		BaseDetectionData result = new BaseDetectionData();
		result.setCode(DataStatus.HISTORYSTATUS.getCode());
		result.setMsg(DataStatus.HISTORYSTATUS.getDescription());
		IndicatorResultsInfo detectionResult = new IndicatorResultsInfo();
		// Bytes 10–20 of the frame carry the record, so the buffer needs at least 21 bytes.
		byte[] temp = new byte[11];
		System.arraycopy(buffer, 10, temp, 0, 11);
		// Each field is masked with 0xFF to read it unsigned, so byte 0xC8 gives 200 rather than
		// -56; the year byte is an offset added to 2000.
		int year = (int) temp[0] & 0xFF;
		year += 2000;
		int month = temp[1] & 0xFF;
		int day = temp[2] & 0xFF;
		int h = temp[3] & 0xFF;
		int min = temp[4] & 0xFF;
		int sec = temp[5] & 0xFF;
		// The high nibble of temp[8] is the decimal digit passed to formatValue, so 0x51 gives
		// decimalPart 5 and, from its low nibble 1, sample type 0002.
		int decimalPart = (temp[8] & 0xF0) >> 4;
		int integerPart = (temp[6] & 0xFF);
		int point = (temp[7] & 0xFF);
		byte status = temp[8];
		String binaryString = HexUtils.toBinaryString(status);
		// The low nibble of temp[8] gives the sample type: 0 gives "0001", anything else "0002".
		// substring(4, 8) needs an 8-character string.
		String string = binaryString.substring(4, 8);
		int type = Integer.parseInt(string, 2);
		if (type == 0x0) {
			detectionData.setSampleType(new SampleType("0001").getDescription());
		} else {
			detectionData.setSampleType(new SampleType("0002").getDescription());
		}
		String glucoseStr = SN_ReceiveLib.formatValue(integerPart, point, decimalPart);

		float glValue = ParseUtils.parseFloatSafe(glucoseStr);
		// Unit byte 1 selects fillGlucose unit 55 and 0 selects unit 00; any other value leaves
		// the GLU result unset.
		int glUnit = temp[9] & 0xFF;

		if (glUnit == 1) {
			fillGlucose(detectionResult, "55", glValue, result);
		} else if (glUnit == 0) {
			fillGlucose(detectionResult, "00", glValue, result);
		}
		detectionData.setTestTime(TimeUtils.formatTime(year, month, day, h, min, sec));
		detectionData.setResult(detectionResult);
		detectionData.setType(ProjectType.GUL.getName());
		result.setData(JsonUtils.toJson(detectionData));

		// The raw hex sent along comes from data, while every field above was read from buffer.
		SnDeviceReceiver.sendData(host.getContext(), snDevice, HexUtils.bytesToHexString(data), result);
	}

	/**
	 * Reads a real-time record from bytes 4–18 of the frame, so the buffer needs at least 19
	 * bytes. It replies with command 04 before decoding the value, then broadcasts the result in
	 * the same shape as parseHistory.
	 */
	public final void parseRealtime(byte[] buffer, byte[] data) {

		BaseDetectionData result = new BaseDetectionData();
		result.setCode(DataStatus.REALTIMESTATUS.getCode());
		result.setMsg(DataStatus.REALTIMESTATUS.getDescription());
		DeviceDetectionData detectionData = new DeviceDetectionData();
		IndicatorResultsInfo detectionResult = new IndicatorResultsInfo();

		detectionData.setType(ProjectType.GUL.getName());

		byte[] temp = new byte[15];
		System.arraycopy(buffer, 4, temp, 0, 15);
		int year = (int) temp[0] & 0xFF;
		year += 2000;
		int month = temp[1] & 0xFF;
		int day = temp[2] & 0xFF;
		int h = temp[3] & 0xFF;
		int min = temp[4] & 0xFF;
		int sec = temp[5] & 0xFF;

		// The reading's time is formatted, converted to milliseconds and reformatted as a command
		// timestamp, then sent back under command 04 with the suffix 0001.
		String seconds = TimeUtils.formatCommandTime(TimeUtils.toMillis(TimeUtils.formatTime(year, month, day, h, min, sec)));
		sendCommand(buildFrame(snDevice.getMachineCode(), "04", (seconds + "0001")));

		int decimalPart = (temp[14] & 0xF0) >> 4;
		byte typeInt = temp[14];
		String binaryString = HexUtils.toBinaryString(typeInt);
		// Sample type comes from the low nibble of temp[14], the same byte as the decimal part.
		String string = binaryString.substring(4, 8);
		int type = Integer.parseInt(string, 2);
		int point = (temp[9] & 0xFF);
		int integerPart = (temp[10] & 0xFF);
		String glStr = SN_ReceiveLib.formatValue(point, integerPart, decimalPart);
		float glValue = ParseUtils.parseFloatSafe(glStr);
		// The unit comes from temp[12], which is frame byte 16, and follows the same 1/0 mapping
		// as in parseHistory.
		int glUnit = temp[12] & 0xFF;
		if (type == 0x0) {
			detectionData.setSampleType(new SampleType("0001").getDescription());
		} else {
			detectionData.setSampleType(new SampleType("0002").getDescription());
		}
		if (glUnit == 1) {
			fillGlucose(detectionResult, "55", glValue, result);
		} else if (glUnit == 0) {
			fillGlucose(detectionResult, "00", glValue, result);
		}
		detectionData.setTestTime(TimeUtils.formatTime(year, month, day, h, min, sec));
		detectionData.setResult(detectionResult);
		result.setData(JsonUtils.toJson(detectionData));

		// This path uses the application context, while the others use host.getContext().
		SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(data), result);
	}

	/**
	 * Parses the command's toString() as hex into bytes and writes them to 0xFFB2, the same
	 * characteristic that sends notifications.
	 */
	@Override
	public void sendCommand(Object Command) {
		writeData(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(Command.toString()));
	}

	/**
	 * User 0001 maps to payload 0000 and user 0002 to payload 0001 under command 05; any other
	 * user sends nothing.
	 */
	@Override
	public void startHistoryRead(String mUser) {
		if ("0001".equals(mUser)) {
			sendCommand(buildFrame(snDevice.getMachineCode(), "05", "0000"));
		} else if ("0002".equals(mUser)) {
			sendCommand(buildFrame(snDevice.getMachineCode(), "05", "0001"));
		}
	}

	/**
	 * Uses the same user-to-payload mapping as startHistoryRead, but with command 08, whose reply
	 * is handled by the 0x08 case.
	 */
	@Override
	public void onMessage(String mUser) {
		if ("0001".equals(mUser)) {
			sendCommand(buildFrame(snDevice.getMachineCode(), "08", "0000"));
		} else if ("0002".equals(mUser)) {
			sendCommand(buildFrame(snDevice.getMachineCode(), "08", "0001"));
		}
	}

	/**
	 * time is in milliseconds, as onReady passes System.currentTimeMillis(), and is formatted into
	 * the payload of command 06.
	 */
	@Override
	public void setTime(long time) {
		String seconds = TimeUtils.formatCommandTime(time);
		sendCommand(buildFrame(snDevice.getMachineCode(), "06", seconds));
	}

}
