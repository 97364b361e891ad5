// Replaces MPAndroidChart's PieChart: slices, their value labels and a legend, drawn plainly
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues, drawHole = true, drawEntryLabels = true;
    private float holeRadius = 50f, entryLabelTextSize = 13f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean getUsePercentValues() { return usePercentValues; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public boolean isDrawHoleEnabled() { return drawHole; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    /**
     * Has an empty body in this stub, so the flag changes nothing, while the library's PieChart
     * uses it to show or hide the text in the hole.
     */
    public void setDrawCenterText(boolean enabled) {}

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> values = set.getValues();
        float total = 0;
        for (PieEntry e : values) total += e.getValue();
        // This stub reads only the legend's orientation: a vertical legend always sits to the
        // right and any other sits below. The library also honours the legend's horizontal and
        // vertical alignment.
        boolean legendRight = legend.isEnabled() && legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        boolean legendBelow = legend.isEnabled() && !legendRight;
        float w = legendRight ? getWidth() * 0.6f : getWidth(), h = legendBelow ? getHeight() - dp(24) : getHeight();
        float r = Math.min(w, h) / 2 - dp(4), cx = w / 2, cy = h / 2;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = 270;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < values.size(); i++) {
            PieEntry e = values.get(i);
            float sweep = total == 0 ? 0 : e.getValue() / total * 360 * phaseY;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float tx = cx + (float) Math.cos(mid) * r * 0.7f, ty = cy + (float) Math.sin(mid) * r * 0.7f;
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(set.getValueFormatter().getFormattedValue(usePercentValues && total != 0 ? e.getValue() / total * 100 : e.getValue()), tx, ty, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(e.getLabel(), tx, ty + dp(entryLabelTextSize), paint);
            }
            angle += sweep;
        }
        if (drawHole && holeRadius > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * holeRadius / 100, paint);
        }
        if (!legend.isEnabled()) return;
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = dp(legend.getTextSize()), x = legendRight ? w + dp(8) : dp(8), y = legendRight ? cy - values.size() * (box + dp(legend.getYEntrySpace())) / 2 : h + dp(4);
        for (int i = 0; i < values.size(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y, x + box, y + box, paint);
            paint.setColor(legend.getTextColor());
            String label = values.get(i).getLabel() == null ? "" : values.get(i).getLabel();
            canvas.drawText(label, x + box + dp(legend.getFormToTextSpace()), y + box * 0.85f, paint);
            if (legendRight) y += box + dp(legend.getYEntrySpace());
            else x += box + dp(legend.getFormToTextSpace()) + paint.measureText(label) + dp(legend.getXEntrySpace());
        }
    }
}
