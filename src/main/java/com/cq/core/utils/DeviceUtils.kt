package com.cq.core.utils

import android.os.Build

/**
 * Tells the phone maker's system apart by the manufacturer name.
 */
object DeviceUtils {
    fun isEMUI() = isMaker("huawei") || isMaker("honor")

    fun isMIUI() = isMaker("xiaomi")

    fun isVivo() = isMaker("vivo")

    fun isOppo() = isMaker("oppo")

    private fun isMaker(name: String) = Build.MANUFACTURER.equals(name, true)
}
