/*
 * Reads a firmware image from local storage in fixed-size packets. The constructor builds the file
 * path from a stored latest-version setting and records the file size once. Each readPacket call
 * reopens the file, skips to index × PACKET_SIZE, posts a progress event on RxBus and then reads
 * one packet. getPacketCount tells callers how many indices there are, and lastPacketLength keeps
 * the size of the most recently returned packet.
 */
package app.pillow.protocol;

import android.content.Context;

import util.ByteConverter;
import util.ChecksumUtil;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.pillow.bean.SendGjBean;
import com.elvitec.android.health.pillow.util.rxbus.RxBus;
import com.elvitec.android.health.utils.AppInitHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 按包读取固件文件
 */

public class FirmwareFile {
    /**
     * Packet i starts at byte i × 246, so index 3 starts at offset 738.
     */
    public static final int PACKET_SIZE = 246;

    /**
     * Starts at PACKET_SIZE and is overwritten with the length of each packet readPacket returns,
     * so after the final packet it holds the remainder.
     */
    private int lastPacketLength = PACKET_SIZE;
    private String filePath;
    private File file;
    private long totalSize;

    public FirmwareFile(Context context) {
        // The path is root/download/<version>.bin, where the version is a stored string setting
        // that falls back to "1.0.1" when unset.
        filePath = AppInitHelper.getRootPath() + "/download/"
                + KYunHealthApplication.getInstance().getStringValue("pillow_firmware_version_latest", "1.0.1") + ".bin";
        file = new File(filePath);
        // totalSize is read once, and File.length gives 0 when the file is missing; it feeds only
        // the progress events, while getFileLength reads the length again on each call.
        totalSize = file.length();
    }

    public int getFirmwareChecksum() {
        // Loads the whole file into memory and checksums every byte.
        return ChecksumUtil.checksum(ByteConverter.fileToBytes(filePath));
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileLength() {
        return file.length();
    }

    public byte[] readPacket(int index) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(PACKET_SIZE);
            byte byteArray[] = new byte[PACKET_SIZE];
            long offset = index * PACKET_SIZE;
            fileInputStream.skip(offset);
            // Posted before the read, so it fires even if the read then fails; the end offset can
            // pass the total, e.g. a 1000-byte file at index 4 reports 1230 of 1000.
            RxBus.getInstance().post(new SendGjBean(totalSize, offset + PACKET_SIZE));
            int readLength = 0;
            // One read call fills at most one packet; it returns -1 when the offset is at or past
            // the end, which leads to null.
            readLength = fileInputStream.read(byteArray, 0, PACKET_SIZE);
            if (readLength != -1) {
                byteArrayOutputStream.write(byteArray, 0, readLength);
                fileInputStream.close();
                byteArrayOutputStream.close();
                byte[] packet = byteArrayOutputStream.toByteArray();
                if (packet != null) {
                    lastPacketLength = packet.length;
                }
                return packet;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null means an IOException or an index at or beyond the end of the file.
        return null;
    }

    /**
     * A partial tail counts as one more packet: 1000 bytes gives 4 full packets plus 16 bytes, so
     * 5; 984 bytes gives exactly 4; an empty or missing file gives 0.
     */
    public int getPacketCount() {
        if (getFileLength() % PACKET_SIZE == 0) {
            return (int) (getFileLength() / PACKET_SIZE);
        }
        return (int) (getFileLength() / PACKET_SIZE) + 1;
    }
}
