/*
 * Wraps NotificationManager for creating and deleting channels, checking whether notifications are
 * enabled, opening the system notification settings and posting a simple message. Channel creation
 * and deletion act only on Android 8.0 and above. sendNormalNotification checks notificationEnable
 * first, then builds on the AppNotifyConfig.notifyChannelMessage channel, so on 8.0 and above that
 * channel must exist for anything to show.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.selmero.fasting.http.AppNotifyConfig
import com.selmero.globleFasting.R

object NotificationHelper {
    fun createNotificationChannel(channelId:String?,channelName:String?,channelDescription:String?,context: Context) {
        val  notificationManager: NotificationManager? = getNotificationManager(context)
        if (notificationManager == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels get default importance; calling this again with an existing id updates the
            // name and description rather than adding a second channel.
            val channel =  NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = channelDescription
            notificationManager.createNotificationChannel(channel)
        }
    }




    fun deleteNotificationChannel( channelId:String?,context: Context) {
        val  notificationManager: NotificationManager? = getNotificationManager(context)
        if (notificationManager == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(channelId)
        }
    }



    fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * 通知是否打开
     */
    fun notificationEnable(context: Context): Boolean {
        // areNotificationsEnabled needs Android 7.0, so older versions are reported as enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true
        }
        val  notificationManager: NotificationManager? = getNotificationManager(context)
        return notificationManager?.areNotificationsEnabled() ?: true
    }



    /**
     * 打开通知设置
     */
    fun openNotificationSetting(context: Context) {
        try {
            val intent = Intent()
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // On 8.0 and above, the app package and message channel extras go with the per-app
            // notification settings action. On 7.1 and below, the legacy package and uid extras
            // are used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0引导
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                intent.putExtra(
                    "android.provider.extra.CHANNEL_ID",
                    AppNotifyConfig.notifyChannelMessage
                )
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                // android 7.1及以下
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // If the notification settings screen can't be started, this falls back to the app
            // details page; a failure there is ignored.
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri: Uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }


    fun sendNormalNotification(context: Context,title:String,contentText:String,sound:Uri?=null,intent:PendingIntent?=null) {
        // Returns without posting when the user has turned notifications off.
        if(!notificationEnable(context)) {
            return
        }
        val builder = NotificationCompat.Builder(context, AppNotifyConfig.notifyChannelMessage)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(contentText)
                .setSound(sound)
                .setSmallIcon(R.mipmap.ic_launcher)
        if(intent!=null){
            builder.setContentIntent(intent)
        }
        val notification  = builder.build()
        // The fixed id 1111 means each call replaces the previous notification posted here.
        getNotificationManager(context)?.notify(1111,notification)
    }
}
