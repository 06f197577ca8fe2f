/*
 * Keeps the shared state behind a girth line chart and rebuilds it from a list of
 * GirthRecordEntity. A rebuild always runs in the same order: records fill dateList and
 * heightList, then entryIndexes and avgNumber are computed, then axis bounds, and then the chart
 * is drawn. Each step reads what the one before it wrote. While the user pans, GestureListener
 * rewrites entryIndexes to match the visible x range and snaps the view back when the gesture
 * ends. The girth* and list getters read this same state, and clearData resets most of it.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.view.MotionEvent
import com.cq.core.extension.toDecimalOne
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.inchFormat2Part
import com.selmero.fasting.room.entity.GirthRecordEntity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

object GirthDetailsChartHelper {

    /**
     * Set by initData and nulled by clearData. Every chart call uses safe access, so none of them
     * has an effect while it is null.
     */
    private var chart: LineChart? = null

    /**
     * Written by computeAxisRange; avgNumber is also written by computeEntryIndexes and
     * onChartTranslate.
     */
    private var maxNumber = 0f
    private var minNumber = 0f
    private var midNumber = 0f
    private var avgNumber = 0f
    private var stepNumber = 0f
    @JvmField var typeNumber = 0
    @JvmField var dayNumber = 0
    /**
     * Passed to every LineChartHelper call; nothing in this object changes it.
     */
    private var chartType = 3 // 图表类型
    private var padding = 2f
    /**
     * Added to the first window index when the view is snapped, so index 14 gives a left edge of
     * 13.5.
     */
    private var xOffset = -0.5f
    /**
     * Consecutive x indexes of the visible window. The gesture callbacks rewrite them as the first
     * x-axis entry plus i.
     */
    private val entryIndexes = ArrayList<Int>()
    private val dateList = ArrayList<String>()
    private val records = ArrayList<GirthRecordEntity>()
    private val heightList = ArrayList<Float>()
    @JvmField var diffDays = 0
    @JvmField var startTime = 0L
    @JvmField var topNumber = 0
    @JvmField var listener: (() -> Unit)? = null
    /**
     * Parses dateList entries when the window start moves while topNumber is 2; it is created on
     * first use.
     */
    private val formatter: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

    private fun drawChart(context: Context) {
        LineChartHelper().setLineChart(
            chart, context, chartType, topNumber, dayNumber, xOffset,
            maxNumber, minNumber, avgNumber, midNumber, diffDays, startTime,
            dateList, heightList, entryIndexes, listener
        )
    }

    /**
     * Must run after computeEntryIndexes, because it reads the avgNumber and entryIndexes set
     * there.
     */
    private fun computeAxisRange() {
        LineChartHelper().getMaxAndMinToList(
            chartType, avgNumber, padding, 0f, heightList, entryIndexes
        ).let {
            maxNumber = it.maxNumber
            minNumber = it.minNumber
            midNumber = it.midNumber
            stepNumber = it.stepNumber
            avgNumber = it.avgNumber
        }
    }

    private fun attachGestureListener() {
        chart?.setOnChartGestureListener(GestureListener())
    }

    /**
     * Both lists are cleared first, so repeated updates replace the data instead of appending
     * duplicates.
     */
    private fun loadDatesAndHeights() {
        dateList.clear()
        heightList.clear()
        LineChartHelper().getDateAndHeightToList(
            dayNumber, chartType, records
        ).let {
            dateList.addAll(it.dateList)
            heightList.addAll(it.heightList)
        }
    }

    private fun computeEntryIndexes() {
        entryIndexes.clear()
        LineChartHelper().getEntryAndAvgToList(
            topNumber, dayNumber, diffDays, startTime,
            dateList, heightList
        ).let {
            entryIndexes.addAll(it.entryList)
            avgNumber = it.avgNumber
        }
        // Resets the snap offset whenever the window is rebuilt.
        xOffset = -0.5f
    }

    /**
     * Leaves chartType, padding and the axis numbers untouched; the next rebuild recomputes the
     * axis numbers.
     */
    fun clearData() {
        entryIndexes.clear()
        dateList.clear()
        records.clear()
        heightList.clear()
        typeNumber = 0
        dayNumber = 0
        topNumber = 0
        startTime = 0L
        diffDays = 0
        xOffset = -0.5f
        listener = null
        chart = null
    }

    fun getDayNumber(): Int = dayNumber

    fun setDayNumber(dayNumber: Int) {
        this.dayNumber = dayNumber
    }

    fun getDiffDays(): Int = diffDays

    fun getStartTime(): Long = startTime

    fun getTopNumber(): Int = topNumber

    fun setTopNumber(topNumber: Int) {
        this.topNumber = topNumber
    }

    fun getTypeNumber(): Int = typeNumber

    fun setTypeNumber(typeNumber: Int) {
        this.typeNumber = typeNumber
    }

    fun getListener(): (() -> Unit)? = listener

    fun setListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    fun hideHighlighted() {
        chart?.highlighted = null
    }

    fun setDiffDays(diffDays: Int) {
        this.diffDays = diffDays
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    /**
     * The chart is bound even when data is empty, but the gesture listener is attached only after
     * a non-empty draw.
     */
    fun initData(data: List<GirthRecordEntity>, fastingChart: LineChart, context: Context) {
        this.chart = fastingChart
        records.clear()
        if (data.isEmpty()) {
            return
        }
        data.forEach {
            records.add(it)
        }
        if (data.isNotEmpty()) {
            updateData(context)
            attachGestureListener()
        }
    }

    /**
     * Reruns the whole rebuild on the stored records; with no records it returns and the chart
     * keeps its last drawing.
     */
    fun updateData(context: Context) {
        if (records.isEmpty()) {
            return
        }
        loadDatesAndHeights()
        computeEntryIndexes()
        computeAxisRange()
        drawChart(context)
    }

    /**
     * An empty list clears records without redrawing, so dateList and heightList keep the previous
     * values while verticalList and horizontalList turn empty.
     */
    fun updateData(context: Context, data: List<GirthRecordEntity>) {
        records.clear()
        if (data.isEmpty()) {
            return
        }
        data.forEach {
            records.add(it)
        }
        loadDatesAndHeights()
        computeEntryIndexes()
        computeAxisRange()
        drawChart(context)
    }

    /**
     * Only a non-empty list with a non-zero diffDays is stored and drawn; otherwise records are
     * cleared and startTime and diffDays stay as they were.
     */
    fun updateData(context: Context, data: List<GirthRecordEntity>, diffDays: Int, startTime: Long) {
        records.clear()
        if (data.isNotEmpty() && diffDays != 0) {
            data.forEach {
                records.add(it)
            }
            this.startTime = startTime
            this.diffDays = diffDays
            loadDatesAndHeights()
            computeEntryIndexes()
            computeAxisRange()
            drawChart(context)
        }
    }


    /**
     * These getters are recomputed on every read from heightList and entryIndexes, so after
     * panning they describe the new window.
     */
    val girthCount get() = LineChartHelper().getHasCount(
        heightList, entryIndexes,
    )

    val girthMax get() = LineChartHelper().getGirthMax(
        heightList, entryIndexes,
    )

    val girthMin get() = LineChartHelper().getGirthMin(
        heightList, entryIndexes,
    )

    val girthNew get() = LineChartHelper().getGirthNew(
        heightList, entryIndexes,
    )

    val girthDate get() = LineChartHelper().getDate(
        dayNumber,
        dateList,
        entryIndexes,
    )

    val girthStartDate get() = LineChartHelper().getStartDate(
        dayNumber,
        dateList,
        entryIndexes,
    )

    val girthEndDate get() = LineChartHelper().getEndDate(
        dayNumber,
        dateList,
        entryIndexes,
    )

    /**
     * Returns an empty list when there are no records; otherwise it builds labels from the last
     * computed axis numbers.
     */
    val verticalList: ArrayList<String> get() = if (records.size == 0) {
        ArrayList()
    } else LineChartHelper().getVerticalList(
        chartType, maxNumber, minNumber, midNumber, stepNumber, avgNumber,
    )

    val horizontalList: ArrayList<String> get() = if (records.size == 0) {
        ArrayList()
    } else LineChartHelper().getHorizontalList(
        dayNumber, topNumber, diffDays, dateList, entryIndexes,
    )

    /**
     * 点击图表后显示的AXIS日期
     */
    @Throws(ParseException::class)
    fun getMarkerDay(e: Entry): String = LineChartHelper().getMarkerDay(
        e, dayNumber, dateList,
    )

    /**
     * 点击图表后显示的AXIS数值
     */
    fun getMarkerNum(e: Entry): String {
        // A null helper result gives an empty string.
        val result = LineChartHelper().getMarkerNumValue(
            e, heightList,
        )
        val value = result ?: return ""
        // With feet enabled, values under 12 show as whole inches (8.6 gives 8"), and larger
        // values go to inchFormat2Part. Otherwise one decimal is shown, or "" if that formatting
        // returns null.
        return if (AppSettings.heightUnitWithFT) {
            // 12inch = 1ft
            // using inch unit
            if (value < 12f) {
                "${value.toInt()}\""
            } else {
                "${inchFormat2Part(value)}"
            }
        } else {
            value.toDecimalOne() ?: ""
        }
    }


    /**
     * A private nested class; it reads and writes the outer object's shared state directly.
     */
    private class GestureListener : OnChartGestureListener {

        override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartGesture) {
            // The first x-axis entry is taken as the window start, or 0 when it is missing. An
            // entry of 14.0 with three indexes gives [14, 15, 16].
            val min = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
            for (it in 0 until entryIndexes.size) {
                entryIndexes[it] = min.toInt() + it
            }
        }

        override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartGesture) {
            // Scrolls so the window's first index, shifted by xOffset, becomes the left edge,
            // animated over 100 ms.
            if (entryIndexes.size > 0) {
                chart?.moveViewToAnimated(entryIndexes[0] + xOffset, 0f, AxisDependency.LEFT, 100L)
            }
        }

        override fun onChartLongPressed(me: MotionEvent) {
        }

        override fun onChartDoubleTapped(me: MotionEvent) {
        }

        override fun onChartSingleTapped(me: MotionEvent) {
        }

        override fun onChartFling(
            me1: MotionEvent,
            me2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ) {
        }

        override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        }

        override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
            // Drops any highlight while panning so the marker does not stay on a point that has
            // moved away.
            if (chart?.highlighted != null) {
                chart?.highlighted = null
            }
            val min = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
            // Work is done only when the window start has changed, so small moves within the same
            // start skip the recalculation.
            if (entryIndexes.size > 0 && entryIndexes[0] != min.toInt()) {
                for (it in 0 until entryIndexes.size) {
                    entryIndexes[it] = min.toInt() + it
                }
                // In mode 2, startTime follows the date at the new window start. Indexes outside
                // dateList are skipped, a null parse falls back to the current time, and a
                // ParseException propagates to the caller.
                if (getTopNumber() == 2) {
                    val size = dateList.size
                    val firstIndex = entryIndexes.first()
                    if (firstIndex in 0 until size) {
                        val parse = formatter.parse(dateList[entryIndexes.first()])
                        setStartTime(parse?.time ?: System.currentTimeMillis())
                    }
                }
                // The average is recomputed for the new window and stored. The listener is then
                // invoked so callers can refresh the summaries.
                val result = LineChartHelper().changeAverageNum(
                    chart,
                    chartType,
                    maxNumber,
                    minNumber,
                    midNumber,
                    padding,
                    dateList,
                    heightList,
                    entryIndexes,
                )
                avgNumber = result
                getListener()?.invoke()
            }
        }
    }
}
