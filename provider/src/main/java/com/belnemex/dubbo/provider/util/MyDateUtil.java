/*
 * Date helpers on Calendar and commons-lang FastDateFormat, all in the JVM default time zone. They
 * give day paths of the form "MM/yyyyMMdd", the weekday numbered Monday 1 to Sunday 7 and the
 * Monday of a date's week. They also check that a day, month or year string lies strictly after a
 * fixed start and before now. Formatters and Calendars are made per call; the only shared state is
 * the three start strings.
 */
package com.belnemex.dubbo.provider.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class MyDateUtil {
    private static String prDate = "20170630";
    private static String prMonth = "201704";
    private static String prYear = "2016";


    public static String currentDay(Date date) {
        FastDateFormat df = FastDateFormat.getInstance("yyyyMMdd");
        FastDateFormat dfm = FastDateFormat.getInstance("MM");
        // The month comes first, so a date gives a string such as "12/20261216".
        return dfm.format(date) + "/" + df.format(date);
    }

    public static int numWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int numWeek = c.get(Calendar.DAY_OF_WEEK) - 1;//1 为周日 2 为周一 7为周六
        // Sunday leaves 0 after the subtraction; making it 7 keeps Sunday as the last day of its
        // week, so getMondayDayOfWeek steps back six days instead of forward one.
        if (numWeek == 0) {
            numWeek = 7;
        }
        return numWeek;
    }

    public static Date getMondayDayOfWeek(Date date) {
        int numWeek = numWeek(date);
        // Days since Monday: a Wednesday gives 2 and a Sunday 6, so both land on the same Monday,
        // and the time of day is kept.
        int dayBehind = numWeek - 1;
        return getMonday(dayBehind, date);
    }

    private static Date getMonday(int dayBefore, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -dayBefore);
        return cal.getTime();
    }

    public static String getDayBefore(int dayBefore, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -dayBefore);
        FastDateFormat df = FastDateFormat.getInstance("yyyyMMdd");
        FastDateFormat dfm = FastDateFormat.getInstance("MM");
        return dfm.format(cal.getTime()) + "/" + df.format(cal.getTime());
    }

    public static Date getDate(String dayTime) throws ParseException {
        FastDateFormat df = FastDateFormat.getInstance("yyyyMMdd");
        return df.parse(dayTime);
    }

    /**
     * 检查传过来的时间是否在需求的范围内
     */
    public static boolean checkDay(String day) {
        FastDateFormat df = FastDateFormat.getInstance("yyyyMMdd");
        boolean inRange = false;
        try {
            Date d = df.parse(day);
            Date predate = df.parse(prDate);
            // Both bounds are exclusive. prDate itself gives false and the day after it true.
            // Today's string gives true because its midnight has already passed. An unparseable
            // string prints the stack trace and gives false.
            if (d.after(predate) && d.before(new Date())) {
                inRange = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inRange;
    }

    public static boolean checkMonth(String day) {
        FastDateFormat df = FastDateFormat.getInstance("yyyyMM");
        boolean inRange = false;
        try {
            Date d = df.parse(day);
            Date predate = df.parse(prMonth);
            // yyyyMM parses to the first of the month, so prMonth itself gives false and the
            // current month gives true.
            if (d.after(predate) && d.before(new Date())) {
                inRange = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inRange;
    }

    public static boolean checkYear(String day) {
        FastDateFormat df = FastDateFormat.getInstance("yyyy");
        boolean inRange = false;
        try {
            Date d = df.parse(day);
            Date predate = df.parse(prYear);
            if (d.after(predate) && d.before(new Date())) {
                inRange = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inRange;
    }

    public static boolean isDateBetween(Date parseDate, Date minDate, Date maxDate) {
        return parseDate != null && minDate != null && maxDate != null
                && parseDate.after(minDate)
                && parseDate.before(maxDate);
    }
    public static void main(String[] args) throws ParseException {
        System.out.println(checkYear("2019"));
    }
}
