/*
 * Draws and keeps in step a weight line chart built from weight records, handing the list
 * building, axis maths and drawing to LineChartHelper. initData stores the chart and records, then
 * updateData rebuilds the date and weight lists, the visible entry indices, the axis range and the
 * chart, in that order, through shared mutable fields. A gesture listener keeps entryList matched
 * to the leftmost x-axis label while panning. When that label changes it recomputes the average
 * and calls listener. showGoalLine draws the target weight as a dashed limit line, and the getters
 * read whatever state the last update or pan left.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import com.cq.core.extension.dp2pxFloat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class WeightChartHelper(context: Context) {

    private var chartStyle: Int = 0
    private var minNumber: Float = 0f
    private var midNumber: Float = 0f
    private var maxNumber: Float = 0f
    private var avgNumber: Float = 0f
    private var stepNumber: Float = 0f
    private var averageDays: Int = 0
    private var selectedTime: Long = 0
    private var chart: LineChart? = null

    var dayNumber: Int = 0
    var topNumber: Int = 0
    private var ratio = 2f
    /**
     * Added to the first visible index when snapping after a gesture; with entryList[0] = 10 the
     * view moves to x = 9.5.
     */
    private var offset = -0.5f
    /**
     * X indices of the visible points, always rewritten as a contiguous run from the leftmost
     * label, e.g. label 12 with three entries gives [12, 13, 14].
     */
    private val entryList: ArrayList<Int> = arrayListOf()
    /**
     * Parallel to heightList and indexed by entry index; the pan handler parses these with
     * formatter, so they are read as yyyy-MM-dd.
     */
    private val dateList: ArrayList<String> = arrayListOf()
    private val recordList: ArrayList<WeightRecordEntity> = arrayListOf()
    private val heightList: ArrayList<Float> = arrayListOf()
    var typeNumber: Int = 3
    /**
     * Called after a pan changes the visible range, and also passed to setLineChart as its
     * callback.
     */
    var listener: (() -> Unit)? = null

    /**
     * Drops the chart and listener as well, so initData must run again before showGoalLine, which
     * dereferences chart with !!.
     */
    fun clearData() {
        entryList.clear()
        dateList.clear()
        recordList.clear()
        heightList.clear()
        this.typeNumber = 3
        this.dayNumber = 0
        this.topNumber = 0
        this.selectedTime = 0
        this.averageDays = 0
        this.offset = -0.5f
        this.listener = null
        this.chart = null
    }

    /**
     * The chart is stored even for empty data, but an empty list returns before anything is drawn
     * or the goal line is shown; only the elements are copied into recordList, not the caller's
     * list.
     */
    fun initData(data: List<WeightRecordEntity>, weightChart: LineChart) {
        this.chart = weightChart
        recordList.clear()
        if (data.isEmpty()) {
            return
        }
        data.forEach {
            recordList.add(it)
        }
        if (data.isNotEmpty()) {
            updateData(context)
            bindGestureListener()
        }
        // Must follow updateData because the line's height uses midNumber and avgNumber set by
        // computeAxisRange.
        showGoalLine()
    }

    fun showGoalLine() {
        // Both axes are cleared so repeated calls replace the goal line rather than stacking
        // copies.
        chart!!.axisLeft?.removeAllLimitLines()
        chart?.axisRight?.removeAllLimitLines()
        // Falls back to 60 when there is no user, as computeAxisRange does.
        val middle = (UserCenter.getUser()?.target_weight ?: 60f).transWeightFloat()
        // Scales the goal into chart units by midNumber / avgNumber; with midNumber 50, avgNumber
        // 70 and goal 63 the line sits at 45.
        val height = midNumber * (middle / avgNumber)
        val mLine0 = LimitLine(height, "")
        mLine0.lineWidth = 1f
        mLine0.enableDashedLine(context.dp2pxFloat(5f),
            context.dp2pxFloat(2f), 0f)
        mLine0.lineColor = Color.parseColor("#FFD4EFA6")
        mLine0.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP)
        mLine0.textColor = Color.parseColor("#000000")
        mLine0.textSize = 8f
        mLine0.setLineCircle(false)
        chart?.axisRight?.addLimitLine(mLine0)
        chart?.invalidate()
    }

    private fun bindGestureListener() {
        chart?.setOnChartGestureListener(object : OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture?,
            ) {
                // The first label value on the x axis is taken as the leftmost visible index; with
                // no labels it falls back to 0.
                val mostLeftXLabelIndex =
                    chart?.xAxis?.let { x -> x.mEntries?.firstOrNull() } ?: 0f
                // Only re-syncs the indices at gesture start; nothing is recomputed or reported
                // here.
                for (index in entryList.indices) {
                    entryList[index] = mostLeftXLabelIndex.toInt() + index
                }
            }

            override fun onChartGestureEnd(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture?,
            ) {

                // Snaps the view so the first visible entry plus offset is at the left edge,
                // animated over 100 ms on the left axis.
                if (entryList.size > 0) {
                    chart?.moveViewToAnimated((entryList[0]) + offset,
                        0F, YAxis.AxisDependency.LEFT,
                        100)
                }
            }

            override fun onChartLongPressed(me: MotionEvent?) {}

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
            }

            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float,
            ) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                val chartView = chart
                val highlighted = chartView?.highlighted
                if (highlighted != null) {
                    // Clears any selection so a marker does not stay on a point that is scrolling
                    // away.
                    chartView.setHighlighted(null)
                }
                val mostLeftXLabelIndex =
                    chart?.xAxis?.let { x -> x.mEntries?.firstOrNull() } ?: 0f
                // Work happens only when the leftmost label index actually changes, so small drags
                // within one slot cost nothing.
                if (entryList.size > 0 && entryList[0] != mostLeftXLabelIndex.toInt()) {
                    for (index in entryList.indices) {
                        entryList[index] = mostLeftXLabelIndex.toInt() + index
                    }
                    if (topNumber == 2) {
                        // Bounds check on the first index before reading dateList; if parsing
                        // yields null, the current time is used.
                        if (entryList.first() >= 0 && dateList.size > entryList.first()) {
                            val time = formatter.parse(dateList[entryList.first()])
                            selectedTime = time?.time ?: System.currentTimeMillis()
                        }
                    }
                    // Only the average is recomputed on pan; max, min, mid and step keep their
                    // values from the last updateData.
                    avgNumber =
                        LineChartHelper().changeAverageNum(chartView,
                            chartStyle,
                            maxNumber,
                            minNumber,
                            midNumber, ratio,
                            dateList,
                            heightList,
                            entryList)
                    listener?.invoke()
                }
            }
        })
    }

    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }

    /**
     * Needs dateList and heightList filled first, and sets avgNumber and resets offset to -0.5.
     */
    private fun refreshEntryList() {
        this.entryList.clear()
        val entry = LineChartHelper().getEntryAndAvgToList(this.topNumber,
            this.dayNumber,
            this.averageDays,
            this.selectedTime,
            this.dateList,
            this.heightList)
        for (index in entry.entryList) {
            this.entryList.add(index)
        }
        this.avgNumber = entry.avgNumber
        this.offset = -0.5f
    }

    /**
     * Rebuilds both lists from recordList using dayNumber and chartStyle; their contents replace
     * the old ones entirely.
     */
    private fun refreshDateHeight() {
        this.dateList.clear()
        this.heightList.clear()
        val data = LineChartHelper().getDateAndHeightToList(
            this.dayNumber,
            this.chartStyle,
            this.recordList
        )
        data.dateList.forEach {
            this.dateList.add(it)
        }
        data.heightList.forEach {
            this.heightList.add(it)
        }
    }

    private fun drawLineChart(context: Context) {
        LineChartHelper().setLineChart(chart,
            context,
            chartStyle,
            topNumber,
            dayNumber,
            offset,
            maxNumber,
            minNumber,
            avgNumber,
            midNumber,
            averageDays,
            selectedTime,
            dateList,
            heightList,
            entryList,
            callback = listener)
    }

    /**
     * Used by showGoalLine for dp conversion, while updateData and drawLineChart take their own
     * context argument.
     */
    var context = context

    /**
     * Reads avgNumber from refreshEntryList and then overwrites it with the value LineChartHelper
     * returns, along with the other four bounds.
     */
    private fun computeAxisRange() {
        val goal = (UserCenter.getUser()?.target_weight ?: 60f).transWeightFloat()
        val info =
            LineChartHelper().getMaxAndMinToList(this.chartStyle,
                this.avgNumber,
                this.ratio,
                goal,
                this.heightList,
                this.entryList)
        this.maxNumber = info.maxNumber
        this.minNumber = info.minNumber
        this.midNumber = info.midNumber
        this.stepNumber = info.stepNumber
        this.avgNumber = info.avgNumber
    }

    /**
     * Order matters: dates and weights, then visible entries and average, then axis range, then
     * drawing, each step reading the fields the one before set.
     */
    fun updateData(context: Context) {
        if (recordList.isEmpty()) {
            return
        }
        refreshDateHeight()
        refreshEntryList()
        computeAxisRange()
        drawLineChart(context)
    }

    /**
     * This and the following getters read the lists as left by the last updateData or pan.
     */
    fun getWeightChange(): Float {
        return LineChartHelper().getWeightChange(this.heightList, this.entryList)
    }

    /**
     * Returns an empty list when there are no records, before delegating.
     */
    fun getHorizontalList(): ArrayList<String> {
        if (recordList.size == 0) {
            return arrayListOf()
        }
        return LineChartHelper()
            .getHorizontalList(this.dayNumber, this.topNumber, this.averageDays, this.dateList, this.entryList)
    }

    fun getWeightMin(): Float {
        return LineChartHelper().getWeightMin(this.heightList, this.entryList)
    }

    fun getWeightNew(): Float {
        return LineChartHelper().getWeightNew(this.heightList, this.entryList)
    }

    fun getWeightCount(): Int {
        return LineChartHelper().getHasCount(this.heightList, this.entryList)
    }

    /**
     * Declared to throw ParseException, so callers must handle it.
     */
    @Throws(ParseException::class)
    fun getMarkerDay(e: Entry): String {
        return LineChartHelper().getMarkerDay(e, this.dayNumber, this.dateList)
    }

    fun getMarkerNum(e: Entry): String {
        return LineChartHelper().getMarkerNum(e, this.heightList)
    }

    /**
     * Same empty-records guard as getHorizontalList; otherwise the labels come from the stored
     * axis bounds and step.
     */
    fun getVerticalList(): ArrayList<String> {
        if (recordList.size == 0) {
            return arrayListOf()
        }
        return LineChartHelper().getVerticalList(this.chartStyle, this.maxNumber,
            this.minNumber, this.midNumber, this.stepNumber, this.avgNumber)
    }
}
