// Replaces liys LineProView: a bar filled by progress out of the maximum
package com.liys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LineProView extends ProView {
    public LineProView(Context context) { this(context, null); }

    public LineProView(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getProgress() { return (int) value; }

    public void setProgress(int progress) { set(progress, max); }

    public int getMaxProgress() { return (int) max; }

    public void setMaxProgress(int maxProgress) { set(value, maxProgress); }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, inset = paint.getStrokeWidth() / 2;
        // The colours and width are fixed because no XML attributes are read, unlike the library's
        // views.
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(inset, y, getWidth() - inset, y, paint);
        paint.setColor(0xFF3F7CF4);
        canvas.drawLine(inset, y, inset + (getWidth() - 2 * inset) * fraction(), y, paint);
    }
}
