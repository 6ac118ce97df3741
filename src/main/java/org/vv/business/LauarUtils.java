package org.vv.business;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * 公历日期的农历月日，如 八月十五
 */
public class LauarUtils {

    /**
     * Only the lunar month and day, with no year, so the same string comes back every lunar year.
     */
    public String getLauar(Calendar cal) {
        Lunar lunar = toSolar(cal).getLunar();
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * The calendar's own year, month and day, read in its own time zone.
     */
    static Solar toSolar(Calendar cal) {
        // Calendar.MONTH counts from 0 and Solar from 1: August is 7 here and 8 in Solar.
        return Solar.fromYmd(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
    }
}
