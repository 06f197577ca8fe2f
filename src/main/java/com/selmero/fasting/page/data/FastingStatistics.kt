/*
 * Turns fasting, weight and girth records into per-period values for charts. cateDurationTime
 * walks day by day from the earliest start to the latest end and adds up how much of each fasting
 * record falls inside that day. cateWeightRecordData groups weights into day, week or month
 * buckets through isSameTime and keeps one value per bucket. cateGirthRecordData keeps one record
 * per date for a single girth type. getDiffDays, getDiffWeek and getDiffMonth count the calendar
 * periods that two instants span, counting both ends.
 */
package com.selmero.fasting.page.data

import com.cq.core.extension.interval
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.getMonthEnd
import com.haibin.calendarview.getMonthStart
import com.haibin.calendarview.getWeekEnd
import com.haibin.calendarview.getWeekStart
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.views.data.DataFastingBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object FastingStatistics {
fun cateDurationTime(fastingList: List<FastingRecordEntity>?): ArrayList<DataFastingBean> {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    val dataList = ArrayList<DataFastingBean>()
    // An empty list returns an empty result. A null list skips this return, but minTime and
    // maxTime stay 0 and every later forEach does nothing, so no entries are added.
    if (fastingList?.isEmpty() == true) return dataList
    var minTime = 0L
    var maxTime = 0L
    fastingList?.forEach {
        // Zero means "not set yet", so the first record's start seeds the minimum.
        minTime = if (minTime == 0L) it.startTime else min(minTime, it.startTime)
        maxTime = max(maxTime, it.endTime)
    }
    // The latest end is pushed to the end of its day so that the inclusive day count covers the
    // last day.
    val maxEndDay = newCalendar(maxTime).getDayEnd()
    var diffDays = getDiffDays(minTime, maxEndDay.timeInMillis)
    val date = newCalendar(minTime)
    while (diffDays > 0) {
        val startTime = date.getDayStart().timeInMillis
        val endTime = date.getDayEnd().timeInMillis
        var durationTime = 0L
        fastingList?.forEach {
            // Only records with fasting == 1 add time.
            if (it.fasting == 1) {
                // the record overlaps the current day
                if (it.endTime >= startTime && it.startTime <= endTime) {
                    // Each record is clipped to the current day, so a record from 22:00 to 06:00
                    // the next day gives about 2 hours to the first day and 6 hours to the second.
                    val startDiff = max(it.startTime, startTime)
                    val endDiff = min(it.endTime, endTime)
                    durationTime += (endDiff - startDiff)
                }
            }
        }
        // Days with no overlap get no entry, so the result has gaps rather than zero values.
        if (durationTime > 0) {
            dataList.add(DataFastingBean().apply {
                yearDay = sdf.format(startTime)
                createTime = startTime
                // Milliseconds become hours rounded to one decimal, for example 5,400,000 gives
                // 1.5. The US locale keeps a dot as the decimal separator so the text parses back
                // as a float.
                hour = String.format(
                    Locale.US,
                    "%.1f",
                    durationTime.toFloat() / 3600000
                ).toFloat()
            })
        }
        // date keeps minTime's time of day, and getDayStart and getDayEnd reset it to the day's
        // bounds on each pass.
        date.add(Calendar.DAY_OF_YEAR, +1)
        diffDays--
    }
    return dataList
}


/**
 * Splits milliseconds into whole hours and the minutes left over, without zero padding: 5,400,000
 * gives "1:30" and 3,900,000 gives "1:5".
 */
private fun formatHourMinute(hourTime: Long): String{
    val hours=hourTime/3600 / 1000
    val minutes=hourTime% 3600000 / 60000
    return "$hours:$minutes"
}

/**
 * typeNumber chooses what each bucket keeps: 0 the lowest weight, 1 the highest, 2 the earliest
 * createTime, 3 the latest, 4 the average. dayNumber chooses the bucket size.
 */
fun cateWeightRecordData(
    weightList: List<WeightRecordEntity>, typeNumber: Int, dayNumber: Int
): ArrayList<WeightRecordEntity> {
    val dataList = ArrayList<WeightRecordEntity>()
    weightList.forEach { itemBean ->
        val checkBean = dataList.firstOrNull { isSameTime(dayNumber, itemBean, it) }
        if (checkBean == null) {
            // A copy is stored, so averaging, which adds weights and counts in moveAgv, changes
            // only the copies and not the input entities.
            dataList.add(cloneWeightRecordEntity(itemBean))
        } else {
            if (typeNumber == 0 && checkBean.weight > itemBean.weight ||
                typeNumber == 1 && checkBean.weight < itemBean.weight ||
                typeNumber == 2 && checkBean.createTime > itemBean.createTime ||
                typeNumber == 3 && checkBean.createTime < itemBean.createTime ||
                typeNumber == 4
            ) {
                val index = dataList.indexOf(checkBean)
                if (typeNumber == 4) {
                    // Here moveAgv acts as a count. The clone starts it at 1, and each merged
                    // record adds 1.
                    dataList[index].moveAgv = (dataList[index].moveAgv ?: 1f) + 1
                    dataList[index].weight += itemBean.weight
                } else {
                    dataList[index] = cloneWeightRecordEntity(itemBean)
                }
            }
        }
    }
    if (typeNumber == 4) {
        dataList.forEach {
            // Turns the sum into a mean. For example, 70 and 72 in one bucket give weight 142 and
            // moveAgv 2, so the result is 71.
            it.weight = it.weight / (it.moveAgv ?: 1f)
        }
    }
    return dataList
}

/**
 * Among records of the given girthType, keeps the one with the greatest createTime for each
 * createDate. The input objects themselves are stored, and the order follows the first time each
 * date appears.
 */
fun cateGirthRecordData(girthList: List<GirthRecordEntity>, typeNumber: Int): ArrayList<GirthRecordEntity> {
    val dataList = ArrayList<GirthRecordEntity>()
    girthList.forEach { itemBean ->
        if (itemBean.girthType == typeNumber){
            val checkBean = dataList.firstOrNull {
                it.createDate == itemBean.createDate
            }
            if (checkBean == null) {
                dataList.add(itemBean)
            } else {
                if (checkBean.createTime < itemBean.createTime) {
                    val index = dataList.indexOf(checkBean)
                    dataList[index] = itemBean
                }
            }
        }
    }
    return dataList
}

fun isSameTime(
    dayNumber: Int,
    listItem: WeightRecordEntity,
    findItem: WeightRecordEntity
): Boolean {
    // 0 means day, 1 means week, and any other value means month.
    when (dayNumber) {
        0 -> {
            //天
            val startTime = newCalendar(listItem.createTime).getDayStart().timeInMillis
            val endTime = newCalendar(listItem.createTime).getDayEnd().timeInMillis
            if (findItem.createTime !in startTime..endTime) return false
        }
        1 -> {
            //周
            val startTime = newCalendar(listItem.createTime).getWeekStart().timeInMillis
            val endTime = newCalendar(listItem.createTime).getWeekEnd().timeInMillis
            if (findItem.createTime !in startTime..endTime) return false
        }
        else -> {
            //月
            val startTime = newCalendar(listItem.createTime).getMonthStart().timeInMillis
            val endTime = newCalendar(listItem.createTime).getMonthEnd().timeInMillis
            if (findItem.createTime !in startTime..endTime) return false
        }
    }
    return true
}

fun cloneWeightRecordEntity(weightData: WeightRecordEntity): WeightRecordEntity {
    return WeightRecordEntity().apply {
        this.weight = weightData.weight
        this.day = weightData.day
        this.createTime = weightData.createTime
        this.time = weightData.time
        this.moveAgv = 1f
    }
}

/**
 * Returns the hours and minutes from formatHourMinute as strings, or null if this throws.
 */
fun getHHmmArray(offsetMillis: Long): Array<String>?{
  return  try {
        formatHourMinute(offsetMillis).split(":").toTypedArray()
    }catch (e:Exception){
      null
    }
}

fun getDiffMonth(minTime: Long, maxTime: Long): Int {
    val minCalendar = newCalendar(min(minTime, maxTime))
    val maxCalendar = newCalendar(max(minTime, maxTime))
    val diffYear = maxCalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR)
    // Months are counted inclusively. For November to February of the next year, diffYear is 1 and
    // the difference is 1 - 10 + 12 = 3, which becomes 4 below.
    var diffMonth = maxCalendar.get(Calendar.MONTH) - minCalendar.get(Calendar.MONTH) + (diffYear * 12)
    // Two times in the same month give 1.
    if (diffMonth != 0) {
        diffMonth = abs(diffMonth)
        diffMonth += 1
    } else diffMonth = 1
    return diffMonth
}

