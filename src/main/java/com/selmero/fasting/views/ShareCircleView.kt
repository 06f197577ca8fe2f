/*
 * Draws a light full ring with a green arc over it, whose length comes from bindData.
 * onSizeChanged fits square ring bounds into the view, and onDraw reuses that rectangle for both
 * arcs.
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

class ShareCircleView(
    context: Context,
    attributeSet: AttributeSet?
) : View(context, attributeSet) {

    private val strokeWidth: Float = context.dp2pxFloat(9f)

    private val circlePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFF4F4F4")
            style = Paint.Style.STROKE
            strokeWidth = this@ShareCircleView.strokeWidth
        }
    }

    private val arcPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFC0DB83")
            style = Paint.Style.STROKE
            strokeWidth = this@ShareCircleView.strokeWidth
        }
    }

    private val tempRect by lazy { RectF() }

    /**
     * 270° is the top of the circle, so the arc grows clockwise from twelve o'clock.
     */
    private var startAngle = 270f
    private var sweepAngle = 0f

    fun bindData(ratio: Float) {
        // A ratio of 0.5 gives 180°, reaching six o'clock. The value is not clamped.
        sweepAngle = ratio * 360
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.run {
            drawArc(tempRect, 0f, 360f, false, circlePaint)
            drawArc(tempRect, startAngle, sweepAngle, false, arcPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val centerX = w / 2f
        val centerY = h / 2f
        // Uses the shorter half-side so the ring stays circular. A 200×100 px view gives radius
        // 50, centred at (100, 50).
        val radius = centerX.coerceAtMost(centerY)
        tempRect.set(
            centerX,
            centerY,
            centerX,
            centerY
        )
        tempRect.inset(-radius, -radius)
        // Shrinks the rectangle by half the stroke, so the stroke, which is centred on the path,
        // stays inside the square.
        tempRect.inset(strokeWidth / 2, strokeWidth / 2)
    }
}
