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
        long TOTAL_MILLIS = 24 * 60 * 60 * 1000;
        // Day bounds are in UTC because now is floored to a multiple of 86,400,000 ms. With a
        // UTC+8 clock, local 07:59 and 08:00 fall on different days.
        long todayStartMills = (now / TOTAL_MILLIS) * TOTAL_MILLIS;
        long todayEndMills = todayStartMills + TOTAL_MILLIS;
        return timeStamp >= todayStartMills && timeStamp < todayEndMills;
    }

    /**
     * 判断给定时间戳是否为今年
     *
     * @param timeStamp 时间戳
     */
    public static boolean isThisYear(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        Calendar nowCalendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR);
    }

    /**
     * Other years get the full date. Earlier days of this year get month, day and time. Today gets
     * time only.
     */
    public static String formatTime(long time) {
        String pattern = "yyyy年 MM月dd日 HH:mm";
        if (isThisYear(time)) {
            if (!isToday(time)) {
                pattern = "MM月dd日 HH:mm";
            } else {
                pattern = "HH:mm";
            }
        }

        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }
}
