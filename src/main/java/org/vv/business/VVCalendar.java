package org.vv.business;

import com.nlf.calendar.Solar;

/**
 * 节气的日期
 */
public class VVCalendar {

    /**
     * The date of the named solar term (清明, 冬至 ...) in the given solar year, as
     * "yyyy-MM-dd  name"; null for a name that is no solar term.
     */
    public String getJieQiDate(int year, String name) {
        // A lunar year's table runs from the winter solstice before it, so the term of a solar
        // year stands in the table of its own lunar year or of the next one.
        for (int y = year; y <= year + 1; y++) {
            // June 1 of y always falls inside lunar year y, so this table is that lunar year's. A
            // name that is no solar term gets null here.
            Solar solar = Solar.fromYmd(y, 6, 1).getLunar().getJieQiTable().get(name);
            // The year check drops the other solar year's entry, such as the 冬至 of year - 1 that
            // sits in year's table.
            if (solar != null && solar.getYear() == year) {
                return solar.toYmd() + "  " + name;
            }
        }
        return null;
    }
}
