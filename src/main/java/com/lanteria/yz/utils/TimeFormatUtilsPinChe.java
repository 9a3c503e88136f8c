package com.lanteria.yz.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Carpool departure times: "今天 08:30", "明天 08:30", "后天 08:30" or "05月12日 08:30" (day, a space,
 * then the time), from "yyyy/MM/dd HH:mm[:ss]".
 */
public class TimeFormatUtilsPinChe {

    public static String getDate(Context context, String time) {
        Date date = parse(time);
        if (date == null) {
            return time + " ";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        int diff = dayNumber(day) - dayNumber(today);
        if (diff >= 0 && diff <= 2) {
            if (diff == 0) {
                return "今天 " + clock;
            } else if (diff == 1) {
                return "明天 " + clock;
            } else if (diff == 2) {
                return "后天 " + clock;
            }
        }
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date) + " " + clock;
    }

    private static int dayNumber(Calendar c) {
        Calendar u = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        u.clear();
        u.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return (int) (u.getTimeInMillis() / 86400000L);
    }

    private static Date parse(String time) {
        String[] patterns = {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(time);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
