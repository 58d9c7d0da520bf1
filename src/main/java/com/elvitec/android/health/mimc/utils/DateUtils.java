/*
 * Converts calendar fields to epoch milliseconds and formats epoch milliseconds as a timestamp
 * string, both in the device's default time zone.
 */
package com.elvitec.android.health.mimc.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * Month is zero-based as in GregorianCalendar, so 0 means January, and seconds and
     * milliseconds are zero; for example (y, 0, 1, 8, 30) gives January 1 at 08:30:00.000 local
     * time.
     */
    public static long dateToMillis(int constructYear,int constuctMonth,int constuctDayOfMonth,int hour,int minute){
        Calendar calendar = Calendar.getInstance();
        GregorianCalendar gregorianCalendar = new GregorianCalendar(constructYear,constuctMonth,constuctDayOfMonth,hour,minute);
        calendar.setTime(gregorianCalendar.getTime());
        long filterTimeMillis =  calendar.getTimeInMillis();
        return filterTimeMillis;
    }

    public static String formatMillis(long millis){
        // A new formatter is built on each call; the pattern gives 24-hour time with seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(millis));

    }
}
