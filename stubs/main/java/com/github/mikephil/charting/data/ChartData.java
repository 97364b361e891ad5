// Replaces MPAndroidChart's ChartData: the data sets of a chart and their bounds
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> dataSets = new ArrayList<>();

    public List<T> getDataSets() { return dataSets; }

    public int getEntryCount() {
        int n = 0;
        for (T set : dataSets) n += set.getValues().size();
        return n;
    }

    /** [xMin, xMax, yMin, yMax] of the entries (only those on the axis when one is given). */
    public float[] bounds(YAxis.AxisDependency axis) {
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (T set : dataSets)
            for (Entry e : set.getValues()) {
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                if (axis != null && set.getAxisDependency() != axis) continue;
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        return b;
    }

    public float getXMin() { return bounds(null)[0]; }

    public float getXMax() { return bounds(null)[1]; }
}
