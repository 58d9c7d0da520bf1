/*
 * Turns sleep readings from a device into per-day records: each reading holds a value and a UTC
 * time in seconds. parseSleepData and buildStatusList expand a start time and an interval into one
 * timed status per sample. getDaySleepStatuses splits a reading list into days with
 * getDistinctDays, cuts an 18-hour window per day with filterByUtcRange, pads missing 300-second
 * slots with getCompleteData, and encodes each day as hex. The three static formatters are shared
 * by every method, and several methods change their time zone before use, so results depend on the
 * order of calls.
 */
package com.elvitec.android.health.calrovia;

import android.util.Log;

import com.elvitec.android.health.entity.LsDaySleepStatus;
import com.elvitec.android.health.entity.LsSleepData;
import com.elvitec.android.health.entity.LsSleepStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SleepStatusUtils {
    /**
     * Shared by formatTime, parseTimeToUtc and getDaySleepStatuses; its zone is whatever the last
     * caller set.
     */
    public static final SimpleDateFormat FULL_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat MINUTE_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd");


    /**
     * Returns only the padding entries, not the merged list, or null when there are no readings.
     * Slots run from startUtc in deltaSecond steps, with the count truncated and endUtc excluded:
     * start 0, end 1000, delta 300 gives slots 0, 300 and 600. A reading fills a slot only if its
     * time matches exactly.
     */
    public static List<LsSleepStatus> fillMissingStatuses(long startUtc,
                                                          long endUtc,
                                                          List<LsSleepStatus> sleepStatuses,
                                                          int deltaSecond) {
        if (sleepStatuses == null || sleepStatuses.size() == 0) {
            return null;
        }
        int count = (int) ((endUtc - startUtc) / deltaSecond);
        final List<LsSleepStatus> fillData = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long fillUtc = i * deltaSecond + startUtc;

            if (!containsUtc(fillUtc, sleepStatuses)) {

                String fillTime = formatTime(TimeZone.getTimeZone("Asia/Colombo"), fillUtc);

                // Each missing slot gets the value 0xFF.
                LsSleepStatus lsSleepStatus = new LsSleepStatus(0xFF, fillUtc);
                fillData.add(lsSleepStatus);

                Log.e("LS-BLE", "fill sleep status in time >> " + fillUtc + "(" + fillTime + ")");
            }
        }
        return fillData;
    }

    /**
     * Sorts the caller's list in place. A day is added whenever a status's date differs from the
     * last added day, so each day appears once only if the sort order keeps equal dates together.
     */
    public static List<Date> getDistinctDays(List<LsSleepStatus> sleepStatuses) {

        if (sleepStatuses == null || sleepStatuses.size() == 0) {
            return null;
        }

        Collections.sort(sleepStatuses);

        Date date = sleepStatuses.get(0).getDate();

        List<Date> dateList = new ArrayList<>();
        dateList.add(date);

        for (LsSleepStatus status : sleepStatuses) {

            String time = formatTime(TimeZone.getTimeZone("Asia/Colombo"), status.getUtc());

            boolean isSameDay = isSameDay(date, status.getDate());

            if (!isSameDay) {
                date = status.getDate();
                dateList.add(date);
            }
        }

        return dateList;

    }

    /**
     * Both bounds are inclusive.
     */
    public static List<LsSleepStatus> filterByUtcRange(long startUtc, long endUtc, List<LsSleepStatus> source) {
        List<LsSleepStatus> target = new ArrayList<>();
        for (LsSleepStatus status : source) {
            if (status.getUtc() >= startUtc && status.getUtc() <= endUtc) {
                target.add(status);
            }
        }
        return target;
    }

    /**
     * Each value becomes two uppercase hex digits, for example 5 becomes "05"; values above 0xFF
     * give more digits.
     */
    public static String hexStringOf(List<LsSleepStatus> sleepStatuses) {

        final StringBuffer sb = new StringBuffer();

        for (LsSleepStatus sleepStatus : sleepStatuses) {
            sb.append(String.format("%02X", sleepStatus.getValue()));
        }
        return sb.toString().trim();
    }

    /**
     * Uses the device's default zone, which changes the shared minute formatter.
     */
    public static String formatLocalMinute(long utc) {
        MINUTE_TIME_FORMAT.setTimeZone(TimeZone.getDefault());
        Date date = new Date(utc * 1000);
        return MINUTE_TIME_FORMAT.format(date);
    }


    public static String formatTime(TimeZone timeZone, long utc) {
        FULL_TIME_FORMAT.setTimeZone(timeZone);
        Date date = new Date(utc * 1000);
        return FULL_TIME_FORMAT.format(date);
    }

    /**
     * If padding is null or empty, the input list is returned as is, including when it is empty.
     * Otherwise padding and readings are merged and sorted in natural order.
     */
    public static List<LsSleepStatus> getCompleteData(long startUtc, long endUtc,
                                                      List<LsSleepStatus> statuses, int deltaSecond) {
        Log.e("LS-BLE", "get complete data,startUtc=" + startUtc + ";endUtc=" + endUtc);

        List<LsSleepStatus> completeStatuses = SleepStatusUtils.fillMissingStatuses(startUtc, endUtc, statuses, deltaSecond);

        if (completeStatuses == null || completeStatuses.size() <= 0) {
            return statuses;
        }

        List<LsSleepStatus> finalData = new ArrayList<>();

        finalData.addAll(completeStatuses);
        finalData.addAll(statuses);

        Collections.sort(finalData);

        return finalData;
    }

    /**
     * Compares calendar fields in the default time zone.
     */
    private static boolean isSameDay(Date date1, Date date2) {
        Calendar calendarNew1 = Calendar.getInstance();
        calendarNew1.setTime(date1);
        Calendar calendarNew2 = Calendar.getInstance();
        calendarNew2.setTime(date2);

        final boolean year = calendarNew1.get(Calendar.YEAR) == calendarNew2.get(Calendar.YEAR);
        final boolean month = calendarNew1.get(Calendar.MONTH) == calendarNew2.get(Calendar.MONTH);
        final boolean day = calendarNew1.get(Calendar.DAY_OF_MONTH) == calendarNew2.get(Calendar.DAY_OF_MONTH);

        if (day && month && year) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean containsUtc(long utc, List<LsSleepStatus> sleepStatuses) {
        for (LsSleepStatus sleepStatus : sleepStatuses) {
            if (sleepStatus.getUtc() == utc) {
                return true;
            }
        }

        return false;
    }

    public static List<LsDaySleepStatus> getDaySleepStatuses(List<LsSleepStatus> sleepStatuses) {
        // A window of 64800 seconds ends at the day's cut-off.
        final long DELTA_UTC = 60 * 60 * 18; // 睡眠起止时间默认为18HR

        List<LsDaySleepStatus> statusList = new ArrayList<>();
        List<Date> dateList = SleepStatusUtils.getDistinctDays(sleepStatuses);
        for (int i = 0; i < dateList.size(); i++) {
            final Date date = dateList.get(i);
            // Resets the shared formatter's zone on every pass, because formatTime inside
            // getCompleteData switches it to Asia/Colombo. parseTimeToUtc then reads the cut-off
            // in the same zone as DAY_FORMAT.
            FULL_TIME_FORMAT.setTimeZone(DAY_FORMAT.getTimeZone());
            // Each day's window ends at 13:59:59, so it starts at 19:59:59 the day before.
            String dayTime = DAY_FORMAT.format(date) + "135959";
            // The last day ends at the last status in the list, which getDistinctDays has already
            // sorted.
            if (i == dateList.size() - 1) {
                final Date lastDate = sleepStatuses.get(sleepStatuses.size() - 1).getDate();
                dayTime = FULL_TIME_FORMAT.format(lastDate);
            }

            final long endUtc = parseTimeToUtc(dayTime);
            final long startUtc = endUtc - DELTA_UTC;

            List<LsSleepStatus> tempStatuses = filterByUtcRange(startUtc, endUtc, sleepStatuses);

            // With a 300-second grid, a full 18-hour window gives 216 slots.
            List<LsSleepStatus> groupStatuses = getCompleteData(startUtc, endUtc, tempStatuses, 300);

            LsDaySleepStatus daySleepStatus = new LsDaySleepStatus(groupStatuses, date);
            daySleepStatus.setHexSleepData(hexStringOf(groupStatuses));
            daySleepStatus.setStartUtc(startUtc);
            daySleepStatus.setEndUtc(endUtc);
            statusList.add(daySleepStatus);
        }
        return statusList;
    }

    public static String hexStringOf(Integer[] integers) {
        final StringBuffer buffer = new StringBuffer();
        for (Integer integer : integers) {
            buffer.append(String.format("%02X", integer));
        }

        return buffer.toString().trim();
    }

    /**
     * Each byte of the source data becomes one status, spaced getTimeOffset seconds apart from the
     * record's start time.
     */
    public static List<LsSleepStatus> parseSleepData(LsSleepData sleepData) {
        long startUtc = sleepData.getUtc();
        int deltaSecond = sleepData.getTimeOffset();

        List<LsSleepStatus> sleepStatusList = new ArrayList<>();
        byte[] sources = ByteUtils.toByteArray(sleepData.getSrcData());
        int step = 0;
        for (byte b : sources) {
            sleepStatusList.add(new LsSleepStatus(toUnsigned(b), startUtc + step * deltaSecond));
            step++;
        }
        return sleepStatusList;
    }


    /**
     * Masking maps the signed range -128 to -1 onto 128 to 255, so (byte) 0xFF gives 255.
     */
    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * Status i gets the time utc + i * deltaSecond. A null element throws on unboxing.
     */
    public static List<LsSleepStatus> buildStatusList(Integer[] statusData, long utc, int deltaSecond) {

        List<LsSleepStatus> list = new ArrayList<>();

        int i = 0;
        for (Integer data : statusData) {
            list.add(new LsSleepStatus(data.intValue(), utc + i * deltaSecond));
            i++;
        }

        return list;
    }


    /**
     * Returns seconds since the epoch, or 0 if the text does not match yyyyMMddHHmmss in the
     * formatter's current zone.
     */
    public static long parseTimeToUtc(String time) {

        long ret = 0;
        try {
            Date d = FULL_TIME_FORMAT.parse(time);
            ret = d.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static List<LsSleepStatus> getStatusesForDate(Date date, List<LsSleepStatus> statuses) {
        return null;
    }

}
