/*
 * Implements a daily plan with one eating window of mEatingHour hours, starting mDayStartTime
 * after midnight and followed by mFastingHour hours of fasting. Day lookups return null, recipes
 * rotate by day offset, and the current phase is derived from the clock. The three properties read
 * and write through to the plan, defaulting to 16 h, 8 h and 0.
 */
package com.selmero.fasting.bean.schedule

import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.ScheduleRecipeGroupsBean
import java.util.concurrent.TimeUnit

open class ScheduleHour(data: ScheduleDataBean? = null) : ScheduleImpl(data) {
    /*初始化*/
    override fun initSchedule(data: ScheduleDataBean) {
        if (data.plan?.fasting_day == null) {
            return
        }
        iniStartTime()
    }

    /*获取某天日程  - 不适用此计划*/
    override fun getDaySchedule(offset: Int): ScheduleDayItem? {
        return null
    }

    /*获取某天切片 - 不适用此计划*/
    override fun getDaySlice(offset: Int): ArrayList<PlanSlice>? {
        return null
    }

    override fun getDayFood(offsetDay: Int): ScheduleRecipeGroupsBean? {
        // takeIf keeps the modulo off an empty list; with 3 groups, an offset index of 4 picks
        // index 1.
        val index = getOffsetIndex(offsetDay) % (mData?.recipes?.size?.takeIf { it > 0 } ?: 1)
        return mData?.recipes?.getOrNull(index)
    }

    override fun getCurrentFastingPlane(isFasting: Boolean?, startTime: Long?): FastingPlane? {
        val today = newCalendar()
        val now = today.timeInMillis
        val todayStartTime = newCalendar().let {
            it.clearTime()
            it.timeInMillis
        }
        val currentFastOffsetTime = now - todayStartTime
        val plane = FastingPlane()
        plane.scheduleStartTime = startTime ?: today.timeInMillis
        val feedLength = (mEatingHour * TimeUnit.HOURS.toMillis(1)).toLong()
        val fastingLength = (mFastingHour * TimeUnit.HOURS.toMillis(1)).toLong()
        val dayStartLength = mDayStartTime

        // With no forced phase, the time since midnight picks one. Before the start mark it is
        // fasting until the start, inside the window it is eating until the window ends, and after
        // the window it is fasting until the next start. For example, with start 12 h, 8 h eating,
        // 16 h fasting and now 22 h, 12+8+16−22 = 14 h remain.
        if (isFasting == null) {
            if (currentFastOffsetTime < dayStartLength) {
                plane.mFastingType = 1
                plane.totalTime = dayStartLength - currentFastOffsetTime
            } else if (currentFastOffsetTime <= feedLength + dayStartLength && dayStartLength <= currentFastOffsetTime) {
                plane.mFastingType = 0
                plane.totalTime = feedLength + dayStartLength - currentFastOffsetTime
            } else {
                plane.mFastingType = 1
                plane.totalTime = (feedLength + fastingLength + dayStartLength) - currentFastOffsetTime
            }
        } else {
            // A forced phase gets its full length.
            plane.mFastingType = if (isFasting) 1 else 0
            plane.totalTime = if (isFasting) fastingLength else feedLength
        }

        return plane
    }

    var mDayStartTime: Long
        get() {
            return mData?.plan?.startTimeForMills ?: 0
        }
        set(value) {
            mData?.plan?.startTimeForMills = value
        }

    var mFastingHour: Float
        get() {
            return mData?.plan?.fasting_time ?: 16F
        }
        set(value) {
            mData?.plan?.fasting_time = value
        }

    var mEatingHour: Float
        get() {
            return mData?.plan?.feed_time ?: 8F
        }
        set(value) {
            mData?.plan?.feed_time = value
        }

}
