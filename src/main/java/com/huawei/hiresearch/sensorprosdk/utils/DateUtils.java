/*
 * Static helpers that convert between millisecond timestamps, formatted strings and calendar
 * boundaries (day, week, month, year) in the device's default zone. Every formatter and Calendar
 * is created per call, so no state is shared between calls. Several methods build on one another:
 * `parseTime` feeds `format12HourTime`, `formatDayTime` and `getZeroTime`; `getDayZeroTime` feeds
 * `getDayEndZeroTime`; `getMonthStartAndEndTime` feeds `getMonthStartAndEndDate`. Most parse
 * failures become 0, but `getStringToDate` and `getDayInMonth` fall back to the current time
 * instead.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    public static final String DATE_FORMAT_File = "yyyyMMdd-HHmmss";

    public static final String DATE_FORMAT_TWO = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_FORMAT_MINUTE = "yyyy/MM/dd HH:mm";

    public static final String DATE_FORMAT_THREE = "yyyyMMddHHmmss";

    public static final String DATE_FORMAT_12_HOUR = "yyyy-MM-dd a h:mm";

    public static final String YYYYMMDD_WITH_SPLIT = "yyyy-MM-dd";

    public static final String YYYYMMDD = "yyyyMMdd";

    public static final String DATA_TIME_FORMAT = "HH:mm";

    public static final String MONTH_DAY_FORMAT = "MM/dd";

    public static final String SIMPLE_MONTH_FORMAT = "yyyy-MM";

    public static final String SIMPLE_MONTH_FORMAT2 = "yyyyMM";

    public static final String YYYYMM = "yyyyMM";

    /**
     * 86,400,000 ms. The trailing L makes the last multiplication happen in long arithmetic.
     */
    public static final long ONE_DAY_MILLSECONDS = 1000 * 60 * 60 * 24L;

    /**
     * 格式化时间
     *
     * @param timeStamp 时间戳
     * @return DATE_FORMAT 格式时间字符串
     */
    public static String formatDate(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ROOT);
        Date date = new Date(timeStamp);
        return format.format(date);
    }

    /**
     * 格式化时间
     *
     * @param timeStamp 时间戳
     * @return DATE_FORMAT_File 格式时间字符串
     */
    public static String formatDateForFile(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_File, Locale.ROOT);
        Date date = new Date(timeStamp);
        return format.format(date);
    }

    /**
     * 格式化时间
     *
     * @param timeStamp 时间戳
     * @param format 时间格式
     * @return 格式化后的时间字符串，格式为空时返回空字符串
     */
    public static String formatTime(long timeStamp, String format) {
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ROOT);
        // The formatter uses the device's default zone.
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(new Date(timeStamp));
    }

    /**
     * 按指定格式输出时间，AM/PM替换为上午/下午
     *
     * @param boundDate DATE_FORMAT_TWO 格式时间字符串
     * @param format 输出格式
     * @return 格式化后的时间字符串
     */
    public static String format12HourTime(String boundDate, String format) {
        // Empty or unparsable input yields 0, so the epoch instant is formatted.
        long bindTimeStamp = parseTime(boundDate, DATE_FORMAT_TWO);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ROOT);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String time = dateFormat.format(bindTimeStamp);
        // With `Locale.ROOT` the "a" pattern letter prints AM or PM. The replacement only has an
        // effect when the output format contains that letter.
        if (time.contains("AM")) {
            time = time.replace("AM", "上午");
        } else if (time.contains("PM")) {
            time = time.replace("PM", "下午");
        }
        return time;
    }

    /**
     * 时间格式转换
     *
     * @param boundDate String
     * @return String
     */
    public static String formatDayTime(String boundDate) {
        long bindTimeStamp = parseTime(boundDate, DATE_FORMAT_TWO);
        String displayTime;
        // Times after today's local midnight show as hours and minutes; earlier ones, including
        // the 0 returned for bad input, show as month/day.
        if (bindTimeStamp > getCurrentZeroTime()) {
            displayTime = (new SimpleDateFormat(DATA_TIME_FORMAT, Locale.ROOT)).format(bindTimeStamp);
        } else {
            SimpleDateFormat format = new SimpleDateFormat(DateUtils.MONTH_DAY_FORMAT, Locale.ROOT);
            format.setTimeZone(TimeZone.getDefault());
            displayTime = format.format(bindTimeStamp);
        }
        return displayTime;
    }

    /**
     * 解析时间
     *
     * @param format    格式化
     * @param timeSting 时间字符串
     * @return 毫秒时间戳，解析失败返回0
     */
    public static long parseTime(String timeSting, String format) {
        if (TextUtils.isEmpty(timeSting)) {
            return 0;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ROOT);
        try {
            // The format is parsed with `Locale.ROOT` in the default zone. Any `ParseException` is
            // turned into the 0 sentinel, so callers cannot tell a failure from the epoch.
            Date date = simpleDateFormat.parse(timeSting);
            return date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Lists each day of the month containing `startTimeMillis` as yyyyMMdd strings, starting from
     * day 1. For the current month the list stops after today, so the 15th gives 15 entries. Other
     * months get every day.
     */
    public static List<String> getMonthDay(long startTimeMillis) {
        List<String> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(YYYYMMDD, Locale.ROOT);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTimeMillis);
        // Setting `DAY_OF_MONTH` stays inside the same month, so the maximum reevaluated on each
        // pass does not change.
        for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            cal.set(Calendar.DAY_OF_MONTH, i);
            String time = format.format(cal.getTime());
            days.add(time);
            if (time.equals(format.format(new Date()))) {
                return days;
            }
        }
        return days;
    }

    public static int getDayOfMonth(long startTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns `parseTime`'s result unchanged, so any time of day in the input string is kept
     * rather than reset.
     */
    public static long getZeroTime(String boundDate, String format) {
        return parseTime(boundDate, format);
    }

    /**
     * 获取当前毫秒时间戳
     */
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间,格式为yyyyMMdd
     */
    public static String getCurrentDate() {
        return formatTime(System.currentTimeMillis(), YYYYMMDD);
    }

    /**
     * Midnight at the start of today in the default zone, found by clearing hour, minute, second
     * and millisecond.
     */
    public static long getCurrentZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    public static long getDayZeroTime(long mills) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        date.setTime(mills);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Adds one day, takes the start of that day and subtracts 1 ms. The result is the last
     * millisecond of the day containing `mills`, 23:59:59.999 local.
     */
    public static long getDayEndZeroTime(long mills) {
        long nextDayStart = getDayZeroTime(mills + ONE_DAY_MILLSECONDS);
        return nextDayStart - 1L;
    }

    /**
     * 获取yyyyMMdd的int格式时间戳
     *
     * @param timeStamp 时间戳
     * @return yyyyMMdd时间的int格式
     */
    public static int getIntDateFromTimeStamp(long timeStamp) {
        int intDate = 0;
        try {
            // An eight-digit yyyyMMdd value fits in an int. If parsing fails, 0 is returned.
            String simpleDate = formatUnixTime(timeStamp, YYYYMMDD);
            intDate = Integer.parseInt(simpleDate);
        } catch (NumberFormatException e) {
            // empty
        }
        return intDate;
    }

    /**
     * 将字符串转为时间戳
     */
    public static long getStringToDate(String dateString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ROOT);
        Date date = new Date();
        try {
            // If parsing fails, `date` keeps its `new Date()` value, so the current time is
            // returned instead of 0.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            // empty
        }
        return date.getTime();
    }

    public static String formatUnixTime(long unixTime, String formatTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatTime, Locale.ROOT);
        return simpleDateFormat.format(unixTime);
    }

    public static long[] getMonthStartAndEndTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        // Truncating to whole seconds zeroes the millisecond field, which the six-argument `set`
        // below does not touch. This makes `start` exact, and `end` plus 999 becomes the last
        // millisecond of the month.
        long millis = timeMillis / 1000 * 1000;
        calendar.setTimeInMillis(millis);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        long start = calendar.getTimeInMillis();
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), maxDayOfMonth, 23, 59, 59);
        long end = calendar.getTimeInMillis();
        return new long[]{start, end + 999L};
    }

    public static String[] getMonthStartAndEndDate(long timeMillis) {
        long[] monthStartAndEndTime = getMonthStartAndEndTime(timeMillis);
        return new String[]{formatTime(monthStartAndEndTime[0], YYYYMMDD), formatTime(monthStartAndEndTime[1], YYYYMMDD)};
    }

    /**
     * Same month bounds as `getMonthStartAndEndTime`, but for a parsed string and with no 999 ms
     * added, so the end stops at 23:59:59. A parse failure leaves the calendar at the current
     * time, giving the current month.
     */
    public static long[] getDayInMonth(String day, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ROOT);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        long start = calendar.getTimeInMillis();
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), maxDayOfMonth, 23, 59, 59);
        long end = calendar.getTimeInMillis();
        return new long[]{start, end};
    }

    public static long getThisWeekMonday(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Moving Sunday back one day makes it count as the end of the Monday-started week, not the
        // start of the next one.
        if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
            calendar.add(Calendar.DATE, -1);
        }
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getThisMonthStartDayTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Adding zero months leaves the date unchanged. Only the day-1 and clearing steps below
        // shape the result.
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getThisMonthEndDayTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.add(Calendar.MONTH, 1);
        // With lenient fields, day 0 rolls back to the last day of the previous month. For a time
        // on March 15: one month later is April 15, and day 0 gives March 31 at 00:00, the start
        // of the last day rather than its end.
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns 12 entries, index 0 to 11, each the start of that month in the year of `timeMillis`.
     */
    public static long[] getMonthStartDayTimeList(long timeMillis) {
        long[] monthStartTimeList = new long[12];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int currentYear = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 12; i++) {
            int month = i + 1;
            // Day 1 of month i at 00:00:00.000. Example: i = 0 gives Jan 1.
            calendar.set(currentYear, month - 1, 1, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            monthStartTimeList[i] = calendar.getTimeInMillis();
        }
        return monthStartTimeList;
    }

    public static long[] getYearStartAndEndTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        long millis = timeMillis / 1000 * 1000;
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        calendar.set(year, 0, 1, 0, 0, 0);
        long start = calendar.getTimeInMillis();
        // The calendar moves to December before asking for its length, so `maxDayOfMonth` is
        // December's 31.
        calendar.set(Calendar.MONTH, 11);
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(year, 11, maxDayOfMonth, 23, 59, 59);
        long end = calendar.getTimeInMillis();
        return new long[]{start, end + 999L};
    }

    public static boolean isMonday(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // `Calendar.MONDAY` is 2, so subtracting 1 and comparing to 1 matches Monday only.
        return (calendar.get(Calendar.DAY_OF_WEEK) - 1) == 1;
    }

    public static int getAgeByBirth(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        // A birth date later than now yields 0 instead of a negative age.
        if (cal.getTime().before(birthDay)) {
            return 0;
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Birth on month 5 day 10 with today month 5 day 9 gives the year difference minus one;
        // from day 10 onward the full difference is returned.
        int age = yearNow - yearBirth;
        // The age is reduced until the birthday (month and day) has been reached this year.
        if (monthNow < monthBirth || (monthNow == monthBirth && dayNow < dayBirth)) {
            age--;
        }
        return age;
    }

    public static long getUnixTimeByCalendar() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }
}
