/*
 * Drives one HbA1c analyser over BLE: it reads measurements, the serial number, the version and
 * clock-set replies, and uploads a file to the device in 128-byte packets. Incoming notification
 * bytes go one at a time into an SN_ReceiveLib built with this task, and onRawData dispatches on
 * the frame's fourth byte. Results are reported through SnDeviceReceiver rather than through
 * parse's return value. An upload starts with sendFile, which writes a header frame, and each
 * later packet is sent only when the device acknowledges the previous frame. offset, packetIndex,
 * totalPackets and timeoutTimer carry the progress between those callbacks, and a success, failure
 * or stop reply, or two seconds after a packet without the next acknowledgement, resets them to
 * the first packet.
 */
package app.device;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;
import app.resources.TextKeys.ResourceKeys;
import app.multicriteria.MulticriteriaSdkManager;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.SampleType;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SN_ReceiveLib;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 血红蛋白(HbA1c)设备：解析设备数据并向设备分包上传文件
 */
public class Hba1cUploadTask extends BaseProtocol
{
    public static final String TAG = Hba1cUploadTask.class.getSimpleName();
    public File uploadFile;
    /**
     * Byte position in uploadFile where the next 128-byte chunk starts. It advances by 128 after
     * each chunk and goes back to 0 when an upload ends.
     */
    public int offset = 0;
    /**
     * 1-based number of the next chunk, sent as four hex digits in front of its data, and reset to
     * 1 together with offset.
     */
    public int packetIndex = 1;
    /**
     * Set by sendFileHeader as length / 128 + 1, so a 300-byte file gives 2 + 1 = 3. It is used
     * only in the progress text.
     */
    public int totalPackets;
    /**
     * State object reported during an upload. It is replaced when the header is sent and again
     * when the first chunk is requested.
     */
    public DeviceDetectionState state = null;
    /**
     * Created by sendFileHeader and started only after each chunk is sent, so it must exist before
     * the first upload reply reaches onRawData.
     */
    public CountDownTimer timeoutTimer;
    public SNDevice device;
    public SN_ReceiveLib receiveLib;

    public Hba1cUploadTask(BleReconnectManager owner,
                           @androidx.annotation.NonNull SNDevice device)
    {
        super(owner);
        this.device = device;
        receiveLib = new SN_ReceiveLib(this);
    }

