/*
 * Draws the big fasting timer widget from the plan in `ScheduleManager.mUsingPlane`. With a plan,
 * `updateUI` shows the timer group and sets the status text. It recolours and redraws a shared
 * `WidgetProgress` bitmap, then fills in the elapsed time and either the remaining or the overtime
 * figure. Without a plan it shows the start view and a fixed progress drawable. The progress
 * object lives in the companion, is created lazily before every render and is released when the
 * widget is deleted.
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

class FastingWidget2Big : BaseFastingWidget() {

    companion object {
        /**
         * Kept in the companion so every instance of this class reuses one bitmap renderer;
         * `initProgress` creates it and `handleWidgetDelete` clears it.
         */
        private var progress: WidgetProgress? = null
    }

    private val widgetName = "FastingWidget2"

    /**
     * Builds the renderer only when none exists, at 182dp square plus an 18dp float argument, so
     * repeated updates keep one instance.
     */
    private fun initProgress() {
        if (progress == null) {
            progress = WidgetProgress(dp2px(182f), dp2px(182f), dp2pxFloat(18f))
        }
    }

    override fun handleWidgetDelete() {
        super.handleWidgetDelete()
        // Destroying and then nulling means the next `updateUI` rebuilds a fresh renderer through
        // `initProgress`.
        progress?.let {
            it.onDestroy()
            progress = null
        }
    }

    override fun updateUI(remoteViews: RemoteViews) {
        // This must run first, because the plan branch dereferences `progress` with `!!`.
        initProgress()
        ScheduleManager.mUsingPlane?.let {
            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.GONE)

            if (it.isFasting) {
                remoteViews.setTextViewText(R.id.fastingStatus, "Fasting")
                // The colour is set before `progress` and `bitmap` are read further down, so the
                // drawn bitmap uses this phase's colour.
                progress!!.color = Color.parseColor("#FFCD69")
                remoteViews.setInt(R.id.pastTimeView, "setBackgroundResource", R.mipmap.widget_time_word_bg_yellow)
            } else {
                remoteViews.setTextViewText(R.id.fastingStatus, "Eating")
                progress!!.color = Color.parseColor("#FFC6D681")
                remoteViews.setInt(R.id.pastTimeView, "setBackgroundResource", R.mipmap.widget_time_word_bg_green)
            }

            progress!!.progress = it.progress()
            // The bitmap is read after both colour and progress are assigned, so it reflects both.
            remoteViews.setImageViewBitmap(R.id.progressView, progress!!.bitmap)

            remoteViews.setTextViewText(R.id.pastTimeView, TimeFormatter.formatTime(it.pastTime()))

            // Overtime is the time elapsed since `scheduleStartTime + totalTime`; for example,
            // with a start at 0, a total of 16h and a current time of 17h, it shows 1h.
            if (it.isOutTime) {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#FD8A80"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView, "overtime")
                remoteViews.setTextViewText(R.id.surplusTimeView, TimeFormatter.formatTime(System.currentTimeMillis() - (it.scheduleStartTime + it.totalTime)).toString())
            } else {
                remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#ff8a8a8a"))
                remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#280000"))
                remoteViews.setTextViewText(R.id.surplusPreTimeView, "remaining")
                remoteViews.setTextViewText(R.id.surplusTimeView, TimeFormatter.formatTime(it.surplusTime()).toString())
            }
        } ?: run {
            // With no plan, the shared bitmap is left untouched and a static drawable is shown in
            // its place.
            remoteViews.setViewVisibility(R.id.fastingStartGroup, View.GONE)
            remoteViews.setViewVisibility(R.id.startScheduleView, View.VISIBLE)
            remoteViews.setImageViewResource(R.id.progressView, R.drawable.fasting_widget_progress_pink_big)
            remoteViews.setInt(R.id.pastTimeView, "setBackgroundResource", R.mipmap.widget_time_word_bg_pink)
        }

        // The click targets are set after either branch, so both layouts stay tappable.
        remoteViews.setOnClickPendingIntent(R.id.widgetRoot, createMainPendingIntent())
        remoteViews.setOnClickPendingIntent(R.id.freshWidget, createBroadcastIntent(FastingWidget2Big::class.java, "com.selmero.fasting.appwidget.action.FRESH_CLICK"))
    }

    override fun obtainLayoutId(): Int {
        return R.layout.widget_fasting_2x2_2_big
    }

}
