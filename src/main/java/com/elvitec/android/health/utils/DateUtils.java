/*
 * Formats, parses and compares calendar dates and clock times. These come as strings, Date objects
 * and Unix-second values, and every call builds its own SimpleDateFormat, so callers share no
 * formatter state. Date strings are expected as yyyy-MM-dd and times as HH:mm, and getCurrentDate
 * supplies today's value to isDateAfterToday. SimpleDateFormat parse errors are caught and
 * printed, then turned into 0, false or the current time. The integer parsing in normalizeDate and
 * the Unix formatters lets NumberFormatException through, and getAge throws for a birthday later
 * than now.
 */
package com.elvitec.android.health.utils;

import android.annotation.SuppressLint;
import android.text.format.Time;

import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期操作类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Both strings are parsed to local midnight, so the result is true only for a strictly later
     * calendar day, and today itself gives false. A date that fails to parse leaves d1 at 0, which
     * never exceeds today's value, so bad input also yields false.
     */
    public static boolean isDateAfterToday(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = getCurrentDate();
        long d1 = 0, d2 = 0;
        try {
            d1 = simpleDateFormat.parse(date).getTime();
            d2 = simpleDateFormat.parse(currentDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.err.println(d1 + "--" + d2);
        return d1 > d2;
    }

    /**
     * 生成点状日期，如 2014-02-11 返回 2014.02.11
     * 
     * @param date 日期，格式为"yyyy-MM-dd"
     * @return 点状的日期
     */
    public static String toDotDate(String date) {
        String result = null;
        // Only the first ten characters, the length of yyyy-MM-dd, are kept, so a trailing time
        // part is dropped. A shorter string comes back unchanged with its dashes, and null throws
        // on length().
        if (date.length() >= 10) {
            result = date.substring(0, 10).replace("-", ".");
        } else {
            result = date;
        }
        return result;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        return sdf.format(date);
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
        return sdf.format(date);
    }

    /**
     * 修改日期的格式为yyyy-MM-dd
     */
    public static String normalizeDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        // Parsing each part to int and re-padding turns 1-2-3 into 1-02-03, and the year is never
        // padded. Fewer than three dash-separated parts throws ArrayIndexOutOfBoundsException, and
        // a non-digit part throws NumberFormatException.
        String[] dateStrings = date.split("-");
        int year = Integer.parseInt(dateStrings[0]);
        int month = Integer.parseInt(dateStrings[1]);
        int day = Integer.parseInt(dateStrings[2]);
        StringBuilder normalizeDate = new StringBuilder();
        normalizeDate.append(year).append("-");
        if (month < 10) {
            normalizeDate.append(0);
        }
        normalizeDate.append(month).append("-");
        if (day < 10) {
            normalizeDate.append(0);
        }
        normalizeDate.append(day).append("");
        return normalizeDate.toString();
    }

    /**
     * Returns completed years between the birthday and now. An unparseable birthday gives 0, and
     * one later than the current instant throws IllegalArgumentException.
     */
    public static int getAge(String birthday) {
        Date birthDate;
        try {
            birthDate = new SimpleDateFormat("yyyy-MM-dd")
                    .parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Calendar cal = Calendar.getInstance();

        if (cal.getTime().before(birthDate)) {
            throw new IllegalArgumentException("出生日期错误!");
        }
        int nowYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1, which keeps it comparable with monthBirth
        // computed the same way below.
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        // The same Calendar is reused for the birthday, so the current fields must be read before
        // this setTime.
        cal.setTime(birthDate);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayofBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = nowYear - yearBirth;
        // One year comes off when this year's birthday has not yet arrived, meaning an earlier
        // month or the same month with an earlier day. Birth month 5 day 11, today month 5 day 10
        // and years 24 apart give 23; on day 11 it stays 24.
        if (nowMonth <= monthBirth) {
            if (nowMonth == monthBirth) {
                if (nowDay < dayofBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    public static String getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    public static int getCurrentDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    public static int getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        // The +1 turns Calendar's zero-based month into 1 to 12, unlike the zero-based month
        // inside getTodayAsInt.
        int month = cal.get(Calendar.MONTH) + 1;
        return month;
    }

    /**
     * Null, blank or unparseable input returns 0.
     */
    public static int getUnixTimeSeconds(String dateTime) {
        if (dateTime == null || dateTime.trim().equals("")) {
            return 0;
        }
        long ts = 0;
        // SimpleDateFormat.parse(String) stops once the pattern is matched, so a full yyyy-MM-dd
        // HH:mm:ss string maps to local midnight of its day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            ts = simpleDateFormat.parse(dateTime).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Seconds fit in an int only up to 2147483647, and the cast keeps just the low 32 bits of
        // anything larger.
        return (int) ts;
    }

    /**
     * 返回今天的日期数值：年*10000 + 月*100 + 日（月份从0开始）
     */
    public static int getTodayAsInt() {
        // The clock is read in the GMT+8 zone rather than the device zone, so near midnight this
        // day can differ from getCurrentDate. For year Y, month index 2 and day 5, the value is
        // Y*10000 + 205.
        final Time time = new Time("GMT+8");
        time.setToNow();
        int date = time.year * 10000 + time.month * 100 + time.monthDay;
        return date;
    }

    public static String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public static String formatUnixDate(String uinxDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long lt = new Long(uinxDate);
        int intdate = Integer.parseInt(uinxDate);
        // The seconds string must fit in an int or parseInt throws NumberFormatException.
        // Multiplying by 1000L widens to long first, so the millisecond value cannot overflow, and
        // the output uses the device's default zone.
        Date date = new Date(intdate * 1000L);
        return sdf.format(date);
    }

    public static String formatUnixDateTime(String unixDateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        long lt = new Long(unixDateTime);
        int intdate = Integer.parseInt(unixDateTime);
        // The same seconds-to-milliseconds conversion as formatUnixDate, with hours and minutes
        // appended to give twelve digits.
        Date date = new Date(intdate * 1000L);
        return sdf.format(date);
    }

    /**
     * 获取当前的日期，格式为yyyy年MM月dd日
     */
    public static String getChineseDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 获取当前的日期，格式为yyyy.MM.dd
     */
    public static String getDotDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 获取当前的日期，格式为"MM-dd"
     */
    public static String getMonthDay() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(new Date());
    }

    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 将时间字符串按照给定的格式解析为Date的实例
     *
     * @param dateString  时间字符串
     * @param format      format字符串
     * @return            时间字符串的Date的实例，解析失败时返回当前时间
     */
    public static Date parseDate(String dateString, String format) {
        Date date = null;
        // Only ParseException is handled here. An invalid pattern throws IllegalArgumentException
        // from the constructor, and that propagates to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * 判断从start时间到end时间是否达到hour小时，如 12:00 到 15:00 超过2小时，返回 true
     *
     * @param hour  小时数
     * @param start 开始时间，格式为HH:mm
     * @param end   结束时间，格式为HH:mm
     */
    public static boolean exceedsHours(int hour, String start, String end) {
        boolean is = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long s = 0, e = 0;
        try {
            s = simpleDateFormat.parse(start).getTime();
            e = simpleDateFormat.parse(end).getTime();
        } catch (ParseException gg) {
            gg.printStackTrace();
        }
        // Both times parse onto the same epoch day, so the difference is plain minutes: 12:00 to
        // 15:00 gives 180, which meets 2 * 60 = 120. An end before the start, such as a span past
        // midnight, gives a negative count and false, and a failed parse leaves that value at 0.
        long d = (e - s) / 1000 / 60;// 分钟
        Logger.d("时间差:" + d);
        if (d >= (hour * 60)) {
            is = true;
        }
        return is;
    }

}
