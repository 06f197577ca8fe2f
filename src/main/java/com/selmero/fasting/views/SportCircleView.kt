/*
 * Draws a ring-shaped progress indicator: a full background circle, then a coloured arc on top
 * whose length comes from a percent and whose colour comes from a level. bindData stores both
 * values and requests a redraw, and onDraw rebuilds the bounds from the current size on each pass.
 */
package com.selmero.fasting.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2pxFloat

/**
 * 运动消耗包围圆
 */
class SportCircleView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {
    private val fillPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#C0DB83")
            style = Paint.Style.STROKE
        }
    }

    private val arcPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F4F4F4")
            style = Paint.Style.STROKE
        }
    }
    private var sweepAngle: Float = 0f
    private var colorLevel: Int = 0
    private var strokeWidth = dp2pxFloat(context, 10f)
    /**
     * Canvas angles run clockwise from the 3 o'clock position, so 270 starts the arc at the top.
     */
    private var startAngle: Float = 270f

    fun bindData(
        percent: Float,
        level: Int,
        stroke: Float = dp2pxFloat(context, 10f)
    ) {
        // Percent is on a 0–100 scale, so 25 gives a sweep of 90 degrees.
        sweepAngle = 360 * (percent / 100)
        colorLevel = level
        strokeWidth = stroke
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            // Insetting by the full stroke width leaves room for the half of the stroke that is
            // drawn outside the path.
            val rect =
                RectF(
                    strokeWidth,
                    strokeWidth,
                    width.toFloat() - strokeWidth,
                    height.toFloat() - strokeWidth
                )
            fillPaint.strokeWidth = strokeWidth
            arcPaint.strokeWidth = strokeWidth
            // The background ring is drawn first so the coloured arc paints over it.
            it.drawArc(rect, 0f, 360f, false, arcPaint)
            // Levels 0 and 1 each pick their own colour; any other value, negatives included,
            // falls through to the last one.
            fillPaint.color = when (colorLevel) {
                0 -> Color.parseColor("#C0DB83")
                1 -> Color.parseColor("#FFE495")
                else -> Color.parseColor("#FFA7A9")
            }
            it.drawArc(rect, startAngle, sweepAngle, false, fillPaint)
        }
    }
}
