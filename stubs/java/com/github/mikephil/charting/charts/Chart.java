// Stand-in for MPAndroidChart's Chart: the View base holding data, highlights, marker and touch handling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Holds the chart's data, highlights, marker, offsets and settings for subclasses to draw through
 * drawChart, and shows the no-data text while data is null; setData and clear both drop the
 * highlights and redraw. Unlike MPAndroidChart, this stub never draws the legend or the
 * description, so settings made through getLegend and getDescription have no visible effect.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected Highlight[] highlighted;
    protected IMarker marker;
    protected ChartTouchListener<?> chartTouchListener;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Extra space around the chart, in dp: left, top, right, bottom. */
    protected final float[] extraOffsets = new float[4];
    private final Legend legend = new Legend();
    private Description description = new Description();
    private OnChartGestureListener gestureListener;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private String noDataText = "No chart data available.";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void drawChart(Canvas canvas);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(Highlight[] highlights) {
        highlighted = highlights;
        invalidate();
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public ChartTouchListener<?> getOnTouchListener() {
        return chartTouchListener;
    }

    /** No animation: the chart is simply redrawn. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            textPaint.setTypeface(null);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chartTouchListener == null || data == null || !touchEnabled) return super.onTouchEvent(event);
        return chartTouchListener.onTouch(this, event);
    }
}
