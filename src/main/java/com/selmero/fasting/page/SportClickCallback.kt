/*
 * Handles confirmation for a sport entry. On a true choice it copies weight, unit and calories
 * from the collection into the record and writes it on the IO dispatcher. Then, on the main
 * dispatcher, it reloads the day and notifies other screens and the calorie widget.
 */
package com.selmero.fasting.page

import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.widget.CalorieWidget
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.SportCollectionEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

internal class SportClickCallback(
  private val mData: DietSportEntity,
  private val activity: DietSportActivity,
  private val collection: SportCollectionEntity,
) : (Boolean) -> Unit {
  override fun invoke(choice: Boolean) {
    if (choice) {
      mData.weight = collection.weight
      mData.weight_unit = collection.weight_unit
      mData.heat = collection.heat
      activity.launch {
        withContext(Dispatchers.IO) {
          // sync is reset before the write, so the stored row is saved with sync = false.
          mData.sync = false
          DBDatabase.get().dietSportDao.addOrUpdate(mData)
        }
        withContext(Dispatchers.Main) {
          activity.getDayDietSport()
          EventBus.getDefault().post(MainShareEvent("diet"))
          CalorieWidget.freshCalorie()
          // The record screen is told to refresh only when the edited day is today.
          if (activity.dietDate == activity.today) {
            EventBus.getDefault().post(RecordEvent("RefreshRecord"))
          }
        }
      }
    }
  }
}
