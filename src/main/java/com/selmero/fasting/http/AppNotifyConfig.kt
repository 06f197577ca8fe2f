/*
 * Holds notification channel names plus a fixed array of fruit emoji; the names are read from
 * string resources through the application context.
 */
package com.selmero.fasting.http

import com.cq.core.extension.AppContextHolder
import com.selmero.globleFasting.R

object AppNotifyConfig {
    val instance get() = this

    /**
     * Resolved once at object initialisation, so later resource changes are not picked up.
     */
    val notifyChannelMessage: String = AppContextHolder.APP_CONTEXT.getString(R.string.notifycation_channel_normal)

    val notifyChannelDownload: String = AppContextHolder.APP_CONTEXT.getString(R.string.notifycation_channel_download)

    val notifyChannelTimeWidget: String = AppContextHolder.APP_CONTEXT.getString(R.string.notifycation_channel_widget)

    val shareWord = arrayOf("🍏", "🍐", "🍊", "🍋","🍌","🍉","🍇","🍓","🍈","🍑")

}
