// Stand-in for MPAndroidChart's Transformer: maps chart values to pixels and back.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xRange = xMax - xMin;
        this.yMin = yMin;
        this.yRange = yMax - yMin;
    }

    public float pixelX(float x) {
        RectF c = viewPort.getContentRect();
        return c.left + viewPort.getTransX() + (x - xMin) / xRange * c.width() * viewPort.getScaleX();
    }

    /**
     * Vertical zoom and scroll are ignored here, unlike MPAndroidChart's Transformer, which also
     * applies the viewport's y scale and translation.
     */
    public float pixelY(float y) {
        RectF c = viewPort.getContentRect();
        return c.bottom - (y - yMin) / yRange * c.height();
    }

    public float valueX(float px) {
        RectF c = viewPort.getContentRect();
        return xMin + (px - c.left - viewPort.getTransX()) / (c.width() * viewPort.getScaleX()) * xRange;
    }

    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = pixelX(pts[i]);
            pts[i + 1] = pixelY(pts[i + 1]);
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(pixelX(x), pixelY(y));
    }
}
