// Replaces MPAndroidChart's LargeValueFormatter: 1200 as "1.2k", 3000000 as "3m"
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        String[] suffix = {"", "k", "m", "b", "t"};
        int i = 0;
        while (Math.abs(value) >= 1000 && i < suffix.length - 1) { value /= 1000; i++; }
        return new DecimalFormat("###.#").format(value) + suffix[i];
    }
}
