// Replaces MPAndroidChart's BarLineChartBase: axes, grid, limit lines, bars and lines drawn as plain paths, tap to select
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private boolean dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true;
    private Entry highlighted;
    private float left, top, right, bottom;

    public BarLineChartBase(Context context) { this(context, null); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    /**
     * Grid background and borders are never drawn in this stub, whatever these setters get, unlike
     * MPAndroidChart, which draws them when enabled.
     */
    public void setDrawGridBackground(boolean enabled) {}

    public void setDrawBorders(boolean enabled) {}

    public boolean isDragEnabled() { return dragEnabled; }

    /**
     * The drag and scale flags are only stored: onTouchEvent here never pans or zooms, while
     * MPAndroidChart drags and pinch-zooms when they are on.
     */
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public boolean isScaleXEnabled() { return scaleXEnabled; }

    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }

    public boolean isScaleYEnabled() { return scaleYEnabled; }

    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    /** The whole range is always shown: nothing to undo. */
    public void fitScreen() {}

    public void resetTracking() { highlighted = null; }

    @Override
    public void notifyDataSetChanged() {
        if (data == null || data.getEntryCount() == 0) return;
        float[] x = data.bounds(null), l = data.bounds(YAxis.AxisDependency.LEFT), r = data.bounds(YAxis.AxisDependency.RIGHT);
        xAxis.calculate(x[0], x[1]);
        axisLeft.calculate(l[2] > l[3] ? r[2] : l[2], l[2] > l[3] ? r[3] : l[3]);
        axisRight.calculate(r[2] > r[3] ? l[2] : r[2], r[2] > r[3] ? l[3] : r[3]);
    }

    private float px(float x) { return left + (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * (right - left); }

    private float py(float y, YAxis axis) {
        return bottom - (y * phaseY - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * (bottom - top);
    }

    private YAxis axis(DataSet<?> set) { return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight; }

    private void stroke(int color, float width, float[] dash) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(width));
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, 0));
    }

    private void text(int color, float size, Paint.Align align) {
        paint.setShader(null);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(dp(size));
        paint.setTextAlign(align);
    }

    @Override
    protected void drawData(Canvas canvas) {
        left = getPaddingLeft() + dp(axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? 32 : 8);
        right = getWidth() - getPaddingRight() - dp(axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? 32 : 8);
        top = getPaddingTop() + dp(8);
        bottom = getHeight() - getPaddingBottom() - dp(xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? 20 : 8);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            int n = Math.max(2, axis.getLabelCount());
            for (int i = 0; i < n; i++) {
                float v = axis.getAxisMinimum() + (axis.getAxisMaximum() - axis.getAxisMinimum()) * i / (n - 1), y = py(v / phaseY, axis);
                if (axis.isDrawGridLinesEnabled()) {
                    stroke(axis.getGridColor(), axis.getGridLineWidth(), axis.getGridDash());
                    canvas.drawLine(left, y, right, y, paint);
                }
                if (axis.isDrawLabelsEnabled()) {
                    text(axis.getTextColor(), axis.getTextSize(), axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(axis.getValueFormatter().getFormattedValue(v), axis == axisLeft ? left - dp(4) : right + dp(4), y, paint);
                }
            }
            // Limit lines are drawn before the data, so they always lie under it, whereas
            // MPAndroidChart draws them over the data unless drawing behind data is turned on.
            for (LimitLine line : axis.getLimitLines()) {
                float y = py(line.getLimit() / phaseY, axis);
                stroke(line.getLineColor(), line.getLineWidth(), line.getDash());
                canvas.drawLine(left, y, right, y, paint);
                boolean onRight = line.getLabelPosition().name().startsWith("RIGHT");
                text(line.getTextColor(), line.getTextSize(), onRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(line.getLabel(), onRight ? right : left, line.getLabelPosition().name().endsWith("TOP") ? y - dp(2) : y + dp(line.getTextSize()), paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            text(xAxis.getTextColor(), xAxis.getTextSize(), Paint.Align.CENTER);
            float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
            float step = Math.max(xAxis.getGranularity(), (float) Math.ceil(range / 6));
            for (float x = (float) Math.ceil(xAxis.getAxisMinimum() / step) * step; x <= xAxis.getAxisMaximum(); x += step)
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px(x),
                    xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top + dp(xAxis.getTextSize()) : bottom + dp(xAxis.getTextSize() + 4), paint);
        }
        for (DataSet<?> set : data.getDataSets()) {
            YAxis axis = axis(set);
            List<? extends Entry> values = set.getValues();
            if (set instanceof BarDataSet) {
                float half = (px(1) - px(0)) * 0.4f;
                for (Entry e : values) {
                    float x = px(e.getX()), y = py(e.getY(), axis), y0 = py(Math.max(axis.getAxisMinimum(), 0) / phaseY, axis);
                    paint.setPathEffect(null);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShader(new LinearGradient(0, y, 0, y0, set.getColor(), ((BarDataSet) set).getGradientEnd(), Shader.TileMode.CLAMP));
                    canvas.drawRect(x - half, Math.min(y, y0), x + half, Math.max(y, y0), paint);
                }
                paint.setShader(null);
                continue;
            }
            LineDataSet line = (LineDataSet) set;
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY(), axis)); else path.lineTo(px(e.getX()), py(e.getY(), axis));
            }
            // The fill runs down to the plot's bottom edge with a fixed alpha of 60, while
            // MPAndroidChart uses the data set's fill alpha (85 by default) and its fill formatter
            // to choose where the fill ends.
            if (line.isDrawFilledEnabled() && values.size() > 1) {
                Path fill = new Path(path);
                fill.lineTo(px(values.get(values.size() - 1).getX()), bottom);
                fill.lineTo(px(values.get(0).getX()), bottom);
                fill.close();
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getColor());
                paint.setAlpha(60);
                canvas.drawPath(fill, paint);
            }
            stroke(line.getColor(), line.getLineWidth(), null);
            canvas.drawPath(path, paint);
            for (Entry e : values) {
                float x = px(e.getX()), y = py(e.getY(), axis);
                if (line.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(line.getCircleColor());
                    canvas.drawCircle(x, y, dp(line.getCircleRadius()), paint);
                    if (line.isDrawCircleHoleEnabled()) {
                        paint.setColor(line.getCircleHoleColor());
                        canvas.drawCircle(x, y, dp(line.getCircleHoleRadius()), paint);
                    }
                }
                if (line.isDrawValuesEnabled()) {
                    text(line.getValueTextColor(), line.getValueTextSize() / 2, Paint.Align.CENTER);
                    canvas.drawText(line.getValueFormatter().getFormattedValue(e.getY()), x, y - dp(4), paint);
                }
                // Only a vertical highlight line is drawn here; MPAndroidChart's line sets also
                // draw the horizontal one by default.
                if (e == highlighted && line.isDrawHighlightIndicatorsEnabled()) {
                    stroke(line.getHighLightColor(), 1, null);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
            }
        }
    }

    /** A tap selects the nearest point in x (of the data sets that allow it) and tells the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        Entry best = null;
        int bestSet = -1;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            DataSet<?> set = data.getDataSets().get(i);
            if (!set.isHighlightEnabled()) continue;
            for (Entry e : set.getValues())
                if (best == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(best.getX()) - event.getX())) { best = e; bestSet = i; }
        }
        highlighted = best;
        invalidate();
        if (selectionListener != null) {
            if (best == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
        return true;
    }
}
