/*
 * Keeps the fasting line chart's shared state in a singleton and hands every calculation to
 * LineChartHelper. initData stores the records and, if there are any, runs updateData. That builds
 * dates and heights, then entry indices and the average, then the Y range, and finally draws; each
 * step reads the lists the previous one filled, so this order must hold. Callers choose what is
 * built by setting dayNumber, topNumber and chartType. While the user drags, ChartGestureListener
 * renumbers the visible entries, recomputes the average and calls listener.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.selmero.fasting.room.entity.FastingRecordEntity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 承载图表相关的计算逻辑。
 */
object FastingChartHelper {
    /**
     * Returns the object itself, so instance and direct access share the same state.
     */
    val instance get() = this
    var listener: (() -> Unit)? = null
    var dayNumber: Int = 0                             // 当前展示的天数
    var topNumber: Int = 0
    internal var startTime: Long = 0L                  // X 轴起始时间戳
    /**
     * Passed as chartType or chartNumber to every LineChartHelper call. It starts at 2 and
     * clearData does not reset it.
     */
    internal var chartType: Int = 2

    internal var maxNumber: Float = 0f
    internal var minNumber: Float = 0f
    internal var midNumber: Float = 0f
    internal var avgNumber: Float = 0f

    /**
     * Consecutive X indices of the visible entries. Gesture callbacks overwrite them in place and
     * keep the size, so dragging shifts the window.
     */
    internal val entryIndices = ArrayList<Int>()
    internal val dateList = ArrayList<String>()
    private val beanList = ArrayList<DataFastingBean>()
    internal val heightList = ArrayList<Float>()

    private var defaultCount: Int = 3
    private var stepNumber: Float = 0f
    private var interval: Int = 0
    private val formatterLazy = lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

    internal val formatter by formatterLazy
    /**
     * Used as the offset when the Y range and the average are computed; nothing here changes it.
     */
    private var stepSize: Float = 2f
    /**
     * Added to the first entry index when the view snaps after a gesture.
     */
    internal var xOffset: Float = -0.5f

    internal var chart: LineChart? = null

    /**
     * 绑定数据并初始化图表。
     */
    fun initData(data: List<DataFastingBean>, fastingChart: LineChart, context: Context) {
        // The chart is stored and the old records are dropped even when data is empty. Earlier
        // dates and entries stay in place, but updateData then returns early until new records
        // arrive.
        chart = fastingChart
        beanList.clear()
        if (data.isEmpty()) return
        for (i in data.indices) {
            beanList.add(data[i])
        }

        if (data.isNotEmpty()) {
            updateData(context)
            bindChartListener()
        }
    }

    /** 绑定图表手势监听 */
    private fun bindChartListener() {
        chart?.setOnChartGestureListener(ChartGestureListener())
    }

    /**
     * Can be run again after changing dayNumber, topNumber or chartType to rebuild the chart from
     * the stored records.
     */
    fun updateData(context: Context) {
        if (beanList.isEmpty()) return
        updateDates()
        updateEntries()
        computeAxisRange()
        drawChart(context)
    }

    /** 根据当前 dayNumber 生成日期列表和高度列表 */
    private fun updateDates() {
        dateList.clear()
        heightList.clear()
        val lineChartHelper = LineChartHelper()
        val dateAndHeightToList =
            lineChartHelper.getDateAndHeightToList(dayNumber, chartType, beanList)
        for (date in dateAndHeightToList.dateList) {
            dateList.add(date)
        }
        for (height in dateAndHeightToList.heightList) {
            heightList.add(height)
        }

    }

    /** 生成 Entry 索引列表，并计算平均值 */
    private fun updateEntries() {
        entryIndices.clear()
        val lineChartHelper = LineChartHelper()
        val entryAndAvgToList = lineChartHelper.getEntryAndAvgToList(
            topNumber,
            dayNumber,
            interval,
            startTime,
            dateList,
            heightList
        )
        
        for (entry in entryAndAvgToList.entryList) {
            entryIndices.add(entry)
        }
        avgNumber = entryAndAvgToList.avgNumber
        xOffset = -0.5f
    }

    /** 根据现有数据计算 Y 轴范围、步长 */
    private fun computeAxisRange() {
        val lineChartHelper = LineChartHelper()
        val maxAndMinToList = lineChartHelper.getMaxAndMinToList(
            chartNumber = chartType,
            avgNumber = avgNumber,
            offsetNum = stepSize,
            targetNum = 0f,
            heightList = heightList,
            entryList = entryIndices
        )
        maxNumber = maxAndMinToList.maxNumber
        minNumber = maxAndMinToList.minNumber
        midNumber = maxAndMinToList.midNumber
        stepNumber = maxAndMinToList.stepNumber
        avgNumber = maxAndMinToList.avgNumber
    }

