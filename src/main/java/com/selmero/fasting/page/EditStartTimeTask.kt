/*
 * Writes a new start time and the fasting flag through biGuDao on the IO dispatcher, suspending
 * until done.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.biGuDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun editStartTimeTask(millis: Long, isFasting: Boolean) {
    withContext(Dispatchers.IO) {
        biGuDao.modifyTimerFastingEatTime(millis, isFasting)
    }
}
