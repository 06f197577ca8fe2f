/*
 * Keeps FastingActivity's mPlane and mSchedule in step with ScheduleManager callbacks: a change
 * updates the type, refreshes all content and the guide, a tick refreshes only progress, and a
 * finish closes the activity.
 */
package com.selmero.fasting.page

import com.selmero.fasting.R
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.views.CustomScrollView

class FastingScheduleListener(private val activity: FastingActivity) :
    ScheduleManager.ScheduleListener {
    override fun onScheduleChange(schedule: ScheduleImpl?, plane: FastingPlane?) {
        // Must be computed before mSchedule is overwritten below, because it compares the old plan
        // id with the new one; two null ids also count as the same plan.
        val samePlan = activity.mSchedule?.mData?.plan?.id ==
                schedule?.mData?.plan?.id
        activity.mPlane = plane
        activity.mSchedule = schedule
        activity.type = activity.mSchedule?.type ?: 0
        activity.refreshContent()
        activity.showGuideIfNeeded()
        if (samePlan) {
            activity.findViewById<CustomScrollView>(R.id.scrollView).scrollTo(0, 0)
        }
    }

    override fun onScheduleFinish(schedule: ScheduleImpl?, plane: FastingPlane?) {
        activity.finish()
    }

    override fun onTick(schedule: ScheduleImpl?, plane: FastingPlane?) {
        activity.mPlane = plane
        activity.mSchedule = schedule
        activity.refreshProgress()
    }
}
