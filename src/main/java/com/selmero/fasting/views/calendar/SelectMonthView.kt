/*
 * Draws month-grid day cells with a filled circle behind the selected day and a small dot under
 * days that have a scheme. onDrawText draws in order: the selection circle, then the day label,
 * then the scheme dot. Because the label comes after the circle, it is painted over it. The label
 * color follows the same rule as GirthMonthView, where dates after today in the current month are
 * gray. onDrawScheme and onDrawSelected draw nothing, so all drawing happens in onDrawText.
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

class SelectMonthView(context: Context) : MonthView(context) {
    private val colorOtherMonth:Int by lazy {
        Color.parseColor("#B2B2B2")
    }
    private val colorThisMonth:Int by lazy {
        Color.parseColor("#280000")
    }
    private val textPaint:TextPaint by lazy {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = dp2pxFloat(12f)
        textPaint.textAlign = Paint.Align.CENTER
        return@lazy textPaint
    }

    private val bgPaint:Paint by lazy {
        val bgPaint = Paint( Paint.ANTI_ALIAS_FLAG )
        bgPaint.color = Color.parseColor("#FFFFE1E2")
        bgPaint.style = Paint.Style.FILL
        return@lazy bgPaint
    }

    private val circlePaint:Paint by lazy {
        val circlePaint = Paint( Paint.ANTI_ALIAS_FLAG )
        circlePaint.color = Color.parseColor("#FFFF99AA")
        circlePaint.style = Paint.Style.FILL
        return@lazy circlePaint
    }


    private val textTopOffset = dp2px(2f)

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {

    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        return false
    }


    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val cx = x + mItemWidth / 2
        // cy is the vertical center of the cell and positions the circle and dot, while ty is
        // based on the cell top and positions the text.
        val cy = mItemHeight / 2+y
        val ty = y - textTopOffset

        if (isSelected){
            // A 16dp-radius circle uses the inherited selected paint and is drawn first so the day
            // label stays visible on top.
            canvas.drawCircle(cx.toFloat(),cy.toFloat(),dp2pxFloat(16f),mSelectedPaint)
        }

        val todayDate = newCalendar().get(java.util.Calendar.DAY_OF_MONTH)
        // todayDate is today's day of month. currentMonth is the zero-based java.util.Calendar
        // month plus 1, to match calendar.month.
        val currentMonth = newCalendar().get(java.util.Calendar.MONTH) + 1

        // Days after today in the current month are drawn in the other-month color
        textPaint.color =  if (calendar.isCurrentMonth && calendar.month == currentMonth && calendar.year == newCalendar().get(java.util.Calendar.YEAR)) {
            if (calendar.day > todayDate) colorOtherMonth else colorThisMonth
        }else{
            if (calendar.isCurrentMonth) colorThisMonth else colorOtherMonth
        }

        // "Today" is drawn in the same weight as other days here, with no bold flag set.
        val content = if (calendar.isCurrentDay) "Today" else calendar.day.toString()
        canvas.drawText(content,cx.toFloat(),ty+mTextBaseLine,textPaint)

        if (hasScheme){
            // The inherited scheme paint is forced to FILL on every draw, so the dot is always
            // solid.
            mSchemePaint.style = Paint.Style.FILL
            // The dot's center is 10dp below the cell center and its radius is 3dp.
            canvas.drawCircle(cx.toFloat(),cy+ dp2pxFloat(10f),dp2pxFloat(3f),mSchemePaint)
        }
    }
}
