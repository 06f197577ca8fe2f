/*
 * Draws a one-month calendar grid and turns taps on its day cells into date callbacks. The first
 * row holds weekday labels, and the rows below hold the month's days in Sunday-first columns.
 * setTime sets the inclusive millisecond window of selectable days, setListener sets the tap
 * callback, and setData sets the month and the selected dates; setData must come before the first
 * measure, because onMeasure sizes the view from monthCalendar. onDraw walks the month day by day,
 * records the column offset that getCalendar later needs to map a tap back to a date, and for a
 * two-date selection passes each covered day to drawDayBackground, which picks a cell shape.
 * onTouchEvent stores the touch point and cancels the click on vertical drift before View's click
 * handling reaches onClick.
 */
package com.selmero.fasting.views.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.interval
import com.cq.core.extension.showToast1
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.getMonthEnd
import com.haibin.calendarview.getMonthStart
import com.haibin.calendarview.isToday
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.utils.ResUtils
import com.selmero.globleFasting.R
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs

class CustomMonthView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet), View.OnClickListener {
    private var touchX = 0f//触摸坐标
    private var touchY = 0f

    private var itemWidth = 0f//每个item的宽度
    /**
     * Fixed row height in pixels, shared by the weekday header row and every week row; both
     * getRealHeight and the text baseline depend on it.
     */
    private var itemHeight = 100F//每个item的高度

    /**
     * Column of the month's first day, 0 for Sunday through 6 for Saturday. It is set in onDraw,
     * so getCalendar maps taps correctly only after the current month has been drawn.
     */
    private var startOffset = 0 //每月1号的偏移(周日符合自然逻辑不进行偏移)

    /**
     * Cached distance from a row's top to the day-text baseline; getBaseLineHeight computes it
     * only while it is still 0.
     */
    private var baseLineOffset = 0f

    /**
     * Inclusive millisecond bounds of the selectable window: days inside it are drawn in the
     * this-month colour and are accepted by onClick.
     */
    private var startTime = 0L
    private var endTime = 0L

    private var monthCalendar: Calendar? = null//当前月份
    private var listener: ((Calendar) -> Unit?)? = null//item点击回调

    /**
     * Reset on each ACTION_DOWN and cleared once vertical drift exceeds 50 px, so a scroll-like
     * gesture does not fire the listener.
     */
    private var clickable = true//是否可点击

    /**
     * Half the height of every highlight shape; bands, caps and circles are all 2 * radius tall
     * and centred vertically in the cell.
     */
    private val radius = dp2pxFloat(context, 12f)
    /**
     * Read as the range [first, last]; onDraw highlights days only when the list holds one date (a
     * circle) or two (a band).
     */
    private val selectedList = arrayListOf<Calendar>() //选中的日期列表


    private val colorOtherMonth by lazy {
        Color.parseColor("#B2B2B2") //非当月日期
    }

    private val colorThisMonth by lazy {
        Color.parseColor("#280000") //当月日期
    }

    private val weekList by lazy {
        ResUtils.getWeekString2() //星期
    }

