/*
 * Fills the larger 2x2 widget layout from the active schedule using only a star background image,
 * with no drawn ring and no root background change. Fasting picks the yellow image and eating the
 * green one. Both then show the elapsed time and either the remaining or the overtime figure. With
 * no schedule the start-schedule view replaces the status group and the pink image is shown. Click
 * targets are rebound on every update.
 */
package com.selmero.fasting.page.widget

import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.TimeFormatter
import com.selmero.globleFasting.R

class FastingWidget1Big : BaseFastingWidget() {

    private val tag = "FastingWidget1"

    override fun updateUI(remoteViews: RemoteViews) {
        val scheduleItem = ScheduleManager.mUsingPlane
        // Inside apply, isFasting, pastTime(), surplusTime() and the time fields are read from the
        // schedule item.
        scheduleItem?.apply {

            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.GONE)

            if(isFasting){
                remoteViews.setImageViewResource(R.id.widgetBg, R.mipmap.fasting_widget_star_bg_yellow_big)
                remoteViews.setTextViewText(R.id.fastingStatus,"Fasting")
            }else{
                remoteViews.setImageViewResource(R.id.widgetBg, R.mipmap.fasting_widget_star_bg_green_big)
                remoteViews.setTextViewText(R.id.fastingStatus,"Eating")
            }

            remoteViews.setTextViewText(R.id.pastTimeView,TimeFormatter.formatTime(pastTime()))

            // The overtime is computed as now minus (scheduleStartTime + totalTime) in
            // milliseconds and shown in the alert color.
            if (this.isOutTime) {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView,"overtime")
                remoteViews.setTextViewText(R.id.surplusTimeView,"${TimeFormatter.formatTime(System.currentTimeMillis() - (scheduleStartTime + this.totalTime))}")
            } else {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#ff8a8a8a"))
                // The eight-digit form gives the alpha explicitly as FF, so the color is opaque.
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#FF280000"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView,"remaining")
                remoteViews.setTextViewText(R.id.surplusTimeView,"${TimeFormatter.formatTime(surplusTime())}")
            }
        }

        // Runs only when there is no schedule, so the widget shows the start prompt on the pink
        // background.
        scheduleItem ?: run {
            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.GONE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.VISIBLE)
            remoteViews.setImageViewResource(R.id.widgetBg, R.mipmap.fasting_widget_star_bg_pink_big)
        }

        remoteViews.setOnClickPendingIntent(R.id.widgetRoot,createMainPendingIntent())
        // The refresh broadcast is addressed explicitly to FastingWidget1Big.
        remoteViews.setOnClickPendingIntent(R.id.freshWidget,createBroadcastIntent(FastingWidget1Big::class.java,"com.selmero.fasting.appwidget.action.FRESH_CLICK"))
    }

    override fun obtainLayoutId(): Int = R.layout.widget_fasting_2x2_1_big
}
