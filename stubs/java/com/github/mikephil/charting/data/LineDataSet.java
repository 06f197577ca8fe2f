// Stand-in for MPAndroidChart's LineDataSet: how one series is drawn (line, circles, fill, highlight).
package com.github.mikephil.charting.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    /**
     * Only two of MPAndroidChart's modes; its stepped and cubic modes are not here.
     */
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private float lineWidth = 1f;
    private DashPathEffect dashPathEffect;
    private boolean drawCircles = true;
    private int circleColor = Color.rgb(140, 234, 255);
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private float circleHoleRadius = 2f;
    private int circleHoleColor = Color.WHITE;
    private float highlightLineWidth = 0.5f;
    private int highLightColor = Color.rgb(255, 187, 115);
    private Bitmap highlightBitmap;
    private float lowHeight;
    private Mode mode = Mode.LINEAR;
    private boolean drawFilled;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** In dp. */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Stored as given, unlike MPAndroidChart, which clamps it to 0..10 and converts dp to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** Lengths in pixels. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** In dp. */
    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * Stored as given, unlike MPAndroidChart, which ignores radii below 1 and converts dp to
     * pixels.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** In dp. */
    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    /** In dp; 0 draws no highlight line. */
    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    /**
     * Stored as given in dp; MPAndroidChart converts it to pixels.
     */
    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    /** Drawn centred on the highlighted point. */
    public Bitmap getHighlightBitmap() {
        return highlightBitmap;
    }

    public void setHighlightBitmap(Bitmap bitmap) {
        highlightBitmap = bitmap;
    }

    /** Pixels kept between the plotted points and the bottom of the chart area. */
    public float getLowHeight() {
        return lowHeight;
    }

    public void setLowHeight(float lowHeight) {
        this.lowHeight = lowHeight;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }
}
