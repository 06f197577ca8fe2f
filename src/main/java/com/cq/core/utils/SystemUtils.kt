package com.cq.core.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object SystemUtils {
    /**
     * HarmonyOS has com.huawei.system.BuildEx, whose getOsBrand() gives "harmony".
     */
    fun isHarmonyOs(): Boolean = try {
        val clz = Class.forName("com.huawei.system.BuildEx")
        "harmony".equals(clz.getMethod("getOsBrand").invoke(clz)?.toString(), true)
    } catch (e: Throwable) {
        false
    }

    /**
     * Opens this app's page in the system settings, where its permissions are granted.
     */
    fun startPermissionSettingActivity(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
