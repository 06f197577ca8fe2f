/*
 * Keeps process-wide state for one fasting-details line chart and turns a list of DataFastingBean
 * records into what the chart draws. Every refresh runs four stages in a fixed order: it builds
 * the date and duration lists, then the visible entry indices and average, then the axis bounds,
 * and then it draws. Each stage reads the fields the stage before it wrote, and every stage hands
 * the work to a new LineChartHelper. Once the first load has data, a gesture listener renumbers
 * the visible indices during scrolling, recomputes the average and fires the refresh callback.
 * clearData resets the state between uses.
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
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object FastingDetailsChartHelper {

    /**
     * Used only to turn a yyyy-MM-dd entry of dateList into a timestamp when a scroll changes the
     * first visible date.
     */
    private val formatter: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

    private var chart: LineChart? = null
    /**
     * Never reassigned in this object, so every helper call receives 2.
     */
    private var chartMode = 2 // 图表类型
    @JvmField var dayNumber = 0 // 时间跨度
    @JvmField var topNumber = 0 // 顶部菜单编号
    private var visibleCount = 3
    /**
     * Never reassigned here; it is passed to both getMaxAndMinToList and changeAverageNum.
     */
    private var spacing = 2f // 纵轴间隔
    private var avgNumber = 0f // 平均断食时长
    private var selectedTime = 0L // 筛选的时间戳
    private var filterType = 0 // 筛选模式
    /**
     * Added to the first entry index when snapping the view; for example, a first index of 4 moves
     * the view to x = 3.5.
     */
    private var viewOffset = -0.5f // 当前能看到的开始位置（index需要平移使用）
    private val dateList = arrayListOf<String>() // 断食日期列表
    private val heightList = arrayListOf<Float>() // 断食时长列表
    /**
     * Holds the x indices of the visible points, which the gesture handlers keep consecutive
     * starting from the first axis label.
     */
    private val entryList = arrayListOf<Int>() // 断食记录编号列表
    /**
     * Whether this list is empty decides whether updateData and the axis getters do any work, even
     * when the derived lists still hold older values.
     */
    private val dataList = arrayListOf<DataFastingBean>() // 数据库列表
    private var maxNumber = 0f // 最大值
    private var minNumber = 0f // 最小值
    private var midNumber = 0f // 当前最小值到最大值中间数
    private var stepNumber = 0f // lineChart上下坐标轴的间隙
    /**
     * Called after a scroll moves the first visible index, and also passed to setLineChart.
     */
    @JvmField var listener: (() -> Unit)? = null // 刷新回调通知

    /** 清除数据 */
    fun clearData() {
        // Axis bounds, avgNumber, spacing and chartMode are not reset here; the next full refresh
        // overwrites the values that change.
        entryList.clear()
        dateList.clear()
        dataList.clear()
        heightList.clear()
        visibleCount = 3
        dayNumber = 0
        topNumber = 0
        selectedTime = 0L
        filterType = 0
        viewOffset = -0.5f
        listener = null
        chart = null
    }

    /** 获取时间跨度 */
    fun getDayNumber() = dayNumber

    /** 获取断食天数 */
    val fastingCount get() = LineChartHelper().getHasCount(heightList, entryList)

    /** 获取断食起止日期 */
    val fastingDate get() = LineChartHelper().getDate(dayNumber, dateList, entryList)

    /** 获取断食结束日期 */
    val fastingEndDate get() = LineChartHelper().getEndDate(dayNumber, dateList, entryList)

    /** 获取断食信息 */
    fun getFastingInfo(list: List<FastingRecordEntity>) =
        LineChartHelper().getFastingInfo(list, dayNumber, dateList, entryList)

    /** 获取断食开始日期 */
    val fastingStartDate get() = LineChartHelper().getStartDate(dayNumber, dateList, entryList)

    /** 获取横轴数据 */
    val horizontalList: ArrayList<String> get() {
        // The guard is needed because an empty reload clears dataList but leaves dateList and
        // entryList as they were.
        if (dataList.size == 0) return arrayListOf()
        return LineChartHelper().getHorizontalList(
            dayNumber, topNumber, filterType, dateList, entryList
        )
    }

    /** 获取刷新回调通知 */
    fun getListener() = listener

    /** 获取Marker上的日期 */
    @Throws(ParseException::class)
    fun getMarkerDay(e: Entry) = LineChartHelper().getMarkerDay(e, dayNumber, dateList)

    /** 获取Marker上的时长 */
    fun getMarkerNum(e: Entry) = LineChartHelper().getMarkerNum(e, heightList)

    /** 获取顶部菜单编号 */
    fun getTopNumber() = topNumber

    /** 获取纵轴数据 */
    val verticalList: ArrayList<String> get() {
        if (dataList.size == 0) return arrayListOf()
        return LineChartHelper().getVerticalList(
            chartMode, maxNumber, minNumber, midNumber, stepNumber, avgNumber
        )
    }

    /**
     * 初始化图表数据（断食记录数据）
     * @param data 断食记录数据列表
     * @param fastingChart 图表
     * @param context 上下文
     */
    fun initData(data: List<DataFastingBean>, fastingChart: LineChart, context: Context) {
        chart = fastingChart
        dataList.clear()
        // On empty input the chart reference is still stored, but nothing is drawn and no gesture
        // listener is set.
        if (data.isEmpty()) return
        data.forEach { dataList.add(it) }
        if (data.isNotEmpty()) {
            updateData(context)
            // Installed after the first draw, so entryList already exists when a gesture starts;
            // each call replaces the chart's previous listener.
            setOnChartGestureListener()
        }
    }

    /** 设置时间跨度 */
    fun setDayNumber(intDayNumber: Int) {
        this.dayNumber = intDayNumber
    }

    /** 设置刷新回调通知 */
    fun setListener(mListener: (() -> Unit)?) {
        this.listener = mListener
    }

    /** 设置顶部菜单编号 */
    fun setTopNumber(intTopNumber: Int) {
        this.topNumber = intTopNumber
    }

    /**
     * 设置图表手势监听
     * 1、手指离屏后按viewOffset对齐到起始位置
     * 2、滑动时根据可见的起始位置更新Entry编号，并重新计算平均值
     * 3、起始位置未变化时不做处理
     */
    private fun setOnChartGestureListener() {
        chart?.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureEnd(
                me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                // 手指离屏后按viewOffset对齐起始位置
                if (entryList.size > 0)
                    // Snaps over 100 ms with the first visible index offset by viewOffset, so the
                    // first point sits half a unit in from the left edge.
                    chart?.moveViewToAnimated(
                        (entryList[0].toFloat() + viewOffset), 0f,
                        YAxis.AxisDependency.LEFT, 100L
                    )
            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartFling(
                me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float
            ) {
            }

            override fun onChartGestureStart(
                me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                // Renumbers entries consecutively from the first value of xAxis.mEntries, or from 0 if it
                // is empty. For example, a start of 5.7 with three entries gives 5, 6, 7, because
                // toInt truncates.
                val startPoint = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f
                for ((index) in entryList.withIndex()) entryList[index] = startPoint.toInt() + index
            }

            override fun onChartLongPressed(me: MotionEvent?) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                // 产生横向滑动时，清空点选
                if (chart?.highlighted != null) chart?.highlighted = null

                val startPoint = chart?.xAxis?.mEntries?.firstOrNull() ?: 0f

                // Rebuilds only when the truncated start differs from the current first index, so
                // translate events inside one unit do nothing.
                if (entryList.size > 0 && entryList[0] != startPoint.toInt()) {

                    // 更新Entry的列表
                    for ((index) in entryList.withIndex())
                        entryList[index] = startPoint.toInt() + index

                    // Only with top menu 2 does the scroll also move selectedTime. If the index
                    // falls outside dateList, selectedTime stays unchanged. A null parse result
                    // falls back to the current time, and a ParseException is not caught here.
                    if (getTopNumber() == 2) {// 顶部编号
                        if (entryList.first() in 0 until dateList.size) {
                            selectedTime = formatter.parse(dateList[entryList.first()])?.time
                                ?: System.currentTimeMillis()
                        }
                    }
                    // 刷新一下数据
                    avgNumber = LineChartHelper().changeAverageNum(
                        chart, chartMode, maxNumber, minNumber, midNumber, spacing,
                        dateList, heightList, entryList
                    )
                    // 通知外部刷新
                    getListener()?.invoke()
                }
            }
        }
    }

    /** 整理日期跨度与断食时长列表 */
    private fun buildDateAndHeightLists() {
        // Must run before buildEntryList, which reads dateList and heightList to choose the
        // indices.
        dateList.clear()
        heightList.clear()
        val mHeightAndDate = LineChartHelper().getDateAndHeightToList(
            dayNumber, chartMode, dataList
        )
        mHeightAndDate.dateList.forEach { dateList.add(it) }
        mHeightAndDate.heightList.forEach { heightList.add(it) }
    }

    /** 构建Entry编号列表与平均值 */
    private fun buildEntryList() {
        entryList.clear()
        val data = LineChartHelper().getEntryAndAvgToList(
            topNumber, dayNumber, filterType, selectedTime, dateList, heightList
        )
        data.entryList.forEach { entryList.add(it) }
        // Each rebuild puts the snap offset back to -0.5 for the new entry list.
        avgNumber = data.avgNumber
        viewOffset = -0.5f
    }

    /** 设置图表绘制 */
    private fun drawChart(context: Context) {
        LineChartHelper().setLineChart(
            chart, context, chartMode, topNumber, dayNumber, viewOffset, maxNumber, minNumber,
            avgNumber, midNumber, filterType, selectedTime, dateList, heightList, entryList, listener
        )
    }

    /** 计算最大值、最小值等数字 */
    private fun computeAxisValues() {
        // The current avgNumber goes in, and the returned value replaces it.
        val data = LineChartHelper().getMaxAndMinToList(
            chartMode, avgNumber, spacing, 0f, heightList, entryList
        )
        maxNumber = data.maxNumber// 最大值
        minNumber = data.minNumber// 最小值
        midNumber = data.midNumber// 当前最小值到最大值中间数
        stepNumber = data.stepNumber// 上下坐标轴的间隙
        avgNumber = data.avgNumber
    }

    /** 刷新数据 */
    fun updateData(context: Context) {
        // This overload redraws from the stored records, for example after setDayNumber or
        // setTopNumber changes the span or the menu.
        if (dataList.isEmpty()) return
        buildDateAndHeightLists()
        buildEntryList()
        computeAxisValues()
        drawChart(context)
    }

    /**
     * 刷新数据
     * @param context 上下文
     * @param data 断食记录数据列表
     */
    fun updateData(context: Context, data: List<DataFastingBean>) {
        // Empty input clears dataList and returns without redrawing, so the chart keeps showing
        // its old content.
        dataList.clear()
        if (data.isEmpty()) return
        data.forEach { dataList.add(it) }
        buildDateAndHeightLists()
        buildEntryList()
        computeAxisValues()
        drawChart(context)
    }

    /**
     * 按筛选模式刷新数据
     * @param context 上下文
     * @param data 断食记录数据列表
     * @param screenType 筛选模式，0时不刷新
     * @param startTime 开始日期时间戳
     */
    fun updateData(
        context: Context, data: List<DataFastingBean>, screenType: Int, startTime: Long
    ) {
        dataList.clear()
        // A screenType of 0 also clears dataList and returns, leaving the previous selectedTime
        // and filterType in place.
        if (data.isEmpty() || screenType == 0) return
        data.forEach { dataList.add(it) }
        // These are stored before the build stages because buildEntryList and drawChart read them.
        selectedTime = startTime
        filterType = screenType
        buildDateAndHeightLists()
        buildEntryList()
        computeAxisValues()
        drawChart(context)
    }
}
