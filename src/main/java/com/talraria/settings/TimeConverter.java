/*
 * Formats a number of seconds as "mm:ss", or as "hh:mm:ss" once the value reaches an hour.
 */
package com.talraria.settings;

public class TimeConverter {

    public static String minutesWithSeconds(int seconds) {
        String minLeftStr;
        int hours = seconds / 3600;
        // For example, 3725 splits into 1 hour, 2 minutes and 5 seconds, giving "01:02:05", while
        // 125 gives "02:05".
        int minLeft = seconds % 3600 / 60;
        int secLeft = seconds % 60;

        if (hours == 0) {
            minLeftStr = String.format("%02d:%02d", minLeft, secLeft);
        }
        else {
            minLeftStr = String.format("%02d:%02d:%02d", hours, minLeft, secLeft);
        }

        return minLeftStr;
    }
}
