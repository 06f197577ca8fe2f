/*
 * Confirmation callback: true stops the active schedule and closes the activity; false does
 * nothing.
 */
package com.selmero.fasting.page

import com.selmero.fasting.bean.schedule.ScheduleManager

class StopScheduleAction(private val activity: FastingActivity) : (Boolean) -> Unit {
    override fun invoke(isOK: Boolean) {
        if (isOK) {
            ScheduleManager.instance.stopSchedule()
            activity.finish()
        }
    }
}
