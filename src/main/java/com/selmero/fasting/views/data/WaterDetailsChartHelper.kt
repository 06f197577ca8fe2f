/*
 * Keeps the state of one water-intake line chart in a process-wide singleton and hands all
 * computing and drawing to LineChartHelper. Callers pass records through initData or an updateData
 * overload. Each run clears the shared lists, then rebuilds dates and heights, then the visible
 * entry indexes and average, then the axis scale, and finally draws. That order matters because
 * each step reads what the previous one wrote. While the user scrolls, GestureListener rewrites
 * the same fields, and listener is called when the visible window shifts.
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
import java.text.SimpleDateFormat
import java.util.Locale

object WaterDetailsChartHelper {
    /**
     * Horizontal offset used when drawing and when snapping the view back; each entry rebuild
     * resets it to -0.5.
     */
    private var xOffset: Float = -0.5f
    private var maxNumber = 0f
    private var minNumber = 0f
    private var midNumber = 0f
    private var avgNumber = 0f
    private var startTime = 0L
    var dayNumber = 0
    var topNumber = 0
    private var chartMode = 1
    private var waterChart: LineChart? = null
    /**
     * Turns the stored "yyyy-MM-dd" date strings back into epoch millis when the user scrolls in
     * onChartTranslate.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }
    private var rangeType = 0
    private var defaultMax = 500f
    /**
     * X positions of the entries currently in view. The gesture handlers overwrite these values in
     * place, so they always follow the scroll position.
     */
    private val entryIndexes = arrayListOf<Int>()
    private val dates = arrayListOf<String>()
    private val heights = arrayListOf<Float>()
    private val records = arrayListOf<WaterRecordEntity>()
    private var stepNumber = 0f
    private var labelCount = 3
    var listener: (() -> Unit)? = null

    private fun updateDates(){
        dates.clear()
        heights.clear()
        // Copies the helper's lists into this object's own lists, so later steps and the gesture
        // handlers can keep reading them.
        val dateAndHeightList =LineChartHelper().getDateAndHeightToList(dayNumber,chartMode,records)
        dateAndHeightList.dateList.forEach {map ->
            dates.add(map)
        }
        dateAndHeightList.heightList.forEach {map ->
            heights.add(map)
        }
    }
    private fun updateEntries(){
        entryIndexes.clear()
        // Reads the dates and heights that updateDates just filled, so it must run after
        // updateDates.
        val entryAvgList = LineChartHelper().getEntryAndAvgToList(topNumber, dayNumber, rangeType, startTime, dates, heights)
        entryAvgList.entryList.forEach {map ->
            entryIndexes.add(map)
        }
        avgNumber = entryAvgList.avgNumber
        xOffset = -0.5f
    }
    private fun drawChart(context: Context){
        LineChartHelper().setLineChart(
            waterChart, context, chartMode,
            topNumber, dayNumber, xOffset,
            maxNumber, minNumber, avgNumber,
            midNumber, rangeType, startTime,
            dates, heights, entryIndexes,listener
        )
    }
    private fun computeScale(){
        // Also overwrites the avgNumber set by updateEntries, so it must run after that step.
        val maxAndMinList = LineChartHelper().getMaxAndMinToList(chartMode, avgNumber, defaultMax, AppSettings.waterTarget.toFloat(), heights, entryIndexes)
        maxNumber = maxAndMinList.maxNumber
        minNumber = maxAndMinList.minNumber
        midNumber = maxAndMinList.midNumber
        stepNumber = maxAndMinList.stepNumber
        avgNumber = maxAndMinList.avgNumber

    }

    private fun attachGestureListener(){
        waterChart?.onChartGestureListener = GestureListener()
    }
    /**
     * Stores the chart before the empty check. An empty first load therefore leaves the chart
     * without a gesture listener, and records stay empty.
     */
    fun initData(data: List<WaterRecordEntity>, waterChart: LineChart,context: Context) {
        this.waterChart = waterChart
        records.clear()
        dates.clear()
        heights.clear()
        entryIndexes.clear()
        if (data.isEmpty()) {
            return
        }
        data.forEach { addAllBean ->
            records.add(addAllBean)
        }
        if (data.isNotEmpty()){
            updateData(context)
            attachGestureListener()
        }
    }
    /**
     * Redraws from the records kept by the last load. It does nothing if there are none.
     */
    fun updateData(context: Context){
        if (records.isEmpty()){
            return
        }
        updateDates()
        updateEntries()
        computeScale()
        drawChart(context)
    }

    /**
     * Replaces the records but keeps the existing rangeType and startTime.
     */
    fun updateData(context: Context,data: List<WaterRecordEntity>) {
        records.clear()
        dates.clear()
        heights.clear()
        entryIndexes.clear()
        if (data.isEmpty()) {
            return
        }
        data.forEach { addAllBean ->
            records.add(addAllBean)
        }
        updateDates()
        updateEntries()
        computeScale()
        drawChart(context)
    }


    /**
     * A rangeType of 0 counts as no range. The lists are cleared and nothing is drawn, and the
     * earlier rangeType and startTime stay in place because the method returns before assigning
     * them.
     */
    fun updateData(context: Context,data: List<WaterRecordEntity>,rangeType: Int,startTime: Long){
        records.clear()
        dates.clear()
        heights.clear()
        entryIndexes.clear()
        if (data.isEmpty() || rangeType == 0) {
            return
        }
        data.forEach { addAllBean ->
            records.add(addAllBean)
        }
        this.startTime = startTime
        this.rangeType = rangeType
        updateDates()
        updateEntries()
        computeScale()
        drawChart(context)
    }

    fun getMarkerNum(e: Entry):String{
        return LineChartHelper().getMarkerNum(e,heights)
    }
    fun getMarkerDay(e: Entry):String{
        return LineChartHelper().getMarkerDay(e,dayNumber, dates)
    }

    /**
     * Axis labels come from the numbers of the last computeScale. They are empty when no records
     * are loaded.
     */
    val verticalList:ArrayList<String> get() {
        if (records.size == 0) {
            return ArrayList()
        }
        return LineChartHelper().getVerticalList(chartMode,maxNumber,minNumber, midNumber, stepNumber, avgNumber)
    }
    val horizontalList:ArrayList<String> get() {
        if (records.size == 0) {
            return ArrayList()
        }
        return LineChartHelper().getHorizontalList(dayNumber,topNumber, rangeType, dates, entryIndexes)
    }
    val waterAvg: Float get() {
        return LineChartHelper().getWaterAvg(heights, entryIndexes)
    }
    val waterDate: String get() {
        return LineChartHelper().getDate(dayNumber, dates, entryIndexes)
    }
    val waterStartDate: String get() {
        return LineChartHelper().getStartDate(dayNumber, dates, entryIndexes)
    }
    val waterEndDate: String get() {
        return LineChartHelper().getEndDate(dayNumber, dates, entryIndexes)
    }

    val waterCount:Int get() {
        return LineChartHelper().getHasCount(heights,entryIndexes)
    }

    /**
     * Resets the lists and the range fields and drops the chart and the callback, so the singleton
     * no longer holds the view. chartMode and the scale numbers keep their values until the next
     * computeScale.
     */
    fun clearData(){
        entryIndexes.clear()
        dates.clear()
        records.clear()
        heights.clear()
        labelCount = 3
        startTime = 0L
        dayNumber = 0
        topNumber = 0
        rangeType = 0
        xOffset = -0.5f
        listener = null
        waterChart = null
    }
    class GestureListener :OnChartGestureListener{
        override fun onChartGestureEnd(
            me: MotionEvent?,
            lastPerformedGesture: ChartTouchListener.ChartGesture?
        ) {
            // Snaps the view so the first visible index plus xOffset sits at the left edge, over
            // 100 ms. For example, index 7 with the default -0.5 moves the view to 6.5.
            if (entryIndexes.size > 0){
                waterChart?.moveViewToAnimated(
                    entryIndexes[0] + xOffset,
                    0f,
                    YAxis.AxisDependency.LEFT, 100L
                )
            }
        }
        @Suppress("UNUSED_VALUE")
        override fun onChartGestureStart(
            me: MotionEvent?,
            lastPerformedGesture: ChartTouchListener.ChartGesture?
        ) {
            //当前可视化的X轴的最小值
            val min = waterChart?.xAxis?.mEntries?.firstOrNull() ?: 0f
            // Bases the indexes on the first x-axis label value. A first label of 10 with 7
            // entries gives the indexes 10 through 16.
            for (i in entryIndexes.indices) {
                entryIndexes[i] = min.toInt() + i
            }
        }

        override fun onChartLongPressed(me: MotionEvent?) {

        }

        override fun onChartDoubleTapped(me: MotionEvent?) {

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
        @Suppress("UNUSED_VALUE")
        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            // Removes any highlight so a marker does not stay on screen while the user drags.
            if (waterChart?.getHighlighted() != null) {
                waterChart?.setHighlighted(null)
            }
            val min = waterChart?.xAxis?.mEntries?.firstOrNull() ?: 0f
            // Recomputes only when the first label has moved to a new value, so repeated translate
            // events at the same position skip the work.
            if (entryIndexes.size > 0 && entryIndexes[0] != min.toInt()) {
                for (i in entryIndexes.indices) {
                    entryIndexes[i] = min.toInt() + i
                }
                // Only when topNumber is 2 and the first index falls inside dates does startTime
                // move to that date. If parsing yields null, the current time is used instead.
                if (topNumber == 2 && entryIndexes.first() >= 0 && entryIndexes.first() < dates.size) {
                    startTime = formatter.parse(dates[entryIndexes.first()])?.time ?: System.currentTimeMillis()
                }
               avgNumber = LineChartHelper().changeAverageNum(
                   waterChart,
                   chartMode,
                   maxNumber,
                   minNumber,
                   midNumber,
                   defaultMax,
                   dates,
                   heights,
                   entryIndexes
               )
                // Called after avgNumber is updated, so the callback can read the new average and
                // window through the getters.
                listener?.invoke()
            }
        }
    }
}
