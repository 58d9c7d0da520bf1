/*
 * Receives connect and disconnect events with their Context and Intent, and receives data as a
 * characteristic UUID plus hex text.
 */
package listener;

import android.content.Context;
import android.content.Intent;

/**
 * 血脂仪连接状态与数据回调
 */
public interface CardioDeviceListener {

    void onConnected(Context context, Intent intent);

    void onDisconnected(Context context, Intent intent);

    /** 收到数据: 特征 uuid 与十六进制文本 */
    void onDataReceived(String uuid, String data);
}
