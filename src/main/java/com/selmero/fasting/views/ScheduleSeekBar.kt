/*
 * A custom view that draws a one-day bar with two draggable handles and keeps their positions as
 * fractions of 24 hours in startRatio and endRatio. setData binds a ScheduleDayItem and a day
 * label, and freshData turns the item's stored seconds into those fractions. onDraw paints the
 * bar, both clock times, a duration line and the handles. onTouchEvent moves one handle at a time,
 * and save writes the fractions back to the item as seconds. barRect is only sized in
 * onSizeChanged, and the handle hit rectangles are only filled during onDraw, so hit testing works
 * only after a layout and a draw.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.haibin.calendarview.isToday
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.bean.schedule.ScheduleDayItem
import com.selmero.fasting.page.ModifyItem
import com.selmero.fasting.utils.getWeekString
import com.selmero.globleFasting.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.round

/**
 * Seek bar with two handles that selects a start and an end time within one day.
 */
class ScheduleSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val iconSize by lazy { dp2pxFloat(context, 19f) }
    private val barWidth by lazy { dp2pxFloat(context, 11f) }
    private val borderWidth by lazy { dp2pxFloat(context, 2f) }
    private val iconDrawable by lazy { resources.getDrawable(R.mipmap.img_cat_hand) }
    private val arrowIcon by lazy { resources.getDrawable(R.mipmap.custom_week_progress_arrow) }

    private val colorDark = Color.parseColor("#2D0000")
    private val colorYellow = Color.parseColor("#FDC567")
    private val colorGreen = Color.parseColor("#D2E089")
    private val colorPink = Color.parseColor("#FFA6A5")
    private val colorGray = Color.parseColor("#4C4C4C")
    private val colorRed = Color.parseColor("#FF8498")

    private val timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = colorDark
        it.textSize = dp2pxFloat(context, 13f)
        it.textAlign = Paint.Align.CENTER
    }
    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = colorGray
        it.textSize = dp2pxFloat(context, 11f)
        it.textAlign = Paint.Align.LEFT

    }
    private val durationPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = Color.parseColor("#B5B5B5")
        it.textSize = dp2pxFloat(context, 10f)
        it.textAlign = Paint.Align.RIGHT
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.FILL
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = borderWidth
        it.color = colorDark
    }

    /**
     * Handle positions as fractions of the bar, 0 to 1, where 0 is midnight at the left and 1 is
     * 24 hours at the right; they may cross, with start to the right of end.
     */
    private var startRatio = 0.25f
    private var endRatio = 0.75f

    private val barRect by lazy { RectF() }

    private val hourStr by lazy { context.getString(R.string.hours) }
    private val minStr by lazy { context.getString(R.string.mins) }
    private val fastStr by lazy { context.getString(R.string.schedule_seebar_fast) }

    /**
     * Filled by drawHandle on each draw and read by onTouchEvent for hit testing, so they hold the
     * handles' last drawn positions.
     */
    private val startIconRect = Rect()
    private val endIconRect = Rect()

    // 星期描述
    private var dayLabel: String? = null

    var onChangeListener: ((Float, Float) -> Unit)? = null
    private var dayItem: ScheduleDayItem? = null

    /**
     * Centers the icon on the bar's vertical middle at centerX and records its bounds for touch
     * testing. It then places a 13dp wide, 11dp tall arrow whose bottom is 5dp above the bar.
     */
    private fun drawHandle(centerX: Float, canvas: Canvas, isStart: Boolean) {
        val halfSize = iconSize / 2
        (if (isStart) startIconRect else endIconRect).let {
            it.set(
                    (centerX - halfSize).toInt(),
                    (barRect.centerY() - halfSize).toInt(),
                    (centerX + halfSize).toInt(),
                    (barRect.centerY() + halfSize).toInt()
            )

            iconDrawable.bounds = it
            iconDrawable.draw(canvas)
        }

        // draw arrow
        val halfArrowWidth = dp2pxFloat(context, 6.5f)
        val arrowHeight = dp2pxFloat(context, 11f)
        arrowIcon.setBounds(
                (centerX - halfArrowWidth).toInt(),
                (barRect.top - context.dp2px(5f) - arrowHeight).toInt(),
                (centerX + halfArrowWidth).toInt(),
                (barRect.top - context.dp2px(5f)).toInt()
        )
        arrowIcon.draw(canvas)
    }

    private fun drawDayLabel(canvas: Canvas) {
        val label = dayLabel ?: return
        // Red is used only when the label text equals one of these two literals; any other text,
        // including other languages, stays gray.
        labelPaint.color = when (label) {
            "Today", "今天" -> colorRed
            else -> colorGray
        }

        canvas.drawText(
                label,
                barRect.left,
                barRect.bottom + context.dp2px(13f),
                labelPaint
        )
    }

    /**
     * Converts the bound item's seconds to fractions, e.g. mStartTime 21600 / 86400 = 0.25; with
     * no item bound it does nothing and keeps the current ratios.
     */
    fun freshData() {
        dayItem?.let {
            startRatio = 1f * it.mStartTime / TimeUnit.HOURS.toSeconds(24)
            endRatio = 1f * it.mEndTime / TimeUnit.HOURS.toSeconds(24)
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        drawDayLabel(canvas)
        val left = barRect.left + barRect.width() * startRatio
        val right = barRect.left + barRect.width() * endRatio

        // Yellow always marks the span counted in the duration text below. When start <= end, that
        // span is the part outside the handles, so the whole bar is yellow and the middle green.
        // Once the handles cross, the colors swap.
        fillPaint.color = if (left <= right) colorYellow else colorGreen
        canvas.drawRoundRect(barRect, barWidth, barWidth, fillPaint)

        fillPaint.color = if (left <= right) colorGreen else colorYellow
        canvas.drawRoundRect(
                Math.min(left, right),
                barRect.top,
                Math.max(left, right),
                barRect.bottom,
                barWidth,
                barWidth,
                fillPaint
        )

        // Rounded to whole minutes for display, e.g. 0.75 * 1440 = 1080 gives "18:00"; a ratio of
        // 1 gives 1440 and shows "24:00".
        val startMinute = round(startRatio * TimeUnit.HOURS.toMinutes(24)).toLong()
        val endMinute = round(endRatio * TimeUnit.HOURS.toMinutes(24)).toLong()

        // draw time text
        String.format(Locale.US, "%d:%02d", (startMinute / 60).toInt(), (startMinute % 60).toInt()).let {
            canvas.drawText(it, left, barRect.top - context.dp2px(19f), timePaint)
        }
        String.format(Locale.US, "%d:%02d", (endMinute / 60).toInt(), (endMinute % 60).toInt()).let {
            canvas.drawText(it, right, barRect.top - context.dp2px(19f), timePaint)
        }
        // draw duration text
        if (startMinute <= endMinute) {
            // Counts the time from midnight to start plus from end to midnight, e.g. start 360 and
            // end 1080 give 360 + 360 = 720, shown as 12 hours. It is zero only when start is 0
            // and end is 1440.
            val duration = startMinute + (TimeUnit.HOURS.toMinutes(24) - endMinute)
            when (duration) {
                0L -> "$fastStr 0 $hourStr"
                else -> {
                    val hourLeft = (duration / 60).toInt()
                    val minLeft = (duration % 60).toInt()
                    var fastTime = "$fastStr "
                    if (hourLeft > 0) {
                        fastTime += "$hourLeft $hourStr"
                    }
                    if (minLeft > 0) {
                        fastTime += " $minLeft $minStr"
                    }
                    fastTime
                }
            }
        } else {
            // Handles have crossed, so the counted span runs from end to start, e.g. start 1200
            // (20:00) and end 480 (8:00) give 720 minutes.
            val duration = startMinute - endMinute
            val hourLeft = (duration / 60).toInt()
            val minLeft = (duration % 60).toInt()
            var fastTime = "$fastStr "
            if (hourLeft > 0) {
                fastTime += "$hourLeft $hourStr"
            }
            if (minLeft > 0) {
                fastTime += " $minLeft $minStr"
            }
            fastTime
        }.let {
            canvas.drawText(it, barRect.right, barRect.bottom + context.dp2px(13f), durationPaint)
        }

        drawHandle(left, canvas, true)
        drawHandle(right, canvas, false)
    }

    /**
     * barRect is first set to a zero-size point, centered horizontally, at iconSize/2 above the
     * bottom padding. The negative inset then grows it to the full width minus 40dp and to
     * barWidth tall, so the handle icons end at the padding edge.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        barRect.set(
                w.toFloat() / 2f,
                (this.height - paddingBottom) - iconSize / 2,
                w.toFloat() / 2f,
                (this.height - paddingBottom) - iconSize / 2
        )
        barRect.inset(-(w.toFloat() - dp2pxFloat(context, 40f)) / 2, -barWidth / 2)
    }

    private val touchRect = Rect()
    /**
     * Passed to Rect.inset, where a negative value grows the rectangle, so the hit area can extend
     * past the drawn icon.
     */
    private val touchSlop = context.dp2px(-10f)
    var lastX = 0
    /**
     * 0 means no drag, 1 means the start handle is being dragged and 2 means the end handle.
     */
    var startDrag = 0

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        val x = event?.x?.toInt() ?: 0
        val y = event?.y?.toInt() ?: 0

        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x
            // The start handle is tested first, so when both handles overlap, a touch grabs the
            // start handle.
            touchRect.set(startIconRect)
            touchRect.let {
                it.inset(touchSlop, touchSlop)
                if (it.contains(x, y)) {
                    startDrag = 1
                    // Keeps a scrolling parent from taking the gesture while a handle is dragged;
                    // it is released again on up or cancel.
                    this.parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
            touchRect.set(endIconRect)
            touchRect.let {
                it.inset(touchSlop, touchSlop)
                if (it.contains(x, y)) {
                    startDrag = 2
                    this.parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }

        if (startDrag > 0) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Maps x to a fraction of the bar clamped to 0..1, e.g. a touch left of the bar
                // gives 0. The handles are free to pass each other.
                val ratio = Math.min(1f, Math.max(0f, (x - barRect.left) / barRect.width()))
                if (startDrag == 1) {
                    startRatio = ratio
                } else {
                    endRatio = ratio
                }

                // 通知变动
                onChangeListener?.invoke(startRatio, endRatio)

                invalidate()
            }
        } else {
            // A touch that grabbed no handle is passed to View's default handling.
            return super.onTouchEvent(event)
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startDrag = 0
            this.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return true
    }

    /**
     * Truncates to whole seconds, e.g. 0.25 * 86400 = 21600, so freshData and save round-trip
     * exactly only for values that land on whole seconds.
     */
    fun save() {
        dayItem?.let {
            it.mStartTime = (startRatio * TimeUnit.HOURS.toSeconds(24)).toLong()
            it.mEndTime = (endRatio * TimeUnit.HOURS.toSeconds(24)).toLong()
        }
    }

    fun setData(data: ModifyItem) {
        dayItem = data.bean
        // The label is the localized "today" string for the current day, else the week string from
        // getWeekString.
        val calendar = newCalendar(data.dayTime)
        when {
            calendar.isToday() -> {
                context.getString(R.string.day_of_today)
            }
            else -> calendar.getWeekString()
        }.let {
            dayLabel = it
        }
        freshData()
    }

    /**
     * Returns -1 when the handles sit at the bar ends in order (0 and 1), 1 when they sit at the
     * ends crossed, and 0 otherwise. The exact float match is reachable because dragging clamps to
     * exactly 0f and 1f.
     */
    fun type(): Int {
        when {
            startRatio == 0f && endRatio == 1f -> {
                return -1
            }
            startRatio == 1f && endRatio == 0f -> {
                return 1
            }
            else -> {
                return 0
            }
        }
    }

}
