/*
 * Shows the active fasting plan's progress ring, elapsed time and remaining or overtime, plus
 * today's water intake against the target, and lets the user log a drink from the widget. Button
 * taps come back as broadcasts to onReceive. The drink button inserts a water record and notifies
 * other parts of the app. The refresh actions re-query today's water total on IO, store it in
 * companion state and call updateWidget on the main thread. The progress bitmaps are created
 * lazily before rendering and released on widget delete, and changes to the water ring are locked
 * on the companion object.
 */
package com.selmero.fasting.page.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.cq.core.extension.dp2px
import com.cq.core.utils.formatTime
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.TimeFormatter
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.page.widget.util.WidgetProgress
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.globleFasting.R
import app.tasks.TaskManager
import java.util.Date
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class AppWidget : BaseFastingWidget() {
    private val widgetTag = "AppWidgetForBigu"

    /**
     * Kept in the companion so the bitmaps and last water total outlive each short-lived receiver
     * instance and are shared by all of them; they reset only when the process restarts.
     */
    companion object {
        private var fastingProgress: WidgetProgress? = null
        private var waterProgress: WidgetProgress? = null
        /**
         * Last total read by freshWatter and shown by updateUI; it stays 0 until the first
         * successful read.
         */
        private var waterMl = 0
    }

    /**
     * The database insert finishes inside withContext before the event, widget refresh, sync and
     * task calls run, so anything they read already includes the new record.
     */
    private fun addWater() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val now = Date(System.currentTimeMillis())
                val waterDao = DBDatabase.get().waterDao
                val entity = WaterRecordEntity()
                entity.waterml = AppSettings.waterStep
                // Uses the same yyyy-MM-dd key that freshWatter queries, so the record counts
                // toward today's sum.
                entity.yearDay = now.formatTime("yyyy-MM-dd")
                entity.createTime = System.currentTimeMillis()
                waterDao.addOrUpdate(entity)
            }
            EventBus.getDefault().post(RecordEvent("RefreshRecord"))
            // refresh widget
            WidgetTimerHelper.updateWatter()
            SyncService.syncWaterDay()

            TaskManager.finishTask("Drink")
            TaskManager.finishTask("drinking",true)
        }
    }

    /**
     * Both rings are 84dp squares. The water color is set once here, while the fasting color is
     * reassigned on every updateUI according to the plan state.
     */
    private fun initProgressViews() {
        if (fastingProgress == null) {
            fastingProgress = WidgetProgress( dp2px(84f),  dp2px(84f))
        }
        if (waterProgress == null) {
            waterProgress =  WidgetProgress(dp2px(84f), dp2px(84f))
            waterProgress!!.color = Color.parseColor("#FF9FD5FF")
        }
    }

    /**
     * 刷新喝水的进度
     */
    private fun freshWatter(context: Context) {
        // Skips the database query when no instance of this widget is placed.
        if (getThisWidgetIds().isEmpty()) {
            return
        }
        GlobalScope.launch {
            val todayWater = withContext(Dispatchers.IO) {
                try {
                    val waterDao = DBDatabase.get().waterDao
                    val day = Date(System.currentTimeMillis()).formatTime("yyyy-MM-dd")
                    // A missing row or any exception yields null, which leaves waterMl at 0 below.
                    return@withContext waterDao.queryCurrentDaySumWater1(day)
                } catch (e: Exception) {
                    return@withContext null
                }
            }

            waterMl = if (todayWater != null) todayWater.waterml else 0
            // For example, 1500 ml against a 2000 ml target gives 0.75; 2500 ml gives 1.25, which
            // min clamps to a full ring.
            val curProgress = waterMl * 1.0f / AppSettings.waterTarget
            // Takes the same lock as handleWidgetDelete, so the ring is not updated while it is
            // being destroyed and nulled.
            synchronized(AppWidget) {
                waterProgress?.progress = min(1f, curProgress)
            }


            // 重新刷新ui
            withContext(Dispatchers.Main) {
                updateWidget()
            }
        }
    }

    /**
     * Nulling the references makes initProgressViews build fresh bitmaps on the next render.
     */
    override fun handleWidgetDelete() {
        super.handleWidgetDelete()
        if (fastingProgress != null) {
            fastingProgress!!.onDestroy()
            fastingProgress = null
        }
        synchronized(AppWidget) {
            if (waterProgress != null) {
                waterProgress!!.onDestroy()
                waterProgress = null
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        val action = intent?.action
        // Both refresh actions re-read today's water total; only the drink action writes a record.
        if (action != null) when (action) {
            "com.selmero.fasting.appwidget.action.TIMER_WATER_CLICK" -> {
                addWater()
            }
            "com.selmero.fasting.appwidget.action.FRESH_CLICK" -> {
                freshWatter(context)
            }
            "com.selmero.fasting.appwidget.action.TIMER_WATER_FRESH" -> {
                freshWatter(context)
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // Re-reads the water total on every system update, so the widget shows current data after
        // a restart.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // 刷新喝水的数据， 保证每次启动都有最新的数据
        freshWatter(context)
    }

    override fun obtainLayoutId(): Int {
        return R.layout.widget_fasting
    }

    override fun updateUI(remoteViews: RemoteViews) {
        // 初始化progress
        initProgressViews()

        // Without a plan, the progress and remaining groups are hidden and a prompt is shown
        // instead.
        val plane = ScheduleManager.mUsingPlane
        when {
            plane != null -> {
                remoteViews.setViewVisibility(R.id.fastingProgressGroup, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.noScheduleCatIcon, View.GONE)
                remoteViews.setViewVisibility(R.id.surplusGroup, View.VISIBLE)
                when {
                    // isRest is tested before isFasting, so a rest plan shows Rest even if
                    // isFasting is also true; Rest and Eating share a color.
                    plane.isRest -> {
                        remoteViews.setTextViewText(R.id.fastingIcon, "Rest")
                        fastingProgress!!.color = Color.parseColor("#D5E293")
                    }
                    plane.isFasting -> {
                        remoteViews.setTextViewText(R.id.fastingIcon, "Fasting")
                        fastingProgress!!.color = Color.parseColor("#FFCD69")
                    }
                    else -> {
                        remoteViews.setTextViewText(R.id.fastingIcon, "Eating")
                        fastingProgress!!.color = Color.parseColor("#D5E293")
                    }
                }
                // The color and progress are set before the bitmap is read, so the image reflects
                // the current state.
                fastingProgress!!.progress = plane.progress()
                remoteViews.setImageViewBitmap(R.id.fastingProgress, fastingProgress!!.bitmap)
                // 设置显示的时间
                remoteViews.setTextViewText(
                    R.id.pastTimeView,
                    TimeFormatter.formatTime(plane.pastTime())
                )
                if (plane.isOutTime) {
                    remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#FD8A80"))
                    remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#FD8A80"))
                    remoteViews.setTextViewText(R.id.surplusPreTimeView, "overtime")
                    // Overtime is measured from the planned end. For example, a start at 20:00
                    // with a 16-hour total ends at 12:00, so at 13:30 this is 1.5 hours.
                    val time =
                        (System.currentTimeMillis() - (plane.scheduleStartTime + plane.totalTime))
                    remoteViews.setTextViewText(R.id.surplusTimeView, TimeFormatter.formatTime(time))
                } else {
                    remoteViews.setTextColor(R.id.surplusPreTimeView, Color.parseColor("#FF656565"))
                    remoteViews.setTextColor(R.id.surplusTimeView, Color.parseColor("#FF280000"))
                    remoteViews.setTextViewText(R.id.surplusPreTimeView, "remaining")
                    remoteViews.setTextViewText(
                        R.id.surplusTimeView,
                        TimeFormatter.formatTime(plane.surplusTime())
                    )
                }
            }
            else -> {
                remoteViews.setViewVisibility(R.id.fastingProgressGroup, View.GONE)
                remoteViews.setViewVisibility(R.id.noScheduleCatIcon, View.VISIBLE)
                remoteViews.setTextViewText(R.id.pastTimeView, "Start A Plan")
                remoteViews.setViewVisibility(R.id.surplusGroup, View.GONE)
            }
        }

        // 饮水
        if (waterProgress != null && waterProgress!!.bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.watterProgress, waterProgress!!.bitmap)
        }
        // 设置水
        remoteViews.setTextViewText(R.id.watterTextView, "$waterMl/${AppSettings.waterTarget}ml")
        // The broadcast targets this class, so a tap arrives in onReceive and calls addWater.
        remoteViews.setOnClickPendingIntent(
            R.id.drinkWatter,
            createBroadcastIntent(
                this::class.java, "com.selmero.fasting.appwidget.action.TIMER_WATER_CLICK"
            )
        )

        // 设置跳转
        remoteViews.setOnClickPendingIntent(R.id.widgetRoot, createMainPendingIntent())
        // Tapping the refresh button only re-reads the water total through freshWatter; the
        // fasting values are redrawn when the widget updates.
        remoteViews.setOnClickPendingIntent(
            R.id.freshWidget, createBroadcastIntent(
                this::class.java, "com.selmero.fasting.appwidget.action.FRESH_CLICK"
            )
        )
    }
}
