// Replaces haibin CalendarView's CalendarView: a weekday row and one month, with selection, schemes and listeners
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a single month with no paging, unlike the library's view, which holds a swipeable pager of
 * months along with a week view.
 */
public class CalendarView extends LinearLayout {
    private final MonthView monthView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    Calendar selected = Calendar.of(java.util.Calendar.getInstance());
    private int year = selected.getYear(), month = selected.getMonth();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public interface OnCalendarSelectListener {
        /**
         * This stub has no date range, so it never calls this; the library calls it when a day
         * outside its set range is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** month is 1-12 */
    public interface OnMonthChangeListener { void onMonthChange(int year, int month); }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context) { this(context, null); }

    /** The layout attribute month_view names the MonthView subclass that draws the days. */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout week = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = java.util.Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView t = new TextView(context);
            t.setText(names[(first - 1 + i) % 7 + 1]);
            t.setGravity(Gravity.CENTER);
            week.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        String viewClass = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++)
            if ("month_view".equals(attrs.getAttributeName(i))) viewClass = attrs.getAttributeValue(i);
        MonthView view;
        try {
            view = (MonthView) Class.forName(viewClass).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            view = new MonthView.Plain(context);
        }
        monthView = view;
        monthView.parent = this;
        monthView.setMonth(year, month);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    String schemeOf(Calendar day) {
        Calendar c = schemes.get(day.toString());
        return c == null ? null : c.getScheme();
    }

    void onDayClick(Calendar day) {
        if (!day.isCurrentMonth()) return;
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        selected = day;
        monthView.invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(day, true);
    }

    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        scrollToCalendar(year, month, day, smoothScroll, true);
    }

    /** Shows that month with that day selected; month is 1-12. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        boolean changed = year != this.year || month != this.month;
        this.year = year;
        this.month = month;
        monthView.setMonth(year, month);
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        selected = c;
        if (changed && monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        if (invokeListener && selectListener != null) selectListener.onCalendarSelect(getSelectedCalendar(), false);
    }

    public Calendar getSelectedCalendar() {
        Calendar c = Calendar.of(java.util.Calendar.getInstance());
        c.setYear(selected.getYear());
        c.setMonth(selected.getMonth());
        c.setDay(selected.getDay());
        c.setCurrentMonth(selected.getMonth() == month);
        c.setScheme(schemeOf(c));
        return c;
    }

    /** Adds marks, keyed by each day's yyyyMMdd. */
    public void addSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.putAll(schemeDates);
        monthView.invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) { selectListener = listener; }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { monthChangeListener = listener; }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) { interceptListener = listener; }
}
