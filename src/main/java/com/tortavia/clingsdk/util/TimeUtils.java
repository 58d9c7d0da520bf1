package com.tortavia.clingsdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers of the cling band SDK (missing from the tree; written from its callers, only the
 * members they use).
 */
public class TimeUtils {

    // the current time in milliseconds
    public static long now() {
        return System.currentTimeMillis();
    }

    // offset of the phone's time zone from GMT now, in seconds
    public static long getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    // a cloud time in epoch seconds shifted by the time zone offset
    public static long toLocal(long timestamp) {
        return timestamp - getTimeZoneOffset();
    }
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    // the current time in epoch seconds
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getCurrentEpoch() {
        return currentTimeSeconds();
    }

    public static long getCurrentSeconds() {
        return currentTimeSeconds();
    }

    public static long getCurrentTime() {
        return currentTimeSeconds();
    }

    public static long getTimestamp() {
        return currentTimeSeconds();
    }

    // local midnight of the day holding the epoch second
    public static long getDayStartEpoch(long epoch) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(epoch * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    public static long getDayBeginTime(long epoch) {
        return getDayStartEpoch(epoch);
    }

    public static long getDayBeginTime() {
        return getDayStartEpoch(currentTimeSeconds());
    }

    public static long getTodayBeginTime() {
        return getDayBeginTime();
    }

    public static long getTodayStartEpoch() {
        return getDayBeginTime();
    }

    public static long dayStartSeconds() {
        return getDayBeginTime();
    }

    // days from the day of the epoch second to today, today itself counted
    public static int getDaysSince(long epoch) {
        return (int) Math.round((getDayBeginTime() - getDayStartEpoch(epoch)) / (24.0 * 60 * 60)) + 1;
    }

    public static boolean isBeforeNoon(long epoch) {
        return epoch - getDayStartEpoch(epoch) < 12 * 60 * 60;
    }

    // a mark of milliseconds is out of date once the day has changed
    public static boolean isExpired(long lastMillis, long nowMillis) {
        return getDayStartEpoch(lastMillis / 1000) != getDayStartEpoch(nowMillis / 1000);
    }

    // offset of the time zone from GMT without daylight saving, in seconds
    public static int getGmtOffset() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    // daylight saving offset now, in seconds
    public static int getDstOffset() {
        TimeZone tz = TimeZone.getDefault();
        return tz.inDaylightTime(new Date()) ? tz.getDSTSavings() / 1000 : 0;
    }

    public static String formatTime(long epoch) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(epoch * 1000));
    }

    // the day of the epoch second; an empty pattern gives yyyy-MM-dd
    public static String formatDate(long epoch, String pattern) {
        return new SimpleDateFormat(pattern == null || pattern.length() == 0 ? "yyyy-MM-dd" : pattern, Locale.US)
                .format(new Date(epoch * 1000));
    }

    public static String formatEpoch(long epoch) {
        return formatTime(epoch);
    }

    // age in years of a birthday written yyyy-MM-dd; 0 when it can't be read
    public static int ageFromBirthday(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return 0;
        }
    }
}
