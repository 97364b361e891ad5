// Replaces MPAndroidChart's Chart base: holds data and settings, animates, draws a no-data text; subclasses draw the data plainly
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String noDataText = "No chart data available.";
    protected int noDataTextColor = Color.rgb(247, 189, 51);
    protected boolean touchEnabled = true;
    protected OnChartValueSelectedListener selectionListener;
    protected float phaseY = 1f;

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    public T getData() { return data; }

    public void setData(T data) { this.data = data; notifyDataSetChanged(); invalidate(); }

    /** Recomputes what depends on the data (axis ranges). */
    public void notifyDataSetChanged() {}

    public void clear() { data = null; invalidate(); }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { selectionListener = listener; }

    /**
     * Ignores the flag in this stub, whereas the library's Chart stores it and decides from it
     * whether markers are drawn for highlighted values.
     */
    public void setDrawMarkers(boolean enabled) {}

    public void animateY(int durationMillis) { animateY(durationMillis, Easing.Linear); }

    /** Grows the values from 0 to their size over the duration. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> { phaseY = (float) a.getAnimatedValue(); invalidate(); });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
        } else drawData(canvas);
    }

    protected abstract void drawData(Canvas canvas);
}
