// Stand-in for MPAndroidChart's BarLineChartTouchListener: drag scrolls the line chart, tap selects the nearest point.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Handles only one-finger drags and taps; MPAndroidChart's version also pinch-zooms and zooms on a
 * double tap, which this stub does not.
 */
public class BarLineChartTouchListener extends ChartTouchListener<LineChart> {
    private final int touchSlop;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public BarLineChartTouchListener(LineChart chart) {
        super(chart);
        touchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        OnChartGestureListener l = chart.getOnChartGestureListener();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = lastX = x;
                startY = lastY = y;
                dragging = false;
                lastGesture = ChartGesture.NONE;
                if (l != null) l.onChartGestureStart(event, lastGesture);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - startX) > touchSlop && Math.abs(x - startX) > Math.abs(y - startY)) {
                    dragging = true;
                    lastGesture = ChartGesture.DRAG;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    if (chart.isDragEnabled() && chart.getViewPortHandler().getScaleX() > 1f) {
                        chart.translateViewPort(x - lastX);
                        if (l != null) l.onChartTranslate(event, x - lastX, y - lastY);
                    } else if (chart.isHighlightPerDragEnabled()) {
                        Highlight h = chart.getHighlightByTouchPoint(x, y);
                        chart.setHighlighted(h == null ? null : new Highlight[]{h});
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (l != null) l.onChartGestureEnd(event, lastGesture);
                break;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);
        if (!chart.isHighlightPerTapEnabled()) return true;
        Highlight h = chart.getHighlightByTouchPoint(e.getX(), e.getY());
        Highlight[] current = chart.getHighlighted();
        boolean same = h != null && current != null && current.length == 1
                && current[0].getX() == h.getX() && current[0].getDataSetIndex() == h.getDataSetIndex();
        chart.setHighlighted(h == null || same ? null : new Highlight[]{h});
        return true;
    }

    /** The chart has no fling momentum, so nothing keeps it moving once the finger is up. */
    public void stopDeceleration() {
    }
}
