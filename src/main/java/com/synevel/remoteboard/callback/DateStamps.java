/*
 * Formats the current local date and time with a SimpleDateFormat pattern, exposing only a
 * month-day stamp.
 */
package com.synevel.remoteboard.callback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateStamps {
    private static String formatDate(final String pattern) {
        Calendar calendar = Calendar.getInstance();
        // A new formatter is built on each call with the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(calendar.getTime());
    }


    /**
     * @return Current date in "MMdd" format
     */
    public static String getDateStamp() {
        return formatDate("MMdd");
    }
}
