/*
 * Draws each day cell of a weight month grid. Each cell shows the date number, or "Today", colored
 * by whether the day lies in the displayed month and is not after today. Below it goes the day's
 * scheme string, colored by whether that text contains an up arrow. All drawing happens in
 * onDrawText, and the selection and scheme hooks draw nothing. textPaint and weightPaint are
 * shared by every cell, so each call sets their color again, and textPaint's bold flag too, before
 * drawing.
 */
package com.selmero.fasting.views.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint

import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.haibin.calendarview.newCalendar

class WeightMonthView(context: Context) : MonthView(context) {

    private val colorOtherMonth by lazy { Color.parseColor("#B2B2B2") }
    private val colorThisMonth by lazy { Color.BLACK }

    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = dp2pxFloat(12f)
            textAlign = Paint.Align.CENTER
        }
    }

    private val schemeTextSize by lazy { dp2pxFloat(11f) }

    private val weightPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = schemeTextSize
            // Bold is set once at creation, so every weight string is drawn bold.
            flags = flags or Paint.FAKE_BOLD_TEXT_FLAG
            textAlign = Paint.Align.CENTER
        }
    }

    private val textBottomMargin = dp2px(2f)
    private val colorUper by lazy { Color.parseColor("#FFCE533A") }

    private val colorDown by lazy { Color.parseColor("#FFA6C55D") }

    private val schemePaddingTop by lazy { dp2pxFloat(5f) }

    private val testPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.0f
            color = Color.BLUE
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        // No selection highlight is drawn, so a selected day looks like any other cell.
        return false
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {

    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val cx: Int = x + mItemWidth / 2
        // Subtracting textBottomMargin (2dp) from the cell top moves the date baseline,
        // mTextBaseLine + top, up by that amount.
        val top: Int = y - textBottomMargin
        val todayDate = newCalendar().get(java.util.Calendar.DAY_OF_MONTH)
        // One is added because java.util.Calendar.MONTH is zero-based and is compared with
        // calendar.month.
        val todayMonth = newCalendar().get(java.util.Calendar.MONTH) + 1
            // Only the month holding today dims its future days: with today the 15th, day 10 gets
            // colorThisMonth and day 20 gets colorOtherMonth. Other displayed months use
            // colorThisMonth throughout, and days outside the displayed month use colorOtherMonth.
            textPaint.color = when{
                calendar.isCurrentMonth && calendar.month == todayMonth && calendar.year == newCalendar().get(java.util.Calendar.YEAR) -> {
                    if(calendar.day <= todayDate){
                        colorThisMonth
                    }else{
                        colorOtherMonth
                    }
                }
                calendar.isCurrentMonth -> colorThisMonth
                else -> colorOtherMonth
            }

        if(calendar.isCurrentDay){
            // Because textPaint is reused across cells, bold is turned on only for today and
            // cleared for every other day in the else branch.
            textPaint.flags = textPaint.flags or Paint.FAKE_BOLD_TEXT_FLAG
            canvas.drawText("Today", cx.toFloat(), (mTextBaseLine + top), textPaint)
        }else{
            textPaint.flags = textPaint.flags and Paint.FAKE_BOLD_TEXT_FLAG.inv();
            canvas.drawText(
                calendar.day.toString(),
                cx.toFloat(),
                (mTextBaseLine + top),
                textPaint
            )
        }

        // 记录体重
        calendar.scheme?.let {
            if (it.isNotEmpty()) {
                // A scheme containing "↑", such as "60.5↑", gets colorUper. Any other non-empty
                // text, with or without an arrow of another kind, gets colorDown.
                weightPaint.color = if(it.contains("↑")) colorUper else colorDown
                // The weight text is centered on cx with its baseline on the cell's bottom edge, y
                // + mItemHeight.
                canvas.drawText(
                    it,
                    cx.toFloat(),
                    (y + mItemHeight).toFloat(),
                    weightPaint
                )
            }
        }

    }
}
