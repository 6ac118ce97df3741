package org.vv.business;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * 农历转公历
 */
public class LunarCalendar2 {

    /**
     * The solar date, as "yyyy-M-d", of lunar month and day in the given lunar year; leap picks
     * the leap month of that number.
     */
    public static String lunarToSolar(int year, int month, int day, boolean leap) {
        Solar solar = Lunar.fromYmd(year, leap ? -month : month, day).getSolar();
        return solar.getYear() + "-" + solar.getMonth() + "-" + solar.getDay();
    }
}
