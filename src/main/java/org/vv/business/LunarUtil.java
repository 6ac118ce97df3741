package org.vv.business;

import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * 公历日期所在的农历年
 */
public class LunarUtil {

    /**
     * The lunar year of the calendar's date: 2024-02-09 (除夕) gives 2023, 2024-02-10 (春节) 2024.
     */
    public static int solar2LunarYear(Calendar cal) {
        // Reads the date the same way getLauar does, so the two always agree on which day is
        // meant.
        return LauarUtils.toSolar(cal).getLunar().getYear();
    }
}
