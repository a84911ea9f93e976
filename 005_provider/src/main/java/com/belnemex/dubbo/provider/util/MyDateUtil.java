package com.belnemex.dubbo.provider.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class MyDateUtil {
    /**
     * Lower bounds for checkDay, checkMonth and checkYear; the checks require a date strictly
     * after these.
     */
    private static String prDate = "20170630";
    private static String prMonth = "201704";
    private static String prYear = "2016";

    public static String currentDay(Date date) {


        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyyMMdd");
        FastDateFormat month = FastDateFormat.getInstance("MM");

        // Gives "MM/yyyyMMdd"; for example 2019-03-05 becomes "03/20190305".
        return  month.format(date) + "/" + fastDateFormat.format(date);
    }

    public static int numWeek(Date date) {

        Calendar calendar = Calendar.getInstance();
        // 将时间设置到Calendar类
        calendar.setTime(date);
        // 日期对应的星期几，周一为1，周日为7
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(index == 0){
            index = 7;
        }
        return index;
    }
    public static Date getMondayDayOfWeek(Date date) {
        int week = numWeek(date);
        // Days to step back to reach Monday; a Wednesday (3) steps back 2 days. The time of day is
        // kept.
        int monday = week -1;
        return getMonday(monday, date);
    }
    private static Date getMonday(int n, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -n);

        return calendar.getTime();
    }

    public static String getDayBefore(int n, Date date) {// MM/yyyyMMdd 格式化日期

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -n);

        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyyMMdd");
        FastDateFormat month = FastDateFormat.getInstance("MM");

        return  month.format(calendar.getTime()) + "/" + fastDateFormat.format(calendar.getTime());
    }

    public static Date getDate(String dayTime) throws ParseException {
        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyyMMdd");
        return  fastDateFormat.parse(dayTime);
    }

    //数据有效性判断
    public static boolean checkDay(String day)
    {
        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyyMMdd");
        boolean s = false;
        try {
            Date d = fastDateFormat.parse(day);
            Date predate = fastDateFormat.parse(prDate);
            // Both ends are exclusive, so the boundary date itself and today's date after midnight
            // can fail. An unparsable string returns false.
            if(d.after(predate) && d.before(new Date()))
                s = true;
            else
                s = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
    public static boolean checkMonth(String day)
    {
        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyyMM");
        boolean s = false;
        try {
            Date d = fastDateFormat.parse(day);
            Date predate = fastDateFormat.parse(prMonth);
            // Months are parsed to their first day, so the current month passes only after its
            // first instant.
            if(d.after(predate) && d.before(new Date()))
                s = true;
            else
                s = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
    public static boolean checkYear(String day)
    {
        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy");
        boolean s = false;
        try {
            Date d = fastDateFormat.parse(day);
            Date predate = fastDateFormat.parse(prYear);
            // The current year parses to 1 January, so it passes any time after that; prYear
            // itself is excluded.
            if(d.after(predate) && d.before(new Date()))
                s = true;
            else
                s = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
    public static void main(String[] args) throws ParseException {

        System.out.println(checkYear("2019"));

    }
}
