/*
 * Runs a home-screen water-intake widget. Refresh broadcasts trigger a redraw, and a tap on the
 * drink button saves a water record of AppSettings.waterStep ml for today, then posts a refresh
 * event and notifies the timer, sync and task code. Each redraw reads today's summed water on the
 * IO dispatcher and pushes a progress bitmap and an "amount/target ml" label through update. A
 * single WidgetProgress in the companion object is shared by all instances and subclasses, and
 * every access locks on the companion.
 */
package com.selmero.fasting.page.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import app.tasks.TaskManager
import com.cq.core.extension.AppContextHolder
import com.cq.core.extension.dp2px
import com.cq.core.utils.formatTime
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.page.widget.util.WidgetProgress
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.globleFasting.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.Date
import kotlin.math.min

open class WidgetDrink1 : BaseWidget() {

    private val tag = "WidgetDrink1"

    override fun obtainLayoutId(): Int {
        return R.layout.widget_drink_1
    }

    /**
     * Redraws after the base class has handled the system update; the passed widget ids are not
     * used here.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // A null or unknown action gets only the base class handling.
        when (intent?.action) {
            "com.selmero.fasting.appwidget.action.FRESH_CLICK" -> {
                updateWidget()
            }
            "com.selmero.fasting.appwidget.action.TIMER_WATER_FRESH" -> {
                updateWidget()
            }
            "com.selmero.fasting.appwidget.action.TIMER_WATER_CLICK" -> {
                addWater()
            }
        }
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        // Locks the same monitor that initProgress and refreshWater use, so the shared progress is
        // not released while a redraw is using it.
        synchronized(WidgetDrink1) {
            widgetProgress?.onDestroy()
            widgetProgress = null
        }
    }


    private fun addWater() {
        // The insert finishes on IO before the event, timer, sync and task calls run, so they can
        // see the new record.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val now = Date(System.currentTimeMillis())
                DBDatabase.get().waterDao.addOrUpdate(WaterRecordEntity().apply {
                    waterml = AppSettings.waterStep
                    // The day key uses the same yyyy-MM-dd format that refreshWater queries by, so
                    // the record counts toward today's total.
                    yearDay = formatTime(now, "yyyy-MM-dd")
                    createTime = System.currentTimeMillis()
                })
            }
            EventBus.getDefault().post(RecordEvent("RefreshRecord"))
            WidgetTimerHelper.updateWatter()
            SyncService.syncWaterDay()
            TaskManager.finishTask("Drink")
            TaskManager.finishTask("drinking", true)
        }
    }

    override fun updateUI(remoteViews: RemoteViews) {
        // Only makes sure the shared progress exists; the bitmap and text are set later by
        // refreshWater's asynchronous update call.
        initProgress()
        refreshWater()

        // 点击事件
        remoteViews.setOnClickPendingIntent(R.id.drinkWatter, createBroadcastIntent(javaClass, "com.selmero.fasting.appwidget.action.TIMER_WATER_CLICK"))
        remoteViews.setOnClickPendingIntent(R.id.widgetRoot, createMainPendingIntent())
        remoteViews.setOnClickPendingIntent(R.id.freshWidget, createBroadcastIntent(javaClass, "com.selmero.fasting.appwidget.action.FRESH_CLICK"))
    }

    private fun initProgress() {
        synchronized(WidgetDrink1) {
            if (null == widgetProgress) {
                widgetProgress = WidgetProgress(dp2px(78F), dp2px(78F))
                widgetProgress!!.color = Color.parseColor("#9FD5FF")
            }
        }
    }

    private fun refreshWater() {
        GlobalScope.launch {
            val todayWater = withContext(Dispatchers.IO) {
                try {
                    val now = Date(System.currentTimeMillis())
                    // Any database exception gives null, which shows as 0 ml instead of failing
                    // the redraw.
                    DBDatabase.get().waterDao.queryCurrentDaySumWater1(formatTime(now, "yyyy-MM-dd"))
                } catch (e: Exception) {
                    null
                }
            }
            val waterMl = todayWater?.waterml ?: 0
            update(AppContextHolder.APP_CONTEXT, obtainLayoutId(), this@WidgetDrink1.javaClass) { remoteViews ->

                // progress
                synchronized(WidgetDrink1) {
                    // Creates the progress again if onDisabled cleared it after updateUI ran.
                    initProgress()
                    // Capped at 1: 500 ml against a 2000 ml target gives 0.25, and 2500 ml gives
                    // 1.25, which is drawn as 1.
                    widgetProgress?.progress = (min(1F, waterMl / 1F / AppSettings.waterTarget))
                    // Sends RemoteViews an immutable copy, so later drawing into the shared bitmap
                    // does not change the one already handed over.
                    widgetProgress?.bitmap?.let { remoteViews.setImageViewBitmap(R.id.watterProgress, it.copy(it.config, false)) }
                }

                // progress text
                remoteViews.setTextViewText(R.id.watterTextView, "${waterMl}/${AppSettings.waterTarget}ml")
            }
        }
    }

    companion object {
        /**
         * Shared by every instance, including WidgetDrink2, and guarded by
         * synchronized(WidgetDrink1).
         */
        private var widgetProgress: WidgetProgress? = null
    }
}
