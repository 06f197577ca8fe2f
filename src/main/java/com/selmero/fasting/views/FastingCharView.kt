/*
 * Draws one bar per mData entry, spaced evenly across the width, with day numbers underneath. Each
 * bar is a grey rounded track, and every type 1 slice of its ScheduleDayItem is filled in as a
 * rectangle placed by its seconds in the day. The seven initial entries are empty and have offset
 * 0, so they show bare tracks, each labelled with today's date.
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
import com.haibin.calendarview.newCalendar
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Seven day columns, each a 24 h bar from midnight (top) to midnight (bottom) with the fasting
 * slices filled; the column of today (offset 0) is drawn darker and the day of month is written
 * below. Callers fill mData and call invalidate.
 */
class FastingCharView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val mData: ArrayList<DayCharData> = ArrayList<DayCharData>().apply {
        repeat(7) { add(DayCharData()) }
    }

    private val trackColor = Color.parseColor("#F2F2F2")
    private val fastingColor = Color.parseColor("#F2B8BA")
    private val todayColor = Color.parseColor("#E16264")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = context.dp2pxFloat(11f)
        color = Color.parseColor("#5D4F4E")
        textAlign = Paint.Align.CENTER
    }
    private val rect = RectF()

    /**
     * The width follows the parent spec; the height defaults to 120 dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(context.dp2pxFloat(120f).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mData.isEmpty()) return
        val columnWidth = width.toFloat() / mData.size
        val barWidth = context.dp2pxFloat(12f)
        // One and a half text sizes are kept at the bottom for the labels, and the bars use the
        // rest of the height.
        val textHeight = textPaint.textSize * 1.5f
        val barHeight = height - textHeight
        val daySeconds = TimeUnit.DAYS.toSeconds(1).toFloat()
        mData.forEachIndexed { index, item ->
            val centerX = columnWidth * index + columnWidth / 2
            rect.set(centerX - barWidth / 2, 0f, centerX + barWidth / 2, barHeight)
            paint.color = trackColor
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, paint)
            paint.color = if (item.offset == 0) todayColor else fastingColor
            item.scheduleSlice?.slices?.filter { it.type == 1 }?.forEach { slice ->
                rect.top = barHeight * slice.startTimeSecondInDay / daySeconds
                rect.bottom = barHeight * slice.endTimeSecondInDay / daySeconds
                canvas.drawRect(rect, paint)
            }
            // The day of month is taken after moving today by offset days, so offset -1 on the 1st
            // shows the last day of the previous month.
            val day = newCalendar().apply { add(Calendar.DATE, item.offset) }.get(Calendar.DAY_OF_MONTH)
            // Placing the baseline above the descent keeps letters with descenders inside the
            // view.
            canvas.drawText(day.toString(), centerX, height - textPaint.descent(), textPaint)
        }
    }
}
