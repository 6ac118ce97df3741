package org.vv.business;

import java.util.Comparator;

import org.vv.vo.Festival;

/**
 * 按日期先后排序节日
 */
public class ComparatorFestival implements Comparator<Festival> {

    /**
     * Orders festivals by calendar time, earliest first. Equal times return 0.
     */
    @Override
    public int compare(Festival object1, Festival object2) {
        return Long.compare(object1.getCalendar().getTimeInMillis(), object2.getCalendar().getTimeInMillis());
    }
}
