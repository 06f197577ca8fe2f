/*
 * Reads today's summed water record from the Room database, keyed by the activity's date string.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WaterRecordEntity

/**
 * 获取今日喝水记录
 */
private suspend fun FastingActivity.queryTodayWaterRecord(): WaterRecordEntity? {
    var recordEntity: WaterRecordEntity? = null
    // Any exception is swallowed, so a failed query and a missing row both return null.
    try {
        recordEntity = DBDatabase.get()
            .waterDao
            .queryCurrentDaySumWater1(todayString)
    } catch (e: Exception) {
    }
    return recordEntity
}
