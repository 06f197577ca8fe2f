// Stand-in for MPAndroidChart's PieChart: draws the slices of one PieDataSet, the hole, and each slice's value
// and label, inside the slice or outside at the end of a value line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Sums the entry values, sweeps one arc per entry clockwise from the top, lays the hole over the
 * arcs, then places each value and label at the middle of its slice or on a value line outside it.
 * Unlike MPAndroidChart, no touch listener is set, so slices cannot be rotated by dragging, and
 * highlighted slices are not drawn shifted outward.
 */
public class PieChart extends Chart<PieData> {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private float entryLabelTextSize = 13f;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int holeColor = Color.WHITE;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Values handed to the formatter are percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** In percent of the radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Half-transparent ring around the hole, in percent of the radius; at or below the hole radius it is not seen. */
    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** This stand-in has no centre text, so there is nothing to switch. */
    public void setDrawCenterText(boolean enabled) {
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        if (set == null) return;
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) total += e.getValue();
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);
        // Value and label go together: outside on a value line when either position says so.
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        if (outside) radius /= 1f + set.getValueLinePart1Length();
        if (radius <= 0f || total <= 0f) return;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = entries.size() > 1 ? (float) Math.toDegrees(set.getSliceSpace() / radius) : 0f;
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), true, slicePaint);
            angle += sweep;
        }
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                slicePaint.setColor((holeColor & 0x00FFFFFF) | 0x64000000);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, slicePaint);
            }
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, slicePaint);
        }
        angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = e.getValue() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            String value = null;
            if (set.isDrawValuesEnabled()) {
                float v = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                value = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(v, e, 0, viewPortHandler)
                        : String.format("%.1f", v);
            }
            String label = drawEntryLabels ? e.getLabel() : null;
            float r = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.6f;
            float textX = cx + r * cos;
            float textY = cy + r * sin;
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (outside && (value != null || label != null)) {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius * (1f + set.getValueLinePart1Length());
                float x2 = cx + r2 * cos;
                textY = cy + r2 * sin;
                float x3 = x2 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                valueLinePaint.setColor(set.getValueLineColor());
                valueLinePaint.setStrokeWidth(dp(set.getValueLineWidth()));
                canvas.drawLine(cx + r1 * cos, cy + r1 * sin, x2, textY, valueLinePaint);
                canvas.drawLine(x2, textY, x3, textY, valueLinePaint);
                textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                textX = x3 + (cos >= 0 ? dp(3f) : -dp(3f));
            }
            if (value != null) {
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTypeface(set.getValueTypeface());
                canvas.drawText(value, textX, textY - dp(2f), textPaint);
            }
            if (label != null) {
                textPaint.setTextSize(dp(entryLabelTextSize));
                textPaint.setColor(entryLabelColor);
                textPaint.setTypeface(entryLabelTypeface);
                canvas.drawText(label, textX, textY + dp(2f) - textPaint.ascent(), textPaint);
            }
        }
    }
}
