/*
 * Marks the given fasting record unsynced, changing the caller's object, then saves it through
 * biGuDao and returns addOrUpdate's Long.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.biGuDao
import com.selmero.fasting.room.entity.FastingRecordEntity

suspend fun updateLastFastingRecord(lastFastingRecordEntity: FastingRecordEntity): Long {
    lastFastingRecordEntity.sync = false
    return biGuDao.addOrUpdate(lastFastingRecordEntity)
}
