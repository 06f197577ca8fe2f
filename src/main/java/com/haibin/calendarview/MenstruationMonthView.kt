/*
 * Draws each day cell of the period calendar: a ring around the selected day, the day's schemes as
 * bands or circles, and the day number on top. For each scheme, onDrawScheme uses the day's
 * position in its RangeObject to decide whether the band fills the whole cell or stops at the
 * centre with a circle. This gives a continuous bar across a range with round ends.
 */
package com.haibin.calendarview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

/**
 * Month grid of the period calendar. Period, predicted period and ovulation-window days are drawn
 * as a band in the scheme's colour, rounded at the first and last day of their RangeObject; the
 * ovulation day gets a filled circle.
 */
class MenstruationMonthView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MonthView(context, attrs) {

    companion object {
        /**
         * These are scheme type values. The drawing here checks only SCHEME_STYLE_POV, which is
         * always drawn as a single circle.
         */
        const val SCHEME_STYLE_MENSTRUATION = 1
        const val SCHEME_STYLE_MENSTRUATION_FORECAST = 2
        const val SCHEME_STYLE_POV_CIRCLE = 3
        const val SCHEME_STYLE_POV = 4
    }

    /**
     * In pixels, this is the half-height of the bands and the radius of every circle. The
     * selection ring sits one stroke width outside it.
     */
    private val radius = CalendarUtil.dpToPx(context, 16f)
    private val bandPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val selectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = CalendarUtil.dpToPx(context, 2f)
        color = Color.parseColor("#FF5A5F")
    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        // The ring is centred in the cell with radius + strokeWidth, so it stays clear of a scheme
        // circle of the same centre.
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius + selectPaint.strokeWidth, selectPaint)
        return true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        val cx = x + mItemWidth / 2f
        val cy = y + mItemHeight / 2f
        // The ovulation-day circle goes over the window band, so it is drawn last.
        calendar.schemes?.sortedBy { it.type == SCHEME_STYLE_POV }?.forEach { scheme ->
            bandPaint.color = scheme.schemeColor
            val range = scheme.obj as? RangeObject
            // A scheme with no RangeObject falls back to a plain circle, just like an ovulation
            // day.
            if (scheme.type == SCHEME_STYLE_POV || range == null) {
                canvas.drawCircle(cx, cy, radius, bandPaint)
                return@forEach
            }
            // Worked example: with totalOffset 3, index 0 draws from the centre to the right edge
            // plus a circle, so the band starts round. Indexes 1 and 2 fill the cell edge to edge.
            // Index 3 draws from the left edge to the centre plus a circle.
            val index = range.dayIndex(calendar)
            val left = if (index <= 0) cx else x.toFloat()
            val right = if (index >= range.totalOffset()) cx else (x + mItemWidth).toFloat()
            if (left < right) canvas.drawRect(left, cy - radius, right, cy + radius, bandPaint)
            // A one-day range (index 0, totalOffset 0) gives left == right == cx. No rect is
            // drawn, only the circle.
            if (left == cx || right == cx) canvas.drawCircle(cx, cy, radius, bandPaint)
        }
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        // Order matters here. Days outside the current month always use the other-month paint. Any
        // day with a scheme uses the selected-text paint, even when it is today.
        val paint = when {
            !calendar.isCurrentMonth -> mOtherMonthTextPaint
            hasScheme -> mSelectedTextPaint
            calendar.isCurrentDay -> mCurrentDayTextPaint
            else -> mCurrentMonthTextPaint
        }
        // Text is centred horizontally. Its baseline comes from mTextBaseLine, offset from the
        // cell top.
        canvas.drawText(calendar.day.toString(), x + mItemWidth / 2f, y + mTextBaseLine, paint)
    }
}