fun getDiffWeek(minTime: Long, maxTime: Long): Int {
    val minCalendar = newCalendar(min(minTime, maxTime))
    val maxCalendar = newCalendar(max(minTime, maxTime))
    val days = getDiffDays(minTime, maxTime)
    // Converts DAY_OF_WEEK, where Sunday is 1, so that Monday is 1 and Sunday is 7.
    var curWeek = minCalendar.get(Calendar.DAY_OF_WEEK) - 1
    curWeek = if (curWeek == 0) 7 else curWeek
    var endWeek = maxCalendar.get(Calendar.DAY_OF_WEEK) - 1
    endWeek = if (endWeek == 0) 7 else endWeek
    // Within one year, the week-of-year numbers are subtracted. Across years, the partial first
    // week (7 - curWeek + 1 days) and the partial last week (endWeek days) are removed from the
    // day count, the rest is divided by 7, and 1 is added.
    var diffWeek = if (minCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR) &&
        maxCalendar.get(Calendar.WEEK_OF_YEAR) >= minCalendar.get(Calendar.WEEK_OF_YEAR)
    ) {
        maxCalendar.get(Calendar.WEEK_OF_YEAR) - minCalendar.get(Calendar.WEEK_OF_YEAR)
    } else (days - (7 - curWeek + 1) - endWeek) / 7 + 1
    if (diffWeek != 0) {
        diffWeek = abs(diffWeek)
        diffWeek += 1
    } else diffWeek = 1
    return diffWeek
}


fun getDiffDays(minTime: Long, maxTime: Long): Int {
    val startTime = min(minTime, maxTime)
    val endTime = max(minTime, maxTime)
    val startCalendar = newCalendar(startTime)
    val endCalendar = newCalendar(endTime)
    // Adding 1 makes the count inclusive, so two times on the same date give 1.
    val intervalDay = interval(endCalendar, startCalendar, Calendar.DATE)
    return intervalDay.toInt() + 1
}

/**
 * 是否同一天
 */
fun sameDay(minTime: Long, maxTime: Long): Boolean {
    val endCalendar = newCalendar(maxTime)
    val startCalendar = newCalendar(minTime)
    val intervalDay = interval(endCalendar, startCalendar, Calendar.DATE)
    return intervalDay == 0L
}
}
