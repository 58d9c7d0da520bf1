package app.device;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * @描述 : 经典蓝牙连接：持有 socket，读取设备数据流并写入指令
 */
public class ProtocolCallback {

    public final BluetoothSocket socket;
    public boolean connected;

    public ProtocolCallback(BluetoothSocket socket) {
        this.socket = socket;
        this.connected = socket != null && socket.isConnected();
    }

    /**
     * Emits each chunk read from the socket; completes at the end of the stream and fails on a
     * read error.
     */
    public Flowable<byte[]> readStream() {
        return Flowable.create(emitter -> {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while (!emitter.isCancelled() && (count = in.read(buffer)) != -1) {
                emitter.onNext(Arrays.copyOf(buffer, count));
            }
            connected = false;
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    public boolean write(byte[] data) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            connected = false;
            return false;
        }
    }

    public void close() {
        connected = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