    private fun drawChart(context: Context) {
        val lineChartHelper = LineChartHelper()
        lineChartHelper.setLineChart(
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
            diffDays = interval,
            startTime = startTime,
            dateList = dateList,
            heightList = heightList,
            entryList = entryIndices,
            callback = listener
        )
    }


    // ---------------- 以下为对外暴露的展示数据工具方法 ----------
    val verticalList: ArrayList<String> get() {
        if (beanList.size == 0) {
            return ArrayList()
        }
        val lineChartHelper = LineChartHelper()
        return lineChartHelper.getVerticalList(chartType, maxNumber, minNumber, midNumber, stepNumber, avgNumber)
    }

    val horizontalList: ArrayList<String> get() {
        if (beanList.size == 0) {
            return ArrayList()
        }
        val lineChartHelper = LineChartHelper()
        return lineChartHelper.getHorizontalList(dayNumber, topNumber, interval, dateList, entryIndices)

    }

    fun getFastingInfo(
        list: List<FastingRecordEntity>
    ): ArrayList<String> {
        val lineChartHelper = LineChartHelper()
        return lineChartHelper.getFastingInfo(list, dayNumber, dateList, entryIndices)
    }

    val fastingCount get() = LineChartHelper().getHasCount(heightList, entryIndices)
    fun getMarkerDay(e: Entry): String {
        return LineChartHelper().getMarkerDay(e, dayNumber, dateList)
    }

    fun getMarkerNum(e: Entry): String {
        return LineChartHelper().getMarkerNum(e, heightList)
    }

    /**
     * chartType, the range, the step and the average are not reset; the next updateData recomputes
     * them.
     */
    fun clearData() {
        entryIndices.clear()
        dateList.clear()
        beanList.clear()
        heightList.clear()
        defaultCount = 3
        dayNumber = 0
        topNumber = 0
        startTime = 0L
        interval = 0
        xOffset = -0.5f
        listener = null
        chart = null
    }

    internal class ChartGestureListener : OnChartGestureListener {
        /**
         * Renumbers the entries from the first X axis label, or from 0 if the axis has no labels.
         * For example, a first label of 12.0 with three entries gives 12, 13, 14.
         */
        override fun onChartGestureStart(me: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {
            val firstLabel = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f

            for (i in entryIndices.indices) {
                entryIndices[i] = (firstLabel.toInt() + i)
            }
        }

        /**
         * Snaps the left edge to the first index plus xOffset, for example 12 + -0.5 = 11.5,
         * animated over 100 ms.
         */
        override fun onChartGestureEnd(me: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {
            if (entryIndices.size > 0) {
                chart?.moveViewToAnimated(entryIndices[0].toFloat() + xOffset, 0f, YAxis.AxisDependency.LEFT, 100)
            }
        }

        override fun onChartLongPressed(me: MotionEvent?) {
        }

        override fun onChartDoubleTapped(me: MotionEvent?) {
        }

        override fun onChartSingleTapped(me: MotionEvent?) {
        }

        override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
        }

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        }

        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            if (chart?.highlighted != null) {
                // 取消之前定位高亮的残留
                chart?.highlighted = null
            }

            val firstLabel = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
            // Returns early unless the left label moved by at least one whole index, so the
            // average and listener update only on a real shift.
            if (entryIndices.size == 0 || entryIndices[0] == firstLabel.toInt()) {
                return
            }

            // 当前坐标和上次记录的最左边不同，更新entryIndices
            for (i in entryIndices.indices) {
                entryIndices[i] = (firstLabel.toInt() + i)
            }

            // Only when topNumber is 2 does startTime follow the new left edge, taken from that
            // entry's date string.
            if (topNumber == 2) {
                val size = dateList.size
                val entryIndex = entryIndices.first()
                if (entryIndex in 0 until size) {
                    // 位置在集合里面，才处理这个
                    startTime = formatter.parse(dateList[entryIndices.first()])?.time ?: System.currentTimeMillis()
                }
            }
            // Recomputes the average for the entries now in view, then notifies the owner through
            // listener.
            avgNumber = LineChartHelper().changeAverageNum(
                chart,
                chartType,
                maxNumber,
                minNumber,
                midNumber,
                stepSize,
                dateList,
                heightList,
                entryIndices,
            )
            listener?.invoke()
        }
    }
}
