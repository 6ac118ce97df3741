package org.vv.business;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * 农历转公历
 */
public class LunarCalendar2 {

    /**
     * The solar date, as "yyyy-M-d", of lunar month and day in the given lunar year; leap picks
     * the leap month of that number. A day past the month's end counts on from its first day.
     */
    public static String lunarToSolar(int year, int month, int day, boolean leap) {
        // A negative month is how the library names a leap month. Starting at day 1 and stepping
        // day - 1 days lets day 30 of a 29-day month roll onto the next month's first day.
        Solar solar = Lunar.fromYmd(year, leap ? -month : month, 1).getSolar().next(day - 1);
        return solar.getYear() + "-" + solar.getMonth() + "-" + solar.getDay();
    }
}
