/*
 * Draws a progress bar as two rounded rectangles; setProgress and setBarColor store their value
 * and invalidate, so onDraw repaints with it.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A rounded horizontal bar: a grey track filled from the left to progress (0 to 1) in the bar
 * colour.
 */
class DietAnalysisBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F2F2F2") }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFF9393") }
    private var progress = 0f

    fun setBarColor(color: Int) {
        barPaint.color = color
        invalidate()
    }

    fun setProgress(value: Float) {
        // Values outside 0..1 are clamped so the fill stays within the track.
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        canvas.drawRoundRect(0f, 0f, width.toFloat(), h, h / 2, h / 2, trackPaint)
        // A corner radius of half the height keeps both ends round; nothing is filled at zero, and
        // a width of 200 px with progress 0.25 fills 50 px.
        if (progress > 0f) {
            canvas.drawRoundRect(0f, 0f, width * progress, h, h / 2, h / 2, barPaint)
        }
    }
}
