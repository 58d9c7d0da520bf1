package com.elvitec.android.health.ecg.recvdata;

import android.os.Handler;

/**
 * 心电文件的位置与接收数据后通知界面的 Handler
 */
public class EcgPathConfig {
    /** 心电文件目录, 由 ReceiveService 创建 */
    public static String ecgFileDir = "";
    /** 当前测量写入的文件名 */
    public static String ecgFileName = "1.ECG";
    /** 连接的设备地址, 由 ConnectActivity 选定 */
    public static String deviceAddress;
    private static Handler handler;

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static Handler getHandler() {
        return handler;
    }
}
