/*
 * Draws a circular progress ring into a bitmap and pushes it, with fasting status and times, into
 * a 2x2 widget's RemoteViews. updateUI reads the active schedule from ScheduleManager.mUsingPlane.
 * With a schedule it shows the fasting or eating label, a ring tinted to match, the elapsed time
 * and either the remaining or the overtime figure. Without one it shows the start-schedule view
 * and an empty white ring. The WidgetProgress renderer sits in the companion object, so this class
 * and every subclass share one renderer.
 */
package com.selmero.fasting.page.widget

import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.cq.core.extension.dp2px
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.TimeFormatter
import com.selmero.fasting.page.widget.util.WidgetProgress
import com.selmero.globleFasting.R

open class FastingDoughuntWidget : BaseFastingWidget() {

    companion object DoughuntWidgetCompanion{
        /**
         * Stays null until ensureProgress builds it, and handleWidgetDelete sets it back to null.
         */
        private var progress: WidgetProgress? = null
    }

    private val tag = "FastingWidget2"

    /**
     * Builds the 78dp square renderer only when none exists. It must run before any progress!! use
     * in updateUI.
     */
    private fun ensureProgress(){
        if(progress == null){
            progress = WidgetProgress(dp2px(78f),
                dp2px(78f))
        }
    }

    /**
     * Runs the base cleanup, then destroys the shared renderer and clears it. Because the renderer
     * is shared, the next updateUI of any instance rebuilds it through ensureProgress.
     */
    override fun handleWidgetDelete() {
        super.handleWidgetDelete()
        progress?.apply {
            this.onDestroy()
            DoughuntWidgetCompanion.progress = null
        }
    }

    override fun updateUI(remoteViews: RemoteViews) {
        ensureProgress()

        val scheduleItem = ScheduleManager.mUsingPlane
        // Inside apply, unqualified members such as isFasting, pastTime(), surplusTime(),
        // isOutTime and scheduleStartTime resolve against the schedule item.
        scheduleItem?.apply {

            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.GONE)

            if(isFasting){
                remoteViews.setTextViewText(R.id.fastingStatus,"Fasting")
                progress!!.color = Color.parseColor("#FFCD69")
            }else{
                remoteViews.setTextViewText(R.id.fastingStatus,"Eating")
                progress!!.color = Color.parseColor("#D5E293")
            }

            // The color and fill value are both set before the bitmap is read and handed to
            // progressView.
            progress!!.progress = progress()
            remoteViews.setImageViewBitmap(R.id.progressView,progress!!.bitmap)
            remoteViews.setTextViewText(R.id.pastTimeView,TimeFormatter.formatTime(pastTime()))

            // The overtime is now minus (scheduleStartTime + totalTime), all in milliseconds. For
            // example, start 1,000,000, total 600,000 and now 1,900,000 show 300,000 ms.
            if (this.isOutTime) {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView,"overtime")
                remoteViews.setTextViewText(R.id.surplusTimeView,"${TimeFormatter.formatTime(System.currentTimeMillis() - (scheduleStartTime + this.totalTime))}")
            } else {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#ff8a8a8a"))
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#ff8a8a8a"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView,"remaining")
                remoteViews.setTextViewText(R.id.surplusTimeView,"${TimeFormatter.formatTime(surplusTime())}")
            }
        }

        // Shows the start-schedule view instead of the status group. It also resets the ring to
        // white at 0 so it shows no fill. This is safe with !! because ensureProgress already ran
        // at the top.
        if(scheduleItem == null){
            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.GONE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.VISIBLE)
            progress!!.color = Color.WHITE
            progress!!.progress = 0f
            remoteViews.setImageViewBitmap(R.id.progressView,progress!!.bitmap)
        }

        // Click targets are rebound on every update, whether or not a schedule is active.
        // this::class.java makes the refresh broadcast go to the runtime class, so a subclass
        // receives its own refresh.
        remoteViews.setOnClickPendingIntent(R.id.widgetRoot,createMainPendingIntent())
        remoteViews.setOnClickPendingIntent(R.id.freshWidget,createBroadcastIntent(this::class.java,"com.selmero.fasting.appwidget.action.FRESH_CLICK"))
    }

    override fun obtainLayoutId(): Int = R.layout.widget_fasting_2x2_3
}
