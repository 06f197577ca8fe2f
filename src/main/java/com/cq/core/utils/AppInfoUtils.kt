/*
 * Reads two values from the system: the installed app's version code from the package manager, and
 * the device's Android ID from secure settings, which may be null.
 */
package com.cq.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object AppInfoUtils {
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
