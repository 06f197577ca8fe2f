/*
 * Turns weight, water, fasting and girth records into evenly spaced day, week or month series and
 * draws them on an MPAndroidChart LineChart. getDateAndHeightToList fills two parallel lists,
 * dateList and heightList, with one slot per period between the first and last record; a zero
 * height marks a period without data. getEntryAndAvgToList picks the visible window as indices
 * into those lists (entryList) plus an average, getMaxAndMinToList turns them into axis bounds,
 * and setLineChart builds and positions the chart. Every point is plotted as height / average *
 * mid, so getVerticalList, changeAverageNum and the chart must be given the same average and mid
 * pair for labels to match points. The summary getters read the same two lists through entryList.
 */
package com.selmero.fasting.views.data

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import androidx.core.content.ContextCompat
import com.cq.core.extension.AppContextHolder
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.toDecimalTwo
import com.cq.core.utils.DateFormatUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.getMonthEnd
import com.haibin.calendarview.getMonthStart
import com.haibin.calendarview.getWeekEnd
import com.haibin.calendarview.getWeekStart
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.inchFormat2Part
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.page.data.FastingStatistics
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.globleFasting.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps no chart state between calls; the two lazily built date formatters are the only members
 * shared by its methods.
 */
class LineChartHelper {

    /**
     * Short month/day form used for axis labels, marker text and the range string from getDate.
     */
    private val formatter by lazy { SimpleDateFormat("MM/dd", Locale.getDefault()) }

