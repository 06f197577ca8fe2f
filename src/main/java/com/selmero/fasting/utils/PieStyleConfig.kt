/*
 * Applies a fixed look to one MPAndroidChart PieChart and then feeds it data. Construction styles
 * the chart at once through setCharStyle. bindData wraps the given entries and colors in a
 * PieDataSet and PieData and routes value text through formatPercent. It then attaches the data
 * and redraws the view. Both steps share the label text color and the typefaces read from App.
 */
package com.selmero.fasting.utils

import android.annotation.SuppressLint
import android.graphics.Color
import com.cq.core.extension.dp2pxFloat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ViewPortHandler
import com.selmero.fasting.App
import com.selmero.globleFasting.R

/**
 * 饼图相关样式配置类
 * 负责设置饼图展示相关样式
 */
class PieStyleConfig(var pieView: PieChart) {

    //饼状图饼状块上文字颜色
    private val mPieValueTextColor:Int by lazy { Color.parseColor( "#FF2B1010") }

    private val  typeFat  by lazy {
        pieView.context.getString(R.string.customize_nutrition_type_fats)
    }

    private val  typeProtein  by lazy {
        pieView.context.getString(R.string.customize_nutrition_type_protein)
    }

    private val typeCarbs by lazy {
        pieView.context.getString(R.string.customize_nutrition_type_carbs)
    }


    /**
     * 初始化对象，自动设置样式
     */
    init {
        // Runs during construction, so the chart is styled and its Y animation has started before
        // bindData supplies any entries.
        setCharStyle()
    }

        /**
     * 饼状图相关设置，根据自己的项目需求设置
     */
    @SuppressLint("ResourceAsColor")
    fun setCharStyle() {
        pieView.apply {

            //控制是否显示百分比
            setUsePercentValues(true)
            //设置饼状图是否可点击
            setHighlightPerTapEnabled(true)
            // 展示文字
            setDrawEntryLabels(true);
            // 设置文字大小
            setEntryLabelTextSize(12f);
            // 设置文字颜色
            setEntryLabelColor(mPieValueTextColor);
            setEntryLabelTypeface(App.typeface_b)
            //饼状图不可点击
            setTouchEnabled(false)
            //默认绘制圆孔
            isDrawHoleEnabled = true
            //设置圆孔的半径
            holeRadius  = 40f
            //透明圆孔的半径
            transparentCircleRadius = 0f
            // Extra padding around the pie, in dp and in left, top, right, bottom order, leaves
            // room for the labels that are drawn outside the slices.
            setExtraOffsets(10f, 8f, 10f, 12f)
            description = Description().apply {
                isEnabled = false
            }
            //隐藏左下角文字
            legend.isEnabled = false
            //设置圆孔颜色
            setHoleColor(Color.WHITE)
            //不绘制中间字符
            setDrawCenterText(false)
            // Each call to setCharStyle restarts a one-second animation along the Y axis.
            animateY(1000)
        }

    }

    /**
     * 格式化百分比
     */
    private fun formatPercent(f: Float, entry: Entry?, i: Int, viewPortHandler: ViewPortHandler?): String {
        // The text comes from the entry's own value rather than from f, and the cast throws if the
        // entry is null or not a PieEntry.
        val pie = entry as PieEntry
        // The value gets one decimal place and then a percent sign, so 33.333 becomes "33.3%".
        return String.format("%.1f", pie.getValue()) + "%"
    }


    /**
     * 设置数据集
     */
    @SuppressLint("ResourceAsColor")
    fun bindData(entries:List<PieEntry>, colors:List<Int>, centerRadius:Float = 0.6f) {
        // Colors go to slices in order and repeat when there are fewer colors than entries. The
        // centerRadius value sets the length of both value-line parts.
        val set = PieDataSet(entries, null).apply {
            //分类颜色的填充
            this.colors = colors

            //设置线离圆点的距离  偏移量会随每个切片变化
            valueLinePart1OffsetPercentage  = 100f
            //设置线的宽度
            valueLineWidth  = 1f
            //设置扇形之间的间距
            sliceSpace = 2f.dp2pxFloat()

            setValueLineColor(Color.parseColor("#FFF2A549"))
            //饼线的第一个部分的长度（沿直径方向）
            setValueLinePart1Length(centerRadius)
            //饼线的第二个部分的长度（沿直径方向）
            setValueLinePart2Length(centerRadius)

            //设置扇形以外标签的出现
            yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            // Both the value and the entry label are placed outside their slice, so each label is
            // joined to its slice by the value line configured above.
            xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        }

        val pieData = PieData(set).apply {
            //设置字体大小
            setValueTextSize(12f)
            //设置字体颜色
            setValueTextColor(mPieValueTextColor)
            setValueTypeface(App.typeface_n)
            // The lambda implements the chart's value formatter interface and is called for every
            // slice value that is drawn.
            setValueFormatter { f,  entry,  i , viewPortHandler  ->
                formatPercent(f, entry, i, viewPortHandler)
            }
        }
        pieView.data = pieData
        // Setting the data does not repaint by itself, so invalidate forces a redraw with the new
        // set.
        pieView.invalidate()
    }

}
