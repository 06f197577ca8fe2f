/*
 * Draws a circular progress ring: a full light-colored ring as the track, then a colored arc that
 * starts at the top and sweeps clockwise by the bound percentage. bindData only stores the angle
 * and the color index, then invalidates. onDraw rebuilds the ring's rectangle from the current
 * size on every pass.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.dp2pxFloat
import com.selmero.globleFasting.R

class RecommendCircleView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private val strokeWidth = dp2pxFloat(context, 8f)
    private val fillPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFF5FAFF")
            style = Paint.Style.STROKE
            strokeWidth = this@RecommendCircleView.strokeWidth
        }
    }
    private val arcPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#EDEDED")
            style = Paint.Style.STROKE
            strokeWidth = this@RecommendCircleView.strokeWidth
        }
    }

    private val arcRect = RectF()
    private var startAngle = -90f
    private var sweepAngle = 0f
    private var colorIndex = 0
    private val colors: Array<Int> by lazy {
        arrayOf(
            context.resources.getColor(R.color.color_indicator_fats),
            context.resources.getColor(R.color.color_indicator_carbs),
            context.resources.getColor(R.color.color_indicator_protein),
        )
    }

    fun bindData(percent: Float, index: Int) {
        // Converts a percent to degrees, so 25 gives 90, a quarter ring from twelve to three
        // o'clock. The index must be 0 to 2, because onDraw uses it to index colors.
        sweepAngle = percent / 100 * 360
        colorIndex = index

        invalidate()
    }

    /**
     * Returns the same rect instance that onDraw fills, so it stays empty until the first draw.
     */
    fun getRectF() = arcRect

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            arcRect.set(0f, 0f, width.toFloat(), height.toFloat())
            // Insetting by half the stroke width keeps the stroke, which is centered on the path,
            // inside the view.
            arcRect.inset(strokeWidth / 2, strokeWidth / 2)

            //circle
            it.drawArc(
                arcRect, 0f, 360f, false, fillPaint
            )

            arcPaint.color = colors[colorIndex]
            //arc
            it.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint)
        }
    }

}
