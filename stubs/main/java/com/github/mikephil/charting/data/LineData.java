// Replaces MPAndroidChart's LineData
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<? extends ILineDataSet> sets) {
        // Casts each set, unlike the library, which accepts any ILineDataSet.
        for (ILineDataSet set : sets) dataSets.add((LineDataSet) set);
    }
}
