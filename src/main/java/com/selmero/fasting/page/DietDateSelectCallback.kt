/*
 * When a date is picked, first moves the top date strip's selection to it, then reloads the
 * activity for it.
 */
package com.selmero.fasting.page

import com.selmero.fasting.R
import com.selmero.fasting.views.topdate.TopDateView

internal class DietDateSelectCallback(
  private val activity: DietSportActivity,
) : (String) -> Unit {
  override fun invoke(date: String) {
    activity.findViewById<TopDateView>(R.id.topDate).changeTopSelect(date)
    activity.changeDate(date)
  }
}
