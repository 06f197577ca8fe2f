/*
 * Compares calendars and dates: differences in a chosen calendar unit, checks for the same day,
 * week, month or year, and a today test. Date variants wrap each Date in a GregorianCalendar in
 * the default zone and delegate to the Calendar functions. interval is the core that the day-count
 * and week checks build on. Below a month, differences count unit boundaries crossed in local time
 * rather than whole elapsed units.
 */
package com.cq.core.extension

import android.os.Build
import androidx.annotation.RequiresApi
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * 当前系统时区的偏移量（毫秒）
 */
val rawZoneOffset by lazy { TimeZone.getDefault().rawOffset }

/**
 * 计算两个时间在指定单位上的差值
 */
@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
fun Calendar.interval(other: Calendar, type: Int = Calendar.MILLISECOND): Long {
    // The type is a Calendar field constant that selects the unit, and the result is positive when
    // this calendar is later than other.
    when (type) {
        Calendar.YEAR -> {
            return (this[Calendar.YEAR] - other[Calendar.YEAR]).toLong()
        }
        Calendar.MONTH -> {
            // Months count across years: March 2024 against November 2023 gives 1 * 12 + 2 - 10 =
            // 4, whatever the day of month.
            return ((this[Calendar.YEAR] - other[Calendar.YEAR]) * 12 + this[Calendar.MONTH] - other[Calendar.MONTH]).toLong()
        }
        Calendar.DAY_OF_MONTH -> {
            // Shifting each instant by the zone's offset at that instant, daylight saving
            // included, puts day boundaries at local midnight.
            val time1 = this.timeInMillis + TimeZone.getDefault().getOffset(this.timeInMillis)
            val time2 = other.timeInMillis + TimeZone.getDefault().getOffset(other.timeInMillis)
            // Dividing each shifted time by a day's millis gives a local day number, so 23:59 and
            // 00:01 the next morning differ by 1 although they are two minutes apart.
            return TimeUnit.DAYS.run {
                time1 / this.toMillis(1) - time2 / this.toMillis(1)
            }
        }
        Calendar.HOUR, Calendar.HOUR_OF_DAY -> {
            // Hours, minutes and seconds shift only by the raw offset, which is read once on first
            // use, so daylight saving and later zone changes are ignored here.
            val time1 = this.timeInMillis + rawZoneOffset
            val time2 = other.timeInMillis + rawZoneOffset
            return TimeUnit.HOURS.run {
                time1 / this.toMillis(1) - time2 / this.toMillis(1)
            }
        }
        Calendar.MINUTE -> {
            val time1 = this.timeInMillis + rawZoneOffset
            val time2 = other.timeInMillis + rawZoneOffset
            return TimeUnit.MINUTES.run {
                time1 / this.toMillis(1) - time2 / this.toMillis(1)
            }
        }
        Calendar.SECOND -> {
            val time1 = this.timeInMillis + rawZoneOffset
            val time2 = other.timeInMillis + rawZoneOffset
            return TimeUnit.SECONDS.run {
                time1 / this.toMillis(1) - time2 / this.toMillis(1)
            }
        }
        else -> {
            // Any other field, including the default MILLISECOND, falls through to the plain
            // millisecond difference.
            return (this.timeInMillis - other.timeInMillis)
        }
    }
}

@JvmName("intervalOf")
fun interval(calendar: Calendar, other: Calendar, type: Int = Calendar.MILLISECOND) = calendar.interval(other, type)

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
fun Date.intervalDay(other: Date) : Int{
    // The Long day count is narrowed to Int.
    return this.interval(other, Calendar.DAY_OF_MONTH).toInt()
}

fun Calendar.sameDay(otherTimeWithTimeStamp: Long): Boolean {
    var calendar = GregorianCalendar()
    // The timestamp is split into fields in the default zone, and those fields are then compared
    // one by one with this calendar's own fields.
    calendar.timeInMillis = otherTimeWithTimeStamp
    return this[Calendar.YEAR] == calendar[Calendar.YEAR]
            && this[Calendar.MONTH] == calendar[Calendar.MONTH]
            && this[Calendar.DAY_OF_MONTH] == calendar[Calendar.DAY_OF_MONTH]
}

fun Calendar.sameDay(other: Calendar): Boolean {
    return this[Calendar.YEAR] == other[Calendar.YEAR]
            && this[Calendar.MONTH] == other[Calendar.MONTH]
            && this[Calendar.DAY_OF_MONTH] == other[Calendar.DAY_OF_MONTH]
}

fun Date.sameDay(other: Date): Boolean {
    var calendar1 = GregorianCalendar()
    calendar1.timeInMillis = this.time
    var calendar2 = GregorianCalendar()
    calendar2.timeInMillis = other.time
    return calendar1.sameDay(calendar2)
}

fun Date.isToday(): Boolean {
    return this.sameDay(Date())
}

@JvmName("isTodayOf")
fun isToday(date: Date) = date.isToday()

fun Calendar.sameWeek(other: Calendar): Boolean {
    // Both calendars passed in are changed here: their first day of week becomes Monday.
    this.firstDayOfWeek = Calendar.MONDAY
    other.firstDayOfWeek = Calendar.MONDAY
    // The clones keep the callers' times intact. Setting DAY_OF_WEEK to Monday moves each clone to
    // the Monday of its week, and a zero day interval between the two Mondays means the same week.
    val monday = (clone() as Calendar).apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }
    val otherMonday = (other.clone() as Calendar).apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }
    return monday.interval(otherMonday, Calendar.DAY_OF_MONTH) == 0L
}

fun Calendar.sameYear(other: Calendar): Boolean {
    return this[Calendar.YEAR] == other[Calendar.YEAR]
}

@JvmName("sameYearOf")
fun sameYear(calendar: Calendar, other: Calendar) = calendar.sameYear(other)

fun Calendar.sameMonth(other: Calendar): Boolean {
    return this[Calendar.YEAR] == other[Calendar.YEAR] && this[Calendar.MONTH] == other[Calendar.MONTH]
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
fun Date.interval(other: Date, type: Int = Calendar.MILLISECOND): Long {
    // Both dates get calendars in the default zone before the shared interval logic runs.
    var calendar1 = GregorianCalendar()
    calendar1.timeInMillis = this.time
    var calendar2 = GregorianCalendar()
    calendar2.timeInMillis = other.time
    return calendar1.interval(calendar2, type)
}
