/*
 * Handles confirmation for a diet entry. On a true choice it copies weight, unit and calories from
 * the collection entry into the record, then saves it through the activity in a coroutine. A false
 * choice does nothing.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.entity.DietCollectionEntity
import com.selmero.fasting.room.entity.DietSportEntity
import kotlinx.coroutines.launch

internal class DietClickCallback(
  private val mData: DietSportEntity,
  private val activity: DietSportActivity,
  private val collection: DietCollectionEntity,
) : (Boolean) -> Unit {
  override fun invoke(choice: Boolean) {
    if (choice) {
      mData.weight = collection.weight
      mData.weight_unit = collection.weight_unit
      mData.heat = collection.heat
      activity.launch {
        activity.saveDietClick(mData)
      }
    }
  }
}