    /**
     * Storage format of every dateList entry: dates are written with this pattern and parsed back
     * with it, so both sides must use the same pattern.
     */
    private val formatter2 by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }

    /**
     * 图表数据边界线颜色
     */
    val circleColor by lazy {
        arrayOf(
            Color.parseColor("#FFFF9552"), Color.parseColor("#FF62BAE8"),
            Color.parseColor("#FF6CCB42"), Color.parseColor("#FFF59ED6")
        )
    }

    /**
     * 图表数据线颜色
     */
    val lineColor by lazy {
        arrayOf(
            Color.parseColor("#FFF83E00"), Color.parseColor("#FF0074DF"),
            Color.parseColor("#FF3E9A06"), Color.parseColor("#FFF648C3")
        )
    }

    /**
     * 重新计算平均值并更新图表高度
     */
    fun changeAverageNum(
        lineChart: LineChart?,
        chartNumber: Int,
        maxNumber: Float,
        minNumber: Float,
        midNumber: Float,
        offsetNum: Float,
        dateList: ArrayList<String>,
        heightList: ArrayList<Float>,
        entryList: ArrayList<Int>
    ): Float {
        // Averages only the positive heights at the visible indices, skipping indices outside
        // heightList, then tunes that average so the scaled extremes fit inside maxNumber and
        // minNumber. Finally it animates the existing entries to the new scale.
        var averageNum = 0f
        var count = 0
        // 1000 is the starting minimum, so a height of 1000 or more never lowers it.
        var minHeight = 1000f
        var maxHeight = 0f
        for (index in entryList) {
            if (index in heightList.indices) {
                if (heightList[index] > 0) {
                    count++
                    averageNum += heightList[index]
                    minHeight = min(minHeight, heightList[index])
                    maxHeight = max(maxHeight, heightList[index])
                }
            }
        }

        // With no positive height in the window, the reference comes from the nearest values on
        // either side of it.
        if (count == 0) {
            averageNum = getEdgeAverage(dateList, heightList, entryList)
        } else {
            averageNum /= count
            // Raising the average shrinks every scaled point. Example: max 80, average 70, mid 70
            // gives 80 against a maxNumber of 78; with offsetNum 4 one step moves the average to
            // 72, and 80 / 72 * 70 ≈ 77.8 ends the loop.
            while (maxHeight / averageNum * midNumber > maxNumber) {
                averageNum += offsetNum / 2
            }
            // Lowering the average enlarges every scaled point, lifting the smallest one back
            // above minNumber.
            while (minHeight / averageNum * midNumber < minNumber) {
                averageNum -= offsetNum / 2
            }
        }

        if (chartNumber < 2) {
            adjustChartLimits(lineChart, chartNumber, midNumber, averageNum)
        }

        // 直接更新高度，开始动画
        animateHeights(lineChart, averageNum, midNumber, dateList, heightList)

        // The caller needs this value to rebuild the Y labels, because points now sit at height /
        // averageNum * midNumber.
        return averageNum
    }

    private fun adjustChartLimits(chart: LineChart?, chartNumber: Int, midNumber: Float, averageNum: Float) {
    }

    private fun animateHeights(
        chart: LineChart?,
        averageNum: Float,
        midNumber: Float,
        dateList: ArrayList<String>,
        heightList: ArrayList<Float>
    ) {
        // Requires the chart to already hold data, with the line at data set index 0 as built by
        // setLineChart. Entry x values are indices into dateList and heightList, which run in
        // parallel.
        val dataSet = chart!!.data.getDataSetByIndex(0) as LineDataSet
        dataSet.let {
            it.entries.forEach { entry ->
                if (entry.x.toInt() < dateList.size) {
                    val finalHeight = heightList[entry.x.toInt()]
                    // Zero heights keep their current y and are not animated.
                    if (finalHeight > 0) {
                        // Each entry gets its own 100 ms animator; the start and end values are
                        // set after the listener, running from the current y to the newly scaled
                        // height.
                        val animator = ValueAnimator.ofFloat().apply {
                            duration = 100
                            addUpdateListener { animation ->
                                entry.y = animation.animatedValue as Float
                                // Redraws on every frame so the moving points show while the
                                // animation runs.
                                chart.invalidate()
                            }
                            setFloatValues(entry.y, finalHeight / averageNum * midNumber)
                        }
                        animator.start()
                    }
                }
            }
        }
    }

    /**
     * 获取底部的日期label
     */
    private fun buildTopDateLabels(
        topNumber: Int,
        diffDays: Int,
        dateList: ArrayList<String>,
        entryList: ArrayList<Int>
    ): ArrayList<String> {
        // Day-mode labels. When the list has 8 or more dates and topNumber is non-zero, only the
        // first and last visible dates are named and the slots between them stay blank; otherwise
        // every visible index gets its own MM/dd label.
        val dateLabels = ArrayList<String>()
        if (dateList.size >= 8 && topNumber != 0) {
            val startTime =
                if (entryList.first() >= 0 && entryList.first() < dateList.size)
                    formatter2.parse(dateList[entryList.first()])!!.time
                else formatter2.parse(dateList.first())!!.time
            val endTime =
                if (entryList.last() >= 0 && entryList.last() < dateList.size)
                    formatter2.parse(dateList[entryList.last()])!!.time
                else formatter2.parse(dateList.last())!!.time
            // Six slots with the two dates in the second and fifth positions; the other branch
            // uses five slots with the dates at both ends.
            if (topNumber == 2 && diffDays < 4) {
                dateLabels.add("")
                dateLabels.add(formatter.format(startTime))
                repeat(2) { dateLabels.add("") }
                dateLabels.add(formatter.format(endTime))
                dateLabels.add("")
            } else {
                dateLabels.add(formatter.format(startTime))
                repeat(3) { dateLabels.add("") }
                dateLabels.add(formatter.format(endTime))
            }
        } else {
            // Indices outside dateList are skipped, so the result can be shorter than entryList.
            entryList.forEach { index ->
                if (index in dateList.indices) {
                    dateLabels.add(formatter.format(formatter2.parse(dateList[index])?.time))
                }
            }
        }
        return dateLabels
    }

    /**
     * 获取某个特定数据
     */
    private fun findFastingBean(curCalendar: Calendar, dayNumber: Int, dataList: ArrayList<*>): DataFastingBean? {
        // Day mode returns the first bean whose yearDay string equals the calendar's date. Week
        // and month modes return a new bean whose hour is the sum over every bean created in that
        // week or month, for example 16 + 18 = 34 hours. That new bean carries the first match's
        // yearDay and createTime.
        var recordEntity: DataFastingBean? = null
        if (dayNumber == 0) {
            for (x in dataList) {
                x as DataFastingBean
                if (x.yearDay == formatter2.format(curCalendar.timeInMillis)) {
                    recordEntity = x
                    break
                }
            }
        } else {
            val startTime: Long
            val endTime: Long
            if (dayNumber == 1) {
                startTime = curCalendar.getWeekStart().timeInMillis
                endTime = curCalendar.getWeekEnd().timeInMillis
            } else {
                startTime = curCalendar.getMonthStart().timeInMillis
                endTime = curCalendar.getMonthEnd().timeInMillis
            }

            var num = 0f
            val middleArray = ArrayList<DataFastingBean>()
            for (x in dataList) {
                x as DataFastingBean
                if ((startTime..endTime).contains(x.createTime)) {
                    middleArray.add(x)
                    // Every bean that falls inside the period must have a non-null hour.
                    num += x.hour!!
                }
            }
            if (middleArray.isNotEmpty()) {
                recordEntity = DataFastingBean().apply {
                    hour = num
                    yearDay = middleArray.first().yearDay
                    createTime = middleArray.first().createTime
                }
            }
        }
        return recordEntity
    }

    /**
     * 获取某个时间段的第一天
     */
    private fun getPeriodStart(dayNumber: Int, chartNumber: Int, dataList: ArrayList<*>): Long {
        // chartNumber decides the record type: 0 weight, 1 water, 2 fasting, anything else girth.
        // The list must be non-empty and hold that type, and its first element is treated as the
        // earliest record.
        val time = when(chartNumber) {
            0 -> (dataList.first() as WeightRecordEntity).createTime
            1 -> (dataList.first() as WaterRecordEntity).createTime
            2 -> (dataList.first() as DataFastingBean).createTime!!
            else -> (dataList.first() as GirthRecordEntity).createTime
        }
        val calendar = newCalendar(time)
        // Snaps to the start of the day, week or month, so the series begins on a whole period.
        return when (dayNumber) {
            0 -> calendar.getDayStart().timeInMillis
            1 -> calendar.getWeekStart().timeInMillis
            else -> calendar.getMonthStart().timeInMillis
        }
    }

    /**
     * 获取最新的腰围数据
     */
    private fun findGirthRecord(curCalendar: Calendar, dayNumber: Int, dataList: ArrayList<*>): GirthRecordEntity? {
        // Day mode matches on the createDate string. Week and month modes scan the list from the
        // end and return the last girth record in list order whose createTime falls inside the
        // period, so later entries win over earlier ones.
        var recordEntity: GirthRecordEntity? = null
        if (dayNumber == 0) {
            for (x in dataList) {
                x as GirthRecordEntity
                if (x.createDate == formatter2.format(curCalendar.timeInMillis)) {
                    recordEntity = x
                    break
                }
            }
        } else {
            val startTime: Long
            val endTime: Long
            if (dayNumber == 1) {
                startTime = curCalendar.getWeekStart().timeInMillis
                endTime = curCalendar.getWeekEnd().timeInMillis
            } else {
                startTime = curCalendar.getMonthStart().timeInMillis
                endTime = curCalendar.getMonthEnd().timeInMillis
            }
            for (x in dataList.reversed()) {
                x as GirthRecordEntity
                if (x.createTime in startTime..endTime) {
                    recordEntity = x
                    break
                }
            }
        }
        return recordEntity
    }

    /**
     * 返回用于均值参考的值
     */
    private fun getEdgeAverage(
        dateList: ArrayList<String>,
        heightList: ArrayList<Float>,
        entryList: ArrayList<Int>
    ): Float {
        // Fallback used when the window has no data. Before the window it keeps the last positive
        // height, the nearest one. After the window a zero never fills nextAverage, so it ends as
        // the first positive height. The two are averaged as they stand, so a single side counts
        // half: 60 before and nothing after gives 30. entryList must be non-empty.
        var prevAverage = 0f
        var nextAverage = 0f
        for (data in dateList.indices) {
            if (data < entryList.first()) {
                if (heightList[data] > 0) prevAverage = heightList[data]
            }
            if (data > entryList.last()) {
                if (nextAverage == 0f) nextAverage = heightList[data]
            }
        }
        return (prevAverage + nextAverage) / 2
    }

    /**
     * 获取某个时间段的最后一天
     */
    private fun getPeriodEnd(dayNumber: Int, chartNumber: Int, dataList: ArrayList<*>): Long {
        // Mirrors getPeriodStart, using the last element as the latest record and snapping to the
        // end of its day, week or month.
        val time = when(chartNumber) {
            0 -> (dataList.last() as WeightRecordEntity).createTime
            1 -> (dataList.last() as WaterRecordEntity).createTime
            2 -> (dataList.last() as DataFastingBean).createTime!!
            else -> (dataList.last() as GirthRecordEntity).createTime
        }
        val calendar = newCalendar(time)
        return when (dayNumber) {
            0 -> calendar.getDayEnd().timeInMillis
            1 -> calendar.getWeekEnd().timeInMillis
            else -> calendar.getMonthEnd().timeInMillis
        }
    }

    /**
     * 获取图表内的data
     */
    private fun buildLineData(
        context: Context,
        chartNumber: Int,
        topNumber: Int,
        dayNumber: Int,
        diffDays: Int,
        avgNumber: Float,
        midNumber: Float,
        dateList: ArrayList<String>,
        heightList: ArrayList<Float>
    ): LineData {
        /** 自定义高度 */
        val customHeight = arrayListOf<Entry>()
        // One Entry per index, with x = index and y = height / avgNumber * midNumber; for example
        // 2000 with average 1600 and mid 1500 is plotted at 1875. Weight and girth skip zero
        // heights and leave gaps, while water and fasting plot zeros on the baseline.
        heightList.forEachIndexed { index, fl ->
            if (fl > 0 || (chartNumber == 1 || chartNumber == 2)) {
                customHeight.add(Entry().apply {
                    x = index.toFloat()
                    y = fl / avgNumber * midNumber
                })
            }
        }

        // 当前显示多少数据
        val showNumber = when (topNumber) {
            // The same topNumber table as in getEntryAndAvgToList and setLineChart; all three must
            // agree on how many points are visible.
            0 -> 7
            1 -> if (dayNumber == 0) 30 else 7
            2 -> diffDays
            else -> heightList.size
        }

        /** 数据线实体 */
        val oneSet = LineDataSet(customHeight, "").apply {
            lineWidth = 2f
            enableDashedLine(5f, 0f, 0f)
            color = lineColor[chartNumber]
            // Point circles and holes are drawn only when 7 or fewer points are visible or the
            // whole list is that short.
            setDrawCircles(dateList.size < 8 || showNumber < 8)
            setCircleColor(this@LineChartHelper.circleColor[chartNumber])
            circleRadius = 3.5f
            setDrawCircleHole(dateList.size < 8 || showNumber < 8)
            circleHoleRadius = 2f
            circleHoleColor = Color.WHITE
            setDrawValues(false)

            // Highlighting stays on, but the highlight line is invisible; the chosen point shows
            // the per-chart image set below.
            isHighlightEnabled = true
            highlightLineWidth = 0f
            highLightColor = Color.TRANSPARENT
            val bitmap = BitmapFactory.decodeResource(AppContextHolder.APP_CONTEXT.resources, when (chartNumber) {
                0 -> R.mipmap.data_weight_point
                1 -> R.mipmap.data_water_point
                2 -> R.mipmap.data_fasting_point
                else -> R.mipmap.data_girth_point
            })
            setHighlightBitmap(bitmap)

            // Per-chart value: 0 for weight and girth, 5 dp for water, 0.1 for fasting.
            setLowHeight(when(chartNumber) {
                0 -> 0f
                1 -> dp2pxFloat(5f)
                3 -> 0f
                else -> 0.1f
            })

            // A smooth horizontal curve filled underneath with the drawable that matches the chart
            // type.
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            setDrawFilled(true)
            val drawable = ContextCompat.getDrawable(context, when (chartNumber) {
                0 -> R.drawable.data_weight_color
                1 -> R.drawable.data_water_color
                2 -> R.drawable.data_fasting_color
                else -> R.drawable.data_girth_color
            })
            fillDrawable = drawable
            // Shows the raw height rather than the scaled y, blank for a zero height; for x values
            // beyond heightList it formats the plotted value to one decimal.
            setValueFormatter { value, entry, _, _ ->
                val index = entry.x.toInt()
                if (index < heightList.size) {
                    if (heightList[entry.x.toInt()] == 0f) ""
                    else heightList[entry.x.toInt()].toString()
                } else String.format(Locale.US, "%.1f", value)
            }
        }

        return LineData().apply { addDataSet(oneSet) }
    }

    /**
     * 获取底部的月份label
     */
    private fun buildMonthLabels(dateList: ArrayList<String>, entryList: ArrayList<Int>): ArrayList<String> {
        // Month-mode labels in the form year, line break, month. Short lists label each visible
        // index; lists of 8 or more dates label only the window's first and last months, with
        // three blanks between them.
        val dateLabels = ArrayList<String>()
        if (dateList.size < 8) {
            entryList.forEach { index ->
                if (index in dateList.indices) {
                    val time = formatter2.parse(dateList[index])!!.time
                    // Calendar.MONTH is zero-based, hence the + 1.
                    val month = newCalendar(time).get(Calendar.MONTH) + 1
                    dateLabels.add("${newCalendar(time).get(Calendar.YEAR)}年\n${month}月")
                }
            }
        } else {
            val startTime =
                if (entryList.first() >= 0 && entryList.first() < dateList.size)
                    formatter2.parse(dateList[entryList.first()])!!.time
                else formatter2.parse(dateList.first())!!.time
            val endTime =
                if (entryList.last() >= 0 && entryList.last() < dateList.size)
                    formatter2.parse(dateList[entryList.last()])!!.time
                else formatter2.parse(dateList.last())!!.time
            var startMonth = newCalendar(startTime).get(Calendar.MONTH) + 1
            dateLabels.add("${newCalendar(startTime).get(Calendar.YEAR)}年\n${startMonth}月")
            repeat(3) { dateLabels.add("") }
            startMonth = newCalendar(endTime).get(Calendar.MONTH) + 1
            dateLabels.add("${newCalendar(endTime).get(Calendar.YEAR)}年\n${startMonth}月")
        }
        return dateLabels
    }

    /**
     * 获取某个特定数据
     */
    private fun findWaterRecord(curCalendar: Calendar, dayNumber: Int, dataList: ArrayList<*>): WaterRecordEntity? {
        // Day mode returns the record whose yearDay matches. Week and month modes total waterml
        // over records created in the period and divide by a fixed 7 or 30 using integer division,
        // whatever the real number of days. For example 10000 ml in a week becomes 1428.
        var recordEntity: WaterRecordEntity? = null
        if (dayNumber == 0) {
            for (x in dataList) {
                x as WaterRecordEntity
                if (x.yearDay == formatter2.format(curCalendar.timeInMillis)) {
                    recordEntity = x
                    break
                }
            }
        } else {
            val startTime: Long
            val endTime: Long
            val dayNum: Int
            if (dayNumber == 1) {
                startTime = curCalendar.getWeekStart().timeInMillis
                endTime = curCalendar.getWeekEnd().timeInMillis
                dayNum = 7
            } else {
                startTime = curCalendar.getMonthStart().timeInMillis
                endTime = curCalendar.getMonthEnd().timeInMillis
                dayNum = 30
            }
            var num = 0
            val middleArray = ArrayList<WaterRecordEntity>()
            for (x in dataList) {
                x as WaterRecordEntity
                if (x.createTime in startTime..endTime) {
                    middleArray.add(x)
                    num += x.waterml
                }
            }
            if (middleArray.isNotEmpty()) {
                recordEntity = WaterRecordEntity().apply {
                    waterml = num / dayNum
                    yearDay = middleArray.first().yearDay
                    createTime = middleArray.first().createTime
                }
            }
        }
        return recordEntity
    }

    /**
     * 获取底部的周期label
     */
    private fun buildWeekLabels(dateList: ArrayList<String>, entryList: ArrayList<Int>): ArrayList<String> {
        // Week-mode labels read as week start, line break, dash, week end. Under 8 dates each
        // visible index is labelled; otherwise only the first and last visible weeks are, with
        // three blanks between them.
        val dateLabels = ArrayList<String>()
        if (dateList.size < 8) {
            entryList.forEach { index ->
                if (index in dateList.indices) {
                    val time = formatter2.parse(dateList[index])!!.time
                    dateLabels.add(
                        "${formatter.format(newCalendar(time).getWeekStart().timeInMillis)}\n-${
                            formatter.format(newCalendar(time).getWeekEnd().timeInMillis)
                        }")
                }
            }
        } else {
            val startTime =
                if (entryList.first() >= 0 && entryList.first() < dateList.size)
                    formatter2.parse(dateList[entryList.first()])!!.time
                else formatter2.parse(dateList.first())!!.time
            val endTime =
                if (entryList.last() >= 0 && entryList.last() < dateList.size)
                    formatter2.parse(dateList[entryList.last()])!!.time
                else formatter2.parse(dateList.last())!!.time
            dateLabels.add("${formatter.format(newCalendar(startTime).getWeekStart().timeInMillis)}\n-${
                formatter.format(newCalendar(startTime).getWeekEnd().timeInMillis)}")
            repeat(3) { dateLabels.add("") }
            dateLabels.add("${formatter.format(newCalendar(endTime).getWeekStart().timeInMillis)}\n-${
                formatter.format(newCalendar(endTime).getWeekEnd().timeInMillis)}")
        }
        return dateLabels
    }

    /**
     * 获取某个特定数据
     */
    private fun findWeightRecord(curCalendar: Calendar, dayNumber: Int, dataList: ArrayList<*>): WeightRecordEntity? {
        // Day mode matches the record's day string. Week and month modes take the last record in
        // list order whose createTime falls in the period.
        var recordEntity: WeightRecordEntity? = null
        if (dayNumber == 0) {
            for (x in dataList) {
                x as WeightRecordEntity
                if (x.day == formatter2.format(curCalendar.timeInMillis)) {
                    recordEntity = x
                    break
                }
            }
        } else {
            val startTime: Long
            val endTime: Long
            if (dayNumber == 1) {
                startTime = curCalendar.getWeekStart().timeInMillis
                endTime = curCalendar.getWeekEnd().timeInMillis
            } else {
                startTime = curCalendar.getMonthStart().timeInMillis
                endTime = curCalendar.getMonthEnd().timeInMillis
            }
            for (x in dataList.reversed()) {
                x as WeightRecordEntity
                if (x.createTime in startTime..endTime) {
                    recordEntity = x
                    break
                }
            }
        }
        return recordEntity
    }

    /**
     * 格式化XAxis标签
     */
    private fun formatXAxisLabel(originalNumber: Float, view: AxisBase?): String = ""

    /**
     * 格式化YAxis标签
     */
    private fun formatYAxisLabel(originalNumber: Float, view: AxisBase?): String = ""

    /**
     * 获取指定数据的日期区间
     */
    fun getDate(dayNumber: Int, dateList: ArrayList<String>, entryList: ArrayList<Int>): String {
        // Gives MM/dd-MM/dd from the window's first and last valid indices, widened to whole weeks
        // or months, or "--" when no visible index lies inside dateList.
        val startDate = getStartDate(dayNumber, dateList, entryList)
        val endDate = getEndDate(dayNumber, dateList, entryList)
        return if (startDate.isNotEmpty() && endDate.isNotEmpty())
            "${formatter.format(formatter2.parse(startDate)!!)}-${formatter.format(formatter2.parse(endDate)!!)}"
        else "--"
    }

    /**
     * 获取填入图表的date与对应高度
     */
    fun getDateAndHeightToList(dayNumber: Int, chartNumber: Int, dataList: ArrayList<*>): ChartDateHeight {
        // Walks from the start of the first record's period in steps of one day, week or month;
        // FastingStatistics supplies the number of steps. Each step adds the period's start date
        // and its value, or 0 when nothing matches. dataList must be non-empty and ordered oldest
        // first for the range to cover it.
        val dateList = ArrayList<String>()
        val heightList = ArrayList<Float>()
        val startTime = getPeriodStart(dayNumber, chartNumber, dataList)
        val endTime = getPeriodEnd(dayNumber, chartNumber, dataList)
        var loopCount = when (dayNumber) {
            0 -> FastingStatistics.getDiffDays(startTime, endTime)
            1 -> FastingStatistics.getDiffWeek(startTime, endTime)
            else -> FastingStatistics.getDiffMonth(startTime, endTime)
        }
        val loopCalendar = newCalendar(startTime)
        while (loopCount > 0) {
            val height: Float? = when(chartNumber) {
                // Week and month finders use the loop calendar's own week or month bounds, so each
                // slot collects the records of the period it starts.
                0 -> findWeightRecord(loopCalendar, dayNumber, dataList)?.weight?.transWeightFloat()
                1 -> findWaterRecord(loopCalendar, dayNumber, dataList)?.waterml?.toFloat()
                2 -> findFastingBean(loopCalendar, dayNumber, dataList)?.hour
                else -> findGirthRecord(loopCalendar, dayNumber, dataList)?.girthNumber
            }
            dateList.add(formatter2.format(loopCalendar.timeInMillis))
            heightList.add(height ?: 0f)
            when (dayNumber) {
                // Calendar.add carries over year and month boundaries, so the walk never skips or
                // repeats a period.
                0 -> loopCalendar.add(Calendar.DAY_OF_YEAR, 1)
                1 -> loopCalendar.add(Calendar.WEEK_OF_YEAR, 1)
                else -> loopCalendar.add(Calendar.MONTH, 1)
            }
            loopCount--
        }
        return ChartDateHeight(dateList, heightList)
    }

    /**
     * 获取指定数据结束日期
     */
    fun getEndDate(dayNumber: Int, dateList: ArrayList<String>, entryList: ArrayList<Int>): String {
        // Every valid index overwrites endDate, so the last valid one in entryList wins; week and
        // month modes widen it to the end of that period.
        var endDate = ""
        entryList.forEach { index ->
            if (index in dateList.indices) {
                val time = formatter2.parse(dateList[index])?.time
                endDate = when (dayNumber) {
                    0 -> formatter2.format(time)
                    1 -> formatter2.format(newCalendar(time!!).getWeekEnd().timeInMillis)
                    else -> formatter2.format(newCalendar(time!!).getMonthEnd().timeInMillis)
                }
            }
        }
        return endDate
    }

    /**
     * 获取图表内的data
     */
    fun getEntryAndAvgToList(
        topNumber: Int,
        dayNumber: Int,
        diffDays: Int = 0,
        startTime: Long = 0L,
        dateList: ArrayList<String>,
        heightList: ArrayList<Float>
    ): ChartEntryAvg {
        // Chooses up to showNumber indices. By default it counts back from the newest slot and
        // then reverses, so a list of 40 with showNumber 7 gives 33 to 39. For topNumber 2 with a
        // date equal to startTime, it counts forward from that date, and those indices may run
        // past the end of the list.
        val entryArray = ArrayList<Int>()
        // 当前显示多少数据
        val showNumber = when (topNumber) {
            0 -> 7
            1 -> if (dayNumber == 0) 30 else 7
            2 -> diffDays
            else -> heightList.size
        }

        // 开始时间
        val middleStr = dateList.firstOrNull { it == formatter2.format(startTime) }

        // 平均值
        var averageNum = 0f
        var averageCount = 0
        // 表格标记size
        val loopCount = min(heightList.size, showNumber)
        for (index in 0 until loopCount) {
            val addNumber = if (topNumber == 2 && middleStr != null) {
                dateList.indexOf(middleStr) + index
            } else heightList.size - 1 - index
            // Out-of-range indices are still added to the window but are left out of the average.
            if (addNumber in heightList.indices) {
                if (heightList[addNumber] > 0) {
                    averageNum += heightList[addNumber]
                    averageCount++
                }
            }
            entryArray.add(addNumber)
        }

        // 保证索引升序
        if (entryArray.isNotEmpty() && entryArray.first() > entryArray.last()) {
            entryArray.reverse()
        }
        // averageCount can never exceed showNumber, so this divides by the number of positive
        // heights. Example: heights 0, 50, 0, 60, 70 average to 180 / 3 = 60.
        val avgSize = if (averageCount > 0) showNumber.coerceAtMost(averageCount)
        else entryArray.size
        averageNum = if (averageCount > 0) averageNum / avgSize
        else getEdgeAverage(dateList, heightList, entryArray)

        return ChartEntryAvg(entryArray, averageNum)
    }

    /**
     * 获取断食相关信息
     */
    fun getFastingInfo(
        list: List<FastingRecordEntity>,
        dayNumber: Int,
        dateList: ArrayList<String>,
        entryList: ArrayList<Int>
    ): ArrayList<String> {
        // Returns three strings in this order: the number of fasts that start inside the window,
        // the longest single fast in hours clipped to the window with one decimal, and the longest
        // run of consecutive days touched by any fast. dateList and entryList must be non-empty.
        val fastingArray = arrayListOf<String>()
        // 获取开始时间、结束时间
        val startTime =
            if (entryList.first() >= 0 && entryList.first() < dateList.size)
                formatter2.parse(dateList[entryList.first()])!!.time
            else formatter2.parse(dateList.first())!!.time
        val endTime =
            if (entryList.last() >= 0 && entryList.last() < dateList.size)
                formatter2.parse(dateList[entryList.last()])!!.time
            else formatter2.parse(dateList.last())!!.time

        val startCalendar = when (dayNumber) {
            0 -> newCalendar(startTime).getDayStart()
            1 -> newCalendar(startTime).getWeekStart()
            else -> newCalendar(startTime).getMonthStart()
        }
        val endCalendar = when (dayNumber) {
            0 -> newCalendar(endTime).getDayEnd()
            1 -> newCalendar(endTime).getWeekEnd()
            else -> newCalendar(endTime).getMonthEnd()
        }

        // 闭环计算
        var oldCircle = 0
        var newCircle = 0
        var newHour = 0f

        list.forEach { bean ->
            // 闭环
            if (bean.startTime in startCalendar.timeInMillis..endCalendar.timeInMillis)
                newCircle++
            // 最长时间
            val signHour = min(bean.endTime, endCalendar.timeInMillis) -
                max(bean.startTime, startCalendar.timeInMillis)
            newHour = max(signHour / 3600000f, newHour)
        }

        val loopCalendar = newCalendar(startCalendar.timeInMillis)
        var loopSign = 0
        // Walks the window one day at a time; a day belongs to a streak when any record overlaps
        // it.
        while (loopCalendar.timeInMillis < endCalendar.timeInMillis) {
            val startNewTime = loopCalendar.getDayStart().timeInMillis
            val endNewTime = loopCalendar.getDayEnd().timeInMillis
            val bean = list.firstOrNull {
                it.endTime >= startNewTime && it.startTime <= endNewTime
            }
            if (bean != null) {
                loopSign++
            } else {
                oldCircle = max(loopSign, oldCircle)
                loopSign = 0
            }
            loopCalendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        // Closes a streak that runs to the window's end. Example: fast, fast, none, fast, fast,
        // fast gives 3.
        oldCircle = max(loopSign, oldCircle)

        fastingArray.add(newCircle.toString())
        fastingArray.add(newHour.toDecimalOne()!!)
        fastingArray.add(oldCircle.toString())
        return fastingArray
    }

    /**
     * 获取腰围最大值
     */
    fun getGirthMax(heightList: ArrayList<Float>, entryList: ArrayList<Int>): Float {
        // Returns 0 when no visible height is positive.
        var maxHeight = 0f
        entryList.forEach { index ->
            if (index in heightList.indices) {
                if (heightList[index] > 0) maxHeight = max(heightList[index], maxHeight)
            }
        }
        return maxHeight
    }

    /**
     * 获取腰围最小值
     */
    fun getGirthMin(heightList: ArrayList<Float>, entryList: ArrayList<Int>): Float {
        // Returns the 1000 seed when no visible height is positive, so callers must treat 1000 as
        // "no data".
        var minHeight = 1000f
        entryList.forEach { index ->
            if (index in heightList.indices) {
                if (heightList[index] > 0) minHeight = min(heightList[index], minHeight)
            }
        }
        return minHeight
    }

    /**
     * 获取最新腰围数据
     */
    fun getGirthNew(heightList: ArrayList<Float>, entryList: ArrayList<Int>): Float {
        // The last positive height in window order, which is the newest because entryList is
        // ascending; 0 if none.
        var newHeight = 0f
        entryList.forEach { index ->
            if (index in heightList.indices) {
                if (heightList[index] > 0) newHeight = heightList[index]
            }
        }
        return newHeight
    }

    /**
     * 获取有数据的天数
     */
    fun getHasCount(heightList: ArrayList<Float>, entryList: ArrayList<Int>): Int {
        // Counts visible slots with a positive height; out-of-range indices do not count.
        var sign = 0
        entryList.forEach { index ->
            if (index in heightList.indices) {
                if (heightList[index] > 0) sign++
            }
        }
        return sign
    }

    /**
     * 获取图表底部label
     */
    fun getHorizontalList(dayNumber: Int, topNumber: Int, diffDays: Int = 0, dateList: ArrayList<String>,
                          entryList: ArrayList<Int>): ArrayList<String> {
        // dayNumber picks the label style: 0 for days, 1 for weeks, anything else for months.
        return when (dayNumber) {
            0 -> buildTopDateLabels(topNumber, diffDays, dateList, entryList)
            1 -> buildWeekLabels(dateList, entryList)
            else -> buildMonthLabels(dateList, entryList)
        }
    }

    /**
     * 获取当前点的时间
     */
    @Throws(ParseException::class)
    fun getMarkerDay(e: Entry, dayNumber: Int, dateList: ArrayList<String>): String {
        // Text for the selected point: MM/dd for days, start-end for weeks, year and month for
        // months; blank when the entry lies past dateList.
        return if (e.x.toInt() < dateList.size) {
            val time = formatter2.parse(dateList[e.x.toInt()])!!.time
            when (dayNumber) {
                0 -> formatter.format(time)
                1 -> "${formatter.format(newCalendar(time).getWeekStart().timeInMillis)}-${
                    formatter.format(newCalendar(time).getWeekEnd().timeInMillis)}"
                else -> DateFormatUtils.format(newCalendar(time), "yyyy年M月")
            }
        } else ""
    }

    /**
     * 获取当前点数据
     */
    fun getMarkerNum(e: Entry, heightList: ArrayList<Float>): String {
        // Reports the raw height rather than the plotted y, to one decimal.
        return if (e.x.toInt() < heightList.size) {
            heightList[e.x.toInt()].toDecimalOne()!!
        } else ""
    }

    /**
     * 获取当前点数据
     */
    fun getMarkerNumValue(e: Entry, heightList: ArrayList<Float>): Float? = heightList.getOrNull(e.x.toInt())

    /**
     * 获取图表内的最大值、最小值以及标准刻度值
     */
    fun getMaxAndMinToList(
        chartNumber: Int,
        avgNumber: Float,
        offsetNum: Float = 0f,
        targetNum: Float = 0f,
        heightList: ArrayList<Float>,
        entryList: ArrayList<Int>
    ): ChartMaxMin {
        /** 默认导入的最大值、最小值、标准刻度值 */
        var initMaxNumber = 0f
        // The outer bounds come from every positive height in the whole list, padded by offsetNum,
        // so scrolling does not change the axis. newMaxNumber and newMinNumber cover only the
        // visible window. With no positive height the bounds stay at the 0 and 1000 seeds.
        var initMinNumber = 1000f
        heightList.forEach {
            if (it > 0) {
                initMaxNumber = max(initMaxNumber, it + offsetNum)
                initMinNumber = min(initMinNumber, it - offsetNum)
            }
        }

        var maxNumber = initMaxNumber
        var minNumber = initMinNumber
        var midNumber = (initMaxNumber + initMinNumber) / 2
        // Four equal steps between min and max, which gives the five Y labels built by
        // getVerticalList.
        var divideNumber = (initMaxNumber - initMinNumber) / 4

        // 平均值
        var averageNum = avgNumber
        // 最大值
        var newMaxNumber = 0f
        // 最小值
        var newMinNumber = 1000f
        entryList.forEach { index ->
            if (index in heightList.indices) {
                if (heightList[index] > 0) {
                    newMaxNumber = max(newMaxNumber, heightList[index])
                    newMinNumber = min(newMinNumber, heightList[index])
                }
            }
        }

        // Weight also fits the target ± offsetNum. Example: heights 60 to 70, offset 2 and target
        // 58 give max 72 and min 56, so mid is 64 and the step is 4. Water and fasting start at 0;
        // fasting's max is at least 1. A negative girth minimum is raised to 0. Each branch then
        // nudges the average, as in changeAverageNum, until the scaled window extremes fit.
        when (chartNumber) {
            0 -> {
                minNumber = initMinNumber
                maxNumber = initMaxNumber

                // 校准目标弧线
                maxNumber = max(maxNumber, targetNum + offsetNum)
                minNumber = min(minNumber, targetNum - offsetNum)

                midNumber = (maxNumber + minNumber) / 2
                divideNumber = (maxNumber - minNumber) / 4

                // 适配调整边界
                while (newMaxNumber / averageNum * midNumber > maxNumber) {
                    averageNum += offsetNum / 2
                }
                while (newMinNumber / averageNum * midNumber < minNumber) {
                    averageNum -= offsetNum / 2
                }
            }
            1 -> {
                minNumber = 0f
                maxNumber = initMaxNumber

                // 校准目标弧线
                maxNumber = max(maxNumber, targetNum + offsetNum)

                midNumber = (maxNumber + minNumber) / 2
                divideNumber = (maxNumber - minNumber) / 4

                // 适配调整边界
                while (newMaxNumber / averageNum * midNumber > maxNumber) {
                    averageNum += offsetNum / 2
                }
                while (newMinNumber / averageNum * midNumber < minNumber) {
                    averageNum -= offsetNum / 2
                }
            }
            2 -> {
                minNumber = 0f
                maxNumber = max(maxNumber, 1f)

                midNumber = (maxNumber + minNumber) / 2
                divideNumber = (maxNumber - minNumber) / 4

                // 适配调整边界
                while (newMaxNumber / averageNum * midNumber > maxNumber) {
                    averageNum += offsetNum / 2
                }
                while (newMinNumber / averageNum * midNumber < minNumber) {
                    averageNum -= offsetNum / 2
                }
            }
            3 -> {
                // 腰围最小值为负时取0
                if (minNumber < 0) minNumber = 0f

                midNumber = (maxNumber + minNumber) / 2
                divideNumber = (maxNumber - minNumber) / 4

                // 适配调整边界
                while (newMaxNumber / averageNum * midNumber > maxNumber) {
                    averageNum += offsetNum / 2
                }
                while (newMinNumber / averageNum * midNumber < minNumber) {
                    averageNum -= offsetNum / 2
                }
            }
            else -> {
                // 适配调整边界
                while (newMaxNumber / averageNum * midNumber > maxNumber) {
                    averageNum += offsetNum / 2
                }
                while (newMinNumber / averageNum * midNumber < minNumber) {
                    averageNum -= offsetNum / 2
                }
            }
        }

        return ChartMaxMin(maxNumber, minNumber, midNumber, divideNumber, averageNum)
    }

    /**
     * 获取指定数据的起始日期
     */
    fun getStartDate(dayNumber: Int, dateList: ArrayList<String>, entryList: ArrayList<Int>): String {
        // Only the first valid index sets startDate; week and month modes widen it to the start of
        // that period.
        var startDate = ""
        entryList.forEach { index ->
            if (index in dateList.indices && startDate == "") {
                val time = formatter2.parse(dateList[index])?.time
                startDate = when (dayNumber) {
                    0 -> formatter2.format(time)
                    1 -> formatter2.format(newCalendar(time!!).getWeekStart().timeInMillis)
                    else -> formatter2.format(newCalendar(time!!).getMonthStart().timeInMillis)
                }
            }
        }
        return startDate
    }

    /**
     * 获取图表Y轴label
     */
    fun getVerticalList(
        chartNumber: Int,
        maxNumber: Float,
        minNumber: Float,
        midNumber: Float,
        stepNumber: Float,
        avgNumber: Float
    ): ArrayList<String> {
        // y轴刻度值
        val heightLabels = ArrayList<String>()

        // 当前y轴最大值
        val maxScale = maxNumber / midNumber * avgNumber
        // Converts the five scaled ticks back to real values with y / mid * average; the middle
        // tick is exactly the average. Example: max 72, min 56, mid 64, step 4 and average 65 give
        // 56.9, 60.9, 65, 69.1 and 73.1, which weight formats as 57, 61, 65, 69, 73.
        val typeNumber = arrayListOf(
            minNumber / midNumber * avgNumber,
            (minNumber + stepNumber) / midNumber * avgNumber,
            avgNumber,
            (maxNumber - stepNumber) / midNumber * avgNumber,
            maxNumber / midNumber * avgNumber)

        typeNumber.forEach { number ->
            val numberScale = when (chartNumber) {
                // Fasting and girth pick their precision from the top value; the other charts
                // round to whole numbers.
                2, 3 -> {
                    // 腰围以FT显示时，最大刻度值小于12只显示英寸，否则显示英尺英寸
                    if (chartNumber == 3 && AppSettings.heightUnitWithFT) {
                        if (maxScale < 12) "${number.toInt()}\""
                        else number.inchFormat2Part()
                    }
                    // Unit小于1时，保留两位有效值
                    else if (maxScale < 1) number.toDecimalTwo()!!
                    // Unit小于5时，保留一位有效值
                    else if (maxScale < 5) number.toDecimalOne()!!
                    // 其余取整
                    else number.toInt().toString()
                }
                else -> String.format(Locale.US, "%.0f", number)
            }
            heightLabels.add(numberScale)
        }

        // Reversed so the first label is the top of the axis.
        return heightLabels.apply { reverse() }
    }

    /**
     * 获取喝水平均值
     */
    fun getWaterAvg(heightList: ArrayList<Float>, entryList: ArrayList<Int>): Float {
        var waterAvg = 0f
        var averageCount = 0
        entryList.forEach { index ->
            if (index in heightList.indices) {
                if (heightList[index] > 0) {
                    waterAvg += heightList[index]
                    averageCount++
                }
            }
        }
        // Sums only positive days but divides by every visible index, so days without water count
        // as zero. Example: 2000, 0 and 1000 give 1000.
        return if (averageCount == 0) 0f else waterAvg / entryList.size
    }

    /**
     * 获取体重变化
     */
    fun getWeightChange(heightList: ArrayList<Float>, entryList: ArrayList<Int>): Float {
        // Latest positive height minus the earliest positive height in the window; 0 when there
        // are no values or only one.
        var weightBefore = 0f
        var weightAfter = 0f
        for (index in entryList) {
            if (index in heightList.indices) {
                if (heightList[index] > 0) {
                    weightBefore = heightList[index]
                    break
                }
            }
        }
        for (index in entryList.reversed()) {
            if (index in heightList.indices) {
                if (heightList[index] > 0) {
                    weightAfter = heightList[index]
                    break
                }
            }
        }
        return weightAfter - weightBefore
    }

    /**
     * 获取体重最小值
     */
    fun getWeightMin(heightList: ArrayList<Float>, entryList: ArrayList<Int>): Float {
        // Returns the 1000 seed when no visible weight is positive.
        var minHeight = 1000f
        entryList.forEach { index ->
            if (index in heightList.indices) {
                if (heightList[index] > 0) minHeight = min(heightList[index], minHeight)
            }
        }
        return minHeight
    }

    /**
     * 获取最新体重数据
     */
    fun getWeightNew(heightList: ArrayList<Float>, entryList: ArrayList<Int>): Float {
        // The newest positive weight in the window, or 0.
        var newHeight = 0f
        entryList.forEach { index ->
            if (index in heightList.indices) {
                if (heightList[index] > 0) newHeight = heightList[index]
            }
        }
        return newHeight
    }

    /**
     * 图表基础设置
     */
    fun setLineChart(
        chart: LineChart?,
        context: Context,
        chartNumber: Int,
        topNumber: Int,
        dayNumber: Int,
        spaceNumber: Float,
        maxNumber: Float,
        minNumber: Float,
        avgNumber: Float,
        midNumber: Float,
        diffDays: Int = 0,
        startTime: Long = 0L,
        dateList: ArrayList<String>,
        heightList: ArrayList<Float>,
        entryList: ArrayList<Int>,
        callback: (() -> Unit)? = null
    ) {
        // 当前显示多少数据
        val showNumber = when (topNumber) {
            // Must match the table in getEntryAndAvgToList so the zoom and the window cover the
            // same number of points.
            0 -> 7
            1 -> if (dayNumber == 0) 30 else 7
            2 -> diffDays
            else -> heightList.size
        }

        chart?.apply {
            // Clears earlier data and highlights before the chart is rebuilt.
            clear()
            isDragEnabled = true
            setTouchEnabled(true)
            setScaleEnabled(false)

            // 图例与描述
            legend.isEnabled = false
            description.isEnabled = false

            // 双击缩放
            setDoubleTapToZoomEnabled(false)

            // 根据触摸事件改变高亮
            setHighlightPerDragEnabled(true)

            // 左侧刻度
            axisLeft.isEnabled = false

            // 右侧刻度
            axisRight.isEnabled = true

            // 无数据时显示
            setNoDataText("No Data")

            xAxis.apply {
                // 是否启用X轴数据
                isEnabled = true

                // 是否显示X轴线
                setDrawAxisLine(false)

                // 网格线
                setDrawGridLines(showNumber <= 7)

                // X轴最小值间距
                granularity = 1f

                // X轴刻度数量
                setLabelCount(min(showNumber, dateList.size))

                // 虚线
                setGridDashedLine(DashPathEffect(floatArrayOf(dp2pxFloat(4f), dp2pxFloat(2f)), 0f))

                // 网格线颜色
                gridColor = Color.parseColor("#FFD8D8D8")

                // 网格线宽
                gridLineWidth = 1f

                // 边界空隙值
                axisMinimum = spaceNumber
                // The X range runs from spaceNumber to size - spaceNumber - 1; for example
                // spaceNumber -0.5 with 30 dates gives -0.5 to 29.5.
                axisMaximum = dateList.size - spaceNumber - 1

                // X轴显示位置
                position = XAxis.XAxisPosition.BOTTOM

                // X轴label格式化
                setValueFormatter { value, axis -> formatXAxisLabel(value, axis) }
            }

            axisRight.apply {
                // 是否启用Y轴数据
                isEnabled = true

                // 是否显示Y轴线
                setDrawAxisLine(false)

                // 网格线
                setDrawGridLines(false)

                // Y最小值间距
                granularity = 1f

                // Y轴刻度数量
                setLabelCount(5, true)

                // 设置Y轴最大值、最小值
                axisMaximum = maxNumber
                // These bounds are in scaled units from getMaxAndMinToList, which is where height
                // / avg * mid places the points.
                axisMinimum = minNumber

                // Y轴label格式化
                setValueFormatter { value, axis -> formatYAxisLabel(value, axis) }
            }

            // 数据填入
            val lineData = buildLineData(context, chartNumber, topNumber, dayNumber, diffDays, avgNumber, midNumber, dateList, heightList)
            data = lineData

            if (chartNumber < 2) {
                adjustChartLimits(chart, chartNumber, midNumber, avgNumber)
            }

            val matrix = Matrix()
            // Zooms so that showNumber points fill the width. For example, 30 dates with 7 shown
            // zoom by about 4.29, and the zoom never drops below 1.
            val scaleX = (dateList.size.toFloat() / showNumber).coerceAtLeast(1f)
            matrix.postScale(scaleX, 1f)
            viewPortHandler.refresh(matrix, chart, false)

            // 假设当前选中日期存在span显示中
            val middleStr = dateList.firstOrNull { it == formatter2.format(startTime) }
            // For topNumber 2 with a matching date, entryList is rewritten in place to consecutive
            // indices from that date, so the caller's list changes. Otherwise the window starts at
            // entryList[0], which must exist.
            val startNumber = if (topNumber == 2 && middleStr != null && dateList.indexOf(middleStr) != -1) {
                entryList.forEachIndexed { index, _ ->
                    entryList[index] = middleStr.let { dateList.indexOf(it) + index }
                }
                dateList.indexOf(middleStr).toFloat()
            } else entryList[0].toFloat()

            // 立即更新图标高亮
            val marker = data?.dataSets?.firstOrNull() as LineDataSet
            val line = marker.entries?.last()
            if (line != null) {
                val highlight = getTransformer(YAxis.AxisDependency.LEFT)?.getPixelForValues(line.x, line.y)
                if (highlight != null) setHighlighted(arrayOf(Highlight(line.x, line.y, 0)))
            }

            // 立即移动到指定位置
            val pointArray = floatArrayOf(startNumber + spaceNumber, 0f)
            // Converts the window start from chart values to pixels, because the viewport moves in
            // pixel space.
            getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pointArray)
            viewPortHandler.centerViewPort(pointArray, chart)

            // Runs only after data, zoom, highlight and position are all applied.
            callback?.invoke()
        }
    }
}
