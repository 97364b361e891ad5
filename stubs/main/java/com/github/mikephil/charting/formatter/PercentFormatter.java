// Replaces MPAndroidChart's PercentFormatter: a pie value as "12.5 %"
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    /**
     * Ignores the chart, which the library stores and consults.
     */
    public PercentFormatter(PieChart chart) {}

    @Override
    public String getFormattedValue(float value) { return format.format(value) + " %"; }
}
