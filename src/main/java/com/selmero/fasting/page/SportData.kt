package com.selmero.fasting.page

import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.dao.DietSportDao
import com.selmero.fasting.room.entity.DietSportEntity
import java.text.SimpleDateFormat
import java.util.Locale

object SportData {
    fun dietSportDao(): DietSportDao = DBDatabase.get().dietSportDao
}

/**
 * Diet records (sport null or 0) created between startTime and endTime, both inclusive.
 */
fun DietSportDao.findAllRecordByTime(userId: Long, startTime: Long, endTime: Long) =
    findByTime(userId, startTime, endTime).filter { it.sport == null || it.sport == 0 }

/**
 * Sport records (sport 1) created between startTime and endTime, both inclusive.
 */
fun DietSportDao.findAllSportRecordByTime(userId: Long, startTime: Long, endTime: Long) =
    findByTime(userId, startTime, endTime).filter { it.sport == 1 }

private fun DietSportDao.findByTime(userId: Long, startTime: Long, endTime: Long): List<DietSportEntity> {
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    val dates = LinkedHashSet<String>()
    var time = startTime
    while (time < endTime) {
        dates.add(formatter.format(time))
        time += 86400000
    }
    dates.add(formatter.format(endTime))
    return dates.flatMap { findDay(it, userId) }.filter { it.createTime in startTime..endTime }
}

/**
 * "yyyy-MM-dd HH:mm:ss" in the device's time zone, as milliseconds.
 */
fun String.yearTime2Millis(): Long = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(this)!!.time
