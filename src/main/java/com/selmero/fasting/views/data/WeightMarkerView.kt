/*
 * A chart marker for weight data that shows a day and a value for the highlighted point. Unlike
 * the other markers, it takes the formatting helper as an instance, and because mChartHelper is a
 * var it can be replaced after construction.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.selmero.fasting.R

class WeightMarkerView(
    context: Context,
    layoutResource: Int,
    var mChartHelper: WeightChartHelper
) : MarkerView(context, layoutResource) {

    /**
     * With width 90 and height 44, the view is shifted to (-45, -69), which places it centered
     * just above the point.
     */
    override fun getOffset(): MPPointF {
        // 水平居中，显示在数据点上方
        return MPPointF(-width / 2f, -height.toFloat() - 25f)
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // A null entry or any exception from the helper leaves the previous text, and
        // super.refreshContent still re-measures the view.
        try {
            if(e != null){
                findViewById<TextView>(R.id.dayText).text = mChartHelper.getMarkerDay(e);
                findViewById<TextView>(R.id.numText).text = mChartHelper.getMarkerNum(e)
            }
        }catch (e: java.lang.Exception){}
        super.refreshContent(e, highlight);
    }
}
