// Replaces liys progress views' common part: a value out of a maximum, redrawn on change
package com.liys.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class ProView extends View {
    protected double value, max = 100;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    protected float fraction() { return max <= 0 ? 0 : (float) Math.max(0, Math.min(1, value / max)); }

    protected void set(double value, double max) { this.value = value; this.max = max; invalidate(); }
}
