// Replaces MPAndroidChart's YAxis: a value axis with head and foot room in percent of the range
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private float spaceTop = 10f, spaceBottom = 10f;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;

    public float getSpaceTop() { return spaceTop; }

    public void setSpaceTop(float percent) { spaceTop = percent; }

    public float getSpaceBottom() { return spaceBottom; }

    public void setSpaceBottom(float percent) { spaceBottom = percent; }

    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }

    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }

    public int getZeroLineColor() { return zeroLineColor; }

    public void setZeroLineColor(int color) { zeroLineColor = color; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        // When the data range is zero, this stub adds no padding and super then widens by 1, so
        // 5..5 becomes 4..6. The library widens first and then pads, which gives 3.8..6.2.
        float range = Math.abs(dataMax - dataMin);
        super.calculate(dataMin - range / 100f * spaceBottom, dataMax + range / 100f * spaceTop);
    }
}
