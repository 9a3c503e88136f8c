package com.lanteria.yz.imageselector.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date shown while the picker's grid scrolls: "本周" for this week, "本月" for this month,
 * else the year and month.
 */
public class TimeFormatter {

    public static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.WEEK_OF_YEAR) == then.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(now.getTimeInMillis() - time) < 8L * 24 * 60 * 60 * 1000) {
                return "本周";
            }
            if (now.get(Calendar.MONTH) == then.get(Calendar.MONTH)) {
                return "本月";
            }
        }
        return new SimpleDateFormat("yyyy/MM", Locale.CHINA).format(new Date(time));
    }
}
