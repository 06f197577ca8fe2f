/*
 * Passes version-code lookups straight on to AppInfoUtils.getVersionCode.
 */
package com.cq.core.utils

import android.content.Context

object AppUtils {
    fun getVersionCode(context: Context) = AppInfoUtils.getVersionCode(context)
}
