/*
 * Formats milliseconds as HH:MM:SS; for example, 3,725,000 becomes "01:01:05", with hours
 * unbounded.
 */
package com.selmero.fasting.page

import java.util.Locale

object TimeFormatter {
    fun formatTime(timeLength: Long): String {
        val time = timeLength / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", time / 3600, (time % 3600) / 60, time % 60)
    }
}
