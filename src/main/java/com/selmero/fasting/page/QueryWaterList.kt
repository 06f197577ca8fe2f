/*
 * Gets an Observable of water records for the activity's todayString, returning null when the
 * query throws.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WaterRecordEntity
import io.reactivex.rxjava3.core.Observable

suspend fun queryWaterList(activity: FastingActivity): Observable<List<WaterRecordEntity>>? {
    var records: Observable<List<WaterRecordEntity>>? = null
    try {
        // Only creating the Observable is inside the try; errors raised later while it emits reach
        // its subscribers.
        records =
            DBDatabase.Companion.get().waterDao.queryDataByDay(activity.todayString)
    } catch (e: Exception) {
        // a failed query yields null
    }
    return records;
}
