// Replaces MPAndroidChart's LineDataSet: line, fill, circle and highlight style of a line
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private float lineWidth = 1f, circleRadius = 4f, circleHoleRadius = 2f;
    private Mode mode = Mode.LINEAR;
    private Drawable fillDrawable;
    private boolean drawFilled, drawCircles = true, drawCircleHole = true, drawHighlightIndicators = true;
    private int circleColor = 0xFF8CEAFF, circleHoleColor = Color.WHITE, highLightColor = 0xFFBB7373;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public float getLineWidth() { return lineWidth; }

    /**
     * This stub stores any width, while the library clamps it to 0-10 and converts it from dp.
     */
    public void setLineWidth(float width) { lineWidth = width; }

    public Mode getMode() { return mode; }

    public void setMode(Mode mode) { this.mode = mode; }

    public Drawable getFillDrawable() { return fillDrawable; }

    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }

    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }

    public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public int getCircleColor() { return circleColor; }

    public void setCircleColor(int color) { circleColor = color; }

    public float getCircleRadius() { return circleRadius; }

    public void setCircleRadius(float radius) { circleRadius = radius; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }

    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }

    public int getCircleHoleColor() { return circleHoleColor; }

    public void setCircleHoleColor(int color) { circleHoleColor = color; }

    public float getCircleHoleRadius() { return circleHoleRadius; }

    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }

    public void setDrawHighlightIndicators(boolean enabled) { drawHighlightIndicators = enabled; }

    public boolean isDrawHighlightIndicatorsEnabled() { return drawHighlightIndicators; }

    /**
     * Has an empty body in this stub, so the flag changes nothing, whereas the library's
     * LineDataSet uses it to show or hide the horizontal highlight line.
     */
    public void setDrawHorizontalHighlightIndicator(boolean enabled) {}

    public int getHighLightColor() { return highLightColor; }

    public void setHighLightColor(int color) { highLightColor = color; }
}
