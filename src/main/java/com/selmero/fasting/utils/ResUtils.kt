package com.selmero.fasting.utils

object ResUtils {
    /**
     * The short weekday names, Sunday first.
     */
    fun getWeekString2(): Array<String> = com.selmero.fasting.utils.getWeekString2()
}
