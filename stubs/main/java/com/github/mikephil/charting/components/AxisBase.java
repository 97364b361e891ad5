// Replaces MPAndroidChart's AxisBase: range, labels, grid and limit lines of an axis
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected float granularity = 1f, gridLineWidth = 1f, axisMinimum, axisMaximum;
    protected boolean customMin, customMax, drawLabels = true, drawAxisLine = true, drawGridLines = true, centerAxisLabels;
    protected ValueFormatter valueFormatter = new ValueFormatter() {};
    protected int axisLineColor = Color.GRAY, gridColor = Color.LTGRAY, labelCount = 6;
    protected float[] gridDash;
    protected final List<LimitLine> limitLines = new ArrayList<>();

    public float getGranularity() { return granularity; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public boolean isCenterAxisLabels() { return centerAxisLabels; }

    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }

    public float getAxisMinimum() { return axisMinimum; }

    public void setAxisMinimum(float min) { customMin = true; axisMinimum = min; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setAxisMaximum(float max) { customMax = true; axisMaximum = max; }

    public void resetAxisMinimum() { customMin = false; }

    public void resetAxisMaximum() { customMax = false; }

    public boolean isAxisMinCustom() { return customMin; }

    public boolean isAxisMaxCustom() { return customMax; }

    /** The range drawn: the set bounds, else the data's. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMin) axisMinimum = dataMin;
        if (!customMax) axisMaximum = dataMax;
        if (axisMaximum - axisMinimum == 0) { axisMaximum += 1; axisMinimum -= 1; }
    }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public int getGridColor() { return gridColor; }

    public void setGridColor(int color) { gridColor = color; }

    public float getGridLineWidth() { return gridLineWidth; }

    public void setGridLineWidth(float width) { gridLineWidth = width; }

    public float[] getGridDash() { return gridDash; }

    /**
     * Drops the phase in this stub, whereas the library passes it on to the dash effect of the
     * grid lines.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDash = new float[]{lineLength, spaceLength}; }

    public int getLabelCount() { return labelCount; }

    public void setLabelCount(int count) { labelCount = count; }

    public void addLimitLine(LimitLine line) { limitLines.add(line); }

    public List<LimitLine> getLimitLines() { return limitLines; }
}
