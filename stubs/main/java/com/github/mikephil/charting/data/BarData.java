// Replaces MPAndroidChart's BarData
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... sets) { dataSets.addAll(Arrays.asList(sets)); }
}
