// Replaces haibin CalendarView's MonthView: lays out one month in a 7-column grid and calls the drawing hooks for each day
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class MonthView extends View {
    protected int mItemWidth, mItemHeight;
    protected float mTextBaseLine;
    /**
     * These colors are fixed in the stub, as is the 48 dp item height below, while the library
     * takes them from the CalendarView's layout attributes.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333), mOtherMonthTextPaint = textPaint(0xFFBBBBBB),
        mCurDayTextPaint = textPaint(0xFFE53935), mSelectTextPaint = textPaint(Color.WHITE),
        mSelectedPaint = fillPaint(0xFF3F7CF4), mSchemePaint = fillPaint(0xFF3EE15E);
    CalendarView parent;
    private int year, month, offset, rows;

    public MonthView(Context context) {
        super(context);
        mItemHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    private Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        return p;
    }

    private static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        offset = c.get(java.util.Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek();
        if (offset < 0) offset += 7;
        // This keeps only as many rows as the month needs. With Sunday first, February 2015 starts
        // on a Sunday, so offset 0 and 28 days give (0 + 28 + 6) / 7 = 4 rows. The library by
        // default always shows six rows.
        rows = (offset + c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
        requestLayout();
        invalidate();
    }

    /** The day in grid cell i (row by row), including the days of the months before and after. */
    Calendar dayAt(int i) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, i - offset);
        Calendar d = Calendar.of(c);
        d.setCurrentMonth(d.getMonth() == month);
        d.setScheme(parent.schemeOf(d));
        return d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics m = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - m.descent + (m.bottom - m.top) / 2;
        onPreviewHook();
        for (int i = 0; i < rows * 7; i++) {
            Calendar day = dayAt(i);
            int x = (i % 7) * mItemWidth, y = (i / 7) * mItemHeight;
            boolean selected = day.equals(parent.selected), hasScheme = day.hasScheme();
            onLoopStart(x, y);
            boolean drawScheme = !selected || onDrawSelected(canvas, day, x, y, hasScheme);
            if (hasScheme && drawScheme) onDrawScheme(canvas, day, x, y);
            onDrawText(canvas, day, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int col = Math.min(6, (int) (event.getX() / mItemWidth)), row = (int) (event.getY() / mItemHeight);
            if (row < rows) parent.onDayClick(dayAt(row * 7 + col));
        }
        return true;
    }

    /** Called before each drawing pass, after the item size is known. */
    protected void onPreviewHook() {}

    protected void onLoopStart(int x, int y) {}

    /** Returns whether the scheme is drawn too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Used when the layout names no month_view: a circle for the selected day, a dot for a scheme. */
    static class Plain extends MonthView {
        Plain(Context context) { super(context); }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2.5f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, isSelected ? mSelectTextPaint
                : calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
