/*
 * Draws each day cell of a month grid: a schemed day gets a filled circle in its scheme color, and
 * every day number is drawn centered with a paint chosen by selection, scheme, today and month
 * membership. Cell size, text baseline and the text paints are inherited from MonthView.
 */
package com.haibin.calendarview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

class SimpleMonthView(context: Context) : MonthView(context) {
    private val textPaint = Paint()
    private val circlePaint = Paint()
    /**
     * Fixed at 16 dp whatever the cell size.
     */
    private val circleRadius: Float = CalendarUtil.dpToPx(getContext(), 16f)

    init {
        textPaint.textSize = CalendarUtil.dpToPx(context, 8f)
        textPaint.color = -0x1
        textPaint.isAntiAlias = true
        textPaint.isFakeBoldText = true

        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL
        circlePaint.textAlign = Paint.Align.CENTER
        circlePaint.color = -0x12acad
        circlePaint.isFakeBoldText = true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        // The shared circlePaint is recolored on each call, so it keeps the color of whichever day
        // was drawn last.
        circlePaint.color = calendar.getSchemeColor()
        canvas.drawCircle(
            (x + mItemWidth / 2).toFloat(), (y + mItemHeight / 2).toFloat(),
            circleRadius, circlePaint
        )
    }

    override fun onDrawSelected(
        canvas: Canvas, calendar: Calendar, x: Int,
        y: Int, hasScheme: Boolean
    ): Boolean {
        // Draws nothing for the selection and returns true.
        return true
    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val cx = x + mItemWidth / 2
        val top = y
        // mTextBaseLine is an offset within a cell, so adding the cell top y places the text in
        // this row.
        val baseline = mTextBaseLine + top
        // Selection takes precedence over scheme, and in the other two branches today outranks the
        // current month, while days outside it use the other-month paint.
        when {
            isSelected -> canvas.drawText(
                calendar.day.toString(),
                cx.toFloat(),
                baseline.toFloat(),
                mSelectedTextPaint
            )
            hasScheme -> {
                canvas.drawText(
                    calendar.day.toString(),
                    cx.toFloat(),
                    baseline.toFloat(),
                    if (calendar.isCurrentDay) mCurrentDayTextPaint else if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint
                )
            }
            else -> canvas.drawText(
                calendar.day.toString(),
                cx.toFloat(),
                baseline.toFloat(),
                if (calendar.isCurrentDay) mCurrentDayTextPaint else if (calendar.isCurrentMonth) mCurrentMonthTextPaint else mOtherMonthTextPaint
            )
        }
    }
}