    private val weekPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorOtherMonth
            textSize = dp2pxFloat(context, 13f)
            textAlign = Paint.Align.CENTER
        }
    }

    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = dp2pxFloat(context, 12f)
            textAlign = Paint.Align.CENTER
        }
    }

    private val bgPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFFDEACC")
            style = Paint.Style.FILL
        }
    }

    private val startPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFFFFF")
            style = Paint.Style.FILL
        }
    }

    private val startStrokePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFFBD699")
            style = Paint.Style.STROKE
            strokeWidth = dp2pxFloat(context, 3f)
        }
    }


    init {
        setOnClickListener(this)
    }


    /**
     * The text is centred horizontally in the cell and placed on the cached baseline; today's cell
     * shows the word Today instead of its number.
     */
    private fun drawDayText(canvas: Canvas?, calendar: Calendar, left: Float, top: Float) {
        val x = left + itemWidth / 2
        textPaint.color =
            if (calendar.timeInMillis in startTime..endTime) colorThisMonth else colorOtherMonth
        val text = if (calendar.isToday()) "Today" else calendar.get(Calendar.DAY_OF_MONTH)
            .toString()
        canvas?.drawText(text, x, baseLineOffset + top, textPaint)
    }

    // 绘制区间最后一天(左半部分连接背景)
    private fun drawStartCell(canvas: Canvas?, left: Int, top: Int) {
        // Fills the left half of the cell with the band so the range's last day joins the previous
        // cell, then draws the circle on top of it.
        val start = left.toFloat()
        val end = left + itemWidth / 2
        val centerY = top + itemHeight / 2

        canvas?.drawRect(
            start,
            centerY - radius,
            end,
            centerY + radius,
            bgPaint
        )
        drawStartCircle(canvas, left, top)
    }

    private fun drawStartCircle(canvas: Canvas?, left: Int, top: Int) {
        val start = left.toFloat()
        val centerY = top + itemHeight / 2
        // The shape is inset 2dp on each side and its corner radius is half its height, so its
        // ends are fully rounded; it is filled first and then outlined with the 3dp stroke.
        val rect = RectF(
            start + dp2pxFloat(context, 2f),
            centerY - radius,
            start + itemWidth - dp2px(context, 2f),
            centerY + radius
        )
        canvas?.drawRoundRect(rect, radius, radius, startPaint)
        canvas?.drawRoundRect(
            start + dp2pxFloat(
                context,
                2f
            ), centerY - radius,
            start + itemWidth - dp2px(context, 2f),
            centerY + radius,
            radius,
            radius,
            startStrokePaint
        )

    }

    /**
     * A flat band across the full cell width, used for days strictly inside a range that continue
     * on the same row.
     */
    private fun drawMiddleBackground(canvas: Canvas?, left: Int, top: Int) {
        val start = left.toFloat()
        val centerY = top + itemHeight / 2
        canvas?.drawRect(
            start,
            centerY - radius,
            start + itemWidth,
            centerY + radius,
            bgPaint
        )

    }


    private fun drawEndBackground(canvas: Canvas?, left: Int, top: Int) {
        val start = left.toFloat()
        val centerY = top + itemHeight / 2
        val path = Path()

        // The path runs along the bottom edge from the left, turns through a half circle from 90°
        // sweeping -180° (bottom, right, top) ending 2dp inside the right edge, then runs back
        // along the top, giving a flat left end and a rounded right cap.
        path.moveTo(start, centerY + radius)
        path.lineTo(start + itemWidth - radius - dp2px(context, 2f), centerY + radius)
        path.arcTo(
            start + itemWidth - radius * 2 - dp2px(context, 2f),
            centerY - radius,
            start + itemWidth - dp2px(context, 2f),
            centerY + radius, 90f,
            -180f,
            false
        )
        path.lineTo(start, centerY - radius)
        canvas?.drawPath(path, bgPaint)
    }

    //绘制日期区间第一天(区间长度大于1)
    private fun drawStartRange(canvas: Canvas?, left: Int, top: Int) {
        // The band starts at the cell centre and is one cell wide, so it reaches the next cell's
        // centre; the circle is drawn afterwards and covers the band's starting point.
        drawMiddleBackground(canvas, (left + itemWidth / 2).toInt(), top)
        //绘制开始圆形
        drawStartCircle(canvas, left, top)
    }

    private fun drawWeekText(canvas: Canvas?, item: String, left: Float) {
        val x = left + itemWidth / 2
        // Weekday labels sit in the header row, row 0, with itemHeight / 2 used directly as the
        // baseline.
        val y = itemHeight / 2
        canvas?.drawText(item, x, y.toFloat(), weekPaint)
    }

    /*绘制结束cell
     * @isStart 右侧是否继续绘制区间背景
     * */
    private fun drawEndCell(
        canvas: Canvas?,
        left: Int,
        top: Int,
        isStart: Boolean
    ) {
        val centerY = top + itemHeight / 2f
        // When isStart is true the range continues to the right, so the shape gets a rounded left
        // cap (an arc from 90° sweeping 180° through the left side) and a flat right end at the
        // cell edge. When it is false the range starts and ends in this cell, so a pill inset 2dp
        // on both sides is drawn.
        if (isStart) {
            val start = left.toFloat()
            val path = Path()
            path.moveTo(start + itemWidth, centerY + radius)
            path.lineTo(start + radius * 2 + dp2px(context, 2f), centerY + radius)
            path.arcTo(
                start + dp2pxFloat(context, 2f),
                centerY - radius,
                start + radius * 2 + dp2px(context, 2f),
                centerY + radius,
                90f,
                180f,
                false
            )
            path.lineTo(start + itemWidth, centerY - radius)
            canvas?.drawPath(path, bgPaint)
        } else {
            val start = left.toFloat()
            canvas?.drawRoundRect(
                RectF(
                    start + dp2pxFloat(2f), centerY - radius, start + itemWidth - dp2px(2f), centerY + radius
                ), radius, radius, bgPaint
            )
        }

    }

    /*绘制日期背景色
     * @calendar 当前绘制的item
     * */
    private fun drawDayBackground(canvas: Canvas?, calendar: Calendar, left: Int, top: Int) {
        // 0 for Sunday through 6 for Saturday, matching the grid columns; a week row wraps at
        // columns 0 and 6.
        val week = calendar.get(Calendar.DAY_OF_WEEK) - 1
        //是否为区间第一天
        val isStart = calendar.interval(selectedList.first(), Calendar.DAY_OF_MONTH) == 0L
        //是否为区间最后一天
        val isEnd = calendar.interval(selectedList.last(), Calendar.DAY_OF_MONTH) == 0L
        //是否为本月第一天
        val isMonthStart = calendar.interval(calendar.getMonthStart(), Calendar.DAY_OF_MONTH) == 0L
        //是否为本月最后一天
        val isMonthEnd = calendar.interval(calendar.getMonthEnd(), Calendar.DAY_OF_MONTH) == 0L
        // The band is broken at row ends (Sunday, Saturday) and at month edges, because the
        // neighbouring day lies on another row or outside this month. Example: a range ending on a
        // Sunday draws only a circle, since no in-range cell sits to its left on that row.
        when {
            isStart -> {
                when {
                    // first == last covers a two-entry list holding equal dates, which is drawn as
                    // a single circle.
                    week == 6 || isMonthEnd || selectedList.first() == selectedList.last() -> {
                        drawStartCircle(canvas, left, top)
                    }
                    else -> {
                        drawStartRange(canvas, left, top)
                    }
                }

            }
            isEnd -> {
                when {
                    week == 0 || isMonthStart -> {
                        drawStartCircle(canvas, left, top)
                    }
                    else -> {
                        drawStartCell(canvas, left, top)
                    }
                }
            }
            else -> {
                when {
                    isMonthStart || week == 0 -> {
                        // A middle day that opens a row or the month gets a rounded left cap; if
                        // it also closes the row or the month, it becomes a single pill.
                        drawEndCell(canvas, left, top, !(isMonthEnd || week == 6))
                    }
                    isMonthEnd || week == 6 -> {
                        drawEndBackground(canvas, left, top)
                    }
                    else -> {
                        drawMiddleBackground(canvas, left, top)
                    }
                }
            }
        }
    }


    private fun getBaseLineHeight() {
        // Half the row height, minus the descent, plus half the full font height places the text's
        // vertical middle near the row's middle.
        if (baseLineOffset == 0f) {
            val fontMetrics = textPaint.fontMetrics
            baseLineOffset =
                itemHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2
        }
    }

    private fun getCalendar(): Calendar? {
        // Returns null when the cell size is not yet known or when the tap lies on or beyond the
        // horizontal edges.
        if (itemWidth == 0f || itemHeight == 0f || touchX <= 0 || touchX >= width) {
            return null
        }
        val column = (touchX / itemWidth).toInt().let {
            if (it >= 7) {
                6
            } else {
                it
            }
        }
        val row = (touchY.toInt() / itemHeight).toInt()
        // Row 0 is the weekday header. Example: a month starting on Wednesday has startOffset 3,
        // so a tap in row 1, column 3 gives position 0, the 1st, while row 1, column 1 gives -2
        // and no date.
        val position = if (row > 0) (row - 1) * 7 + column - startOffset else -1
        if (position < 0) return null
        return monthCalendar!!.run {
            val value = newCalendar(timeInMillis).getMonthStart().apply {
                add(Calendar.DAY_OF_MONTH, position)
            }
            // Positions past the month's last day roll into the next month and are rejected here;
            // monthCalendar must already be set by setData.
            if (value.get(Calendar.MONTH) == get(Calendar.MONTH)) {
                value
            } else null
        }
    }

    private fun getRealHeight(): Int {
        val now = monthCalendar!!
        val startCalendar = now.getMonthStart()
        // Starts at 1 for the header row; each Saturday inside the month closes one week row.
        var rowCount = 1
        //对月初日历进行逐日偏移,直到月份和月初日期月份不同(即偏移到下个月)
        while (startCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
            //如果到周六(为一周结尾)
            if (startCalendar.get(Calendar.DAY_OF_WEEK) - 1 == 6) {
                rowCount++
            }
            startCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        //如果当月结束日历不为星期六(offset!=6),需要多加一行
        var offset = now.getMonthEnd().get(Calendar.DAY_OF_WEEK) - 1
        // A month that does not end on Saturday leaves a partial last row that the loop does not
        // count. Example: a 30-day month starting on Sunday has Saturdays on the 7th, 14th, 21st
        // and 28th, giving 5, and ends on a Monday, giving 6 rows, which is 600 px at itemHeight
        // 100.
        if (offset != 6) {
            rowCount += 1
        }
        return (itemHeight * rowCount).toInt()
    }

    override fun onClick(v: View?) {
        if (!clickable) return
        val currentCalendar = getCalendar()
        if (currentCalendar != null) {
            // Dates outside the selectable window only show a toast; the listener is not called
            // for them.
            if (currentCalendar.timeInMillis in startTime..endTime) {
                listener?.invoke(currentCalendar)
            } else {
                context.getString(R.string.calendar_can_not_optional).showToast1(context)
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        //每个item的坐标(左上角记为0,0)
        var itemLeft = 0f
        var row = 0

        //绘制星期
        weekList.forEachIndexed { index, s ->
            itemLeft = index * itemWidth
            drawWeekText(canvas, s, itemLeft)
        }


        val now = monthCalendar ?: return
        val startCalendar = now.getMonthStart()
        //提前记录偏移(作用:点击时计算对应日期)
        startOffset = startCalendar.get(Calendar.DAY_OF_WEEK) - 1
        // Running cell index counted from the first column of the first week row; offset / 7 gives
        // each day's week row.
        var offset = startCalendar.get(Calendar.DAY_OF_WEEK) - 1
        //对月初日历进行逐日偏移,直到月份和月初日期月份不同(即偏移到下个月)
        while (startCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
            //该item所在的列数(0->6)
            val column = startCalendar.get(Calendar.DAY_OF_WEEK) - 1

            //该item所在的行数(0->6)
            row = (offset / 7)
            offset++

            //该item的左偏移
            itemLeft = column * itemWidth
            // Plus one because row 0 is the header. Example: with a Wednesday start, offset begins
            // at 3, so the 5th (a Sunday) has offset 7, row 1 and a top of 2 * itemHeight.
            val itemTop = (row + 1f) * itemHeight

            // Each cell's background is drawn before its day text, so the text stays on top of the
            // highlight.
            when {
                selectedList.size == 1 && startCalendar.interval(
                    selectedList.first(),
                    Calendar.DAY_OF_MONTH
                ) == 0L
                -> {
                    drawStartCircle(canvas, itemLeft.toInt(), itemTop.toInt())
                }

                // The value from getDayStart is compared against the two selected times, both ends
                // included.
                selectedList.size == 2 && startCalendar.getDayStart().timeInMillis in (selectedList.first().timeInMillis..selectedList.last().timeInMillis)
                -> { //绘制覆盖区域
                    drawDayBackground(canvas, startCalendar, itemLeft.toInt(), itemTop.toInt())
                }
            }
            //绘制文字
            drawDayText(canvas, startCalendar, itemLeft, itemTop)
            startCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height ignores the measure spec and equals the row count times itemHeight; this
        // requires monthCalendar to be set.
        val realHeight = getRealHeight()
        setMeasuredDimension(measuredWidth, realHeight)
        // The column width comes from the first measured width only; later measures keep that
        // value.
        if (itemWidth == 0f) {
            itemWidth = measuredWidth / 7f
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val count = event.pointerCount
        // Multi-touch events return false and are not passed on to View's click handling.
        if (count > 1) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.x
                touchY = event.y
                clickable = true
            }
            MotionEvent.ACTION_MOVE -> {
                if (clickable) {
                    clickable = abs(event.y - touchY) <= 50f
                }
            }
            MotionEvent.ACTION_UP -> {
                // The lift point replaces the down point, so getCalendar maps the date under the
                // spot where the finger left the screen.
                touchX = event.x
                touchY = event.y
            }
        }
        // View's own handling performs the click that reaches onClick once the gesture ends.
        return super.onTouchEvent(event)
    }

    fun setListener(listener: ((Calendar) -> Unit?)) {
        this.listener = listener
    }

    fun setData(calendar: Calendar, newTimeList: ArrayList<Calendar>) {
        // Copies the entries so later changes to the caller's list do not affect this view;
        // requestLayout re-measures because the row count differs from month to month.
        selectedList.clear()
        newTimeList.forEach {
            selectedList.add(it)
        }
        monthCalendar = calendar

        getBaseLineHeight()
        requestLayout()
    }
    //设置可选时间(开始结束)
    fun setTime(start: Long, end: Long) {
        // Applies to onClick right away and to the day-text colour at the next draw.
        this.startTime = start
        this.endTime = end
    }
}
