/*
 * Formats a date with a pattern by passing the call to DateFormatUtils.formatTime.
 */
package com.cq.core.utils

import java.util.Date

object CalendarUtil {
    fun formatTime(date: Date, pattern: String) = DateFormatUtils.formatTime(date, pattern)
}
