package app.belbelor;

/**
 * 一台 BelbeLor3 设备的连接状态
 */
public class BelbeLorClient {

    public boolean connected;
}
