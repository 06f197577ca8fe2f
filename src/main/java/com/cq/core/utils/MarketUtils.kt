package com.cq.core.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketUtils {
    /**
     * Opens the store page of packageName; onlyGooglePlay limits it to the Play Store app. With no
     * store app the page opens in the browser.
     */
    fun openMarket(context: Context, packageName: String, onlyGooglePlay: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (onlyGooglePlay) intent.setPackage("com.android.vending")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            context.startActivity(web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
