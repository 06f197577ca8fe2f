package com.cq.core.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import java.util.Random

object AppIntentUtils {
    @get:JvmName("random")
    val random = Random()

    private var channel: String? = null

    fun getRandom() = random

    /**
     * The launcher intent of the app, brought to front in a new task.
     */
    fun obtainAppMainIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        }

    /**
     * The "CHANNEL" meta-data of the application, read once; null when the manifest has none.
     */
    fun getChannel(context: Context): String? {
        if (channel == null) {
            channel = try {
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.get("CHANNEL")?.toString()
            } catch (e: Exception) {
                null
            }
        }
        return channel
    }
}

@get:JvmName("randomOf")
val random get() = AppIntentUtils.random

fun getRandom() = AppIntentUtils.random
