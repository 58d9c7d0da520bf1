package app.belbelor;

/**
 * 手机信息：连接手表时上报的手机唯一标识
 */
public class BelbeLorPhoneInfo {

    public static String phoneUdid = "";
}
