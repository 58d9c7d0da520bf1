/*
 * Converts epoch milliseconds to and from calendar values in the device's default time zone.
 * getDayMillis pins a record day to its noon boundary. getNextDayMillis and getDayStartMillis step
 * by calendar days. getDate and getPreviousDate format dates as yyyy-MM-dd text, and toTimeBytes
 * packs a moment into a six-byte stamp.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：睡眠记录按日分界（中午 12 点）归入日期
 */
public class DayTimeUtils {

    /**
     * Fixed at 86,400,000. Unlike getNextDayMillis, which adds a calendar day, this does not
     * follow days that daylight saving makes 23 or 25 hours long.
     */
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /** Hour at which one record day ends and the next begins. */
    public static final int DAY_BOUNDARY_HOUR = 12;

    public static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * The boundary of the given day (month from 0), in milliseconds.
     */
    public static long getDayMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() wipes the current time that getInstance filled in, so the result lands exactly
        // on the boundary hour with zero milliseconds instead of carrying over the current
        // millisecond.
        calendar.clear();
        calendar.set(year, month, day, DAY_BOUNDARY_HOUR, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static long getNextDayMillis(long millis) {
        Calendar calendar = toCalendar(millis);
        // Adding a calendar day keeps the wall-clock hour across a daylight-saving change, where
        // adding DAY_MILLIS would not.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight of the day that lies daysAgo days before today.
     */
    public static long getDayStartMillis(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is set rather than HOUR, so the AM/PM field cannot shift the result; the
        // time is truncated before stepping back, so daysAgo 0 gives today's midnight and 1 gives
        // yesterday's.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return calendar.getTimeInMillis();
    }

    public static String getDate(long millis) {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String getPreviousDate(long millis) {
        Calendar calendar = toCalendar(millis);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return getDate(calendar.getTimeInMillis());
    }

    /**
     * Six bytes: year - 2000, month (from 1), day, hour, minute, second.
     */
    public static byte[] toTimeBytes(long millis) {
        Calendar c = toCalendar(millis);
        // Calendar months start at 0, hence the +1. Each value is narrowed to a byte, so year -
        // 2000 stays non-negative only up to 127 unless the reader treats the bytes as unsigned.
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }
}
