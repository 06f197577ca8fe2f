/*
 * Pushes already collected diet and sport lists into the activity's views. It also sets the
 * analysis button state and the calorie summary, optionally updates the top date strip's data
 * marker, and finally refreshes the bottom meal list.
 */
package com.selmero.fasting.page

import com.selmero.fasting.R
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.topdate.TopDateView

internal suspend fun updateDayView(
  activity: DietSportActivity,
  dietData: ArrayList<DietSportEntity>,
  sportData: ArrayList<DietSportEntity>,
  changeHasData: Boolean,
) {
  activity.updateDietList(dietData)
  activity.updateSportList(sportData)
  // Analysis is enabled only when the day has at least one diet record; sport records alone don't
  // count.
  if (dietData.size > 0) {
    activity.hasAnalysis = true
    activity.findViewById<TextViewWithFont>(R.id.dietAnalyse).isSelected = true
  } else {
    activity.hasAnalysis = false
    activity.findViewById<TextViewWithFont>(R.id.dietAnalyse).isSelected = false
  }
  activity.refreshHeatSummary()
  // dietDate must be set when changeHasData is true, or !! throws. The marker is on if either list
  // has entries.
  if (changeHasData) {
    activity.findViewById<TopDateView>(R.id.topDate).changeTopHasData(
      activity.dietDate!!,
      dietData.size > 0 || sportData.size > 0,
    )
  }
  // 更新饮食记录
  activity.bottomAdapter.addAllData(activity.dietBottomList, true)
}
