// Replaces Android-PickerView's TimePickerView: a wheel (NumberPicker) for each chosen field, shown in the decor view
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0}, MAX = {2100, 12, 31, 23, 59, 59};
    private final TimePickerBuilder builder;
    private final FrameLayout container;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Context c = builder.context;
        container = new FrameLayout(c);
        container.setBackgroundColor(builder.outSideColor);
        LinearLayout content = new LinearLayout(c);
        content.setOrientation(LinearLayout.VERTICAL);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(c).inflate(builder.layoutRes, content, false);
            content.addView(custom);
            if (builder.customListener != null) builder.customListener.customLayout(custom);
        }
        // the custom layout's NumberPicker wheels (year .. second) when it has them, else a row of new ones
        ViewGroup row = builder.layoutRes != 0 ? (ViewGroup) content.getChildAt(0) : new LinearLayout(c);
        boolean own = builder.layoutRes == 0 || row.getChildCount() < 6;
        if (own) row = new LinearLayout(c);
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = own ? new NumberPicker(c) : (NumberPicker) row.getChildAt(i);
            if (!builder.type[i]) { if (!own) wheel.setVisibility(View.GONE); continue; }
            wheel.setMinValue(i == 0 && builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : MIN[i]);
            wheel.setMaxValue(i == 0 && builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : MAX[i]);
            wheel.setValue(builder.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheel.setTextColor(builder.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSizeSp, c.getResources().getDisplayMetrics()));
            if (own) row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
            if (own && !builder.labels[i].isEmpty()) {
                TextView label = new TextView(c);
                label.setText(builder.labels[i]);
                row.addView(label);
            }
        }
        if (own) {
            ((LinearLayout) row).setGravity(android.view.Gravity.CENTER_VERTICAL);
            content.addView(row);
        }
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.gravity));
    }

    public ViewGroup getDialogContainerLayout() { return container; }

    /**
     * withAnimation is ignored and the picker is only attached to the decor view, while
     * Android-PickerView's show(boolean) animates the picker in when asked.
     */
    public void show(boolean withAnimation) {
        if (container.getParent() == null && builder.decorView != null) builder.decorView.addView(container);
    }

    public void dismiss() {
        if (container.getParent() != null) ((ViewGroup) container.getParent()).removeView(container);
    }

    /**
     * Empty in this stub; in Android-PickerView it decides whether the back key dismisses the
     * picker.
     */
    public void setKeyBackCancelable(boolean cancelable) {}

    /** Hands the wheels' time (other fields from the set date) to the select listener. */
    public void returnData() {
        Calendar date = (Calendar) builder.date.clone();
        for (int i = 0; i < 6; i++) if (wheels[i] != null) date.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        // The listener gets the picker's container as its view, while Android-PickerView passes
        // the view that was clicked.
        builder.listener.onTimeSelect(date.getTime(), container);
    }
}
