/*
 * Turns a past Date into a localized "time ago" phrase. It takes the milliseconds elapsed until
 * now and picks the first bucket that fits: seconds under one minute, minutes under 45 minutes,
 * hours under one day, a "yesterday" string under 48 hours, days under 30 days, months under 336
 * days, and years after that. The count is written in front of a suffix taken from string
 * resources. The private helpers convert by chained integer division, using 30-day months and
 * 360-day years.
 */
package com.norvanex.modulebase.utils;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.Date;

public class TimeUil {
    public static String format(Date date) {
        String result = "";

        // The suffixes are read from resources on each call and joined straight onto the number,
        // so any space has to be part of the resource text.
        String ONE_SECOND_AGO = BaseApplication.getAppContext().getString(R.string.s_ago);
        String ONE_MINUTE_AGO = BaseApplication.getAppContext().getString(R.string.m_ago);
        String ONE_HOUR_AGO = BaseApplication.getAppContext().getString(R.string.h_ago);
        String ONE_DAY_AGO = BaseApplication.getAppContext().getString(R.string.d_ago);
        String ONE_MONTH_AGO = BaseApplication.getAppContext().getString(R.string.ms_ago);
        String ONE_YEAR_AGO = BaseApplication.getAppContext().getString(R.string.y_ago);


        // A future date gives a negative delta, which lands in the seconds branch and is then
        // clamped to 1.
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * 60000L) {
            long seconds = toSeconds(delta);
            // The clamp keeps "0" from being shown; 400 ms ago becomes 1 plus the seconds suffix.
            result = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        } else if (delta < 45L * 60000L) {
            long minutes = toMinutes(delta);
            result = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (delta < 24L * 60L * 60000L) {
            long hours = toHours(delta);
            result = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48L * 60L * 60000L) {
            result = BaseApplication.getAppContext().getString(R.string.Yesterday);
        } else if (delta < 30L * 24L * 60L * 60000L) {
            long days = toDays(delta);
            result = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else if (delta < 12L * 4L * 7L * 24L * 60L * 60000L) {
            long months = toMonths(delta);
            result = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            long years = toYears(delta);
            result = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return result;
    }

    private static long toSeconds(long date) {
        return date / 1000;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60;
    }

    private static long toDays(long date) {
        return toHours(date) / 24;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12;
    }
}
