// Replaces haibin CalendarView's Calendar: one day (month 1-12) with its scheme text
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable {
    private int year, month, day;
    private boolean currentMonth;
    private String scheme;

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public String getScheme() { return scheme; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public boolean hasScheme() { return scheme != null && !scheme.isEmpty(); }

    /** True for the days of the month the view shows. */
    public boolean isCurrentMonth() { return currentMonth; }

    public void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }

    /**
     * Compares against today's system date, whereas the library returns a flag that the calendar
     * view sets.
     */
    public boolean isCurrentDay() { return toString().equals(of(java.util.Calendar.getInstance()).toString()); }

    /** Midnight of this day, local time. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    static Calendar of(java.util.Calendar c) {
        Calendar d = new Calendar();
        d.year = c.get(java.util.Calendar.YEAR);
        d.month = c.get(java.util.Calendar.MONTH) + 1;
        d.day = c.get(java.util.Calendar.DAY_OF_MONTH);
        return d;
    }

    @Override
    public boolean equals(Object o) { return o instanceof Calendar && o.toString().equals(toString()); }

    @Override
    public int hashCode() { return toString().hashCode(); }

    /** yyyyMMdd */
    @Override
    public String toString() { return String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day); }
}
