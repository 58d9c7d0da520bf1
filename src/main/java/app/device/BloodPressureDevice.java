/*
 * Drives a Bluetooth LE blood pressure cuff. Once the link is ready, it starts a once-per-second
 * acknowledge write, then writes the clock and a fixed config block on timers. Each notification
 * goes through parse, which stops that polling. Parse gathers three hex-prefixed result parts in
 * receiveBuffer and, once all are present, broadcasts high, low, pulse and the device-reported
 * time through SnDeviceReceiver. Error, in-progress pressure and time-set acknowledgement frames
 * are handled one notification at a time. historyMode, set by startHistoryRead and cleared by
 * error or pressure frames, decides whether a finished result is tagged history or realtime.
 */
package app.device;

import app.multicriteria.MulticriteriaSdkManager;
import androidx.annotation.NonNull;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;

import com.clj.fastble.data.BleDevice;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * parse always returns null, so every result reaches the app only through SnDeviceReceiver
 * broadcasts and never through the return value.
 */
public class BloodPressureDevice extends BaseProtocol {
    public static final String TAG = BloodPressureDevice.class.getSimpleName();
    /**
     * Holds the hex of the 080bb8, 070bbd and 060bbe parts until all three are present. It is
     * emptied after a result, an error frame or a pressure frame, but not by the time-set
     * acknowledgement or by unrecognised frames.
     */
    public final StringBuffer receiveBuffer = new StringBuffer();
    /**
     * Read only when a complete result is built, to choose HISTORYSTATUS over REALTIMESTATUS.
     */
    public boolean historyMode = false;
    public AtomicBoolean stopped = new AtomicBoolean(false);
    public SNDevice snDevice;

    /**
     * Handle of the one-second acknowledge loop from startPolling, kept so stopPolling can dispose
     * it.
     */
    public Disposable timerDisposable;

    public BloodPressureDevice(BleReconnectManager context, @NonNull SNDevice device) {
        super(context);
        this.snDevice = device;
    }

