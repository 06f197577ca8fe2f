/*
 * Each show call re-posts an ongoing notification under the task id, which is indeterminate while
 * total is zero or less; cancel removes it.
 */
package notification

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.cq.core.extension.AppContextHolder
import downloadnotification.BaseNotificationItem

/**
 * Stand-in for the downloader's progress notification item, posted on the given channel.
 */
class DownloadNotificationItem(id: Int, title: String, desc: String, private val channel: String) :
    BaseNotificationItem(id, title, desc) {

    private val manager: NotificationManager
        get() = AppContextHolder.APP_CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun show(soFar: Int, total: Int) {
        val notification = NotificationCompat.Builder(AppContextHolder.APP_CONTEXT, channel)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(desc)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(total, soFar, total <= 0)
            .build()
        manager.notify(id, notification)
    }

    override fun cancel() {
        manager.cancel(id)
    }
}
