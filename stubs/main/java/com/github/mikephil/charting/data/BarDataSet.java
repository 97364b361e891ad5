// Replaces MPAndroidChart's BarDataSet
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int gradientEnd;

    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }

    /** Bars shade from startColor at the top to endColor at the foot. */
    public void setGradientColor(int startColor, int endColor) { setColor(startColor); gradientEnd = endColor; }

    public int getGradientEnd() { return gradientEnd; }
}
