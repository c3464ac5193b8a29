/*
 * Formats a count of seconds as zero-padded hours:minutes:seconds, for example 3725 → 1 h 2 min 5
 * s → "01:02:05"; hours have no upper cap, so 360000 gives "100:00:00".
 */
package com.norvanex.modulebase.utils;

public class TimeUtil {
    public static String formatTime(int second) {
        String hh = "";
        String mm = "";
        String ss = "";

        int theTime = second;// 秒
        int theTime1 = 0;// 分
        int theTime2 = 0;// 小时
        try {
            if (theTime >= 60) {
                theTime1 = theTime / 60;
                theTime = theTime % 60;
                if (theTime1 >= 60) {
                    theTime2 = theTime1 / 60;
                    theTime1 = theTime1 % 60;
                }
            }
            ss = "" + (theTime < 10 ? "0" + theTime : theTime);
            mm = "" + (theTime1 < 10 ? "0" + theTime1 : theTime1) + ":" + ss;
            hh = "" + (theTime2 < 10 ? "0" + theTime2 : theTime2) + ":" + mm;
            return hh;
        } catch (Exception e) {
            return "0";
        }

    }
}
