/*
 * Loads one day's records from the database and splits them into the caller's diet and sport
 * lists. It rebuilds the activity's calorie totals and combined entity list, and sets the record
 * flags on the bottom list.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity

internal suspend fun collectDayDietSport(
  activity: DietSportActivity,
  dietData: ArrayList<DietSportEntity>,
  sportData: ArrayList<DietSportEntity>,
) {
  val dietDao = DBDatabase.get().dietSportDao
  // Falls back to today when no date is picked. Totals and the combined list are reset first, so
  // repeated calls don't accumulate.
  val entities = dietDao.findDay(activity.dietDate ?: activity.today)
  activity.dietHeat = 0f
  activity.sportHeat = 0f
  activity.dietEntities.clear()
  for (entity in entities) {
    // Only sport == 0 counts as diet; null or any other value goes to the sport branch.
    if (entity.sport != null && entity.sport == 0) {
      dietData.add(entity)
      activity.dietHeat += entity.heat!!
      // the rice value picks the meal slot in the bottom list; slot 4 is for sport
      when (entity.rice) {
        0 -> activity.dietBottomList[0].record = true
        2 -> activity.dietBottomList[1].record = true
        4 -> activity.dietBottomList[2].record = true
        else -> activity.dietBottomList[3].record = true
      }
    } else {
      sportData.add(entity)
      activity.sportHeat += entity.heat!!
      activity.dietBottomList[4].record = true
    }
    activity.dietEntities.add(entity)
  }
}
