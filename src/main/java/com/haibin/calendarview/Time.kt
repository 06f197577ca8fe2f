/*
 * Extension helpers on java.util.Calendar return copies snapped to the first or last millisecond
 * of a year, month, Monday-based week or day, and measure signed differences between instants.
 * Boundary helpers copy the receiver into a newCalendar, so the receiver stays unchanged, then
 * zero the time with clearTime. interval does the arithmetic that isToday, the week checks and the
 * overload for the library's own Calendar rely on.
 */
package com.haibin.calendarview

import android.os.Build
import androidx.annotation.RequiresApi
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

// Raw offset of the default time zone, so unit boundaries follow local time
val rawZoneOffset: Int by lazy {
    // Read once on first use, so it excludes daylight saving and ignores later changes to the
    // default zone.
    TimeZone.getDefault().rawOffset
}

/**
 * The default timestamp is evaluated on each call, so omitting it yields the current moment.
 */
fun newCalendar(timestamp : Long = System.currentTimeMillis()): Calendar {
    val calendar = Calendar.getInstance()
    //日历以周一作为第一天
    calendar.firstDayOfWeek = Calendar.MONDAY
    calendar.timeInMillis = timestamp
    return calendar
}

fun Calendar.getYearStart(): Calendar {
    val time = newCalendar()
    time.timeInMillis = timeInMillis
    time.set(Calendar.DAY_OF_YEAR, 1)
    time.clearTime()
    return time
}

fun Calendar.getYearEnd(): Calendar {
    val time = newCalendar()
    time.timeInMillis = timeInMillis
    time.add(Calendar.YEAR, 1)
    time.set(Calendar.DAY_OF_YEAR, 1)
    time.clearTime()
    // Stepping back 1 ms from next year's January 1 midnight gives December 31 at 23:59:59.999 of
    // this year.
    time.add(Calendar.MILLISECOND, -1)
    return time
}

fun Calendar.getMonthStart(): Calendar {
    val time = newCalendar()
    time.timeInMillis = timeInMillis
    time.set(Calendar.DAY_OF_MONTH, 1)
    time.clearTime()
    return time
}

fun Calendar.getMonthEnd(): Calendar {
    val time = newCalendar()
    time.timeInMillis = timeInMillis
    time.add(Calendar.MONTH, 1)
    time.set(Calendar.DAY_OF_MONTH, 1)
    time.clearTime()
    time.add(Calendar.MILLISECOND, -1)
    return time
}

fun Calendar.getWeekStart(): Calendar {
    val time = newCalendar()
    time.timeInMillis = timeInMillis
    // With Monday as firstDayOfWeek, a Sunday moves back to the Monday before it.
    time.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    time.clearTime()
    return time
}

fun Calendar.getWeekEnd(): Calendar {
    val time = newCalendar()
    time.timeInMillis = timeInMillis
    // Adding one week and then snapping to Monday lands on the next Monday, and that midnight
    // minus 1 ms is this week's Sunday at 23:59:59.999.
    time.add(Calendar.WEEK_OF_MONTH, 1)
    time.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    time.clearTime()
    time.add(Calendar.MILLISECOND, -1)
    return time
}

fun Calendar.getDayStart(): Calendar {
    val time = newCalendar()
    time.timeInMillis = timeInMillis
    time.clearTime()
    return time
}

fun Calendar.getDayEnd(): Calendar {
    val time = newCalendar()
    time.timeInMillis = timeInMillis
    time.add(Calendar.DAY_OF_YEAR, 1)
    time.clearTime()
    time.add(Calendar.MILLISECOND, -1)
    return time
}

fun Calendar.isToday(): Boolean{
    val today = newCalendar()
    // A zero local-day difference from now means the receiver falls on today's date.
    return today.interval(this, Calendar.DAY_OF_MONTH) == 0L
}

/**
 * Compares the Monday starts of the two weeks.
 */
fun Calendar.sameWeek(cal: Calendar): Boolean{
    return getWeekStart().intervalDay(cal.getWeekStart()) == 0L
}

