/*
 * Parses date-time strings with SimpleDateFormat, mostly in the "yyyy-MM-dd HH:mm:ss" pattern,
 * formats them again and compares them with the current clock. The day checks (isToday,
 * isYesterday, isTomorrow, TodayBefor) read only the date prefix of their input. timeString2Text
 * turns the time elapsed since a given moment into a relative label, using the minute, hour and
 * day constants. The formatting helpers share one contract: empty input gives "", and unparsable
 * input is logged and gives null. isCurrentInTimeScope instead works on "HH:mm" bounds against
 * today's clock.
 */
package com.garleza.app.goute.Untils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUntil {
    /**
     * These are durations in milliseconds. month is a fixed 31 days and year is twelve such
     * months, so neither matches a calendar month or year.
     */
    private static long minute = 60 * 1000;//1分钟
    private static long hour = 60 * minute;//1小时
    private static long day = 24 * hour;//1天
    private static long month = 31 * day;//月
    private static long year = 12 * month;//年

    /**
     * The "yyyy-MM-dd" pattern reads only the date prefix and gives midnight of that day in the
     * default time zone. That midnight is later than now and at most one day ahead only for
     * tomorrow. Unparsable input returns false.
     */
    public static boolean isTomorrow(String t1) {//时间是否在明天
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
        boolean result = false;
        try {
            Date oneTime = myFmt2.parse(t1);
            Date nowTime = new Date(System.currentTimeMillis());
            if (oneTime.getTime() > nowTime.getTime() && oneTime.getTime() - nowTime.getTime() <= day) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses only the "yyyy-MM-dd" prefix and compares its year and day-of-year with the current
     * moment, so any time of day on today's date matches. Empty or unparsable input gives false.
     */
    public static boolean isToday(String time) {
        if (TextUntil.isEmpty(time)) {
            return false;
        }
        boolean b = false;
        try {
            Date nowTime = new Date(System.currentTimeMillis());
            Calendar pre = Calendar.getInstance();
            pre.setTime(nowTime);

            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateFormat().parse(time));

            if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - pre.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 0) {
                    b = true;
                }
            }
        } catch (ParseException e) {
            logUntil.e(e.getMessage(), e);
        }
        return b;
    }

    /**
     * Same day-of-year check as isToday, compared against the day before the current day, so the
     * check also holds across a year boundary.
     */
    public static boolean isYesterday(String time) {
        if (TextUntil.isEmpty(time)) {
            return false;
        }
        boolean b = false;
        try {
            Date nowTime = new Date(System.currentTimeMillis());
            Calendar pre = Calendar.getInstance();
            pre.setTime(nowTime);

            Calendar cal = Calendar.getInstance();
            cal.setTime(getDateFormat().parse(time));

            pre.add(Calendar.DAY_OF_YEAR, -1);
            if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - pre.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 0) {
                    b = true;
                }
            }
        } catch (ParseException e) {
            logUntil.e(e.getMessage(), e);
        }
        return b;
    }

    /**
     * t must hold a date, one space, then a time of at least "HH:mm". For example, a date followed
     * by 09:05:00 gives "09:05", or "明天 09:05" when that date is tomorrow. Input without a
     * space or colon throws.
     */
    public static String setTitleTime(String t) {
        String result;
        String[] split = t.split("\\ ");
        String[] time = split[1].split("\\:");
        result = time[0] + ":" + time[1];
        // isTomorrow parses the whole string again but reads only its date prefix, so the time
        // part never affects the 明天 prefix.
        if (isTomorrow(t)) {
            result = "明天 " + result;
        }

        logUntil.i("result:" + result);
        return result;

    }


    /**
     * 字符串转long ,返回时间戳格式
     */
    public static long timeString2long(String timeString) {
        // Empty input and unparsable input both return 0. Otherwise the result is epoch
        // milliseconds, read in the default time zone.
        if (TextUntil.isEmpty(timeString)) {
            return 0;
        }
        Date date = null;
        long seconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(timeString);
            seconds = date.getTime();
        } catch (ParseException e) {
            logUntil.e(e.getMessage());
        }
        return seconds;
    }

    /**
     * 字符串转文本
     */
    public static String timeString2Text(String timeString) {
        if (timeString == null) {
            return null;
        }
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = sdf.parse(timeString);
        } catch (ParseException e) {
            logUntil.e(e.getMessage());
            return null;
        }

        Date curDate = new Date();
        // The label is chosen by strictly-greater checks on the span from the parsed time to now.
        // For example, 50 hours gives 50/24 = 2, so "2天前", and 90 minutes gives "1小时前". Exactly 24
        // hours is not over a day, so it gives "24小时前". More than 30 whole days, or a time in the
        // future, falls back to the "MM-dd HH:mm" format.
        long diff = curDate.getTime() - date.getTime();
        if (diff > day) {
            diff = diff / day;
            if (diff > 30) {
                return new SimpleDateFormat("MM-dd HH:mm").format(date);
            } else {
                return diff + "天前";
            }

        } else if (diff > hour) {
            diff = diff / hour;
            return diff + "小时前";
        } else if (diff > minute) {
            diff = diff / minute;
            return diff + "分钟前";
        } else if (diff <= minute && diff >= 0) {
            return "刚刚";
        } else {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }

    }


    /**
     * Returns true only when the "yyyy-MM-dd HH:mm" time is strictly earlier than now. Null input,
     * unparsable input or a time equal to now gives false.
     */
    public static boolean isCurrTimeBefor(String timeString) {
        if (timeString == null) {
            return false;
        }
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = sdf.parse(timeString);
        } catch (ParseException e) {
            logUntil.e(e.getMessage());
            return false;
        }

        Date curDate = new Date();
        long diff = curDate.getTime() - date.getTime();
        if (diff > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 字符串转int
     */
    public static int dateString2int(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUntil.isEmpty(time)) {
            return 0;
        }
        int time1 = 0;
        try {
            Date date = sdf.parse(time);
            if (date == null) {
                return 0;
            }
            // Keeps the first ten digits of the millisecond value, which for a 13-digit value
            // equals dividing by 1000. For example, 1234567890123 becomes 1234567890. A shorter
            // value loses only its last digit. Empty or unparsable input returns 0.
            long temp = date.getTime();
            int l = Long.toString(temp).length();
            if (l > 10) {
                String a = Long.toString(temp).substring(0, 10);
                time1 = Integer.valueOf(a);
            } else {
                String b = Long.toString(temp).substring(0, l - 1);
                time1 = Integer.valueOf(b);
            }
        } catch (ParseException e) {
            logUntil.e(e.getMessage(), e);
            e.printStackTrace();
        }
        return time1;
    }


    //返回当前 时间的毫秒
    public static long getNowTimeMill() {
        Date date = new Date();
        return date.getTime();
    }

    /**
     * A new ThreadLocal is made on each call, so the set branch always runs and every caller gets
     * its own "yyyy-MM-dd" formatter built with Locale.CHINA.
     */
    public static SimpleDateFormat getDateFormat() {
        ThreadLocal<SimpleDateFormat> local = new ThreadLocal<>();

        if (null == local.get()) {
            local.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }

        return local.get();
    }


    /**
     * 日期格式
     */
    public static String MonthDayFormat(String time) {
        // MonthDayFormat, dayFormat, timeFormat and dayTimeFormat all parse "yyyy-MM-dd HH:mm:ss"
        // and print part of the result. For example, a string ending in 09:05:30 gives "09:05"
        // from timeFormat. Empty input gives "" but a parse failure gives null, so callers see two
        // different empty results.
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUntil.isEmpty(time)) {
            return "";
        }
        Date date = null;
        try {
            date = oldsdf.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            return sdf.format(date);
        } catch (ParseException e) {
            logUntil.e(e.getMessage(), e);
            return null;
        }
    }

    public static String dayFormat(String time) {
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUntil.isEmpty(time)) {
            return "";
        }
        Date date = null;
        try {
            date = oldsdf.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            return sdf.format(date);
        } catch (ParseException e) {
            logUntil.e(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 日期格式
     */
    public static String timeFormat(String time) {
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUntil.isEmpty(time)) {
            return "";
        }
        Date date = null;
        try {
            date = oldsdf.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        } catch (ParseException e) {
            logUntil.e(e.getMessage(), e);
            return null;
        }
    }

    public static String dayTimeFormat(String time) {
        SimpleDateFormat oldsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUntil.isEmpty(time)) {
            return "";
        }
        Date date = null;
        try {
            date = oldsdf.parse(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(date);
        } catch (ParseException e) {
            logUntil.e(e.getMessage(), e);
            return null;
        }
    }


    /**
     * Formats in the same pattern that timeString2long and checkTime parse, so the output reads
     * back through them.
     */
    public static String DateToStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = format.format(date);
        return str;
    }

    /**
     * Only the date prefix is parsed, which gives midnight of that day. So today's date counts as
     * before now, as does every earlier date, while a future date gives false. Empty input gives
     * false, but unparsable input gives true.
     */
    public static boolean TodayBefor(String time) {
        if (TextUntil.isEmpty(time)) {
            return false;
        }
        boolean b = false;
        Date nowTime = new Date();
        try {
            b = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time).before(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        return b;
    }

    /**
     * 校验时间格式
     */
    public static boolean checkTime(String time) {
        if (TextUntil.isEmpty(time)) {
            return false;
        }
        // SimpleDateFormat is lenient by default and parses from the start of the string. So only
        // the layout is checked: an out-of-range field such as minute 75 rolls over, and trailing
        // text after the seconds is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdf.parse(time);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * 检查当前时间是否在制定时间段内
     */
    public static boolean isCurrentInTimeScope(String beginHOurTimeStr, String endHOurTimeStr) {
        // Both bounds are "HH:mm" strings, and both ends count as inside the range. Equal bounds
        // mean the whole day and return true. Any split or number error is caught and gives false.
        long nowTime=System.currentTimeMillis();
        if (TextUntil.isEmpty(beginHOurTimeStr)||TextUntil.isEmpty(endHOurTimeStr)){
            return false;
        }
        try {
            String[] beginSplit = beginHOurTimeStr.split("\\:");
            int beginHour=Integer.parseInt(beginSplit[0]);
            int beginMinute=Integer.parseInt(beginSplit[1]);
            String[] endSplit = endHOurTimeStr.split("\\:");
            int endHour=Integer.parseInt(endSplit[0]);
            int endMinute=Integer.parseInt(endSplit[1]);

            if (beginHour==endHour&&beginMinute==endMinute){
                return true;
            }
            boolean result = false;
            final long aDayInMillis = 1000 * 60 * 60 * 24;
            Time now=new Time();
            now.set(nowTime);

            // Start and end copy today's date and the current seconds from nowTime, then take the
            // bound's hour and minute, so both times fall on today.
            Time startTime = new Time();
            startTime.set(nowTime);
            startTime.hour=beginHour;
            startTime.minute=beginMinute;

            Time endTime = new Time();
            endTime.set(nowTime);
            endTime.hour=endHour;
            endTime.minute=endMinute;

            // When start is not before end, the range crosses midnight, as in 22:00-08:00. Start
            // moves back to yesterday 22:00, so 03:00 falls inside, up to 08:00. The second check
            // also accepts anything from today 22:00 onward. At 23:30 the first test fails but the
            // second gives true; at 12:00 both fail.
            if (!startTime.before(endTime)) {
                // 跨天的特殊情况（比如22:00-8:00）
                startTime.set(startTime.toMillis(true) - aDayInMillis);
                result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
                Time startTimeInThisDay = new Time();
                startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
                if (!now.before(startTimeInThisDay)) {
                    result = true;
                }
            } else {
                // 普通情况(比如 8:00 - 14:00)
                result = !now.before(startTime)
                        && !now.after(endTime); // startTime <= now <= endTime
            }
            return result;
        }catch (Exception e){
            logUntil.e(e.getMessage(),e);
        }
        return false;
    }
}
