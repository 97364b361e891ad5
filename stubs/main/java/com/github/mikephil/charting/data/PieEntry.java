// Replaces MPAndroidChart's PieEntry: a slice value and its name
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) { super(0, value); this.label = label; }

    public PieEntry(Number value, String label) { this(value.floatValue(), label); }

    public float getValue() { return getY(); }

    public String getLabel() { return label; }
}
