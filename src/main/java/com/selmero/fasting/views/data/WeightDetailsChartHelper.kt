/*
 * Keeps a copy of weight records and draws them on a `LineChart` through `LineChartHelper`. Each
 * `updateData` runs a fixed pipeline: load dates and weights, pick the visible indexes and their
 * average, compute the axis limits, then configure the chart. The order matters because each step
 * reads the fields filled by the step before it. A gesture listener updates the visible window as
 * the user scrolls, recomputes the average, and notifies `listener`. The public getters read the
 * same shared lists and the current window, so their results follow the last scroll.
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
import java.text.SimpleDateFormat
import java.util.Locale

class WeightDetailsChartHelper(context: Context) {

    var context : Context
    /**
     * Set by `initData` and cleared by `clearData`. `showGoalLine` dereferences it with `!!`, so
     * it needs `initData` to have run first.
     */
    private var chart : LineChart? = null
    /**
     * Positions in `dateList`/`heightList` of the points currently in view. When scrolling, these
     * become a consecutive run from the first x-axis label; for example, a label of 12 with seven
     * slots gives 12..18.
     */
    private var entryIndexes = arrayListOf<Int>()

    /**
     * `dateList` and `heightList` are parallel and are refilled in place by `loadDatesAndHeights`.
     */
    private var dateList = arrayListOf<String>()
    private var recordList = arrayListOf<WeightRecordEntity>()
    private var heightList = arrayListOf<Float>()

    /**
     * When this is 2, scrolling also moves `startTime` to the date of the first visible index.
     */
    var topNumber = 0
    private var chartType = 0
    private var spacing = 2f
    /**
     * These limits come from `computeLimits`. `avgNumber` is also overwritten by `loadEntries` and
     * by scrolling.
     */
    private var minNumber = 0f
    private var midNumber = 0f
    private var maxNumber = 0f
    private var avgNumber = 0f
    private var stepNumber = 0f
    var dayNumber = 0
    var typeNumber = 3

    /**
     * `highlightIndex` and `startTime` are set only by the four-argument `updateData`.
     */
    private var highlightIndex = 0
    private var startTime = 0L
    /**
     * Invoked after a scroll changes the window, and also passed on to `setLineChart`.
     */
    var listener: (() -> Unit)? = null

    /**
     * Added to the first visible index when the view snaps back. For example, index 12 moves the
     * view to x 11.5.
     */
    private var offset = -0.5f

    /**
     * Parses `dateList` entries; the fixed locale keeps parsing independent of device settings.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }



    init {
        this.context = context
    }

    /**
     * Installed once by `initData`, after the first `updateData`.
     */
    private fun bindChartGesture() {
        chart?.setOnChartGestureListener(object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                // The first x-axis label value, truncated to an `Int`, marks the start of the
                // window; it falls back to 0 when there are no labels.
                val position = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
                entryIndexes.indices.forEach { entryIndexes[it] = position.toInt() + it }
            }

            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                if (entryIndexes.size > 0) {
                    // Animates over 100 ms so the first visible index lands at `offset`.
                    chart?.moveViewToAnimated(entryIndexes[0].toFloat() + offset, 0f, YAxis.AxisDependency.LEFT, 100)
                }
            }


            override fun onChartLongPressed(me: MotionEvent?) {}
            override fun onChartDoubleTapped(me: MotionEvent?) {}
            override fun onChartSingleTapped(me: MotionEvent?) {}
            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                // Drops any highlight so a stale marker does not stay on screen while the chart
                // moves.
                if (chart?.highlighted != null) {
                    chart?.highlighted = null
                }
                val position = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
                // Work is done only when the window start actually changes, not on every translate
                // event.
                if (entryIndexes.size > 0 && entryIndexes[0] != position.toInt()) {
                    entryIndexes.indices.forEach { entryIndexes[it] = position.toInt() + it }
                    if(topNumber == 2){
                        // The label can fall outside `dateList` when the view is scrolled past the
                        // data, so the index is bounds-checked before parsing.
                        if(entryIndexes.first() >= 0 && entryIndexes.first() < dateList.size){
                            val date = formatter.parse(dateList[entryIndexes.first()])
                            startTime = date?.time ?: System.currentTimeMillis()
                        }
                    }
                    // Only the average is recomputed for the new window; max, min and mid keep
                    // their last `computeLimits` values.
                    avgNumber = LineChartHelper().changeAverageNum(
                        chart,
                        chartType,
                        maxNumber,
                        minNumber,
                        midNumber,
                        spacing,
                        dateList,
                        heightList,
                        entryIndexes
                    )
                    // Runs after `avgNumber` is updated, so getters called from the callback see
                    // the new window.
                    listener?.invoke()
                }
            }
        })
    }

    /**
     * Must run after `loadDatesAndHeights`, because the helper reads `dateList` and `heightList`.
     */
    private fun loadEntries() {
        entryIndexes.clear()
        LineChartHelper().getEntryAndAvgToList(
            topNumber,
            dayNumber,
            highlightIndex,
            startTime,
            dateList,
            heightList
        ).apply {
            entryList.forEach { entryIndexes.add(it) }
            this@WeightDetailsChartHelper.avgNumber = this.avgNumber
        }
        // Restores the default snap offset for the new data.
        offset = -0.5f
    }

    /**
     * Clears and refills the existing lists rather than assigning new ones.
     */
    private fun loadDatesAndHeights() {
        dateList.clear()
        heightList.clear()
        LineChartHelper().getDateAndHeightToList(dayNumber, chartType, recordList).apply {
            this@WeightDetailsChartHelper.dateList.addAll(this.dateList)
            this@WeightDetailsChartHelper.heightList.addAll(this.heightList)
        }
    }

    /**
     * Runs last, because it needs every field the earlier steps filled.
     */
    private fun setupChart(_context: Context) {
        LineChartHelper().setLineChart(
            chart,
            _context,
            chartType,
            topNumber,
            dayNumber,
            offset,
            maxNumber,
            minNumber,
            avgNumber,
            midNumber,
            highlightIndex,
            startTime,
            dateList,
            heightList,
            entryIndexes,
            listener
        )
    }

    /**
     * Also replaces `avgNumber` with the helper's value.
     */
    private fun computeLimits() {
        val target = transWeightFloat(UserCenter.getUser()?.target_weight ?: 60f)
        LineChartHelper().getMaxAndMinToList(
            chartType,
            avgNumber,
            spacing,
            target,
            heightList,
            entryIndexes
        ).apply {
            this@WeightDetailsChartHelper.maxNumber = this.maxNumber
            this@WeightDetailsChartHelper.minNumber = this.minNumber
            this@WeightDetailsChartHelper.midNumber = this.midNumber
            this@WeightDetailsChartHelper.stepNumber = this.stepNumber
            this@WeightDetailsChartHelper.avgNumber = this.avgNumber
        }
    }

    /**
     * Returns to the initial state. Because `chart` is nulled, `showGoalLine` needs another
     * `initData` call first.
     */
    fun clearData() {
        entryIndexes.clear()
        dateList.clear()
        recordList.clear()
        heightList.clear()
        typeNumber = 3

        dayNumber = 0
        topNumber = 0
        startTime = 0L
        highlightIndex = 0
        offset = -0.5f
        listener = null
        chart = null
    }

    fun getHorizontalList(): ArrayList<String> {
        // With no records, returns an empty list without consulting the helper.
        if (recordList.size == 0) return arrayListOf()
        return LineChartHelper().getHorizontalList(
            dayNumber,
            topNumber,
            highlightIndex,
            dateList,
            entryIndexes
        )
    }

    /**
     * Builds marker text for a touched entry from the current lists.
     */
    fun getMarkerDay(e: Entry): String = LineChartHelper().getMarkerDay(e, dayNumber, dateList)

    fun getMarkerNum(e: Entry): String = LineChartHelper().getMarkerNum(e, heightList)

    fun getVerticalList(): ArrayList<String> {
        if (recordList.size == 0) return arrayListOf()
        return LineChartHelper().getVerticalList(
            chartType,
            maxNumber,
            minNumber,
            midNumber,
            stepNumber,
            avgNumber
        )
    }

    /**
     * This and the following summary getters use `entryIndexes`, so they describe only the visible
     * window.
     */
    fun getWeightChange(): Float = LineChartHelper().getWeightChange(heightList, entryIndexes)

    fun getWeightCount(): Int = LineChartHelper().getHasCount(heightList, entryIndexes)

    fun getWeightDate(): String = LineChartHelper().getDate(dayNumber, dateList, entryIndexes)

    fun getWeightEndDate(): String = LineChartHelper().getEndDate(dayNumber, dateList, entryIndexes)

    fun getWeightMin(): Float = LineChartHelper().getWeightMin(heightList, entryIndexes)

    fun getWeightNew(): Float = LineChartHelper().getWeightNew(heightList, entryIndexes)

    fun getWeightStartDate(): String =
        LineChartHelper().getStartDate(dayNumber, dateList, entryIndexes)

    /**
     * With empty data, returns before the pipeline, gesture binding and goal line, leaving `chart`
     * set and `recordList` empty.
     */
    fun initData(data: List<WeightRecordEntity>, weightChart: LineChart) {
        chart = weightChart
        recordList.clear()
        if (data.isEmpty()) return
        data.forEach { recordList.add(it) }
        if(data.isNotEmpty()){
            updateData(context)
            bindChartGesture()
        }
        showGoalLine()
    }

    /**
     * Clears existing limit lines on both axes, then adds one dashed goal line on the right axis.
     * For example, `midNumber` 50, target 66 and average 60 place it at 55.
     */
    fun showGoalLine(){
        chart!!.axisLeft?.apply {
            removeAllLimitLines()
        }
        chart?.axisRight?.removeAllLimitLines()
        // Falls back to 60 when there is no user, like computeLimits.
        val target = transWeightFloat(UserCenter.getUser()?.target_weight ?: 60f)
        //目标体重按与平均值的比例换算到图表上的位置
        val targetHeight = midNumber * (target / avgNumber)
        val goalLine = LimitLine(targetHeight, "")
        goalLine.lineWidth = 1f
        // Dashes are 5 dp on and 2 dp off, with no phase shift.
        goalLine.enableDashedLine(dp2pxFloat(context, 5f), dp2pxFloat(context, 2f), 0f)
        goalLine.lineColor = Color.parseColor("#FFD4EFA6")
        goalLine.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
        goalLine.textColor = Color.parseColor("#000000")
        goalLine.textSize = 8f
        goalLine.setLineCircle(false)
        chart?.axisRight?.addLimitLine(goalLine)

        chart?.invalidate()
    }
    /**
     * Redraws from the stored records; it does nothing when there are none.
     */
    fun updateData(context: Context) {
        if (recordList.isEmpty()) return
        loadDatesAndHeights()
        loadEntries()
        computeLimits()
        setupChart(context)
    }

    /**
     * Replaces the stored records. Empty data leaves the previous date and weight lists untouched,
     * but the two list getters then return empty.
     */
    fun updateData(context: Context, data: List<WeightRecordEntity>) {
        recordList.clear()
        if (data.isEmpty()) return
        data.forEach { recordList.add(it) }
        loadDatesAndHeights()
        loadEntries()
        computeLimits()
        setupChart(context)
    }

    /**
     * Stores the highlight and start time before the pipeline, since `loadEntries` and
     * `setupChart` read them.
     */
    fun updateData(
        context: Context,
        data: List<WeightRecordEntity>,
        highlight: Int,
        startTime: Long
    ) {
        recordList.clear()
        // A highlight of 0 is handled like empty data: records are cleared and nothing is redrawn.
        if (data.isEmpty() || highlight == 0) return
        data.forEach { recordList.add(it) }
        this.startTime = startTime
        this.highlightIndex = highlight
        loadDatesAndHeights()
        loadEntries()
        computeLimits()
        setupChart(context)
    }
}
