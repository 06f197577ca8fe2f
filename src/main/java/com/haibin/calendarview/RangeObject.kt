/*
 * Stores a start and end timestamp and counts local calendar days from the start, caching the
 * start-to-end span once it has been computed.
 */
package com.haibin.calendarview

import java.io.Serializable

data class RangeObject(
        var startTime: Long,
        var endTime: Long
) : Serializable {
        private var totalDay: Int? = null
    /**
     * Gives calendar minus start in days: start on the 1st and calendar on the 3rd yield 2, and
     * dates before the start yield negatives.
     */
    fun dayIndex(
            calendar: Calendar
    ): Int {
        val startCalendar = java.util.Calendar.getInstance()
        startCalendar.timeInMillis = startTime
        val currentCalendar = java.util.Calendar.getInstance()
        currentCalendar.timeInMillis = calendar.timeInMillis
        return currentCalendar.interval(startCalendar, java.util.Calendar.DAY_OF_MONTH).toInt()
    }

    fun totalOffset(): Int {
        // Computed only once, so later edits to startTime or endTime leave the cached span
        // unchanged.
        if(totalDay == null) {
            val startCalendar = java.util.Calendar.getInstance()
            startCalendar.timeInMillis = startTime
            val endCalendar = java.util.Calendar.getInstance()
            endCalendar.timeInMillis = endTime
            totalDay = endCalendar.interval(startCalendar, java.util.Calendar.DAY_OF_MONTH).toInt()
        }
        return totalDay!!
    }
}
