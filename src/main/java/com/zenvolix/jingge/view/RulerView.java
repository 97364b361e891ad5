/*
 * Maps a value range onto evenly spaced gradations. The value is kept as a float, but every setter
 * snaps it to a whole number of gradationUnit steps from minValue, and both drawing and dragging
 * work in those step indices. Horizontal drags are turned into whole steps of gradationGap pixels
 * and passed to setCurrentValue, which clamps, snaps, notifies the listener and requests a redraw.
 * onDraw then renders only the gradations that fit around the centre, with the current value fixed
 * under the indicator line.
 */
package com.zenvolix.jingge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolix.jingge.R;

/**
 * A horizontal ruler: dragging it scrolls the value under the centre indicator, from minValue to maxValue
 * in steps of gradationUnit, with a long, numbered gradation every numberPerCount steps.
 */
public class RulerView extends View {

    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

    /**
     * Value range and step; once currentValue has passed through setCurrentValue it lies on a
     * step.
     */
    private float minValue, maxValue, currentValue, gradationUnit;
    private int numberPerCount;
    /**
     * Pixel sizes, already scaled from dp in the constructor; gradationGap is the on-screen
     * distance between two adjacent steps and drives both drawing and the drag conversion.
     */
    private final float gradationGap, shortLen, longLen, indicatorLen, shortWidth, longWidth, indicatorWidth, numberGap;
    private final int bgColor, gradationColor, indicatorColor;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * X of the touch point up to which the drag distance has already been turned into steps.
     */
    private float lastX;
    private OnValueChangedListener listener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per dp, so each default below is given in dp.
        float dp = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        bgColor = a.getColor(R.styleable.RulerView_bgColor, Color.TRANSPARENT);
        gradationColor = a.getColor(R.styleable.RulerView_gradationColor, Color.GRAY);
        indicatorColor = a.getColor(R.styleable.RulerView_indicatorLineColor, Color.rgb(0x1B, 0x8E, 0xEA));
        gradationGap = a.getDimension(R.styleable.RulerView_gradationGap, 10 * dp);
        shortLen = a.getDimension(R.styleable.RulerView_shortGradationLen, 16 * dp);
        longLen = a.getDimension(R.styleable.RulerView_longGradationLen, 28 * dp);
        indicatorLen = a.getDimension(R.styleable.RulerView_indicatorLineLen, 36 * dp);
        shortWidth = a.getDimension(R.styleable.RulerView_shortLineWidth, dp);
        longWidth = a.getDimension(R.styleable.RulerView_longLineWidth, 2 * dp);
        indicatorWidth = a.getDimension(R.styleable.RulerView_indicatorLineWidth, 3 * dp);
        numberGap = a.getDimension(R.styleable.RulerView_gradationNumberGap, 8 * dp);
        textPaint.setTextSize(a.getDimension(R.styleable.RulerView_textSize, 14 * dp));
        textPaint.setColor(a.getColor(R.styleable.RulerView_textColor, Color.DKGRAY));
        textPaint.setTextAlign(Paint.Align.CENTER);
        minValue = a.getFloat(R.styleable.RulerView_minValue, 0f);
        maxValue = a.getFloat(R.styleable.RulerView_maxValue, 100f);
        // Read after minValue so that, without this attribute, the ruler starts at the configured
        // minimum.
        currentValue = a.getFloat(R.styleable.RulerView_currentValue, minValue);
        gradationUnit = a.getFloat(R.styleable.RulerView_gradationUnit, 1f);
        numberPerCount = a.getInt(R.styleable.RulerView_numberPerCount, 10);
        // The TypedArray must be recycled once every attribute has been read.
        a.recycle();
    }

    /**
     * Range and step are stored first because setCurrentValue snaps def with them; a unit or count
     * of zero or less falls back to 1 or 10.
     */
    public void setValue(float min, float max, float def, float unit, int preCount) {
        minValue = min;
        maxValue = max;
        gradationUnit = unit > 0 ? unit : 1f;
        numberPerCount = preCount > 0 ? preCount : 10;
        setCurrentValue(def);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float value) {
        // snapped to a gradation (one decimal, without float noise) and kept in range
        long steps = Math.round((Math.max(minValue, Math.min(maxValue, value)) - minValue) / gradationUnit);
        // 75 steps give 37.5, and rounding times ten keeps one decimal. The outer min stops the
        // snap from passing max: with max 10 and unit 4, a value of 10 gives 2.5 steps, which
        // round to 3, and 12 is cut back to 10.
        currentValue = Math.min(maxValue, Math.round((minValue + steps * gradationUnit) * 10) / 10f);
        // The listener fires on every call, including drags that leave the value unchanged at
        // either end.
        if (listener != null) listener.onValueChanged(currentValue);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on down is what makes the view receive the following move events.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left gives positive steps and raises the value: with gradationGap 10
                // and lastX 100, a move to 73 gives 2.7 steps.
                float steps = (lastX - event.getX()) / gradationGap;
                if (Math.abs(steps) >= 1) {
                    // Only whole steps are consumed, so lastX moves to 80 and the 7 leftover
                    // pixels count toward the next move; the int cast truncates toward zero, so
                    // -2.7 also moves two steps.
                    lastX -= (int) steps * gradationGap;
                    setCurrentValue(currentValue + (int) steps * gradationUnit);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        float centerX = getWidth() / 2f;
        // Step indices of the current value and of maxValue; x positions are derived from these
        // indices, so they are exact multiples of gradationGap from the centre.
        long current = Math.round((currentValue - minValue) / gradationUnit);
        long total = Math.round((maxValue - minValue) / gradationUnit);
        // The number of steps that fit in half the width, plus one so that partly visible edge
        // gradations are drawn: a width of 300 and a gap of 10 give 16 on each side.
        long half = (long) (centerX / gradationGap) + 1;
        linePaint.setColor(gradationColor);
        // Clamped to 0..total so that nothing is drawn outside the range.
        for (long i = Math.max(0, current - half); i <= Math.min(total, current + half); i++) {
            float x = centerX + (i - current) * gradationGap;
            // Long gradations are counted by index from minValue, not by value, so with min 3 and
            // a count of 10 the labels read 3, 13, 23.
            boolean isLong = i % numberPerCount == 0;
            linePaint.setStrokeWidth(isLong ? longWidth : shortWidth);
            canvas.drawLine(x, 0, x, isLong ? longLen : shortLen, linePaint);
            if (isLong) {
                float value = minValue + i * gradationUnit;
                // Whole values are printed without a trailing .0, so 12.0 shows as 12.
                String text = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
                // ascent is negative, so subtracting it puts the top of the text numberGap below
                // the end of a long gradation.
                canvas.drawText(text, x, longLen + numberGap - textPaint.ascent(), textPaint);
            }
        }
        linePaint.setColor(indicatorColor);
        linePaint.setStrokeWidth(indicatorWidth);
        // Drawn last so that the indicator sits over the gradations.
        canvas.drawLine(centerX, 0, centerX, indicatorLen, linePaint);
    }
}
