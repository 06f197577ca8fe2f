/*
 * Drives a LineChart from a list of entities. A subclass supplies the ChartDataSource and the
 * conversion from entity to Entry. bindData pushes the list into that data source, and the
 * observer registered in init turns each emitted list of entries into a fresh LineData and redraws
 * the chart. configLineChart sets up touch handling and both axes: x labels are blank and
 * right-axis labels show one decimal. mXMaxNum caps the x label count at the current number of
 * entries.
 */
package com.selmero.fasting.views.data.cartViewHelper

import android.graphics.Color
import android.graphics.DashPathEffect
import com.cq.core.extension.dp2pxFloat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.selmero.fasting.room.entity.BaseEntity
import chart.ChartDataSource

/**
 * The init block runs during base-class construction, so onCreateDataEngin is called before the
 * subclass's own properties are initialized and must not depend on them.
 */
abstract class BaseChatHelper<T: BaseEntity>(
    var mLineChart: LineChart
) {
    /**
     * An equal value returns early; otherwise the label count becomes min(value, entries), so
     * setting 7 with 3 entries gives 3 labels.
     */
    var mXMaxNum: Int = 7
        set(value) {
            if(field == value){
                return
            }
            field = value
            mLineChart.xAxis.setLabelCount(minOf(value, dataEngine.entryData.size))
        }


    private var mDataEngine: ChartDataSource<T>? = null

    // 首次使用时才创建数据引擎
    private val dataEngine: ChartDataSource<T>
        get() {
            if (mDataEngine == null) {
                mDataEngine = onCreateDataEngin()
            }
            return mDataEngine!!
        }

    init {
        // Every emission from the data source replaces the chart data, so bindData needs no direct
        // redraw.
        dataEngine.observe {
            updateChart(it)
        }
    }

    /**
     * create a dataEngin
     */
    abstract fun onCreateDataEngin(): ChartDataSource<T>

    /**
     * 转换数据
     */
    abstract fun transData2Entry(item: T): Entry?


    private fun formatOneDecimal(value: Float, axis: AxisBase?): String {
        // The default locale decides the decimal separator, and 72.46 becomes "72.5".
        return String.format("%.1f", value)
    }
    private fun emptyAxisLabel(value: Float, axis: AxisBase?): String {
        return ""
    }

    /**
     * init data
     */
    fun bindData(list: ArrayList<T>, isWeekly: Boolean) {
        // Only the data source is fed here; the chart refresh follows through the observer set in
        // init.
        dataEngine.putInData(list)
    }

    /**
     * update one time
     */
    protected fun updateChart(entrys: List<Entry>) {
        // Each update builds a new single dataset, so earlier entries are replaced rather than
        // appended.
        mLineChart.setData(tranData2LineDataSet(entrys))
        mLineChart.invalidate()
    }

    /**
     * 配置linechart
     */
    fun configLineChart() {
        // Clearing first drops any data already shown before the chart is reconfigured.
        mLineChart.clear()
        mLineChart.setDragEnabled(true) // 是否可以拖拽
        mLineChart.setTouchEnabled(true) // 是否可以有触摸事件
        mLineChart.setScaleEnabled(false) //是否可以缩放
        mLineChart.legend.isEnabled = false //比例块 右下角
        mLineChart.description.isEnabled = false //描述
        mLineChart.setDoubleTapToZoomEnabled(false)// 设置是否可以通过双击屏幕放大图
        mLineChart.setHighlightPerDragEnabled(true)//能否拖拽高亮线(数据点与坐标的提示线)
        mLineChart.axisLeft.isEnabled = false // 关闭左侧Y轴
        mLineChart.axisRight.isEnabled = true //开启右侧Y轴
        mLineChart.setNoDataText("No Data")

        val xAxis = mLineChart.xAxis
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true) //竖线
        xAxis.granularity = 1f
        // With no entries yet this count is 0; later data changes adjust it only when mXMaxNum is
        // assigned a new value.
        xAxis.setLabelCount(minOf(mXMaxNum, dataEngine.entryData.size))
        xAxis.setGridDashedLine(DashPathEffect(floatArrayOf(dp2pxFloat(4f), dp2pxFloat(2f)), 0f))
        xAxis.gridLineWidth = 1f
        xAxis.gridColor = Color.parseColor("#FFD8D8D8")
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setValueFormatter { value, axis -> emptyAxisLabel(value, axis) }

        val axisRight = mLineChart.axisRight
        axisRight.isEnabled = true
        axisRight.setDrawAxisLine(false)
        axisRight.setDrawGridLines(false) //横
        axisRight.setGridDashedLine(DashPathEffect(floatArrayOf(dp2pxFloat(4f), dp2pxFloat(2f)), 0f))
        axisRight.gridLineWidth = 1f
        axisRight.gridColor = Color.parseColor("#FFD8D8D8")
        axisRight.setGranularity(1f)
        // Passing true forces exactly five evenly spaced labels between the axis minimum and
        // maximum.
        axisRight.setLabelCount(5, true)
        axisRight.setValueFormatter { value, axis -> formatOneDecimal(value, axis) }

    }


    fun tranData2LineDataSet(entrys: List<Entry>): LineData {
        // The empty label is never shown because the legend is disabled in configLineChart.
        val dataSet = LineDataSet(entrys, "")
        dataSet.setDrawCircleHole(true)
        dataSet.setDrawCircles(true)
        dataSet.circleRadius = 7f
        dataSet.lineWidth = 2f
        dataSet.color = Color.parseColor("#FFA6C55D")
        dataSet.circleHoleColor = Color.WHITE
        dataSet.circleHoleRadius = 1f
        return LineData(dataSet)
    }
}
