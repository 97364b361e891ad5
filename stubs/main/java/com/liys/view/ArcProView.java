// Replaces liys ArcProView: an arc filled by progress out of the maximum
package com.liys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ArcProView extends ProView {
    public ArcProView(Context context) { this(context, null); }

    public ArcProView(Context context, AttributeSet attrs) { super(context, attrs); }

    public double getProgress() { return value; }

    public void setProgress(double progress) { set(progress, max); }

    public void setProgress(int progress) { set(progress, max); }

    public void setMaxProgress(int maxProgress) { set(value, maxProgress); }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.STROKE);
        // The colours and stroke width are fixed because this stub reads no XML attributes, unlike
        // the library's views.
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(0xFF3EE15E);
        canvas.drawArc(oval, 135, 270 * fraction(), false, paint);
    }
}
