/*
 * Pairs one FastingRecordEntity with an optional waterMl count; both fields start null and the
 * holder is Serializable.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.room.entity.FastingRecordEntity
import java.io.Serializable

class HistoryItemData : Serializable {
    var waterMl: Int? = null
    var fastingData: FastingRecordEntity? = null
}
