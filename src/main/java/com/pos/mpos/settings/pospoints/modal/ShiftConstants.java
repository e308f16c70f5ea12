package com.pos.mpos.settings.pospoints.modal;

import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

// Shift reports keep sales per GMT hour ("HH:00 - HH:59"); these helpers place now and the distributor's time zone
public class ShiftConstants {

    private static ArrayList<String> peakHours;

    public static ArrayList<String> getPeakHours() {
        // Built once on first use: 24 entries from "00:00 - 00:59" to "23:00 - 23:59". The same
        // list is returned each time, so callers must not change it.
        if (peakHours == null) {
            peakHours = new ArrayList<>();
            for (int hour = 0; hour < 24; hour++) {
                peakHours.add(String.format("%02d:00 - %02d:59", hour, hour));
            }
        }
        return peakHours;
    }

    // index in getPeakHours() of the current GMT hour
    public static int getPeakHourPosition() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
    }

    // offset of the distributor's time zone from GMT now, in whole hours (negative west of GMT)
    public static int getOriginalHours() {
        TimeZone timeZone = LocaleUtil.getDistributorDefaultTimeZone();
        // Includes daylight saving now in force. Integer division truncates toward zero: +5:30
        // gives 5 (19800000 / 3600000), and -3:30 gives -3.
        return timeZone.getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    // the size of that offset
    public static int getGMtHours() {
        // The sign is lost here, so the direction must come from getOriginalHours.
        return Math.abs(getOriginalHours());
    }
}
