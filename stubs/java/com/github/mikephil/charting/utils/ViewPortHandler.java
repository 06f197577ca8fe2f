// Stand-in for MPAndroidChart's ViewPortHandler: the chart's content area and its horizontal zoom and scroll.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private float scaleX = 1f;
    private float transX = 0f;

    public RectF getContentRect() {
        return contentRect;
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
        limitTrans();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getTransX() {
        return transX;
    }

    /** Takes the x scale and x translation of the matrix (the chart zooms and scrolls only horizontally). */
    public void refresh(Matrix matrix, View chart, boolean invalidate) {
        float[] values = new float[9];
        matrix.getValues(values);
        scaleX = Math.max(1f, values[Matrix.MSCALE_X]);
        transX = values[Matrix.MTRANS_X];
        limitTrans();
        if (invalidate) chart.invalidate();
    }

    /** Scrolls so that the pixel position pts[0] lands on the left edge of the content area. */
    public void centerViewPort(float[] pts, View view) {
        transX -= pts[0] - contentRect.left;
        limitTrans();
        view.invalidate();
    }

    public void translateX(float dx) {
        transX += dx;
        limitTrans();
    }

    private void limitTrans() {
        float min = -(scaleX - 1f) * contentRect.width();
        transX = Math.max(min, Math.min(0f, transX));
    }
}
