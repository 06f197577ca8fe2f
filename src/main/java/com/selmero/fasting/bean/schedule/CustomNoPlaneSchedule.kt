/*
 * Schedule with no day plan: slices and day items are always null, food cycles through recipes by
 * day offset, and every fasting plan lasts a fixed 16 hours.
 */
package com.selmero.fasting.bean.schedule

import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.ScheduleRecipeGroupsBean
import java.util.concurrent.TimeUnit

open class CustomNoPlaneSchedule(data: ScheduleDataBean? = null) : ScheduleImpl(data) {

    override fun getDaySlice(offset: Int): ArrayList<PlanSlice>? {
        return null
    }

    override fun getDaySchedule(offsetDay: Int): ScheduleDayItem? {
        return null
    }

    override fun getDayFood(offsetDay: Int): ScheduleRecipeGroupsBean? {
        // Only a known empty list returns early; a null recipe list falls through and yields null
        // from the safe calls below.
        if (mData?.recipes?.isEmpty() == true) {
            return null
        }
        val index = getOffsetIndex(offsetDay)
        // The index wraps by recipe count, e.g. index 4 with 3 recipes picks the second group.
        return mData?.recipes?.getOrNull(index % (mData?.recipes?.size?:1))
    }

    override fun getCurrentFastingPlane(isFasting: Boolean?, startTime: Long?): FastingPlane? {
        return FastingPlane().apply {
            // Unlike the hour schedule, a null isFasting counts as not fasting here.
            mFastingType = if(isFasting == true) 1 else 0
            totalTime = TimeUnit.HOURS.toMillis(16)
            scheduleStartTime = startTime ?: System.currentTimeMillis()
        }
    }

    override fun initSchedule(data: ScheduleDataBean) {
        iniStartTime()
    }

}
