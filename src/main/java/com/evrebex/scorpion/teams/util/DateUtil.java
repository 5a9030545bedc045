/*
 * Classifies timestamps against the current local date and formats them with a pattern that drops
 * what the reader already knows: the full date outside the current year, month and day within it,
 * and only the time for today.
 */
package com.evrebex.scorpion.teams.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    /**
     * 判断给定时间戳是否为今天
     *
     * @param timeStamp 时间戳
     */
    public static boolean isToday(long timeStamp) {
        long now = System.currentTimeMillis();
        // Day bounds are taken from local midnight in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // If now is 15:30, start is 00:00 of that day and end is 00:00 of the next; the end is
        // exclusive, so midnight belongs to the next day.
        long todayStartMills = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long todayEndMills = calendar.getTimeInMillis();
        return timeStamp >= todayStartMills && timeStamp < todayEndMills;
    }

    /**
     * 判断给定时间戳是否为今年
     *
     * @param timeStamp 时间戳
     */
    public static boolean isThisYear(long timeStamp) {
        // Compares calendar years in the default time zone, so a timestamp a few seconds before
        // local New Year counts as last year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        Calendar nowCalendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR);
    }

    public static String formatTime(long time) {
        String pattern = "yyyy年 MM月dd日 HH:mm";
        // Example: a time from this year but yesterday at 09:05 gets "MM月dd日 HH:mm"; a time from
        // another year keeps the full pattern with the year.
        if (isThisYear(time)) {
            if (!isToday(time)) {
                pattern = "MM月dd日 HH:mm";
            } else {
                pattern = "HH:mm";
            }
        }

        // A new formatter is made on each call; the long is accepted as a Number and read as epoch
        // milliseconds.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }
}
