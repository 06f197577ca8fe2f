/*
 * Adds fasting reminders to the widget base. Each refresh redraws the widget through BaseWidget,
 * then checks the user's active plan; if the refresh lands just after the plan's end, it vibrates,
 * plays a sound and posts a notification. The sound state sits in the companion object, so every
 * subclass and instance shares it. Enable, disable and FRESH_CLICK all lead to
 * WidgetTimerHelper.checkWidgetTimer, while UPDATE_TIMER and system updates lead to updateWidget.
 */
package com.selmero.fasting.page.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.os.Build
import com.cq.core.extension.AppContextHolder
import com.cq.core.utils.Timer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.MainActivity
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.globleFasting.R
import notification.NotificationHelper
import vibration.vibrate

abstract class BaseFastingWidget: BaseWidget(){

    private val tag = "BaseFastingWidget"

    companion object{
        /**
         * Shared guard: it is true from the start of a reminder until the Timer in startSound
         * finishes, so overlapping refreshes do not stack sounds.
         */
        private var started = false
        var isStart : Boolean
            get() {
                return started
            }
            set(value){
                started = value
            }

        /**
         * Holds the id returned by SoundPool.load. A value of 0 means no load is pending or done,
         * so the next reminder requests one.
         */
        private var soundId = 0
        private var soundLoaded = false

        /**
         * The first play comes from the load-complete callback; later reminders replay the loaded sample.
         */
        private val soundPool: SoundPool by lazy {
            SoundPool.Builder()
                .apply {
                    setMaxStreams(6)
                }.build()
                .apply {
                    // Status 0 marks a successful load. On any other status soundId returns to 0,
                    // so a later reminder retries the load.
                    setOnLoadCompleteListener { soundPool, sampleId, status ->
                        soundLoaded = status == 0
                        if (!soundLoaded) soundId = 0
                        soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
                    }
                }
        }

        /**
         * The first call loads the sample and the load callback plays it; later calls replay the
         * loaded sample. While a load is still pending (soundId set, soundLoaded false), a call
         * vibrates but neither plays nor loads again.
         */
        fun startSound(){
            if (AppSettings.widgetRemindSoundOpen) {
                if (!isStart) {
                    isStart = true
                    vibrate(2000)
                    if (soundLoaded) {
                        soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
                    } else if (soundId == 0) {
                        soundId = soundPool.load(AppContextHolder.APP_CONTEXT, R.raw.widget_sound, 1)
                    }
                    // Allow the sound again once the timer has finished
                    Timer(3000,1000){
                        onFinish {
                            isStart = false
                        }
                    }.start()
                }
            }
        }
    }

    /**
     * This is the subclass hook for removal of the last instance; by default it rechecks the
     * widget timer.
     */
    open fun handleWidgetDelete() {
        WidgetTimerHelper.checkWidgetTimer()
    }

    override fun onDisabled(context: Context) {
        handleWidgetDelete()
    }

    override fun onEnabled(context: Context) {
        WidgetTimerHelper.checkWidgetTimer()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // FRESH_CLICK reuses the enable path to recheck the timer. UPDATE_TIMER redraws and may
        // fire the end-of-plan reminder.
        when (intent?.action) {
            "com.selmero.fasting.appwidget.action.FRESH_CLICK" -> {
                onEnabled(context)
            }

            "com.selmero.fasting.appwidget.action.UPDATE_TIMER" -> {
                updateWidget()
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        updateWidget()
    }

    fun sendNotification(plane: FastingPlane) {
        val fasting = plane.isFasting
        // When isFasting is true the texts announce that fasting has finished; otherwise they
        // announce that it starts.
        val title = if (fasting) "fasting finish" else "fasting start"
        val content = if(fasting){
            "Fasting is over and you can start eating, but do not overeat."
        }
            else "Start fasting, hang in there!"

        // Tapping the notification opens MainActivity. From Android 12 (S) the PendingIntent is
        // immutable; below that it uses FLAG_UPDATE_CURRENT.
        NotificationHelper.sendNormalNotification(
            AppContextHolder.APP_CONTEXT,
            title,
            content, null,
            PendingIntent.getActivity(
                AppContextHolder.APP_CONTEXT,
                1111,
                Intent(AppContextHolder.APP_CONTEXT, MainActivity::class.java),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
        )
    }

    override fun updateWidget() {
        super.updateWidget()
        //仅在当前用户存在计划时才进行声音提示和消息提示
        ScheduleManager.mUsingPlane?.let {
            // stop is the plan end in milliseconds, and time is how far now lies past it. Example:
            // stop 10_000 and now 10_500 give 500, which is inside 1..1999, so the reminder fires.
            // Now 12_000 gives 2000, and nothing happens; the same holds for any refresh at or
            // before stop.
            val stop = it.scheduleStartTime + it.totalTime
            System.currentTimeMillis().minus(stop).let { time ->
                if (time in 1..1999) {
                    //开始倒数提示
                    startSound()
                    //通知
                    sendNotification(it)
                }
            }
        }
    }
}
