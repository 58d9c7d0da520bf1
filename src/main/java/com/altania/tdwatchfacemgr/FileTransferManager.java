/*
 * Talks to the device's album watch face over service 39 through DeviceManager commands built by
 * command, which WatchResourceManager also uses. requestDeviceInfo sends 39/1, parses the hex
 * reply into a BuildInfo and caches it as currentBuildInfo. sendPhotoInfo tells the listener how
 * many backgrounds move, starts a file transfer for each one and then sends 39/2 with the
 * settings, reporting the device's count of failed files.
 */
package com.altania.tdwatchfacemgr;

import android.content.Context;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import app.base.ResultCallback2;
import device.manager.DeviceManager;
import device.manager.SendCustListener;
import wear.core.file.CommonFileManager;

/**
 * The album watch face on the device (service 39). 39/1 [type] asks for the device's album
 * settings, answered 39/1 [max backgrounds][position][style][background type][intellect color]
 * [background names, UTF-8, ';' between]. Sending the album sends each background file, then
 * 39/2 [position][style][count], answered 39/2 [failed files].
 */
public class FileTransferManager {
    public static final int SERVICE_ID = 39;

    /**
     * Result code for a parsed device info reply; every failure reports 1 with null data.
     */
    public static final int STATE_DEVICE_INFO = 101;

    public static FileTransferManager instance;

    public final Context context;

    public BuildInfo currentBuildInfo;

    public DeviceSecretManager listener;

    public FileTransferManager(Context context) {
        this.context = context;
    }

    public static synchronized FileTransferManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileTransferManager(context);
        }
        return instance;
    }

    public TransferTask getCurrentTask() {
        return TransferTask.instance;
    }

    public void setListener(DeviceSecretManager listener) {
        this.listener = listener;
    }

    public void requestDeviceInfo(int requestType, final ResultCallback2 callback) {
        DeviceCommand command = command(1, new byte[] {(byte) requestType});
        // Failure is reported both when the command cannot be sent and when the reply cannot be
        // parsed. currentBuildInfo changes only on a parsed reply.
        boolean sent = DeviceManager.getInstance().sendCommand(command, new SendCustListener() {
            @Override
            public void onResult(int code, String frameHex) {
                BuildInfo info = parse(frameHex);
                if (info == null) {
                    callback.onResult(1, null);
                    return;
                }
                currentBuildInfo = info;
                callback.onResult(STATE_DEVICE_INFO, info);
            }
        });
        if (!sent) {
            callback.onResult(1, null);
        }
    }

    /**
     * Sends the selected backgrounds and then the album settings.
     */
    public void sendPhotoInfo(BuildInfo info, final ResultCallback2 callback) {
        if (listener != null) {
            listener.onTransferStart(info.backgrounds.size());
        }
        // Each background path is handed to CommonFileManager under its file name, with no
        // callback, before the settings command is sent.
        for (String path : info.backgrounds) {
            CommonFileManager.getInstance().startTransfer(path, new File(path).getName(), SERVICE_ID, null);
        }
        // Example: position 2, style 1 and three backgrounds give the payload [2][1][3].
        DeviceCommand command = command(2, new byte[] {(byte) info.positionIndex, (byte) info.styleIndex,
                (byte) info.backgrounds.size()});
        boolean sent = DeviceManager.getInstance().sendCommand(command, new SendCustListener() {
            @Override
            public void onResult(int code, String frameHex) {
                if (frameHex == null) {
                    callback.onResult(1, null);
                    return;
                }
                // Characters 4 and 5 of the hex are the third byte, which holds the failed-file
                // count. A reply "270202" reports 0 and 2; a reply shorter than three bytes
                // reports 0 failed.
                callback.onResult(0, frameHex.length() >= 6 ? Integer.parseInt(frameHex.substring(4, 6), 16) : 0);
            }
        });
        if (!sent) {
            callback.onResult(1, null);
        }
    }

    public static BuildInfo parse(String frameHex) {
        // Seven bytes (14 hex characters) is the shortest reply accepted: two header bytes and
        // five fields. Each hex pair becomes one byte, and the fields start at index 2. Everything
        // after index 6 is the UTF-8 name list, so a reply of exactly seven bytes keeps the empty
        // default list, and "a.bin;b.bin" yields two names.
        if (frameHex == null || frameHex.length() < 14) {
            return null;
        }
        byte[] frame = new byte[frameHex.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) Integer.parseInt(frameHex.substring(i * 2, i * 2 + 2), 16);
        }
        BuildInfo info = new BuildInfo();
        info.maxBackgrounds = frame[2];
        info.positionIndex = frame[3];
        info.styleIndex = frame[4];
        info.backgroundType = frame[5];
        info.isSupportIntellectColor = frame[6] == 1;
        String names = new String(frame, 7, frame.length - 7, StandardCharsets.UTF_8);
        if (!names.isEmpty()) {
            info.backgrounds = new ArrayList<>(Arrays.asList(names.split(";")));
        }
        return info;
    }

    /**
     * The data length is always taken from the array, so callers pass only the command id and the
     * payload.
     */
    public static DeviceCommand command(int commandId, byte[] data) {
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(SERVICE_ID);
        command.setCommandId(commandId);
        command.setDataContents(data);
        command.setDataLength(data.length);
        return command;
    }
}
