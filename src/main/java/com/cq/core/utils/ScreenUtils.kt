package com.cq.core.utils

import android.content.Context

object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * The display density, e.g. 3.0 on a 480 dpi screen.
     */
    fun screenDpi(context: Context): Float = context.resources.displayMetrics.density
}
