// Stand-in for MPAndroidChart's BarEntry: a stacked bar point whose y is the sum of its values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
    }

    private static float sum(float[] vals) {
        float s = 0f;
        for (float v : vals) s += v;
        return s;
    }
}