fun Calendar.cloneTime(){
    // Copies the current time of day into the receiver while keeping its date.
    val newTime = newCalendar()
    set(Calendar.MILLISECOND, newTime.get(Calendar.MILLISECOND))
    set(Calendar.SECOND, newTime.get(Calendar.SECOND))
    set(Calendar.MINUTE, newTime.get(Calendar.MINUTE))
    set(Calendar.HOUR_OF_DAY, newTime.get(Calendar.HOUR_OF_DAY))
}

fun Calendar.clearTime(){
    set(Calendar.MILLISECOND, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.HOUR_OF_DAY, 0)
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
fun com.haibin.calendarview.Calendar.interval(other: Calendar, type: Int = Calendar.MILLISECOND): Long {
    return Calendar.getInstance().apply { timeInMillis = this@interval.timeInMillis }
        .interval(Calendar.getInstance().apply { timeInMillis = other.timeInMillis }, type)

}

fun Calendar.intervalYear(cal: Calendar): Long {
    return this.interval(cal, Calendar.YEAR)
}

fun Calendar.intervalMonth(cal: Calendar): Long {
    return this.interval(cal, Calendar.MONTH)
}

fun Calendar.intervalDay(cal: Calendar): Long {
    return this.interval(cal, Calendar.DAY_OF_MONTH)
}

fun Calendar.intervalWeek(cal: Calendar): Long {
    // Takes cal's week start minus this one's, divided by 7. With this in the week of Monday Jan 1
    // and cal in the week of Monday Jan 15 the result is 2, which is the reverse of intervalDay's
    // order.
    if(sameWeek(cal)) return 0
    val weekStart = this.getWeekStart()
    return  cal.getWeekStart().intervalDay(weekStart) / 7
}

fun Calendar.interval(other: Calendar, type: Int = Calendar.MILLISECOND): Long{
    return when(type){
        Calendar.YEAR -> {
            (this.get(Calendar.YEAR) - other.get(Calendar.YEAR)).toLong()
        }
        // With this in March 2024 and other in November 2023 the result is 1*12 + 2 - 10 = 4,
        // whatever the day of month.
        Calendar.MONTH -> {
            ((this.get(Calendar.YEAR) - other.get(Calendar.YEAR)) * 12
                    + this.get(Calendar.MONTH) - other.get(Calendar.MONTH)).toLong()
        }
        // Each instant is shifted by its own full zone offset, daylight saving included, before
        // dividing by a day, so 23:00 on the 1st and 01:00 on the 2nd local time differ by 1.
        Calendar.DAY_OF_MONTH -> {
            (((this.timeInMillis + TimeZone.getDefault().getOffset(this.timeInMillis)) /  TimeUnit.DAYS.toMillis(1)) -
                    ((other.timeInMillis + TimeZone.getDefault().getOffset(other.timeInMillis)) /  TimeUnit.DAYS.toMillis(1)))
        }
        Calendar.HOUR -> {
            (((this.timeInMillis + rawZoneOffset) /  TimeUnit.HOURS.toMillis(1)) -
                    ((other.timeInMillis + rawZoneOffset) /  TimeUnit.HOURS.toMillis(1)))
        }
        Calendar.HOUR_OF_DAY -> {
            (((this.timeInMillis + rawZoneOffset) /  TimeUnit.HOURS.toMillis(1)) -
                    ((other.timeInMillis + rawZoneOffset) /  TimeUnit.HOURS.toMillis(1)))
        }
        Calendar.SECOND -> {
            (((this.timeInMillis + rawZoneOffset) /  TimeUnit.SECONDS.toMillis(1)) -
                    ((other.timeInMillis + rawZoneOffset) /  TimeUnit.SECONDS.toMillis(1)))
        }
        Calendar.MINUTE -> {
            (((this.timeInMillis + rawZoneOffset) /  TimeUnit.MINUTES.toMillis(1)) -
                    ((other.timeInMillis + rawZoneOffset) /  TimeUnit.MINUTES.toMillis(1)))
        }
        else->{
            this.timeInMillis - other.timeInMillis
        }
    }

}
