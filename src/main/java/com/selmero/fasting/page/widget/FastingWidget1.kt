/*
 * Fills a 2x2 widget from the active schedule using fixed image resources rather than a drawn
 * ring. When a schedule exists, fasting picks the yellow star image and root background, and
 * eating picks the green ones. Both states then show the elapsed time and either the remaining or
 * the overtime figure. With no schedule the start-schedule view replaces the status group and both
 * images switch to pink. Click targets are set on every update.
 */
package com.selmero.fasting.page.widget

import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.TimeFormatter
import com.selmero.globleFasting.R

class FastingWidget1 : BaseFastingWidget() {

    companion object FastingWidget1Companion{
    }

    private val tag = "FastingWidget1"

    override fun updateUI(remoteViews: RemoteViews) {
        val scheduleItem = ScheduleManager.mUsingPlane
        // Inside apply, isFasting, pastTime(), surplusTime() and the time fields are read from the
        // schedule item.
        scheduleItem?.apply {

            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.GONE)

            if(isFasting){
                remoteViews.setImageViewResource(R.id.widgetBg, R.mipmap.fasting_widget_star_bg_yellow)
                remoteViews.setTextViewText(R.id.fastingStatus,"Fasting")
                // RemoteViews cannot call the setter directly, so setInt calls
                // setBackgroundResource on the root view by method name with the drawable id.
                remoteViews.setInt(R.id.widgetRoot,"setBackgroundResource",R.mipmap.fasting_widget_2x2_2_small_bg_yellow)
            }else{
                remoteViews.setImageViewResource(R.id.widgetBg, R.mipmap.fasting_widget_star_bg_green)
                remoteViews.setTextViewText(R.id.fastingStatus,"Eating")
                remoteViews.setInt(R.id.widgetRoot,"setBackgroundResource",R.mipmap.fasting_widget_2x2_2_small_bg_green)
            }

            remoteViews.setTextViewText(R.id.pastTimeView,TimeFormatter.formatTime(pastTime()))

            // The overtime is the current time minus (scheduleStartTime + totalTime), in
            // milliseconds, drawn in the alert color.
            if (this.isOutTime) {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView,"overtime")
                remoteViews.setTextViewText(R.id.surplusTimeView,"${TimeFormatter.formatTime(System.currentTimeMillis() - (scheduleStartTime + this.totalTime))}")
            } else {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#ff8a8a8a"))
                // A six-digit string like "#280000" is parsed by Color.parseColor as a fully
                // opaque color.
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#280000"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView,"remaining")
                remoteViews.setTextViewText(R.id.surplusTimeView,"${TimeFormatter.formatTime(surplusTime())}")
            }
        }

        // The elvis-run block runs only when scheduleItem is null, so exactly one of the two
        // branches styles the widget.
        scheduleItem ?: run {
            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.GONE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.VISIBLE)
            remoteViews.setImageViewResource(R.id.widgetBg, R.mipmap.fasting_widget_star_bg_pink)
            remoteViews.setInt(R.id.widgetRoot,"setBackgroundResource",R.mipmap.fasting_widget_2x2_2_small_bg_pink)
        }

        remoteViews.setOnClickPendingIntent(R.id.widgetRoot,createMainPendingIntent())
        // The refresh broadcast is addressed explicitly to FastingWidget1.
        remoteViews.setOnClickPendingIntent(R.id.freshWidget,createBroadcastIntent(FastingWidget1::class.java,"com.selmero.fasting.appwidget.action.FRESH_CLICK"))
    }

    override fun obtainLayoutId(): Int = R.layout.widget_fasting_2x2_1
}
