/*
 * Draws each day cell of a month calendar grid by overriding MonthView's drawing callbacks; only
 * onDrawText does any work. For each cell it picks gray or black from whether the date is in the
 * shown month and not after today, then writes "Today" in bold or the plain day number near the
 * cell top. When the day has a non-empty scheme string, that string is drawn at the cell's bottom
 * edge, colored by whether it contains an up arrow. The lazy paints are shared and changed on
 * every call, so color and bold flag must be set each time.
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

class GirthMonthView(context: Context) : MonthView(context) {
    private val colorOtherMonth:Int by lazy {
        Color.parseColor("#B2B2B2")
    }
    private val colorThisMonth:Int by lazy {
        Color.BLACK
    }
    /**
     * Used only by weightPaint, so scheme text is 11dp, one step smaller than the 12dp day
     * numbers.
     */
    private val mSchemerTextSize by lazy {
        context.dp2pxFloat(11f)
    }

    private val textPaint:TextPaint by lazy {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = dp2pxFloat(12f)
        textPaint.textAlign = Paint.Align.CENTER
        return@lazy textPaint
    }
    private val weightPaint:TextPaint by lazy {
        val schemePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        schemePaint.textSize = mSchemerTextSize
        schemePaint.textAlign = Paint.Align.CENTER
        schemePaint.isFakeBoldText = true
        return@lazy schemePaint
    }

    /**
     * Computed when the view is constructed, not lazily; it lifts the label 2dp above the cell's
     * top-based position.
     */
    private val textTopOffset = dp2px(2f)
    private val colorSchemeUper:Int by lazy {
        Color.parseColor("#FFD9877A")
    }
    private val colorSchemeLower:Int by lazy {
        Color.parseColor("#FFA6C55D")
    }
    private val schemePaddingTop by lazy {
        dp2pxFloat(5f)
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {

    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        return false
    }


    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        // With Paint.Align.CENTER, drawText centers the string horizontally on cx, the middle of
        // the cell.
        val cx = x + mItemWidth / 2
        val cy = y - textTopOffset

        // todayDate holds today's day of month, and currentMonth holds today's month. The +1 moves
        // the zero-based java.util.Calendar month into the range compared with calendar.month.
        val todayDate = newCalendar().get(java.util.Calendar.DAY_OF_MONTH)
        val currentMonth = newCalendar().get(java.util.Calendar.MONTH) + 1
        // Days after today in the current month are drawn in the other-month color
        textPaint.color =  if (calendar.isCurrentMonth && calendar.month == currentMonth && calendar.year == newCalendar().get(java.util.Calendar.YEAR)) {
            if (calendar.day > todayDate) colorOtherMonth else colorThisMonth
        }else{
            if (calendar.isCurrentMonth) colorThisMonth else colorOtherMonth
        }

        if (calendar.isCurrentDay){
            // The bold flag is turned on here and cleared in the else branch, because textPaint is
            // reused for every cell and would otherwise stay bold after the "Today" cell.
            textPaint.flags = textPaint.flags or Paint.FAKE_BOLD_TEXT_FLAG
            canvas.drawText("Today",cx.toFloat(),cy+mTextBaseLine,textPaint)
        }else{
            textPaint.flags = textPaint.flags and Paint.FAKE_BOLD_TEXT_FLAG.inv()
            canvas.drawText(calendar.day.toString(),cx.toFloat(),cy+mTextBaseLine,textPaint)
        }

        // A null or empty scheme draws nothing, and the `!!` on the next line only runs after this
        // check.
        if (calendar.scheme?.isNotEmpty() == true){
            weightPaint.color = if (calendar.scheme!!.contains("↑")) colorSchemeUper else colorSchemeLower
            // The baseline is y + mItemHeight, the bottom edge of the cell, so the scheme text
            // sits below the day label.
            canvas.drawText(calendar.scheme,cx.toFloat(),(y+mItemHeight).toFloat(),weightPaint)
        }
    }
}
