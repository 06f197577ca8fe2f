/*
 * Builds a fasting plan for a custom hour-based schedule: the start defaults to now, an unknown
 * fasting state counts as fasting, and the length comes from the fasting or eating hours.
 */
package com.selmero.fasting.bean.schedule

import com.selmero.fasting.bean.ScheduleDataBean
import java.util.concurrent.TimeUnit

class CustomHourSchedule(data: ScheduleDataBean? = null):ScheduleHour(data) {

    override fun getCurrentFastingPlane(isFasting: Boolean?, startTime: Long?): FastingPlane? {
        return FastingPlane().apply {
            startTime?.apply {
                scheduleStartTime = this
            } ?: run {
                scheduleStartTime = System.currentTimeMillis()
            }
            isFasting?.apply {
                mFastingType = if(isFasting) 1 else 0
            } ?: run {
                mFastingType = 1
            }
            // A null isFasting picks mFastingHour; e.g. 16 hours gives 57,600,000 ms.
            totalTime = ((if(isFasting != false)mFastingHour else mEatingHour)*(TimeUnit.HOURS.toMillis(1))).toLong()
        }
    }
}
