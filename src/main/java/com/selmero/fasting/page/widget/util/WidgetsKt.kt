/*
 * Reports whether at least one instance of the given widget provider class is placed, by asking
 * AppWidgetManager for its widget IDs; no IDs means false.
 */
package com.selmero.fasting.page.widget.util

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import com.cq.core.extension.AppContextHolder

fun hasWidget(cls: Class<*>): Boolean {
    val widgetIds = AppWidgetManager.getInstance(AppContextHolder.APP_CONTEXT)
        .getAppWidgetIds(
            ComponentName(
                AppContextHolder.APP_CONTEXT,
                cls
            )
        )
    return widgetIds.isNotEmpty()
}
