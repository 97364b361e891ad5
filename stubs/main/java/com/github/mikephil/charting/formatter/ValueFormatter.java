// Replaces MPAndroidChart's ValueFormatter: turns a value into label text
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) { return new DecimalFormat("###,###,##0.#").format(value); }
}
