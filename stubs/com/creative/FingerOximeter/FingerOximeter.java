// Stand-in for the Creative finger oximeter SDK (com.creative.FingerOximeter, not on Maven Central).
// Start() reads the device's bytes from the reader on a thread and parses the PC-60F frames:
//   0xAA 0x55 0x0F length type payload... check   (length counts type, payload and check byte)
//   type 0x01 parameters: SpO2, pulse rate (low, high byte), PI x 10, status (bit 0x02 = finger out)
//   type 0x02 wave: one byte per point, value in the low 7 bits, bit 0x80 marks a pulse beat
// The check byte is not verified. Parameters go to OnGetSpO2Param, waves to OnGetSpO2Wave; a read
// error reports OnConnectLose.
package com.creative.FingerOximeter;

import com.creative.base.BaseDate;
import com.creative.base.Ireader;
import com.creative.base.Isender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FingerOximeter {
    private final Ireader reader;
    private final Isender sender;
    private final IFingerOximeterCallBack callBack;
    private volatile boolean running;
    private boolean waveAction;
    private boolean paramAction;

    public FingerOximeter(Ireader reader, Isender sender, IFingerOximeterCallBack callBack) {
        this.reader = reader;
        this.sender = sender;
        this.callBack = callBack;
    }

    public void SetWaveAction(boolean waveAction) {
        this.waveAction = waveAction;
    }

    public void SetParamAction(boolean paramAction) {
        this.paramAction = paramAction;
    }

    public void Start() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream pending = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                while (running) {
                    try {
                        int len = reader.read(buffer);
                        if (len > 0) {
                            pending.write(buffer, 0, len);
                            byte[] rest = parse(pending.toByteArray());
                            pending.reset();
                            pending.write(rest, 0, rest.length);
                        } else {
                            Thread.sleep(20);
                        }
                    } catch (IOException e) {
                        if (running) {
                            running = false;
                            callBack.OnConnectLose();
                        }
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
        }).start();
    }

    public void Stop() {
        running = false;
    }

    private byte[] parse(byte[] data) {
        int i = 0;
        while (i + 5 <= data.length) {
            if ((data[i] & 0xFF) != 0xAA || (data[i + 1] & 0xFF) != 0x55 || (data[i + 2] & 0xFF) != 0x0F) {
                i++;
                continue;
            }
            int length = data[i + 3] & 0xFF;
            if (i + 4 + length > data.length) {
                break;
            }
            int type = data[i + 4] & 0xFF;
            int payload = i + 5;
            int payloadLength = length - 2;
            if (type == 0x01 && payloadLength >= 5) {
                int spo2 = data[payload] & 0xFF;
                int pr = (data[payload + 1] & 0xFF) | ((data[payload + 2] & 0xFF) << 8);
                float pi = (data[payload + 3] & 0xFF) / 10f;
                boolean status = (data[payload + 4] & 0x02) == 0;
                callBack.OnGetSpO2Param(spo2, pr, pi, status, 0, 0, 0);
            } else if (type == 0x02 && payloadLength > 0) {
                List<BaseDate.Wave> waves = new ArrayList<>();
                for (int k = 0; k < payloadLength; k++) {
                    int b = data[payload + k] & 0xFF;
                    waves.add(new BaseDate.Wave(b & 0x7F, (b & 0x80) != 0 ? 1 : 0));
                }
                callBack.OnGetSpO2Wave(waves);
            }
            i += 4 + length;
        }
        byte[] rest = new byte[data.length - i];
        System.arraycopy(data, i, rest, 0, rest.length);
        return rest;
    }
}
