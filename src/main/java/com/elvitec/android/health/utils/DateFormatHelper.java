/*
 * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and shortens it relative to the current clock.
 */
package com.elvitec.android.health.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示: 今天只显示时分, 今年显示月日, 更早显示年月日
 */
public class DateFormatHelper {

    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Text that does not match the pattern is returned unchanged.
            return date;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        // A different year, past or future, always shows the full date.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
        }
        // Checked only after the years match, so the same day of the year in another year is never
        // taken for today.
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(time);
        }
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
    }
}
