/*
 * Places the first child at the origin and lines up the other children just outside its bounds,
 * each measured at its own width and at the first child's height. A swipe scrolls the whole group
 * through scrollX, clamped between closed (0) and open (the summed menu width, negative when the
 * menus are on the left). onInterceptTouchEvent decides when a gesture becomes a swipe, and
 * onTouchEvent follows the finger and, on release, snaps open or closed. The snap runs as a
 * Scroller animation that computeScroll advances frame by frame.
 */
package com.zenvolix.jingge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zenvolix.jingge.R;

/**
 * A list item whose first child is the content and whose other children are action buttons, hidden
 * beside it; swiping the content sideways reveals them (on the right, or on the left without leftSwipe).
 */
public class SwipeMenuLayout extends ViewGroup {

    private final boolean leftSwipe;
    private final boolean swipeEnable;
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * Sum of the menu children's widths, recomputed on every measure; it is also the scroll range.
     */
    private int menuWidth;
    /**
     * downX is where the gesture began and is used for the slop test; lastX is the point up to
     * which finger movement has already been applied.
     */
    private float downX, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout);
        leftSwipe = a.getBoolean(R.styleable.SwipeMenuLayout_leftSwipe, true);
        swipeEnable = a.getBoolean(R.styleable.SwipeMenuLayout_swipeEnable, true);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        // Being clickable makes the super onTouchEvent consume the gesture, so a tap that never
        // becomes a swipe is still handled as a click.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View content = getChildAt(0);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        menuWidth = 0;
        // Menus are forced to the content's height so the row lines up; without a content child
        // the height is 0.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // An UNSPECIFIED width lets each menu take its own width.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeightSpec);
            menuWidth += menu.getMeasuredWidth();
        }
        // The width is the spec's size whatever its mode, because the menus lie outside the
        // visible area.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        if (content == null) return;
        content.layout(0, getPaddingTop(), content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        // With menu widths 80 and 60 and content width W, right-side menus go to W..W+80 and
        // W+80..W+140, and left-side ones to -80..0 and -140..-80, with the first menu nearest the
        // content.
        int left = leftSwipe ? content.getMeasuredWidth() : 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            int w = menu.getMeasuredWidth();
            if (leftSwipe) {
                menu.layout(left, getPaddingTop(), left + w, getPaddingTop() + menu.getMeasuredHeight());
                left += w;
            } else {
                menu.layout(left - w, getPaddingTop(), left, getPaddingTop() + menu.getMeasuredHeight());
                left -= w;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
            // Stopping a running snap lets the new finger take over from the current offset.
            if (!scroller.isFinished()) scroller.abortAnimation();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            // Only a horizontal move beyond the slop becomes a swipe; until then the children keep
            // receiving the events, so taps on them still work.
            dragging = true;
            // Keeps a scrolling parent, such as a list, from taking the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, which raises scrollX and reveals
                // right-side menus.
                int x = getScrollX() + (int) (lastX - ev.getX());
                // Clamped to 0..menuWidth, or to -menuWidth..0 for left-side menus.
                scrollTo(leftSwipe ? Math.max(0, Math.min(menuWidth, x)) : Math.min(0, Math.max(-menuWidth, x)), 0);
                // Only the whole pixels applied are taken from lastX: going from 100.0 to 92.6
                // scrolls by 7 and sets lastX to 93.0, keeping the 0.4 for later.
                lastX -= (int) (lastX - ev.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open past half the menu width, using integer division: with a width of
                // 140, a scroll of 71 opens and 70 closes.
                if (Math.abs(getScrollX()) > menuWidth / 2) smoothExpand(); else smoothClose();
                // A swipe is consumed here, while a tap falls through to super so that it counts
                // as a click.
                if (dragging) return true;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void smoothExpand() {
        smoothScrollTo(leftSwipe ? menuWidth : -menuWidth);
    }

    public void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset over 200 ms; invalidate starts the frames that call
        // computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
