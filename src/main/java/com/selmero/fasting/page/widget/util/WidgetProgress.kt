/*
 * Draws a progress ring into the inherited bitmap: an arc from the top, sweeping clockwise in the
 * current color. A changed progress or any color assignment redraws through invalidate.
 */
package com.selmero.fasting.page.widget.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.cq.core.extension.dp2pxFloat

class WidgetProgress(
    width: Int,
    height: Int,
    var strokeWidth: Float = dp2pxFloat(8f)
) : AppWidgetBitmap(width, height) {

    private val circlePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth =  this@WidgetProgress.strokeWidth
        }
    }

    private val rect by lazy { RectF() }

    var progress: Float = 0f
        set(value) {
            if(field != value){
                field = value
                invalidate()
            }
        }
    var color: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Placed after the property initializers so color and progress are set before the
     * first draw.
     */
    init {
        onCreate()
    }

    override fun onDraw(canvas: Canvas) {
        // Progress is a fraction of a full turn, so 0.25 sweeps 90 degrees.
        val sweepAngle = 360*progress

        circlePaint.color = color
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Half the stroke lies outside the path, so insetting by half keeps it inside the bitmap;
        // 100 px wide with an 8 px stroke spans 4 to 96.
        rect.inset(strokeWidth / 2, strokeWidth / 2)
        canvas.drawArc(rect, -90f, sweepAngle, false, circlePaint)
    }
}
