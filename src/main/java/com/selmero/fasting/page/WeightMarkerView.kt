/*
 * Chart marker that shows the highlighted weight entry's day and value, taking both texts from the
 * owning ScheduleFinishActivity's chart helper, and sits centred above the touched point.
 */
package com.selmero.fasting.page

import android.widget.TextView

import com.github.mikephil.charting.data.Entry
import com.selmero.fasting.R

import com.github.mikephil.charting.components.MarkerView

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * Custom implementation of the MarkerView.
 */
class WeightMarkerView constructor(private val activity: ScheduleFinishActivity) :
    MarkerView(activity, com.selmero.globleFasting.R.layout.marker_weight) {
    /**
     * Moves the marker left by half its width and up by its height plus 25 px, so it sits centred
     * above the point.
     */
    override fun getOffset(): MPPointF {
        return MPPointF(-width.toFloat() / 2, -height.toFloat() - 25f)
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Lookup failures are swallowed, which leaves the previous texts in place.
        try {
            if (e != null) {
                findViewById<TextView>(R.id.dayText).text = activity.mWeightDetailsChartHelper.getMarkerDay(e)
                findViewById<TextView>(R.id.numText).text = activity.mWeightDetailsChartHelper.getMarkerNum(e)
            }
        } catch (e1: Exception) {
        }
        // Called after the texts are set, because the base class measures and lays out the view
        // with the new content.
        super.refreshContent(e, highlight)
    }
}
