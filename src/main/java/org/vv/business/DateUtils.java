/*
 * Converts month-day strings, lunar or solar, into Gregorian dates and moves a date to the next
 * year once it has passed. Each method takes its current year from a moment two days before now.
 * All parsing goes through the shared yyyy-M-d formatter, so the output of
 * LunarCalendar2.lunarToSolar must follow that pattern.
 */
package org.vv.business;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d",
            Locale.getDefault());
    private static SimpleDateFormat sdf2 = new SimpleDateFormat(
            "yyyy年M月d日", Locale.getDefault());

    /**
     * Expects a lunar month-day split on the dash, converted in the Gregorian year of two days
     * ago; the result is null if the converted text does not parse.
     */
    public static Date conventDate(String string) {
        Date date = null;
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.add(Calendar.DAY_OF_MONTH,-2);
        int year = cal.get(Calendar.YEAR);
        String[] s = string.split("-");
        String solar = LunarCalendar2.lunarToSolar(year, Integer
                .parseInt(s[0]), Integer.parseInt(s[1]), false);
        try {
            date = sdf.parse(solar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将农历转成日历 如果已经过去了，设置为明年的这天
     */
    public static String convent(String string) {
        Date date = null;
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.add(Calendar.DAY_OF_MONTH, -2);
        // Unlike conventDate, the year passed to the conversion is the lunar year from LunarUtil,
        // not the Gregorian one.
        int y = LunarUtil.solar2LunarYear(cal);
        String[] s = string.split("-");
        String solar = LunarCalendar2.lunarToSolar(y,
                Integer.parseInt(s[0]), Integer.parseInt(s[1]), false);
        try {
            date = sdf.parse(solar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar result = Calendar.getInstance(Locale.getDefault());
        result.setTime(date);
        // result is midnight of the converted day while cal keeps the time of day, so the day two
        // days back counts as passed and yesterday does not.
        if (result.before(cal)) {
            solar = LunarCalendar2.lunarToSolar(y + 1,
                    Integer.parseInt(s[0]), Integer.parseInt(s[1]), false);
        }
        return solar;
    }

    /**
     * 将字符串转成带当前系统时区日历日期对象
     */
    public static Calendar getDate(String s){
        Calendar calendar=Calendar.getInstance(Locale.getDefault());
        try {
            // If parsing fails, the calendar keeps the current time instead of failing.
            calendar.setTime(sdf.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static String convent2(String string) {
        Date date = null;
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.add(Calendar.DAY_OF_MONTH, -2);
        int y = cal.get(Calendar.YEAR);
        try {
            date = sdf.parse(y + "-" + string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar result = Calendar.getInstance(Locale.getDefault());
        result.setTime(date);
        // The same rule applies to solar dates: yesterday's month-day stays in this year, while
        // the day two days back falls before cal's time of day and moves to next year.
        if (result.before(cal)) {
            Log.d("", string + " is pass");
            return (y + 1) + "-" + string;
        } else {
            Log.d("", string + " is not pass");
            return y + "-" + string;
        }

    }

    /**
     * Returns only the year that convent2 would prefix, using the same two-day rule.
     */
    public static int getNextYear(String string) {
        Date date = null;
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.add(Calendar.DAY_OF_MONTH, -2);
        int y = cal.get(Calendar.YEAR);
        try {
            date = sdf.parse(y + "-" + string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar result = Calendar.getInstance(Locale.getDefault());
        result.setTime(date);
        if (result.before(cal)) {
            return y + 1;
        } else {
            return y;
        }
    }
}
