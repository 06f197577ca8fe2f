/*
 * Draws a progress ring into a bitmap and combines it with per-state backgrounds in a 2x2 widget.
 * The ring renderer lives in this class's own companion, separate from FastingDoughuntWidget's.
 * updateUI reads ScheduleManager.mUsingPlane. Fasting tints the ring and picks yellow backgrounds,
 * eating tints it and picks green ones, and both then show the elapsed time and either the
 * remaining or the overtime figure. With no schedule the drawn ring is not used: a static pink
 * drawable fills progressView and the backgrounds turn pink. handleWidgetDelete releases the
 * renderer so a later update rebuilds it.
 */
package com.selmero.fasting.page.widget

import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.TimeFormatter
import com.selmero.fasting.page.widget.util.WidgetProgress
import com.selmero.globleFasting.R

class FastingWidget2 : BaseFastingWidget() {

    companion object FastingWidget2Companion{
        /**
         * Shared by all instances of this class. It is null until ensureProgress runs and again
         * after handleWidgetDelete.
         */
        private var progress: WidgetProgress? = null
    }

    private val tag = "FastingWidget2"

    /**
     * Builds an 88dp square renderer, passing 9dp as the third argument, only when none exists. It
     * must precede every progress!! use.
     */
    private fun ensureProgress(){
        if(progress == null){
            progress = WidgetProgress(dp2px(88f),
                dp2px(88f),dp2pxFloat(9f))
        }
    }

    /**
     * After the base cleanup, destroys the renderer and clears the reference, so the next updateUI
     * creates a fresh one.
     */
    override fun handleWidgetDelete() {
        super.handleWidgetDelete()
        progress?.apply {
            this.onDestroy()
            FastingWidget2Companion.progress = null
        }
    }

    override fun updateUI(remoteViews: RemoteViews) {
        // This runs even when no schedule exists, although the null branch then shows a static
        // drawable instead of the renderer.
        ensureProgress()

        val scheduleItem = ScheduleManager.mUsingPlane
        // Inside apply, isFasting, pastTime(), surplusTime() and the time fields are read from the
        // schedule item.
        scheduleItem?.apply {

            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.GONE)

            if(isFasting){
                remoteViews.setTextViewText(R.id.fastingStatus,"Fasting")
                progress!!.color = Color.parseColor("#FFCD69")
                // setInt calls setBackgroundResource by name, because RemoteViews cannot call view
                // setters directly. Here it sets both the root background and the elapsed-time
                // label background.
                remoteViews.setInt(R.id.widgetRoot,"setBackgroundResource",R.mipmap.fasting_widget_2x2_2_small_bg_yellow)
                remoteViews.setInt(R.id.pastTimeView,"setBackgroundResource",R.mipmap.widget_time_word_bg_yellow)
            }else{
                remoteViews.setTextViewText(R.id.fastingStatus,"Eating")
                progress!!.color = Color.parseColor("#C6D681")
                remoteViews.setInt(R.id.widgetRoot,"setBackgroundResource",R.drawable.fasting_widget_2x2_gradient_bg_green)
                remoteViews.setInt(R.id.pastTimeView,"setBackgroundResource",R.mipmap.widget_time_word_bg_green)
            }

            // The color and fill are set before the bitmap is read, and that bitmap replaces any
            // pink drawable left from a previous no-schedule update.
            progress!!.progress = progress()
            remoteViews.setImageViewBitmap(R.id.progressView,progress!!.bitmap)
            remoteViews.setTextViewText(R.id.pastTimeView,TimeFormatter.formatTime(pastTime()))

            // The overtime equals now minus (scheduleStartTime + totalTime), in milliseconds. For
            // example, end 5,000 and now 8,000 show 3,000 ms.
            if (this.isOutTime) {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView,"overtime")
                remoteViews.setTextViewText(R.id.surplusTimeView,"${TimeFormatter.formatTime(System.currentTimeMillis() - (scheduleStartTime + this.totalTime))}")
            } else {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#ff8a8a8a"))
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#280000"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView,"remaining")
                remoteViews.setTextViewText(R.id.surplusTimeView,"${TimeFormatter.formatTime(surplusTime())}")
            }
        }

        // Runs only when scheduleItem is null. It sets the pink backgrounds and a pink image on
        // progressView, since no bitmap is drawn in this case.
        scheduleItem ?: run {
            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.GONE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.VISIBLE)
            remoteViews.setInt(R.id.widgetRoot,"setBackgroundResource",R.drawable.fasting_widget_2x2_gradient_bg_pink)
            remoteViews.setImageViewResource(R.id.progressView,R.drawable.fasting_widget_progress_pink)
            remoteViews.setInt(R.id.pastTimeView,"setBackgroundResource",R.mipmap.widget_time_word_bg_pink)
        }

        remoteViews.setOnClickPendingIntent(R.id.widgetRoot,createMainPendingIntent())
        // The refresh broadcast is addressed explicitly to FastingWidget2.
        remoteViews.setOnClickPendingIntent(R.id.freshWidget,createBroadcastIntent(FastingWidget2::class.java,"com.selmero.fasting.appwidget.action.FRESH_CLICK"))
    }

    override fun obtainLayoutId(): Int = R.layout.widget_fasting_2x2_2
}
