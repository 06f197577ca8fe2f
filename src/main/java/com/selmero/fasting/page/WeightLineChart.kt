/*
 * Draws a weight-over-time line chart. setData turns each record into a pixel point: x is its day
 * offset from the first record, and y is its weight within the rounded range from computeRange. It
 * then builds a smoothed linePath through those points. onDraw reads that shared state to paint
 * right-hand axis labels, a gradient fill clipped under the curve, the curve itself, and markers
 * for the first and last points, with a date and weight bubble above the last. Because the pixel
 * points depend on chartRect, onSizeChanged resets the rect and reruns setData with the kept
 * records, so data passed before layout is placed again once the size is known.
 */
package com.selmero.fasting.page

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.cq.core.extension.bezier
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.interval
import com.cq.core.extension.subZeroAndDot
import com.cq.core.extension.toDecimalOne
import com.cq.core.utils.DateFormatUtils
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.globleFasting.R
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * description: 体重折线图
 */
class WeightLineChart constructor(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet) {
    /**
     * Kept so onSizeChanged can rebuild the points for a new chart area; null until setData is
     * first called.
     */
    private var records:List<WeightRecordEntity>?=null
    /**
     * Total day span used as the x denominator; setData divides by at least 1, so a single-day
     * span puts every point at the left edge.
     */
    private var dayInterval = 1 //首尾记录相隔的天数
    /**
     * Defaults that stay in place until computeRange sets the axis range from data.
     */
    private var minValue = 30.0f
    private var maxValue = 200.0f
    private val points = mutableListOf<DataPoint>() //分散的点
    /**
     * Six labels give five equal gaps on the vertical axis; computeRange and stepSize divide by
     * labelCount - 1.
     */
    private val labelCount = 6
    private val linePath = Path()
    private val chartRect = RectF()
    private val gradientDrawable: GradientDrawable by lazy {
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor("#ECFFBF"), Color.parseColor("#F9FFEC"))
        )
    }
    private val textPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = context.dp2pxFloat(10f)
            color = Color.parseColor("#696969")
            textAlign = Paint.Align.CENTER
        }
    }
    private val textLinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            strokeWidth = context.dp2pxFloat(1f)
            style = Paint.Style.STROKE
        }
    }

    private val bottomInset = context.dp2pxFloat(30f) //预留30dp给底部刻度
    private val rightInset = context.dp2pxFloat(30f) //预留30dp给右边刻度

    private val currentDataBgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#BBD888")
            style = Paint.Style.FILL
        }
    }
    private val currentDatePaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = context.dp2pxFloat(10f)
            textAlign = Paint.Align.CENTER
            color = Color.parseColor("#2d0000")
        }
    }
    private val clipPath = Path()

    /**
     * Bounds are centred on the origin, so after the canvas is translated to a point the icon sits
     * centred on it.
     */
    private val indicator by lazy {
        val drawable = resources.getDrawable(R.mipmap.data_weight_point)
        drawable.setBounds(
            -drawable.intrinsicWidth / 2, -drawable.intrinsicHeight / 2,
            drawable.intrinsicWidth / 2, drawable.intrinsicHeight / 2
        )
        drawable
    }
    /**
     * Bounds are centred horizontally on the origin and hang downward from it, so the arrow's top
     * sits where the canvas is translated.
     */
    private val currentBg by lazy {
        val drawable = resources.getDrawable(R.mipmap.data_weight_marker_arrow)
        drawable.setBounds(
            -drawable.intrinsicWidth / 2, 0,
            drawable.intrinsicWidth / 2, drawable.intrinsicHeight
        )
        drawable
    }

    /**
     * xInterval is the day offset from the first record; point holds the integer pixel position
     * computed in setData.
     */
    data class DataPoint(var xInterval: Int, var weight: Float, var dayTime: Long, var point: Point) {
        override fun toString(): String =
            "Item(xInterval=$xInterval, weight=$weight, dayTime=$dayTime, point=$point)"
    }


    private fun computeRange(list: List<WeightRecordEntity>) {
        // Zero means not yet set, so the first weight seeds each bound and later weights narrow or
        // widen it.
        var maxV = 0f
        var minV = 0f
        list.forEach {
            if (minV == 0f) {
                minV = it.transWeight()
            } else {
                minV = min(minV, it.transWeight())
            }

            if (maxV == 0f) {
                maxV = it.transWeight()
            } else {
                maxV = max(maxV, it.transWeight())
            }
        }
        val element = (maxV - minV) / (labelCount - 1)
        val centredMin = floor((maxV + minV) / 2 - (labelCount / 2))
        if (element < 1f && centredMin + (labelCount - 1) >= maxV) {
            // A spread under five units gets a fixed five-unit range centred on the data when that
            // range reaches the highest weight;
            // labelCount / 2 is integer division, 3. Example: 60.2..62.0 gives floor(61.1 - 3) =
            // 58, so the range is 58..63.
            minValue = centredMin
            maxValue = minValue + (labelCount - 1)
        } else {
            // Otherwise the range starts at the floored minimum with a whole-number step. Example:
            // 55.3..72.0 gives (72.0 - 55) / 5 = 3.4, step 4, range 55..75.
            minValue = floor(minV)
            maxValue = minValue + ceil((maxV - minValue) / (labelCount - 1)) * (labelCount - 1)
        }
    }

    private fun stepSize(): Float {
        return (maxValue - minValue) / (labelCount - 1)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画纵轴刻度
        val stepSize = stepSize()
        // Label rows are spaced from the bottom up; in a 200px-tall chart each of the five gaps is
        // 40px.
        val horizontalStep = chartRect.height() / (labelCount - 1f)
        // textPaint is shared with the date labels, so the alignment is switched to left here and
        // back to centre further down.
        textPaint.textAlign = Paint.Align.LEFT
        for (index in 0 until labelCount) {
            // Labels are truncated to whole numbers; the ranges from computeRange keep the steps
            // whole, so 55..75 gives 55, 59, 63, 67, 71 and 75.
            val text = (minValue + stepSize * index).toInt().toString()
            canvas.drawText(
                text,
                chartRect.right + context.dp2pxFloat(13f),
                chartRect.bottom - (index * horizontalStep) + context.dp2pxFloat(5f),
                textPaint
            )
        }
        //画背景颜色
        canvas.save()
        clipPath.close()
        // The clip region is the curve closed down to the bottom-right and bottom-left corners, so
        // the gradient fills only the area below the line.
        clipPath.set(linePath)
        clipPath.lineTo(chartRect.right, chartRect.bottom)
        clipPath.lineTo(chartRect.left, chartRect.bottom)
        clipPath.close()
        canvas.clipPath(clipPath)
        gradientDrawable.draw(canvas)
        canvas.restore()
        //画曲线
        canvas.drawPath(linePath, textLinePaint)

        textPaint.textAlign = Paint.Align.CENTER
        //画起点和最后一个点
        val firstPoint = points.firstOrNull()
        firstPoint?.let {
            // The first date is centred under the left edge of the chart.
            val leftText = DateFormatUtils.formatTime(Date(it.dayTime), "MM/dd")
            canvas.drawText(
                leftText,
                chartRect.left,
                chartRect.bottom + context.dp2pxFloat(22f),
                textPaint
            )
            canvas.save()
            canvas.translate(it.point.x.toFloat(), it.point.y.toFloat())
            indicator.draw(canvas)
            canvas.restore()
        }
        val lastPoint = points.lastOrNull()
        lastPoint?.let {
            val rightText = DateFormatUtils.formatTime(Date(it.dayTime), "MM/dd")
            canvas.drawText(
                rightText,
                chartRect.right,
                chartRect.bottom + context.dp2pxFloat(20f),
                textPaint
            )
            canvas.save()
            canvas.translate(it.point.x.toFloat(), it.point.y.toFloat())
            indicator.draw(canvas)
            //画箭头
            canvas.translate(0f, -context.dp2pxFloat(15f))
            currentBg.draw(canvas)
            //画日期
            val dateWidth = textPaint.measureText(rightText) + context.dp2pxFloat(8f)
            val rectHeight = context.dp2pxFloat(23f)
            canvas.translate(0f, -rectHeight)
            canvas.drawRoundRect(
                -dateWidth / 2,
                0f,
                dateWidth / 2,
                rectHeight,
                context.dp2pxFloat(4f),
                context.dp2pxFloat(4f),
                currentDataBgPaint
            )
            // The flags are reset on every draw because the weight text below adds bold to them.
            currentDatePaint.flags = Paint.ANTI_ALIAS_FLAG
            currentDatePaint.textSize = context.dp2pxFloat(8f)

            // The date baseline is just above the bubble's middle and the weight baseline is 2dp
            // above its bottom, so both lines stack inside one bubble.
            canvas.drawText(
                rightText,
                0f,
                rectHeight / 2.0f - context.dp2pxFloat(1f),
                currentDatePaint
            )
            //画数值
            currentDatePaint.textSize = context.dp2pxFloat(10f)
            currentDatePaint.flags = currentDatePaint.flags or Paint.FAKE_BOLD_TEXT_FLAG
            // A null result from the formatter draws an empty string.
            val weightText = toDecimalOne(it.weight)?.subZeroAndDot() ?: ""
            canvas.drawText(
                weightText,
                0f,
                rectHeight -  context.dp2pxFloat(2f),
                currentDatePaint
            )
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The right and bottom insets leave room for the axis labels and dates drawn outside
        // chartRect.
        chartRect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (w - paddingRight - rightInset),
            (h - paddingBottom - bottomInset)
        )
        gradientDrawable.setBounds(
            paddingLeft,
            paddingTop,
            (w - paddingRight - rightInset).toInt(),
            (h - paddingBottom - bottomInset).toInt()
        )
        // Points are pixel positions, so they must be rebuilt for the new size.
        if (records!=null){
            setData(records!!)
        }
    }

    fun setData(data: List<WeightRecordEntity>) {
        records = data
        points.clear()
        // Points are cleared before this check, so an empty list draws no markers.
        if (data.isNullOrEmpty()) {
            invalidate()
            return
        }
        // Records are used in list order: the first is the x origin and the last sets the span.
        val firstRecordCalendar = newCalendar(data.firstOrNull()?.createTime?:System.currentTimeMillis())
        val lastRecordCalendar = newCalendar(data.lastOrNull()?.createTime?:System.currentTimeMillis())

        val calendar = newCalendar()
        dayInterval = interval(lastRecordCalendar,firstRecordCalendar , Calendar.DATE).toInt()
        computeRange(data)
        val linePointList = mutableListOf<Point>()
        linePath.reset()
        data.forEach {
            calendar.timeInMillis = it.createTime
            // This local shadows the field, and this.dayInterval below is the total span. With a
            // 10-day span, a record on day 5 lands halfway across.
            val dayInterval =
                interval(calendar,firstRecordCalendar, Calendar.DATE).toInt()
            val weight = it.transWeight()
            // y maps the weight into minValue..maxValue from the bottom up; with a 55..75 range
            // and a 200px-tall chart, a weight of 65 lands 100px above the bottom.
            val point = Point(
                (chartRect.left + chartRect.width() * (dayInterval * 1.0f / max(this.dayInterval, 1))).toInt(),
                (chartRect.bottom - chartRect.height() * (weight - minValue) / (maxValue - minValue)).toInt()
            )
            val dataPoint =
                DataPoint(dayInterval, weight, it.createTime, point)
            points.add(dataPoint)
            linePointList.add(dataPoint.point)
        }
        //画曲线
        linePointList.bezier(linePath, 0.2f)
        //更新
        invalidate()
    }
}
