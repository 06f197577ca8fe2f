/*
 * Turns a Calendar into short display labels: a day label relative to the current day, computed
 * with interval and format, and a weekday abbreviation looked up in a fixed table by DAY_OF_WEEK.
 * The top-level wrappers expose the extensions to Java callers.
 */
package com.selmero.fasting.utils

import com.cq.core.extension.interval
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import java.util.Calendar

/**
 * 格式化时间
 */
fun Calendar.formatTime(): String {
    val curCalendar = newCalendar(System.currentTimeMillis())
    val interval = interval(curCalendar, this, Calendar.DATE)
    return when (interval) {
        0L -> "Today"
        1L -> "Yesterday"
        -1L -> "Tomorrow"
        else -> format(this, "MMM dd")
    }
}

fun Calendar.formatTime2(): String {
    val curCalendar = newCalendar(System.currentTimeMillis())
    val interval = interval(curCalendar, this, Calendar.DATE)
    return when (interval) {
        0L -> "Today"
        else -> format(this, "MMM dd")
    }
}

/**
 * Ordered to match Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday.
 */
private val weekString = arrayOf(
    "Sun",
    "Mon",
    "Tue",
    "Wed",
    "Thu",
    "Fri",
    "Sat"
)

fun Calendar.getWeekString(): String {
    // Subtracting 1 maps 1..7 to indexes 0..6, so Monday (2) gives "Mon".
    return weekString[this.get(Calendar.DAY_OF_WEEK) - 1]
}

fun getWeekString2(): Array<String> {
    // Returns the shared array itself, so writing into it changes what every weekday lookup
    // returns.
    return weekString
}

fun Calendar.getWeekStringFull(): String {
    return weekString[this.get(Calendar.DAY_OF_WEEK) - 1]
}

/**
 * The extension already compiles to a static formatTime(Calendar) method, so this plain version
 * needs another JVM name to avoid a signature clash.
 */
@JvmName("formatTimeOf")
fun formatTime(calendar: Calendar): String = calendar.formatTime()

@JvmName("formatTime2Of")
fun formatTime2(calendar: Calendar): String = calendar.formatTime2()

@JvmName("getWeekStringOf")
fun getWeekString(calendar: Calendar): String = calendar.getWeekString()
