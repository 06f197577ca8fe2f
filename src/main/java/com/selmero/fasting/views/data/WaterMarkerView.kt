/*
 * A line chart marker for water data that puts a day label and an amount into its two text views
 * for the touched point. When markerType is 0, WaterChartHelper supplies the text; any other value
 * switches to WaterDetailsChartHelper.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.selmero.fasting.R

class WaterMarkerView(
    context: Context,
    layoutResource: Int,
    private val markerType: Int
): MarkerView(context, layoutResource){
    /**
     * The marker is centered on the point and lifted by its height plus 25 px; with width 80 and
     * height 40 the offset is (-40, -65).
     */
    override fun getOffset(): MPPointF {
        // 水平居中，显示在数据点上方
        return MPPointF(-width / 2f, -height.toFloat() - 25f)
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        try {
            if(e != null){
                when(markerType){
                    0 -> {
                        findViewById<TextView>(R.id.dayText).text = WaterChartHelper.getMarkerDay(e);
                        // The string template turns whatever getMarkerNum returns into text
                        // through toString.
                        findViewById<TextView>(R.id.numText).text = "${WaterChartHelper.getMarkerNum(e)}"
                    }
                    else -> {
                        findViewById<TextView>(R.id.dayText).text = WaterDetailsChartHelper.getMarkerDay(e);
                        findViewById<TextView>(R.id.numText).text = "${WaterDetailsChartHelper.getMarkerNum(e)}"
                    }

                }
            }
        }catch (e: java.lang.Exception){}
        super.refreshContent(e, highlight);
    }
}
