/*
 * Holds the state of one girth line chart in a singleton: the raw records, the per-date labels and
 * values derived from them, the indices of the entries now in view, and the y-axis bounds and
 * average. Most calculations and all drawing go to a new LineChartHelper instance on each call.
 * Data flows from records through loadDateAndHeights, updateEntryList and computeAxisRange into
 * drawChart, and each step reads what the step before it wrote. The gesture listener keeps
 * entryList aligned with the chart's first x-axis entry while dragging, then recomputes the
 * average and invokes listener. State lasts until clearData resets it.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.view.MotionEvent
import com.cq.core.extension.toDecimalOne
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.inchFormat2Part
import com.selmero.fasting.room.entity.GirthRecordEntity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

object GirthChartHelper {
    /** 纵轴最小值 */
    private var minValue = 0f

    /** 纵轴中间值 */
    private var midValue = 0f

    /** 纵轴最大值 */
    private var maxValue = 0f

    /** 当前图表的平均值 */
    private var avgValue = 0f

    /** 纵轴间隔值 */
    private var stepValue = 0f

    /** 横坐标的数据类型 */
    private var dataMode = 0

    /** 开始时间，横坐标展示的开始时间 */
    private var startTime = 0L

    /** 图表，用来设置数据 */
    private var chart: LineChart? = null

    /** 纵坐标展示类型 */
    var typeNumber = 0

    /** 图表展示类型 */
    var dayNumber = 0

    /** 顶部展示类型 */
    var topNumber = 0

    /** 图表手势操作监听回调 */
    var listener: (() -> Unit)? = null

    /** 图表类型 */
    private val chartType = 3

    /** 计算纵轴范围时的间隔空间 */
    private val marginStep = 2f

    /** 偏差位置 */
    private var xOffset = -0.5f

    /** 当前图表中显示的数据index */
    private var entryList = ArrayList<Int>()

    /** 日期格式化集合，全部数据，年-月-日 */
    private var dateList = ArrayList<String>()

    /** 总数据记录 */
    private var records = ArrayList<GirthRecordEntity>()

    /** 数值集合，全部数据 */
    private var heightList = ArrayList<Float>()

    /**
     * Uses a fixed pattern and locale because onChartTranslate parses dateList strings back into a
     * start time, so the pattern must match those strings.
     */
    private val formatter by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }

    /** 解析图表操作手势 */
    private class GestureListener : OnChartGestureListener {
        /**
         * Rewrites entryList as consecutive indices starting at the first x-axis label entry,
         * keeping its size. For example, a first entry of 5.0 with three visible items gives [5,
         * 6, 7]. With no entries it starts at 0.
         */
        override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            val first = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
            for (index in entryList.indices) {
                entryList[index] = first.toInt() + index
            }
        }

        override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            if (entryList.size > 0) {
                // Snaps the view so it starts half a slot before the first visible index, over 100
                // ms. With entryList [5, 6, 7] the left edge moves to 4.5.
                chart?.moveViewToAnimated(entryList.first() + xOffset, 0f, YAxis.AxisDependency.LEFT, 100L)
            }
        }

        override fun onChartSingleTapped(me: MotionEvent?) {}
        override fun onChartDoubleTapped(me: MotionEvent?) {}
        override fun onChartLongPressed(me: MotionEvent?) {}
        override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            // Clears the highlight so a marker does not stay over a point that is being dragged
            // away.
            if (chart?.highlighted != null) {
                chart?.highlighted = null
            }
            val first = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
            // Recomputes only when the first visible index has changed, not on every translate
            // event of a drag.
            if (entryList.size > 0 && entryList.first() != first.toInt()) {
                for (index in entryList.indices) {
                    entryList[index] = first.toInt() + index
                }
                // 同步第一个可见数据对应的开始时间
                if (topNumber == 2) {
                    val size = dateList.size
                    if (entryList.first() in 0 until size) {
                        val date = formatter.parse(dateList[entryList.first()])
                        startTime = date?.time ?: System.currentTimeMillis()
                    }
                }
                // Only the average is recomputed for the new window. The axis bounds computed
                // earlier are passed back in unchanged.
                avgValue = LineChartHelper().changeAverageNum(chart, chartType, maxValue, minValue, midValue, marginStep, dateList, heightList, entryList)
                listener?.invoke()
            }
        }
    }

    /** 设置手势监听 */
    private fun attachGestureListener() {
        chart?.setOnChartGestureListener(GestureListener())
    }

    /** 更新图表中需要展示的数据，以及其index */
    private fun updateEntryList() {
        entryList.clear()
        val entryAndAvg = LineChartHelper().getEntryAndAvgToList(topNumber, dayNumber, dataMode, startTime, dateList, heightList)
        for (index in entryAndAvg.entryList) {
            entryList.add(index)
        }
        avgValue = entryAndAvg.avgNumber
        // Resets the offset so a fresh draw starts half a slot before the first entry, as
        // onChartGestureEnd assumes.
        xOffset = -0.5f
    }

    /** 初始化数据，日期、数据的格式化 */
    private fun loadDateAndHeights() {
        dateList.clear()
        heightList.clear()
        val dateAndHeight = LineChartHelper().getDateAndHeightToList(dayNumber, chartType, records)
        for (date in dateAndHeight.dateList) {
            dateList.add(date)
        }
        for (height in dateAndHeight.heightList) {
            heightList.add(height)
        }
    }

    /** 绘制图表 */
    private fun drawChart(context: Context) {
        LineChartHelper().setLineChart(chart, context, chartType, topNumber, dayNumber, xOffset, maxValue, minValue, avgValue, midValue, dataMode, startTime, dateList, heightList, entryList, listener)
    }

    /** 根据平均值，计算上下的最大值，最小值，间隔 */
    private fun computeAxisRange() {
        // Must run after updateEntryList because it reads avgValue and entryList. It then
        // overwrites avgValue with the helper's result.
        val maxAndMin = LineChartHelper().getMaxAndMinToList(chartType, avgValue, marginStep, 0f, heightList, entryList)
        maxValue = maxAndMin.maxNumber
        minValue = maxAndMin.minNumber
        midValue = maxAndMin.midNumber
        stepValue = maxAndMin.stepNumber
        avgValue = maxAndMin.avgNumber
    }

    /** 清除图表数据 */
    fun clearData() {
        // Also drops the chart and callback references so the singleton no longer holds the view.
        // A later initData must supply a chart again.
        entryList.clear()
        dateList.clear()
        records.clear()
        heightList.clear()
        typeNumber = 0
        dayNumber = 0
        topNumber = 0
        startTime = 0L
        dataMode = 0
        xOffset = -0.5f
        listener = null
        chart = null
    }

    /** 获取围度数据条数 */
    val girthCount: Int
        get() = LineChartHelper().getHasCount(heightList, entryList)

    /** 最新围度 */
    val girthNew: Float
        get() = LineChartHelper().getGirthNew(heightList, entryList)

    fun hideHighlighted() {
        chart?.highlighted = null
    }

    /** 底部日期，根据类型，日期转日，月等等 */
    val horizontalList: ArrayList<String>
        get() {
            // With no records, both this getter and verticalList return an empty list without
            // calling the helper.
            if (records.size == 0) {
                return ArrayList()
            }
            return LineChartHelper()
                .getHorizontalList(dayNumber, topNumber, dataMode, dateList, entryList)
        }

    @Throws(ParseException::class)
    fun getMarkerDay(e: Entry): String =
        LineChartHelper().getMarkerDay(e, dayNumber, dateList)

    /** 返回标记视图数值 */
    fun getMarkerNum(e: Entry): String {
        val markerValue = LineChartHelper().getMarkerNumValue(e, heightList)
        return if (markerValue != null) {
            // In feet mode, values below 12 are shown as whole inches with a double quote, so 9.7
            // becomes 9". Values of 12 or more go to inchFormat2Part. Otherwise one decimal is
            // shown, or an empty string when formatting yields null.
            if (AppSettings.heightUnitWithFT) {
                if (markerValue < 12f) {
                    "${markerValue.toInt()}\""
                } else {
                    markerValue.inchFormat2Part()
                }
            } else {
                markerValue.toDecimalOne() ?: ""
            }
        } else ""
    }

    val verticalList: ArrayList<String>
        get() {
            if (records.size == 0) {
                return ArrayList()
            }
            return LineChartHelper()
                .getVerticalList(chartType, maxValue, minValue, midValue, stepValue, avgValue)
        }

    /** 第一次初始化 */
    fun initData(
        data: List<GirthRecordEntity>,
        fastingChart: LineChart,
        context: Context
    ) {
        // The chart is stored even when data is empty, so hideHighlighted still reaches it. The
        // gesture listener is attached only once data has been drawn.
        chart = fastingChart

        records.clear()

        if (data.isEmpty()) {
            return
        }

        for (fasting in data) {
            records.add(fasting)
        }

        if (data.isNotEmpty()) {
            updateData(context)
            attachGestureListener()
        }
    }

    /**
     * Re-runs the whole pipeline on the stored records, keeping the current mode and start time.
     * It does nothing when no records are stored.
     */
    fun updateData(context: Context) {
        if (records.isEmpty()) {
            return
        }
        loadDateAndHeights()
        updateEntryList()
        computeAxisRange()
        drawChart(context)
    }

    /** 更新数据 */
    fun updateData(context: Context, data: List<GirthRecordEntity>) {
        // Records are cleared before the empty check. Empty data therefore leaves the last drawing
        // on screen, while the label getters return empty lists.
        records.clear()

        if (data.isEmpty()) {
            return
        }
        for (fasting in data) {
            records.add(fasting)
        }

        loadDateAndHeights()
        updateEntryList()
        computeAxisRange()
        drawChart(context)
    }

    fun updateData(
        context: Context,
        data: List<GirthRecordEntity>,
        mode: Int,
        startTime: Long
    ) {
        records.clear()

        // A mode of 0 is treated like no data: records end up empty and nothing is redrawn.
        if (data.isEmpty() || mode == 0) {
            return
        }
        for (fasting in data) {
            records.add(fasting)
        }
        // The object name is needed here because the parameter shadows the field.
        GirthChartHelper.startTime = startTime
        GirthChartHelper.dataMode = mode
        loadDateAndHeights()
        updateEntryList()
        computeAxisRange()
        drawChart(context)
    }
}
