package com.elvitec.android.health.calrovia;

/**
 * 手环数据的转换: 时间串 "HH:mm" 的时与分, 十六进制串转字节, 时长的显示
 */
public class ByteUtils {

    /** "07:30" 的时, 即 7 */
    public static int getHour(String time) {
        return Integer.parseInt(time.split(":")[0].trim());
    }

    /** "07:30" 的分, 即 30 */
    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1].trim());
    }

    /** 十六进制串转字节, 如 "0003FF" 为 {0, 3, -1} */
    public static byte[] toByteArray(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** 秒数显示为时分, 如 28800 为 "8h0m" */
    public static String formatDuration(long seconds) {
        return seconds / 3600 + "h" + seconds % 3600 / 60 + "m";
    }

    /** 时长与其占总时长的百分比, 如 (7200, 28800) 为 "2h0m(25%)" */
    public static String formatPortion(long seconds, long total) {
        return formatDuration(seconds) + "(" + (total == 0 ? 0 : seconds * 100 / total) + "%)";
    }
}
