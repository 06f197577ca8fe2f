/*
 * Holds the state of one line chart of water records and drives its drawing and scrolling through
 * LineChartHelper. initData stores the chart and records. updateData then rebuilds in a fixed
 * order: date and amount lists, visible entry indices and average, axis range, and finally the
 * drawing. Being an object, all callers share these lists and numbers until clearData resets them.
 * A gesture listener keeps entryList aligned with the first x-axis label while scrolling and
 * notifies listener. When a gesture ends, it snaps the view back to that label.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.room.entity.WaterRecordEntity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object WaterChartHelper {
    private var minNumber: Float = 0f
    private var midNumber: Float = 0f
    private var maxNumber: Float = 0f
    private var avgNumber: Float = 0f
    private var stepNumber: Float = 0F
    /**
     * selectedIndex and selectedTime go to LineChartHelper when entries are built and drawn.
     * Scrolling updates selectedTime only when topNumber is 2.
     */
    private var selectedIndex: Int = 0
    private var selectedTime = 0L
    private var chart: LineChart? = null
    private var decimalDigits: Int = 3
    /**
     * Public inputs read by the LineChartHelper steps; clearData resets both to 0.
     */
    var dayNumber: Int = 0
    var topNumber = 0
    /**
     * Invoked after a scroll changes the first visible label, and also handed to the chart drawing
     * as its callback.
     */
    var listener: (() -> Unit)? = null
    private val formatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }


    /**
     * 图表类型
     */
    private var chartType = 1
    /**
     * 进入没有数据时显示的最大值
     */
    private var maxLimit: Float = 500f

    /**
     * Added to the first index when the view is moved, so a first index of 3 moves the view to
     * 2.5.
     */
    private var xOffset = -0.5F

    /**
     * Consecutive x indices, rewritten in place during scrolling; scrolling never changes its
     * size.
     */
    private var entryList: ArrayList<Int> = arrayListOf()

    private var dateList: ArrayList<String> = arrayListOf()

    private var records: ArrayList<WaterRecordEntity> = arrayListOf()

    private val heightList: ArrayList<Float> = arrayListOf()

    private fun bindGestureListener() {
        chart?.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                // Realigns entryList to the first x-axis label as a gesture begins. For example,
                // label 4.0 with five entries gives 4, 5, 6, 7, 8; with no labels it starts at 0.
                val firstValueIndex = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
                entryList.forEachIndexed { index, _ ->
                    entryList[index] = firstValueIndex.toInt() + index
                }
            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartLongPressed(me: MotionEvent?) {
            }

            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                // Animates over 100 ms to entryList[0] + xOffset, so a first index of 4 goes to
                // 3.5. Skipped when there are no entries.
                if (entryList.size > 0) {
                    //移动结束的时候复位
                    chart?.moveViewToAnimated(entryList[0] + xOffset, 0f, YAxis.AxisDependency.LEFT, 100)
                }
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
            }

            override fun onChartFling(
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                if (chart?.highlighted != null)
                    chart?.highlighted = null
                val firstValueIndex = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
                // Work is done only when the first label has changed, so drags that keep the same
                // first label neither recompute the average nor call listener.
                if (entryList.size > 0 && entryList[0] != firstValueIndex.toInt()) {
                    val startIndex = firstValueIndex.toInt()
                    entryList.forEachIndexed { index, _ ->
                        entryList[index] = startIndex + index
                    }
                    if (topNumber == 2) {
                        val dateSize = dateList.size
                        val firstValue = entryList.first()
                        // Only an index inside dateList updates selectedTime; otherwise it keeps
                        // its old value.
                        if (firstValue in 0 until dateSize) {
                            val date = formatter.parse(dateList[entryList.first()])
                            selectedTime = date?.time ?: System.currentTimeMillis()
                        }
                    }
                    // The average is recomputed for the new indices using the range from the last
                    // computeChartRange.
                    avgNumber = LineChartHelper().changeAverageNum(
                        lineChart = chart,
                        chartNumber = chartType,
                        maxNumber = maxNumber,
                        minNumber = minNumber,
                        midNumber = midNumber,
                        offsetNum = maxLimit,
                        dateList = dateList,
                        heightList = heightList,
                        entryList = entryList,
                    )
                    listener?.invoke()
                }
            }
        }
    }

    /**
     * Needs dateList and heightList from buildDateAndHeightLists. Refills entryList with the
     * helper's indices, takes the helper's average and resets xOffset to -0.5.
     */
    private fun buildEntryList() {
        entryList.clear()
        LineChartHelper().getEntryAndAvgToList(
            topNumber,
            dayNumber,
            selectedIndex,
            startTime = selectedTime,
            dateList = dateList,
            heightList = heightList,
        ).also {
            it.entryList.forEach { entry ->
                entryList.add(entry)
            }
            avgNumber = it.avgNumber
            xOffset = -0.5F
        }
    }

    /**
     * First step of updateData: replaces dateList and heightList with what the helper derives from
     * records for dayNumber and chartType.
     */
    private fun buildDateAndHeightLists() {
        dateList.clear()
        heightList.clear()
        LineChartHelper().getDateAndHeightToList(dayNumber, chartType, records).also { maps ->
            maps.dateList.forEach {
                dateList.add(it)
            }
            maps.heightList.forEach {
                heightList.add(it)
            }
        }
    }

    /**
     * Final step. It reads every list and range value set by the earlier steps and passes listener
     * on as the chart callback.
     */
    private fun drawChart(context: Context) {
        LineChartHelper().setLineChart(
            chart = chart,
            context = context,
            chartNumber = chartType,
            topNumber = topNumber,
            dayNumber = dayNumber,
            spaceNumber = xOffset,
            maxNumber = maxNumber,
            minNumber = minNumber,
            avgNumber = avgNumber,
            midNumber = midNumber,
            diffDays = selectedIndex,
            startTime = selectedTime,
            dateList = dateList,
            heightList = heightList,
            entryList = entryList,
            callback = listener
        )
    }

    /**
     * Must follow buildEntryList because it reads avgNumber and entryList. AppSettings.waterTarget
     * is passed as the target, and the helper's average replaces the earlier one.
     */
    private fun computeChartRange() {
        val goal = AppSettings.waterTarget
        LineChartHelper().getMaxAndMinToList(
            chartNumber = chartType,
            avgNumber = avgNumber,
            offsetNum = maxLimit,
            targetNum = goal.toFloat(),
            heightList = heightList,
            entryList = entryList
        ).also {
            maxNumber = it.maxNumber
            minNumber = it.minNumber
            midNumber = it.midNumber
            stepNumber = it.stepNumber
            avgNumber = it.avgNumber
        }
    }

    /**
     * Resets the lists and inputs and drops the chart and listener. chartType, maxLimit and the
     * range values are kept; the next updateData recomputes the range.
     */
    fun clearData() {
        entryList.clear()
        dateList.clear()
        records.clear()
        heightList.clear()
        decimalDigits = 3
        dayNumber = 0
        topNumber = 0
        selectedTime = 0L
        selectedIndex = 0
        xOffset = -0.5F
        listener = null
        chart = null
    }

    val horizontalList: ArrayList<String> get() {
        // Returns no labels when there are no records; the derived lists are cleared with them.
        return if (records.size == 0) {
            arrayListOf()
        } else {
            LineChartHelper().getHorizontalList(dayNumber, topNumber, selectedIndex, dateList, entryList)
        }
    }

    @Throws(ParseException::class)
    fun getMarkerDay(e: Entry): String {
        return LineChartHelper().getMarkerDay(e, dayNumber, dateList)
    }

    fun getMarkerNum(e: Entry): String {
        return LineChartHelper().getMarkerNum(e, heightList)
    }

    val verticalList: ArrayList<String> get() {
        return if (records.size == 0) {
            arrayListOf()
        } else {
            LineChartHelper().getVerticalList(
                chartType,
                maxNumber,
                minNumber,
                midNumber,
                stepNumber,
                avgNumber
            )
        }
    }

    /**
     * waterAvg and waterCount read the current lists, so they change whenever scrolling rewrites
     * entryList.
     */
    val waterAvg: Float get() {
        return LineChartHelper().getWaterAvg(heightList, entryList)
    }

    val waterCount: Int get() {
        return LineChartHelper().getHasCount(heightList, entryList)
    }

    /**
     * The chart is stored and the old lists are cleared even when data is empty. In that case the
     * label getters return empty lists and no drawing happens.
     */
    fun initData(data: List<WaterRecordEntity>, waterChart: LineChart, context: Context) {
        chart = waterChart
        this.records.clear()
        dateList.clear()
        heightList.clear()
        entryList.clear()
        if (data.isEmpty()) return
        data.forEach {
            this.records.add(it)
        }
        if (data.isNotEmpty()) {
            updateData(context)
            // The gesture listener is set after the first drawing and replaced on every call that
            // has data.
            bindGestureListener()
        }
    }

    /**
     * Returns at once when there are no records. The four steps must stay in this order because
     * each reads what the one before wrote.
     */
    fun updateData(context: Context) {
        if (records.isEmpty()) return
        buildDateAndHeightLists()
        buildEntryList()
        computeChartRange()
        drawChart(context)
    }
}
