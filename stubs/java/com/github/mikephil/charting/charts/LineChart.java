// Stand-in for MPAndroidChart's LineChart: draws line data sets with x/y axes, grid, limit lines and a marker,
// scrolls horizontally when zoomed in, and selects the nearest point on touch.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Every public call that needs geometry first runs prepare, which rebuilds the axis ranges, the
 * content rectangle and the axis entries from the current data, size and scroll; drawChart then
 * paints the grid, axis lines, limit lines, clipped data sets, labels and highlights in that
 * order. Unlike MPAndroidChart, which by default paints limit lines over the data, this stub
 * always paints them beneath it, and axis lines take the grid colour rather than a separate axis
 * line colour.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /** Both y axes share one scale: that of the left axis when it is enabled, else the right one. */
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        chartTouchListener = new BarLineChartTouchListener(this);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** This stand-in has no zoom gestures, so scaling stays off whatever is set. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This stand-in has no zoom gestures, so double taps never zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    @Override
    public ViewPortHandler getViewPortHandler() {
        prepare();
        return viewPortHandler;
    }

    /**
     * The which argument is ignored: both axes get the same transformer.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        prepare();
        return transformer;
    }

    public void translateViewPort(float dx) {
        viewPortHandler.translateX(dx);
        prepare();
        invalidate();
    }

    /** Scrolls so that xValue ends at the left edge of the chart area, over duration ms. */
    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        // The yValue argument is ignored, since 0 is passed as the y point; MPAndroidChart instead
        // also centres the view vertically on yValue.
        prepare();
        ValueAnimator animator = ValueAnimator.ofFloat(transformer.valueX(viewPortHandler.getContentRect().left), xValue);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float[] pts = {(float) a.getAnimatedValue(), 0f};
            getTransformer(axis).pointValuesToPixel(pts);
            viewPortHandler.centerViewPort(pts, this);
            prepare();
        });
        animator.start();
    }

    /** The point nearest in x to the touch (then nearest in y), across the sets that allow highlighting. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // Unlike MPAndroidChart, which gives no highlight when the nearest point lies beyond its
        // maximum highlight distance, this search has no distance limit, so a touch picks a point
        // whenever some highlightable set has entries.
        if (data == null) return null;
        prepare();
        Entry best = null;
        int bestSet = -1;
        float bestDx = 0f;
        float bestDy = 0f;
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (!sets.get(i).isHighlightEnabled()) continue;
            for (Entry e : sets.get(i).getEntries()) {
                float dx = Math.abs(transformer.pixelX(e.getX()) - x);
                float dy = Math.abs(transformer.pixelY(e.getY()) - y);
                if (best == null || dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best == null ? null : new Highlight(best.getX(), best.getY(), bestSet);
    }

    private YAxis scaleAxis() {
        return axisLeft.isEnabled() ? axisLeft : axisRight;
    }

    /** Works out axis ranges, the chart area and the label positions for the current size and scroll. */
    private void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        xAxis.calculate(xMin, xMax);
        // Both y axes are ranged over the entries of all sets, whereas MPAndroidChart ranges the
        // left and right axes each over only the sets that depend on that axis.
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);
        YAxis scale = scaleAxis();
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        if (axisLeft.isEnabled()) {
            axisLeft.computeEntries(scale.getAxisMinimum(), scale.getAxisMaximum());
            left += maxLabelWidth(axisLeft) + dp(5f);
        }
        if (axisRight.isEnabled()) {
            axisRight.computeEntries(scale.getAxisMinimum(), scale.getAxisMaximum());
            right -= maxLabelWidth(axisRight) + dp(5f);
        }
        if (axisLeft.isEnabled() || axisRight.isEnabled()) top += textPaint.getFontSpacing() / 2f;
        if (xAxis.isEnabled()) {
            setTextStyle(xAxis);
            float h = textPaint.getFontSpacing() + dp(4f);
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= h;
            else top += h;
        }
        viewPortHandler.setContentRect(left, top, right, bottom);
        transformer.setRanges(xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), scale.getAxisMinimum(), scale.getAxisMaximum());
        RectF c = viewPortHandler.getContentRect();
        xAxis.computeEntries(transformer.valueX(c.left), transformer.valueX(c.right));
    }

    private void setTextStyle(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTypeface(null);
    }

    private float maxLabelWidth(YAxis axis) {
        setTextStyle(axis);
        float w = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) w = Math.max(w, textPaint.measureText(axis.getFormattedLabel(i)));
        return w;
    }

    private float plotY(LineDataSet set, Entry e) {
        return Math.min(transformer.pixelY(e.getY()), viewPortHandler.getContentRect().bottom - set.getLowHeight());
    }

    private void strokeLine(Canvas canvas, float x1, float y1, float x2, float y2, int color, float widthDp,
                            android.graphics.PathEffect effect) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(dp(widthDp));
        linePaint.setPathEffect(effect);
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        canvas.drawPath(path, linePaint);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        prepare();
        RectF c = viewPortHandler.getContentRect();
        if (xAxis.isEnabled()) {
            for (float v : xAxis.mEntries) {
                float px = transformer.pixelX(v);
                if (xAxis.isDrawGridLinesEnabled() && px >= c.left && px <= c.right) {
                    strokeLine(canvas, px, c.top, px, c.bottom, xAxis.getGridColor(), xAxis.getGridLineWidth(),
                            xAxis.getGridDashPathEffect());
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? c.bottom : c.top;
                strokeLine(canvas, c.left, y, c.right, y, xAxis.getGridColor(), 1f, null);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            if (axis.isDrawGridLinesEnabled()) {
                for (float v : axis.mEntries) {
                    float py = transformer.pixelY(v);
                    strokeLine(canvas, c.left, py, c.right, py, axis.getGridColor(), axis.getGridLineWidth(),
                            axis.getGridDashPathEffect());
                }
            }
            if (axis.isDrawAxisLineEnabled()) {
                float x = axis == axisLeft ? c.left : c.right;
                strokeLine(canvas, x, c.top, x, c.bottom, axis.getGridColor(), 1f, null);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            for (LimitLine line : axis.getLimitLines()) drawLimitLine(canvas, line, c);
        }
        List<LineDataSet> sets = data.getDataSets();
        int save = canvas.save();
        canvas.clipRect(c.left, 0f, c.right, getHeight());
        for (int i = 0; i < sets.size(); i++) drawDataSet(canvas, sets.get(i), i, c);
        canvas.restoreToCount(save);
        if (xAxis.isEnabled()) {
            setTextStyle(xAxis);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? c.bottom + dp(2f) - textPaint.ascent() : c.top - dp(2f) - textPaint.descent();
            for (int i = 0; i < xAxis.mEntries.length; i++) {
                float px = transformer.pixelX(xAxis.mEntries[i]);
                if (px >= c.left && px <= c.right) canvas.drawText(xAxis.getFormattedLabel(i), px, y, textPaint);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            setTextStyle(axis);
            boolean isLeft = axis == axisLeft;
            textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = isLeft ? c.left - dp(5f) : c.right + dp(5f);
            for (int i = 0; i < axis.mEntries.length; i++) {
                float py = transformer.pixelY(axis.mEntries[i]) - (textPaint.ascent() + textPaint.descent()) / 2f;
                canvas.drawText(axis.getFormattedLabel(i), x, py, textPaint);
            }
        }
        drawHighlights(canvas, c);
    }

    private void drawLimitLine(Canvas canvas, LimitLine line, RectF c) {
        float py = transformer.pixelY(line.getLimit());
        if (py < c.top || py > c.bottom) return;
        strokeLine(canvas, c.left, py, c.right, py, line.getLineColor(), line.getLineWidth(), line.getDashPathEffect());
        if (line.isLineCircle()) {
            fillPaint.setColor(line.getLineColor());
            canvas.drawCircle(c.right, py, dp(3f), fillPaint);
        }
        String label = line.getLabel();
        if (label == null || label.isEmpty()) return;
        setTextStyle(line.getTextSize(), line.getTextColor());
        boolean left = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
        textPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(label, left ? c.left + dp(4f) : c.right - dp(4f), py - dp(4f), textPaint);
    }

    private void setTextStyle(float sizeDp, int color) {
        textPaint.setTextSize(dp(sizeDp));
        textPaint.setColor(color);
        textPaint.setTypeface(null);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index, RectF c) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        Path line = new Path();
        float prevX = 0f, prevY = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float px = transformer.pixelX(entries.get(i).getX());
            float py = plotY(set, entries.get(i));
            if (i == 0) line.moveTo(px, py);
            else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (prevX + px) / 2f;
                line.cubicTo(mid, prevY, mid, py, px, py);
            } else line.lineTo(px, py);
            prevX = px;
            prevY = py;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, c.bottom);
            fill.lineTo(transformer.pixelX(entries.get(0).getX()), c.bottom);
            fill.close();
            int save = canvas.save();
            canvas.clipPath(fill);
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                drawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                drawable.draw(canvas);
            } else {
                // Without a fill drawable, the area takes the line colour at alpha 0x55, whereas
                // MPAndroidChart uses the set's own fill colour and fill alpha.
                canvas.drawColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
            }
            canvas.restoreToCount(save);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        linePaint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(line, linePaint);
        IValueFormatter formatter = set.getValueFormatter();
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float px = transformer.pixelX(e.getX());
            float py = plotY(set, e);
            if (set.isDrawCirclesEnabled()) {
                fillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, dp(set.getCircleRadius()), fillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    fillPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(px, py, dp(set.getCircleHoleRadius()), fillPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTypeface(set.getValueTypeface());
                String text = formatter != null ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                        : String.valueOf(e.getY());
                canvas.drawText(text, px, py - dp(set.getCircleRadius() + 4f), textPaint);
            }
        }
    }

    private void drawHighlights(Canvas canvas, RectF c) {
        if (highlighted == null) return;
        for (Highlight h : highlighted) {
            LineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.closestEntry(h.getX());
            if (e == null) continue;
            float px = transformer.pixelX(e.getX());
            float py = plotY(set, e);
            if (px < c.left || px > c.right) continue;
            // Only a vertical highlight line is drawn; MPAndroidChart by default also draws a
            // horizontal one through the point.
            if (set.getHighlightLineWidth() > 0f) {
                strokeLine(canvas, px, c.top, px, c.bottom, set.getHighLightColor(), set.getHighlightLineWidth(), null);
            }
            Bitmap bitmap = set.getHighlightBitmap();
            if (bitmap != null) canvas.drawBitmap(bitmap, px - bitmap.getWidth() / 2f, py - bitmap.getHeight() / 2f, null);
            if (marker != null) {
                marker.refreshContent(e, h);
                marker.draw(canvas, px, py);
            }
        }
    }
}