    @Override
    public void onReady() {
        // Polling starts before any timed write, and the first incoming notification stops it
        // through parse.
        startPolling();
        // 200 ms after ready, setTime writes the date and then the time; each timer fires on a
        // fresh thread.
        Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(Schedulers.newThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long l) {
                setTime(System.currentTimeMillis());
            }
        });
        // The same config block is written at 2 s and again at 6 s. These timers are not kept
        // anywhere, so neither stopPolling nor a disconnect cancels them.
        Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        sendConfig();
                    }
                });
        Observable.timer(6L, TimeUnit.SECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        sendConfig();
                    }
                });
    }


    @Override
    public DeviceDetectionData parse(UUID notifyCharUuid, byte[] data) {
        // Any notification, even one matched by no branch below, ends the acknowledge polling.
        stopPolling();
        String hexString = HexUtils.bytesToHex(data);
        Log.d(TAG, "parseData1:----data-----= " + hexString);
        // Only these three prefixes are buffered. Every other branch tests the current hexString
        // alone, not the buffer.
        if (hexString.startsWith("080bb8")) {
            receiveBuffer.append(hexString);
        } else if (hexString.startsWith("070bbd")) {
            receiveBuffer.append(hexString);
        } else if (hexString.startsWith("060bbe")) {
            receiveBuffer.append(hexString);
        }
        String buffer = receiveBuffer.toString();
        // Completion is tested on the whole buffer, so the parts may arrive in any order and
        // repeats are tolerated; lastIndexOf below takes the newest copy of each.
        if (buffer.contains("080bb8") && buffer.contains("070bbd") && buffer.contains("060bbe")) {
            LogUtils.debug(TAG, "parseData1:----data-----= " + buffer + "   " + buffer.length());

            BaseDetectionData baseDetectionData = new BaseDetectionData();
            if (historyMode) {
                baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDescription());
            } else {
                baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDescription());
            }

            DeviceDetectionData detectionData = new DeviceDetectionData();

            IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
            // Hex offset 8 skips the three marker bytes and one more byte. Six digits then give
            // three bytes: for a part 08 0b b8 00 78 50 48, this reads 0x78 = 120 high, 0x50 = 80
            // low and 0x48 = 72 pulse.
            int startIndex = buffer.lastIndexOf("080bb8");
            String testResult = buffer.substring(startIndex + 8, startIndex + 14);
            LogUtils.debug(TAG, "parseData: ---testResult=" + testResult);

            byte[] hexDatas = HexUtils.parseHexUpper(testResult);
            // Masking with 0xFF reads the byte unsigned; without it 0x96 (150) would come out as
            // -106.
            ResutInfo high = buildResult(String.valueOf(hexDatas[0] & 0xFF), "mmHg");
            resultsInfo.setBloodMeasureHigh(high);
            ResutInfo low = buildResult(String.valueOf(hexDatas[1] & 0xFF), "mmHg");
            resultsInfo.setBloodMeasureLow(low);
            ResutInfo p = buildResult((hexDatas[2] & 255) + "", null);
            resultsInfo.setP(p);

            // These indices count bytes from the start of the 070bbd (date) and 060bbe (time)
            // parts, so the fields do not depend on which part arrived first.
            byte[] hexTimes = HexUtils.parseHexUpper(buffer);
            // Halving a character index gives the byte index into hexTimes, which holds the whole
            // buffer decoded.
            int dateIndex = buffer.lastIndexOf("070bbd") / 2;
            int timeIndex = buffer.lastIndexOf("060bbe") / 2;
            // The year byte is an offset from 2000 and seconds are fixed at 0. Any exception here,
            // such as an offset past the end of hexTimes, falls back to the phone's current time.
            try {
                detectionData.setTestTime(TimeUtils.formatTime((hexTimes[dateIndex + 3] & 0xFF) + 2000,        //   year
                        hexTimes[dateIndex + 4] & 0xFF,//  month
                        hexTimes[dateIndex + 5] & 0xFF,//   date
                        hexTimes[timeIndex + 3] & 0xFF,//   hourOfDay
                        hexTimes[timeIndex + 4] & 0xFF, 0));
            } catch (Exception e) {
                detectionData.setTestTime(TimeUtils.getCurrentTime());
            }

            detectionData.setResult(resultsInfo);
            detectionData.setType(ProjectType.BLOODPRE.getName());

            // Only the raw bytes of this last notification, not the whole buffer, go along as the
            // hex payload.
            baseDetectionData.setData(JsonUtils.toJson(detectionData));
            SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(data), baseDetectionData);
            receiveBuffer.setLength(0);

        } else if (hexString.startsWith("050bb9") && hexString.length() == 10) {
            // An error ends any history read, so later results are reported as realtime.
            historyMode = false;
            byte[] hexData = HexUtils.parseHexBytes(hexString);
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            DeviceDetectionData detectionData = new DeviceDetectionData();
            detectionData.setTestTime(TimeUtils.getCurrentTime());

            baseDetectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
            baseDetectionData.setMsg(DataStatus.ERRORSTAYUS.getDescription());

            LogUtils.debug(TAG, "parseData1:----data-----= " + Arrays.toString(hexData));
            // Byte 3 selects the code. A value above 4 still broadcasts an error status, just with
            // no code or message set.
            switch (hexData[3]) {
                case 0x00:
                    detectionData.setErrorMsg("测量不到有效脉搏");
                    detectionData.setErrorCode("Er-0");
                    break;
                case 0x01:
                    detectionData.setErrorMsg("气袋没绑好");
                    detectionData.setErrorCode("Er-1");
                    break;
                case 0x02:
                    detectionData.setErrorMsg("测量结果数值有误");
                    detectionData.setErrorCode("Er-2");
                    break;
                case 0x03:
                    detectionData.setErrorMsg("进入超压保护");
                    detectionData.setErrorCode("Er-3");
                    break;
                case 0x04:
                    detectionData.setErrorMsg("测量中干预过多");
                    detectionData.setErrorCode("Er-4");
                    break;
            }


            baseDetectionData.setData(JsonUtils.toJson(detectionData));
            SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(data), baseDetectionData);
            receiveBuffer.setLength(0);
        } else if (hexString.startsWith("060bb7")) {
            byte[] hexDatas = HexUtils.parseHexBytes(hexString);
            historyMode = false;
            // With process data turned off on snDevice, the frame is dropped but the buffer is
            // still cleared.
            if (!snDevice.isOpenProcessData()) {
                receiveBuffer.setLength(0);
                return null;
            }
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            baseDetectionData.setCode(DataStatus.PROCESSDATA.getCode());
            baseDetectionData.setMsg(DataStatus.PROCESSDATA.getDescription());

            DeviceDetectionData detectionData = new DeviceDetectionData();
            IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();

            ResutInfo p = buildResult((hexDatas[4] & 0xFF) + "", null);
            resultsInfo.setBarometricPressure(p);

            detectionData.setTestTime(TimeUtils.getCurrentTime());
            detectionData.setResult(resultsInfo);
            detectionData.setType(ProjectType.BLOODPRE.getName());

            baseDetectionData.setData(JsonUtils.toJson(detectionData));
            SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, null, baseDetectionData);
            receiveBuffer.setLength(0);
        } else if (hexString.startsWith("040bbccb")) {
            SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
        }
        return null;
    }

    /**
     * Builds the seven-byte date command as lowercase hex: 07 b0 a8, year minus 2000, month, day,
     * then a ByteUtils.sumBytes byte over the first six bytes. The year byte wraps after 2255.
     */
    public final String buildDateCommand(long timeStamp) {
        Calendar calander = Calendar.getInstance();
        calander.setTimeInMillis(timeStamp);
        int year = calander.get(Calendar.YEAR);//年份
        int month = calander.get(Calendar.MONTH) + 1;//月份，起始为零+1。
        int date = calander.get(Calendar.DATE);//日期
        byte[] head = {(byte) 0x07, (byte) 0xb0, (byte) 0xa8};
        byte[] body = {(byte) (year - 2000), (byte) month, (byte) date};

        byte[] cmd = new byte[head.length + body.length + 1];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(body, 0, cmd, head.length, body.length);
        byte crc = ByteUtils.sumBytes(cmd, 0, cmd.length - 1);
        cmd[cmd.length - 1] = crc;
        return HexUtils.encodeHex(cmd).toLowerCase();
    }

    /**
     * Same layout with header 07 b0 a9 and 24-hour hour, minute and second, in the default time
     * zone that Calendar.getInstance uses.
     */
    public final String buildTimeCommand(long timeStamp) {
        Calendar calander = Calendar.getInstance();
        calander.setTimeInMillis(timeStamp);
        int hours = calander.get(Calendar.HOUR_OF_DAY);//时
        int minutes = calander.get(Calendar.MINUTE);//分
        int seconds = calander.get(Calendar.SECOND);//秒
        byte[] head = {(byte) 0x07, (byte) 0xb0, (byte) 0xa9};
        byte[] body = {(byte) hours, (byte) minutes, (byte) seconds};
        byte[] cmd = new byte[head.length + body.length + 1];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(body, 0, cmd, head.length, body.length);
        byte crc = ByteUtils.sumBytes(cmd, 0, cmd.length - 1);
        cmd[cmd.length - 1] = crc;
        return HexUtils.encodeHex(cmd).toLowerCase();
    }

    /**
     * Four-byte frame 04 b0 a0 plus a sumBytes byte, written to fca0 on every polling tick.
     */
    public final void sendOk() {
        UUID charUuid = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
        byte[] cmd = new byte[4];
        cmd[0] = (byte) 0x04;
        cmd[1] = (byte) 0xb0;
        cmd[2] = (byte) 0xa0;
        cmd[3] = ByteUtils.sumBytes(cmd, 0, cmd.length - 1);
        LogUtils.debug(TAG, "cmd_ok: ");
        writeCharacteristic(
                charUuid,
                cmd,
                20,
                new BleStep("ok"));
    }

    /**
     * Unlike the other commands, this fixed block goes to fca2 through writeData instead of
     * writeCharacteristic.
     */
    public final void sendConfig() {
        UUID port = UUID.fromString("0000fca2-0000-1000-8000-00805f9b34fb");
        writeData(port, HexUtils.parseHexBytes("f0d2a9c60f01010008000400000000"));
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        // Stopped on both disconnect paths so the one-second writes end with the link.
        stopPolling();
    }

    @Override
    public void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        super.onDisconnected(isActiveDisConnected, device, gatt, status);
        stopPolling();
    }

    @Override
    public void startHistoryRead(String macAddress) {
        // Set before the request is written, so results completed from now on are tagged history
        // until an error or pressure frame clears it.
        historyMode = true;

        UUID charUuid = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
        byte[] cmd = new byte[4];
        cmd[0] = (byte) 0x04;
        cmd[1] = (byte) 0xb0;
        // Same four-byte layout as sendOk, with a different third byte.
        cmd[2] = (byte) 0xac;
        cmd[3] = ByteUtils.sumBytes(cmd, 0, cmd.length - 1);
        writeCharacteristic(
                charUuid,
                cmd,
                20,
                new BleStep("ok"));
    }

    @Override
    public void sendStartCommand() {
        UUID charUuid = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
        // Same four-byte layout, but its last byte is given literally instead of computed with
        // sumBytes.
        String cmd_ok = "04b0a155";
        writeCharacteristic(
                charUuid,
                HexUtils.parseHexBytes(cmd_ok),
                20,
                new BleStep("ok"));
    }

    @Override
    public void sendCommand(Object data) {
        // A null command is ignored. Otherwise toString must yield hex digits, as buildDateCommand
        // and buildTimeCommand do.
        if (data != null) {
            UUID charUuid = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
            writeCharacteristic(
                    charUuid,
                    HexUtils.parseHexBytes(data.toString()),
                    20,
                    new BleStep("ok"));
        }
    }

    @Override
    public void setTime(long timeStamp) {
        // The date goes out at once and the time 200 ms later. The time is built from the clock at
        // that moment, so timeStamp only sets the date.
        String command = buildDateCommand(timeStamp);
        try {
            Log.d(TAG, "setTime:----data-----= " + command);
            sendCommand(command);
            Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(Schedulers.newThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
                @Override
                public void accept(Long l) {
                    sendCommand(buildTimeCommand(System.currentTimeMillis()));
                }
            });
        } catch (Exception e) {
            // Only failures in the date write or in scheduling reach here; a failure in the
            // delayed time write happens on the timer thread instead.
            e.printStackTrace();
        }
    }

    private void onTick(Observer<?> observer) {
        stopped.get();
    }

    public void startPolling() {
        // Ticks every second and calls sendOk on the main thread; stopPolling ends it by disposing
        // timerDisposable.
        timerDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .takeUntil(this::onTick)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        sendOk();
                    }
                });
    }

    public void stopPolling() {
        stopped.set(true);
        // The isDisposed check lets this run on every notification and from both disconnect
        // callbacks without disposing twice.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    @Override
    public UUID[] getNotifyUuids() {
        // Notifications are enabled on fca1 alone, under service fc00; commands go out on fca0 and
        // the config on fca2.
        return new UUID[]{UUID.fromString("0000fca1-0000-1000-8000-00805f9b34fb")};
    }


    @Override
    public void onMessage(String message) {

    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristics: null is returned rather than an empty array.
        return null;
    }


    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fc00-0000-1000-8000-00805f9b34fb")};
    }
}
