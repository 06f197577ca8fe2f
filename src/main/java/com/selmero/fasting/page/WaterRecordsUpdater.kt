/*
 * Replaces the contents of the activity's waterRecords with the given list, keeping the same list
 * instance; an empty list leaves it empty.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.entity.WaterRecordEntity

class WaterRecordsUpdater(private val activity: FastingActivity) : (List<WaterRecordEntity>) -> Unit {
    override fun invoke(list: List<WaterRecordEntity>) {
        activity.waterRecords.clear()
        for (entity in list) {
            activity.waterRecords.add(entity)
        }
    }
}
