/*
 * Day-based schedule whose day list is supplied from outside rather than built from data;
 * initSchedule only sets the start time, and food cycles through the data's recipes by day offset.
 */
package com.selmero.fasting.bean.schedule

import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.ScheduleRecipeGroupsBean

open class CustomDaySchedule(data: ScheduleDataBean? = null):ScheduleDay(data) {

    override fun initSchedule(data: ScheduleDataBean) {
        iniStartTime()
    }

    /**
     * 自定义日程
     */
    fun setDaySchedule(list: ArrayList<ScheduleDayItem>? = null) {
        mDaySchedule = list
    }

    override fun getDayFood(offsetDay: Int): ScheduleRecipeGroupsBean? {
        if (mData?.recipes.isNullOrEmpty()) {
            return null
        }
        return getOffsetIndex(offsetDay).run {
            // The offset index wraps around the recipe list, e.g. index 5 with 3 recipes gives the
            // third group; a negative index gives null.
            mData?.recipes?.getOrNull(this % (mData?.recipes?.size?:1))
        }
    }
}
