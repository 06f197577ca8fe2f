/*
 * Passes a newly checked date string straight to the activity's changeDate.
 */
package com.selmero.fasting.page

internal class DietDateChangeCallback(
  private val activity: DietSportActivity,
) : (String) -> Unit {
  override fun invoke(checkDate: String) {
    activity.changeDate(checkDate)
  }
}
