/*
 * Foreground service with its own ticker that sends the fasting widget refresh broadcasts while
 * the daemon setting is on. Each start posts the ongoing notification, then starts the ticker if a
 * fasting widget is placed, or cancels it and leaves the foreground state if none is.
 */
package com.selmero.fasting.page.widget.util

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.selmero.fasting.http.AppNotifyConfig
import com.selmero.fasting.utils.Ticker
import com.selmero.globleFasting.R

class WidgetTimerService : Service() {
    private val timer: Ticker by lazy { Ticker { WidgetTimerHelper.updateWidget() } }

    fun checkWidgetTimer() {
        if (!WidgetTimerHelper.hasFastingWidget()) {
            timer.cancel()
            // Passing true also removes the notification; the service itself keeps running.
            stopForeground(true)
            return
        }
        if (!timer.isRunning()) {
            timer.start()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        var builder = Notification.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("LemonFast Widget")
            .setContentText("Fast widget time update service")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = builder.setChannelId(AppNotifyConfig.instance.notifyChannelTimeWidget)
        }

        // This comes before checkWidgetTimer because a service started with startForegroundService
        // has to call it even when no widget is placed.
        startForeground(
            1111, builder.build()
        )

        checkWidgetTimer()
        return super.onStartCommand(intent, flags, startId)
    }

}
