/*
 * Picks the progress ring colour. overTime wins over the hour. Otherwise thresholds of 12, 14 and
 * 16 hours select among the first four colours: 13.5 hours gives the second, and 16 or more gives
 * the fourth.
 */
@file:JvmName("BodyStateUtilsKt")

package com.selmero.fasting.utils

import android.graphics.Color

// 圆环颜色
val circleColor by lazy {
    arrayOf(
        Color.parseColor("#32CD99"),
        Color.parseColor("#9FCD32"),
        Color.parseColor("#FFC63F"),
        Color.parseColor("#FFA74A"),
        Color.parseColor("#FF7C4A")
    )
}

/**
 * 获取进度圆环的颜色
 */
fun getCircleColor(fastingHour: Float, overTime: Boolean): Int {
    return when {
        overTime -> circleColor[4]
        fastingHour < 12f -> circleColor[0]
        fastingHour < 14f -> circleColor[1]
        fastingHour < 16f -> circleColor[2]
        else -> circleColor[3]
    }
}
