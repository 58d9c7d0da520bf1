package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the device readings: "yyyy-MM-dd HH:mm:ss" strings, and the time the meters are set
 * to, as hex bytes year-2000, month, day, hour, minute, second.
 */
public class TimeUtils {

    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    public static String formatTime(int year, int month, int day, int hour, int minute, int second) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /**
     * Six bytes year (offset from 2000), month, day, hour, minute, second.
     */
    public static String bytesToTime(byte[] bytes) {
        return formatTime((bytes[0] & 0xFF) + 2000, bytes[1] & 0xFF, bytes[2] & 0xFF, bytes[3] & 0xFF,
                bytes[4] & 0xFF, bytes[5] & 0xFF);
    }

    public static long toMillis(String time) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    public static String formatMillis(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }

    public static String formatCommandTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return String.format(Locale.CHINA, "%02X%02X%02X%02X%02X%02X", calendar.get(Calendar.YEAR) - 2000,
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
}