    @Override
    public void onReady()
    {
        // The MTU request goes out first, and the fixed command follows one second later on a
        // fresh thread from Schedulers.newThread.
        setMtu();
        // 延时1s后发送指令
        io.reactivex.Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>()
                {
                    @Override
                    public void accept(Long value)
                    {
                        Hba1cUploadTask.this.sendCommand("534E06002907000036");
                    }
                });
    }

    /**
     * @param uuid 特征的uuid
     * @param data 返回的数据
     */
    @Override
    public DeviceDetectionData parse(UUID uuid, byte[] data)
    {
        for (int i = 0; i < data.length; i++)
        {
            // 逐字节交给协议解析器
            receiveLib.feed(data[i]);
        }
        // Always null: decoded frames are reported through SnDeviceReceiver from onRawData and
        // parseHbA1cResult instead.
        return null;
    }

    /**
     * Reopens uploadFile for every chunk, skips offset bytes and reads up to 128 bytes, so the
     * last chunk may be shorter. The payload is the packet number hex followed by the data hex,
     * wrapped by buildFrame with the machine code and "CF02".
     */
    public final void sendFileChunk(SNDevice device, int offset, String packetNumberHex) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(this.uploadFile);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[128];
            LogUtils.log(TAG, "data=== 跳过字节" + offset);
            is.skip((long) offset);
            int readCount = is.read(buf);
            // If offset is at or past the end of the file, read returns -1 and write throws. The
            // exception is then logged and nothing is sent.
            os.write(buf, 0, readCount);
            os.close();
            is.close();
            String originData = packetNumberHex + HexUtils.bytesToHexString(os.toByteArray());
            String frame = this.buildFrame(device.getMachineCode(), "CF02", originData);
            // Same characteristic as the notify UUID. Upload frames go through writeWithResponse,
            // while sendCommand uses writeData.
            this.writeWithResponse(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(frame), false);
        } catch (Exception e) {
            LogUtils.log(TAG, "send data=== " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 解析血红蛋白读取到数据
     */
    public final void parseHbA1cResult(byte[] res, byte[] real) {
        // res is the decoded frame and real the raw bytes, which are forwarded as hex with the
        // result. Bytes 4-9 hold the test time, 13-14 the value and 15-18 the status, of which
        // only the first two are read.
        IndicatorResultsInfo informations = new IndicatorResultsInfo();
        byte[] hba1cTimeBytes = Arrays.copyOfRange(res, 4, 10);
        String hba1cTime = TimeUtils.bytesToTime(hba1cTimeBytes);
        byte[] valueBytes = Arrays.copyOfRange(res, 13, 15);
        String hexString = HexUtils.bytesToHexString(valueBytes);

        byte[] statusByte = Arrays.copyOfRange(res, 15, 19);
        short statusByteCode = statusByte[0];//状态码-精度
        // The high nibble of the status byte is the decimal count passed to formatValue, and the
        // low nibble is the sample kind, so 0x21 gives 2 and 1. The masks also undo sign
        // extension, so 0xA1 still gives 10 and 1.
        int signDecimal = (statusByteCode & 240) >> 4;
        int sampleKind = statusByteCode & 15;

        String unitBits = HexUtils.toBinaryString(statusByte[1]);//单位
        // The binary text of the second status byte is parsed back as a base-2 integer. A value of
        // 8 selects "%" below, and anything else selects "mmol/mol".
        int units = Integer.parseInt(unitBits, 2);


        String hba1cvalue;

        // All-zero and all-one readings are shown as resource strings instead of numbers. Any
        // other value goes through formatValue as two unsigned bytes and is reparsed as a float by
        // parseFloatSafe.
        if ("0000".equals(hexString)) {
            hba1cvalue = MulticriteriaSdkManager.getStringRes(ResourceKeys.READING_ZERO);
        } else if ("FFFF".equals(hexString)) {
            hba1cvalue = MulticriteriaSdkManager.getStringRes(ResourceKeys.READING_MAX);
        } else {
            int hbA1cTemper1 = valueBytes[0] & 255;
            int hbA1cTemper2 = valueBytes[1] & 255;
            hba1cvalue = String.valueOf(ParseUtils.parseFloatSafe(SN_ReceiveLib.formatValue(hbA1cTemper1, hbA1cTemper2, signDecimal)));
        }

        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDescription());
        DeviceDetectionData logBean = new DeviceDetectionData();
        logBean.setType(ProjectType.HBA1C.getName());
        logBean.setTestTime(hba1cTime);

        if (units == 8) {
            informations.setHbA1c(buildResult(hba1cvalue, "%"));
        } else {
            informations.setHbA1c(buildResult(hba1cvalue, "mmol/mol"));
        }

        // Kinds 1 and 2 share the same sample type code, and any kind outside 0-3 leaves the
        // sample type unset.
        switch (sampleKind) {
            case 0:
                logBean.setSampleType(new SampleType("0007").getDescription());
                break;
            case 1:
                logBean.setSampleType(new SampleType("0008").getDescription());
                break;
            case 2:
                logBean.setSampleType(new SampleType("0008").getDescription());
                break;
            case 3:
                logBean.setSampleType(new SampleType("0009").getDescription());
                break;
        }
        logBean.setResult(informations);
        baseDetectionData.setData(JsonUtils.toJson(logBean));
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, HexUtils.bytesToHexString(real), baseDetectionData);
    }

    /**
     * Replaces any existing timer without starting the new one, since onRawData starts it after
     * each chunk. If two seconds pass without a restart, onFinish resets packetIndex and offset
     * and reports DEVICEINFO_UPFAIL, while onTick does nothing.
     */
    public final void createTimeoutTimer() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
        }
        this.timeoutTimer = new CountDownTimer(2000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                packetIndex = 1;
                offset = 0;
                SnDeviceReceiver.sendDetectionStatus(Hba1cUploadTask.this.host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UPFAIL));
            }
        };
    }

    /**
     * The header payload is "00", the file length as 8 hex digits, "3B", the chunk size 128 as 4
     * hex digits, and the file name bytes as hex right-padded with "0" to 64 digits. A 300-byte
     * file gives a payload starting "000000012C3B0080". A name longer than 32 bytes is kept whole,
     * so the payload grows.
     */
    public final void sendFileHeader() {
        String str = "00";
        StringBuffer sbHexFileLenght = new StringBuffer();
        String hexFileLength = HexUtils.toHexPadded((int) this.uploadFile.length());
        this.totalPackets = (int) this.uploadFile.length() / 128 + 1;
        int i;
        for (i = 0; i < 8 - hexFileLength.length(); ++i) {
            sbHexFileLenght.append("0");
        }

        str = str + sbHexFileLenght.append(hexFileLength).toString();
        str = str + "3B";
        StringBuffer sbHex = new StringBuffer();
        String hexDataPkg = HexUtils.toHexPadded(128);
        for (i = 0; i < 4 - hexDataPkg.length(); ++i) {
            sbHex.append("0");
        }

        str = str + sbHex.append(hexDataPkg).toString();
        String namehex = HexUtils.bytesToHexString(this.uploadFile.getName().getBytes());
        StringBuffer sbName = new StringBuffer();
        sbName.append(namehex);

        for (i = 0; i < 64 - namehex.length(); ++i) {
            sbName.append("0");
        }

        str = str + sbName.toString();
        StringBuffer sbPkg = new StringBuffer();
        // The length field counts the bytes of "0029CF01", the payload and one trailing byte, the
        // size of the checksum appended later. The leading "534E" is outside both the length and
        // the checksum.
        sbPkg.append("534E").append(HexUtils.toHexPadded(HexUtils.parseHexBytes("0029CF01" + str + "00").length)).append("0029").append("CF01").append(str);
        String tempcontent = HexUtils.toHexPadded(HexUtils.parseHexBytes("0029CF01" + str + "00").length) + "0029CF01" + str;
        byte[] bytes = HexUtils.parseHexBytes(tempcontent);
        int checksum = 0;
        byte[] checkBytes = bytes;
        int count = bytes.length;
        // Adds the bytes as signed Java values over the length field, "0029CF01" and the payload,
        // and only the last two hex digits of the padded sum are appended.
        for (int j = 0; j < count; ++j) {
            byte b = checkBytes[j];
            checksum += b;
        }
        String hexCheckSum = HexUtils.toHexPadded(checksum);
        hexCheckSum = hexCheckSum.substring(hexCheckSum.length() - 2);
        sbPkg.append(hexCheckSum);
        this.writeWithResponse(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(sbPkg.toString()), false);
        // The timer is created here but started only after the first chunk, so a header that gets
        // no reply never times out.
        this.createTimeoutTimer();
        this.state = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UP);
        SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, this.state);
    }

    /**
     * 向设备上传文件
     *
     * @param fileHead
     */
    @Override
    public void sendFile(File fileHead) {
        // A null or missing file is ignored without any status report. Otherwise only the header
        // is sent here, and chunks follow from the device's replies.
        if (fileHead != null && fileHead.exists()) {
            this.uploadFile = fileHead;
            this.sendFileHeader();
        }
    }

    @Override
    public UUID[] getServiceUuids()
    {
        return new UUID[] {UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids()
    {
        return null;
    }

    @Override
    public UUID[] getNotifyUuids()
    {
        return new UUID[] {UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void sendCommand(Object command)
    {
        // The command's toString is parsed as hex and written without response, unlike the upload
        // frames.
        this.writeData(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(command.toString()));
    }

    @Override
    public void onStop()
    {
        this.sendCommand("534E070029F9950A00C8");
    }

    @Override
    public void release()
    {
        this.sendCommand("534E050029CF0502");
    }

    @Override
    public void onRawData(byte[] frame, byte[] rawData)
    {
        // Characters 2-5 of the hex frame are bytes 1-2, which must equal the device's machine
        // code. An empty machine code also counts as a mismatch.
        String hexFrame = HexUtils.bytesToHexString(frame);
        String productType = hexFrame.substring(2, 6);
        if (TextUtils.isEmpty(this.device.getMachineCode()) || !this.device.getMachineCode().equals(productType))
        {
            LogUtils.log("（" + hexFrame + "==" + this.device.getName() + "----" + this.device.getBleNamePrefix() + "：" + this.device.getMac() + "）设备类型选择错误，请重新选择");
            // A mismatch reports DEVICE_TEPY_ERROR, and the frame is then not handled below.
            SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
            return;
        }
        // frame[3] is a signed byte, so -49 is 0xCF, the same command byte as the CF01 header and
        // CF02 chunk frames, and -7 is 0xF9.
        switch (frame[3])
        {
            case -49:
                try
                {
                    // Bytes 4-6 carry the upload reply. "030201" triggers the next chunk, while
                    // the prefixes "0701", "0702" and "07FF" end the upload as success, failure or
                    // stop, and any other value does nothing.
                    String status = HexUtils.bytesToHexString(Arrays.copyOfRange(frame, 4, 7));
                    if ("030201".equals(status))
                    {
                        LogUtils.log(TAG, "PchDeviceBean:==" + this.packetIndex + "/" + this.totalPackets + "包");
                        if (this.packetIndex == 1)
                        {
                            this.state = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UP);
                        }

                        // This writes the description field of the shared enum constant, so every
                        // holder of DEVICEINFO_UP sees the latest text, such as "1/3" before the
                        // first chunk.
                        DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UP.description = this.packetIndex + "/" + this.totalPackets;
                        SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, this.state);
                        String hexParam = HexUtils.toHexPadded(this.packetIndex);
                        StringBuffer sbHexParam = new StringBuffer();
                        String formatHexParam = null;
                        // The packet number is left-padded with zeros to four hex digits before it
                        // is placed in front of the chunk data.
                        if (hexParam.length() == 4)
                        {
                            formatHexParam = hexParam;
                        }
                        else if (hexParam.length() < 4)
                        {
                            for (int i = 0; i < 4 - hexParam.length(); i++)
                            {
                                sbHexParam.append("0");
                            }
                            formatHexParam = sbHexParam.append(hexParam).toString();
                        }
                        // Sends the chunk at the current offset first, then advances packetIndex
                        // and offset and restarts the two-second timer. The first reply sends
                        // packet 0001 from byte 0 and leaves packetIndex at 2 and offset at 128.
                        this.sendFileChunk(this.device, this.offset, formatHexParam);
                        ++this.packetIndex;
                        this.offset += 128;
                        this.timeoutTimer.cancel();
                        this.timeoutTimer.start();
                    }
                    else if (status.startsWith("0701"))
                    {
                        SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UPSUCCESS));
                        // Each end state returns to the first packet and cancels the timer, so the
                        // timer cannot report a late failure.
                        this.packetIndex = 1;
                        this.offset = 0;
                        this.timeoutTimer.cancel();
                    }
                    else if (status.startsWith("0702"))
                    {
                        SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UPFAIL));
                        this.packetIndex = 1;
                        this.offset = 0;
                        this.timeoutTimer.cancel();
                    }
                    else if (status.startsWith("07FF"))
                    {
                        SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_STOP_UP));
                        this.packetIndex = 1;
                        this.offset = 0;
                        this.timeoutTimer.cancel();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
            case -7:
                try
                {
                    BaseDetectionData versionResult = new BaseDetectionData();
                    versionResult.setCode(DataStatus.VERSION.getCode());
                    versionResult.setMsg(DataStatus.VERSION.getDescription());
                    // frame[0], read unsigned, minus 4 gives the length of the version text copied
                    // from byte 4, so 0x0A copies bytes 4-9. A short frame throws inside the try
                    // and is only logged.
                    int versionLength = (frame[0] & 255) - 4;
                    byte[] versionData = new byte[versionLength];
                    System.arraycopy(frame, 4, versionData, 0, versionLength);
                    versionResult.setData(HexUtils.bytesToChars(versionData));
                    SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), this.device, (String) null, versionResult);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
            case 4:
                try
                {
                    // Only result type "0113" in bytes 11-12 is parsed as HbA1c, and other types
                    // are ignored.
                    String resultType = HexUtils.bytesToHexString(Arrays.copyOfRange(frame, 11, 13));
                    if ("0113".equals(resultType))
                    {
                        this.parseHbA1cResult(frame, rawData);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
            case 6:
                try
                {
                    // Byte 11 is 1 for success and 0 for failure, and any other value reports
                    // nothing.
                    int setTimeResult = frame[11];
                    if (setTimeResult == 1)
                    {
                        SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                    }
                    else if (setTimeResult == 0)
                    {
                        SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "PchDeviceBean=== " + e.getMessage());
                }
                break;
            case 7:
                try
                {
                    // The serial number is the 11 bytes from index 4, read as characters and
                    // trimmed. The device clock is then set to the current system time before
                    // DEVICEINFO_SN is reported.
                    byte[] SNByte = new byte[11];
                    System.arraycopy(frame, 4, SNByte, 0, 11);
                    this.device.setSn(HexUtils.bytesToChars(SNByte).trim());
                    this.setTime(System.currentTimeMillis());
                    SnDeviceReceiver.sendDetectionStatus(this.host.getContext(), this.device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "PchDeviceBean=== " + e.getMessage());
                }
        }

    }

    @Override
    public void setTime(long timeMillis)
    {
        // Sends the local time in the default time zone as 12 digits, yyMMddHHmmss, in a frame
        // with command "06" built for the device's machine code.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        this.sendCommand(this.buildFrame(this.device.getMachineCode(), "06", format.format(Long.valueOf(timeMillis))));
    }
}
