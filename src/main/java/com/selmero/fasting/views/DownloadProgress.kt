/*
 * Draws a circular progress ring whose arc follows the progress property; the setter clamps the
 * value to 0..1 and triggers a redraw.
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

/**
 * A download ring: a faint circle with an arc from the top, clockwise, over progress (0 to 1) of
 * the turn.
 */
class DownloadProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = context.dp2pxFloat(2f)
        strokeCap = Paint.Cap.ROUND
    }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke width keeps the whole stroke inside the view instead of
        // clipped at its edges.
        val inset = paint.strokeWidth / 2
        rect.set(inset, inset, width - inset, height - inset)
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawOval(rect, paint)
        paint.color = Color.WHITE
        // -90 degrees is the top of the circle, so progress 0.25 sweeps 90 degrees clockwise to
        // the right side.
        canvas.drawArc(rect, -90f, 360f * progress, false, paint)
    }
}
