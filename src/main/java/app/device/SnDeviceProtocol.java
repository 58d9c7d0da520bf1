/*
 * Speaks the command-and-notification protocol of a BLE scale: commands are hex strings written to
 * one characteristic, and notifications arrive through parse. parse always returns null and
 * broadcasts its results through SnDeviceReceiver instead. onReady sets the scale's clock,
 * startHistoryRead sends F200, and onError sends F201, whose echo parse reports as history
 * cleared. Measurement frames go to handleRealtime or are decoded inline as history records, and
 * both hand the weight count to fillWeight for unit conversion. lastValue, lastResistance and
 * historyEnabled persist between frames, so the order in which frames arrive changes what is
 * reported.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;

import app.multicriteria.MulticriteriaSdkManager;
import app.resources.TextKeys;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Protocol for the scale behind snDevice. Two-byte replies echo commands; other frames are
 * dispatched on their first byte and their length.
 */
public class SnDeviceProtocol
        extends BaseProtocol {
    public SNDevice snDevice;
    /**
     * Starts true and is set again by startHistoryRead. The first 18-byte history record clears
     * it, after which an F200 echo no longer sends the history status message.
     */
    public boolean historyEnabled;
    /**
     * Last non-zero weight count from a realtime frame. Frames with header -54 or -50 reset it to
     * zero before they are handled.
     */
    public double lastValue = 0;
    /**
     * Last non-zero resistance from a realtime frame; it is reported whenever a frame carries
     * zero.
     */
    public int lastResistance = 0;

    public SnDeviceProtocol(BleReconnectManager ble, SNDevice snDevice) {
        super(ble);
        historyEnabled = true;
        this.snDevice = snDevice;
    }

    @Override
    public void onReady() {
        // Sets the scale's clock to the phone's current time.
        setTime(System.currentTimeMillis());
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indications are subscribed.
        return new UUID[0];
    }

    @Override
    public void onError() {
        try {
            // A write failure is only printed; onError itself never throws.
            sendCommand("F201");
        } catch (EasyBleException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendCommand(Object command) throws EasyBleException {
        // The command's toString is read as hex and written to a fixed characteristic. A write
        // failure reaches the caller as EasyBleException.
        this.writeData(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(command.toString()));
    }

    @Override
    public void startHistoryRead(String serial) {
        historyEnabled = true;
        try {
            sendCommand("F200");
        } catch (EasyBleException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTime(long time) {
        try {
            // The command is F1, then the year as four hex digits, then month, day, hour, minute
            // and second as two hex digits each, all upper-cased. A month of 12, for example,
            // becomes 0C. Calendar.getInstance uses the default time zone.
            StringBuilder builder = new StringBuilder();
            builder.append("F1");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(time));
            builder.append(String.format("%04x", Integer.valueOf(calendar.get(Calendar.YEAR))));
            builder.append(String.format("%02x", Integer.valueOf(calendar.get(Calendar.MONTH) + 1)));
            builder.append(String.format("%02x", Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
            builder.append(String.format("%02x", Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY))));
            builder.append(String.format("%02x", Integer.valueOf(calendar.get(Calendar.MINUTE))));
            builder.append(String.format("%02x", Integer.valueOf(calendar.get(Calendar.SECOND))));
            // Any exception, including one from sendCommand, is caught and printed.
            this.sendCommand(builder.toString().toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DeviceDetectionData parse(UUID uuid, byte[] value) {
        String hex = HexUtils.bytesToHexString(value);
        // Exact two-byte echoes are matched first on the hex text of the whole frame; anything
        // else falls through to the header byte.
        switch (hex) {
            case "F100":
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                return null;
            case "F200":
                if(historyEnabled) {
                    BaseDetectionData result = new BaseDetectionData();
                    DataStatus status = DataStatus.HISTORYSTATUS;
                    result.setCode(status.getCode());
                    result.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HISTORY_STATUS_MESSAGE));
                    result.setData(null);
                    SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, null, result);
                }
                return null;
            case "F300":
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                return null;
            case "F201":
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                return null;
        }
        // Headers are compared as signed Java bytes. -54 and -50 zero lastValue and then fall
        // through into the -49 handling.
        switch (value[0]) {
            case -54:
            case -50: {
                // these frames reset the cached weight
                lastValue = 0;
            }
            case -49: {
                // Only 11-byte and 18-byte frames are used; other lengths with these headers are
                // ignored.
                if (value.length == 11) {
                    // With process data enabled, every 11-byte frame is reported. Otherwise only
                    // frames whose byte 9 is zero are reported, and handleRealtime labels those as
                    // realtime status.
                    if (this.snDevice.isOpenProcessData()) {
                        handleRealtime(value, hex);
                    } else if (value[9] == 0) {
                        handleRealtime(value, hex);
                    }
                } else if (value.length == 18) {
                    // Clearing the flag stops later F200 echoes from sending the history status
                    // message until startHistoryRead sets it again.
                    historyEnabled = false;
                    BaseDetectionData result = new BaseDetectionData();
                    DataStatus status = DataStatus.HISTORYSTATUS;
                    result.setCode(status.getCode());
                    result.setMsg(status.getDescription());
                    DeviceDetectionData detection = new DeviceDetectionData();
                    detection.setType(ProjectType.HEIGHRAWEI.getName());
                    IndicatorResultsInfo info = new IndicatorResultsInfo();
                    String hexPart = hex.substring(6, 8);
                    // Bytes 3 and 4 form a little-endian count: E8 at byte 3 and 03 at byte 4 give
                    // 0x03E8, which is 1000.
                    int weight = Integer.parseInt(String.valueOf(hex.substring(8, 10) + hexPart), 16);
                    fillWeight(info, weight, value[8], value[0]);
                    hexPart = hex.substring(2, 4);
                    String resistanceLow = hex.substring(10, 12);
                    // Resistance is the little-endian 24-bit value of bytes 5 to 7: 10, 27 and 00
                    // give 0x002710, which is 10000.
                    int resistance = Integer.parseInt(hex.substring(14, 16) + hex.substring(12, 14) + resistanceLow, 16);
                    // Byte 1 is reported as P, read as a number from 0 to 255.
                    info.setP(this.buildResult("" + Integer.parseInt(hexPart, 16), null));
                    info.setResistance(this.buildResult(String.valueOf(resistance), null));
                    // The test time is built from bytes 11 and 12 read big-endian, then bytes 13
                    // to 17 read unsigned, in that order.
                    detection.setTestTime(TimeUtils.formatTime(Integer.parseInt(hex.substring(22, 26), 16), value[13] & 255, value[14] & 255, value[15] & 255, value[16] & 255, value[17] & 255));
                    detection.setResult(info);
                    result.setData(JsonUtils.toJson(detection));
                    SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, hex, result);
                }
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Formats the raw count in the unit chosen by the unit byte. Units 0–3 and 11 treat the count
     * as hundredths; for example, 10000 gives "100.00" kg.
     */
    public final void fillWeight(IndicatorResultsInfo info, double weight, byte unit, byte header) {
        // This one-decimal text is kept only for unit bytes that have no case of their own, which
        // are labelled as grams.
        String valueText = String.format("%.1f", weight);
        String unitText = "";
        switch (unit) {
            case 0: {
                unitText = "kg";
                valueText = new BigDecimal(String.valueOf(weight * 0.01)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                break;
            }
            case 1: {
                BigDecimal rounded = new BigDecimal(String.valueOf(weight * 0.01)).setScale(1, BigDecimal.ROUND_HALF_UP);
                // Pounds come from the kilograms rounded to one decimal, multiplied by the pound
                // factor and then truncated: 10000 gives 100.0 and then 220.4.
                valueText = new BigDecimal(String.valueOf(rounded.doubleValue() * 2.20462262185)).setScale(1, BigDecimal.ROUND_DOWN).toString();
                unitText = "lb";
                break;
            }
            case 2: {
                BigDecimal rounded = new BigDecimal(String.valueOf(weight * 0.01)).setScale(1, BigDecimal.ROUND_HALF_UP);
                BigDecimal pounds = new BigDecimal(String.valueOf(rounded.doubleValue() * 2.20462262185)).setScale(1, BigDecimal.ROUND_DOWN);
                // The pound value is split into whole stones and leftover pounds: 220.4 becomes 15
                // stones and 10.4, giving "15:10.4".
                BigDecimal[] parts = pounds.divideAndRemainder(new BigDecimal(14));
                parts = new BigDecimal[]{new BigDecimal(parts[1].doubleValue()).setScale(1, BigDecimal.ROUND_HALF_UP), new BigDecimal(pounds.doubleValue() / 14.0)};
                pounds = parts[0];
                int stones = (int) parts[1].doubleValue();
                valueText = stones + ":" + pounds.doubleValue();
                unitText = "st:lb";
                break;
            }
            case 3: {
                unitText = "斤";
                // The kilogram value is doubled and kept to two decimals: 10000 gives 200.00.
                valueText = new BigDecimal(String.valueOf(weight * 0.01 * 2.0)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                break;
            }
            case 4: {
                // Unit 4 shows the count as whole grams and falls through into the default case
                // for its unit text.
                valueText = String.format("%.0f", weight);
            }
            default: {
                unitText = "g";
                break;
            }
            case 5: {
                // The count is turned into ounces rounded to a tenth, then scaled by 1/16 to
                // pounds, and the part after the point is turned back into ounces. For 454, 16.0
                // ounces gives 1.00000, which is shown as "1:0.0".
                valueText = String.valueOf(new BigDecimal(String.valueOf(weight / 28.34952)).setScale(1, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(0.0625)));
                String[] parts = valueText.split("\\.");
                valueText = parts[0] + ":" + String.valueOf(Double.parseDouble("0." + parts[1]) * 16.0);
                unitText = "lb:oz";
                break;
            }
            case 6: {
                // 1000 gives 35.3.
                valueText = new BigDecimal(String.valueOf(0.03527 * weight)).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                unitText = "oz";
                break;
            }
            case 7: {
                valueText = String.format("%.0f", weight);
                unitText = "ml(water)";
                break;
            }
            case 8: {
                // The count is divided by 1.03 and rounded to a whole number: 1030 gives 1000.
                valueText = new BigDecimal(String.valueOf(weight / 1.03)).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                unitText = "ml(milk)";
                break;
            }
            case 9: {
                valueText = new BigDecimal(String.valueOf(weight * 10000.0 * 0.035273962 / 10000.0)).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                unitText = "fl oz(water)";
                break;
            }
            case 10: {
                valueText = new BigDecimal(String.valueOf((weight * 22446.0 / 65536.0 / 10.0))).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                unitText = "fl oz(milk)";
                break;
            }
            case 11: {
                BigDecimal rounded = new BigDecimal(String.valueOf((weight * 0.01))).setScale(1, BigDecimal.ROUND_HALF_UP);
                // 10000 gives 100.0, then 15.7473, which is truncated to "15.74".
                valueText = new BigDecimal(rounded.doubleValue() * 0.157473).setScale(2, BigDecimal.ROUND_DOWN).toString();
                unitText = "st";
                break;
            }
        }

        // weightG is the raw count times unitScale of the header, whatever the unit byte: a count
        // of 1234 with header -49 gives "12340.0" g.
        info.setWeightG(this.buildResult(String.format("%.1f", unitScale(header) * weight), "g"));
        info.setWeight(this.buildResult(valueText, unitText));
    }

    public final void handleRealtime(byte[] value, String data) {
        BaseDetectionData result = new BaseDetectionData();
        DeviceDetectionData detection = new DeviceDetectionData();
        // Byte 9 selects the status: zero means a realtime reading, anything else means process
        // data.
        if (value[9] == 0) {
            DataStatus status = DataStatus.REALTIMESTATUS;
            result.setCode(status.getCode());
            result.setMsg(status.getDescription());
        } else {
            DataStatus status = DataStatus.PROCESSDATA;
            result.setCode(status.getCode());
            result.setMsg(status.getDescription());
        }

        IndicatorResultsInfo info = new IndicatorResultsInfo();
        detection.setTestTime(TimeUtils.getCurrentTime());
        String pulseHex = data.substring(2, 4);
        // The flags byte is written in binary without leading zeros and its leading digits are
        // compared. 0xC5 gives "11000101", so the pulse is taken from byte 1. 0x85 gives
        // "10000101", which broadcasts heart-rate testing with a pulse of 0.
        String flags = Integer.toBinaryString(Integer.parseInt(data.substring(4, 6), 16));
        int pulse;
        if (flags.startsWith("10")) {
            SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), this.snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.TESTING_HEART_RATE));
            pulse = 0;
        } else if (flags.startsWith("11")) {
            pulse = Integer.parseInt(pulseHex, 16);
        } else {
            pulse = 0;
        }

        String hexPart = data.substring(6, 8);
        double weight = Integer.parseInt(String.valueOf(data.substring(8, 10) + hexPart), 16);
        // a zero reading falls back to the last non-zero weight
        if (weight != 0.0) {
            this.lastValue = weight;
        } else if (this.lastValue == 0) {
            // If no weight has been seen yet, a zero frame is dropped and nothing is broadcast.
            return;
        }

        info.setP(this.buildResult("" + pulse, null));
        // The cached count is used, so a zero frame repeats the last weight.
        this.fillWeight(info, this.lastValue, value[8], value[0]);
        hexPart = data.substring(10, 12);
        String resistanceMid = data.substring(12, 14);
        // The pulse variable is reused for the resistance, the little-endian 24-bit value of bytes
        // 5 to 7.
        pulse = Integer.parseInt(data.substring(14, 16) + resistanceMid + hexPart, 16);
        if (pulse != 0) {
            this.lastResistance = pulse;
        }
        info.setResistance(this.buildResult(String.valueOf(this.lastResistance), null));
        detection.setResult(info);
        detection.setType(ProjectType.HEIGHRAWEI.getName());
        result.setData(JsonUtils.toJson(detection));
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), this.snDevice, data, result);
    }

    /**
     * Header -54 scales the count by 1; every other header scales it by 10.
     */
    public final double unitScale(byte header) {
        switch (header) {
            case -54:
                return 1;
        }

        return 10.0;
    }
}
