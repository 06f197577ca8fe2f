// Stand-in for MPAndroidChart's AxisBase: range, label positions (mEntries), grid and limit lines of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class AxisBase extends ComponentBase {
    /** Values at which labels and grid lines are drawn, recomputed on every layout of the chart. */
    public float[] mEntries = new float[0];

    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float granularity;
    private int labelCount = 6;
    private boolean forceLabels;
    private DashPathEffect gridDashPathEffect;
    private float gridLineWidth = 1f;
    private int gridColor = Color.GRAY;
    private float axisMinimum;
    private float axisMaximum;
    private boolean customMinimum;
    private boolean customMaximum;
    private IAxisValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Smallest step between two labels. */
    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        // The count is stored as given, unlike MPAndroidChart, which clamps it to 2..25.
        labelCount = count;
        forceLabels = force;
    }

    public void setGridDashedLine(DashPathEffect effect) {
        gridDashPathEffect = effect;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    /** In dp. */
    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    /** Takes the data range for the ends that were not set; an empty range is widened by one each way. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin;
        if (!customMaximum) axisMaximum = dataMax;
        if (axisMaximum == axisMinimum) {
            axisMaximum += 1f;
            axisMinimum -= 1f;
        }
    }

    /** Fills mEntries for the shown range min..max. */
    public void computeEntries(float min, float max) {
        float range = max - min;
        if (labelCount <= 0 || !(range > 0) || Float.isInfinite(range)) {
            mEntries = new float[0];
            return;
        }
        if (forceLabels) {
            int n = Math.max(labelCount, 2);
            mEntries = new float[n];
            for (int i = 0; i < n; i++) mEntries[i] = min + range * i / (n - 1);
            return;
        }
        // The step is the raw range divided by the label count and is not rounded to a round
        // number, as MPAndroidChart rounds it.
        double interval = Math.max(range / labelCount, granularity);
        double first = Math.ceil(min / interval) * interval;
        int n = Math.max(0, (int) Math.floor((max - first) / interval) + 1);
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = (float) (first + i * interval);
    }

    public String getFormattedLabel(int index) {
        // An index outside mEntries throws here, where MPAndroidChart returns an empty string.
        float value = mEntries[index];
        // Without a formatter this stub formats the value itself, where MPAndroidChart falls back
        // to its default axis formatter.
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
