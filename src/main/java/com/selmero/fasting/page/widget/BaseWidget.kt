/*
 * Provides the shared plumbing for home-screen widget providers. Subclasses supply a layout id and
 * an updateUI that fills a RemoteViews; updateWidget builds that view and pushes it to every
 * placed instance of the runtime subclass. The class also builds the PendingIntents that widgets
 * attach to their views: an explicit broadcast back to a provider, and one that opens the app's
 * main screen.
 */
package com.selmero.fasting.page.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import com.cq.core.extension.AppContextHolder
import com.cq.core.utils.AppIntentUtils

abstract class BaseWidget: AppWidgetProvider(){
    companion object {
        /**
         * Builds one RemoteViews, lets updateFun fill it, then applies it to all widget ids of
         * clazz, so every instance of that provider shows the same content.
         */
        fun update(context: Context, resId: Int, clazz: Class<*>, updateFun: (RemoteViews) -> Unit) {
            val remoteViews = RemoteViews(context.packageName, resId)
            updateFun(remoteViews)
            val componentName = ComponentName(context, clazz)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews)
        }
    }

    /**
     * The intent targets cls explicitly, so only that provider receives it. Every call uses
     * request code 122; intents with different actions or classes still yield separate
     * PendingIntents, and FLAG_UPDATE_CURRENT refreshes a matching one. FLAG_IMMUTABLE is added
     * from API 23 (M).
     */
    protected fun createBroadcastIntent(cls: Class<*>, action: String): PendingIntent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(
                AppContextHolder.APP_CONTEXT, 122, Intent(
                    action
                ).apply {
                    setComponent( ComponentName(AppContextHolder.APP_CONTEXT, cls) )
                }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                AppContextHolder.APP_CONTEXT, 122, Intent(
                    action
                ).apply {
                    setComponent( ComponentName(AppContextHolder.APP_CONTEXT, cls) )
                }, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    protected fun createMainPendingIntent(): PendingIntent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                AppContextHolder.APP_CONTEXT,
                123,
                AppIntentUtils.obtainAppMainIntent(AppContextHolder.APP_CONTEXT),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                AppContextHolder.APP_CONTEXT,
                123,
                AppIntentUtils.obtainAppMainIntent(AppContextHolder.APP_CONTEXT),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * javaClass is the concrete subclass, so each provider counts only its own placed instances.
     */
    open fun getThisWidgetIds(): IntArray {
        return AppWidgetManager.getInstance(AppContextHolder.APP_CONTEXT)
            .getAppWidgetIds(ComponentName(AppContextHolder.APP_CONTEXT, javaClass))
    }

    open fun hasThisWidget(): Boolean {
        return getThisWidgetIds().isNotEmpty()
    }

    open fun updateWidget() {
        // Skips building views entirely when no instance of this provider is placed.
        if (getThisWidgetIds().isEmpty()) return

        update(AppContextHolder.APP_CONTEXT, obtainLayoutId(), javaClass) { updateUI(it) }
    }

    abstract fun obtainLayoutId(): Int
    abstract fun updateUI(remoteViews: RemoteViews)
}
