/*
 * Builds a repeating plan from the fasting_day string, one ScheduleDayItem per character. Any
 * calendar day is mapped to its item by cycling through that list. getDaySchedule is the lookup
 * that the other methods rely on, and it rejects days outside mStartTime..mEndTime. currentSlice
 * finds the slice covering the present moment and stretches it into neighbouring days while their
 * slices stay of the same kind, giving one continuous FastingPlane. getDayFood picks a recipe
 * group by ranking the day among cycle days of its kind.
 */
package com.selmero.fasting.bean.schedule

import com.cq.core.extension.interval
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.ScheduleRecipeGroupsBean
import java.util.Calendar
import java.util.concurrent.TimeUnit

open class ScheduleDay(data: ScheduleDataBean? = null) : ScheduleImpl(data) {
    var mDaySchedule: ArrayList<ScheduleDayItem>? = null

    /**
     * Without fasting_day nothing is built, so mDaySchedule stays null and getDaySchedule returns
     * null.
     */
    override fun initSchedule(data: ScheduleDataBean) {
        if (data.plan?.fasting_day == null) {
            return
        }
        iniStartTime()
        mDaySchedule = ArrayList<ScheduleDayItem>()
        val fastingDay = data.plan?.fasting_day!!
        for (index in 0 until fastingDay.length) {
            val item = fastingDay[index]
            val dayItem = ScheduleDayItem()
            // A '1' sets start 24 h and end 0, which fillSlice turns into one slice covering the
            // whole day and isFastingDay reports as fasting. Any other character gives start 0 and
            // end 24 h, a whole eating day.
            if (item == '1') {
                dayItem.mStartTime = TimeUnit.HOURS.toSeconds(24)
                dayItem.mEndTime = 0
            } else {
                dayItem.mStartTime = 0
                dayItem.mEndTime = TimeUnit.HOURS.toSeconds(24)
            }
            dayItem.fillSlice()
            mDaySchedule?.add(dayItem)
        }
    }

    /*计算计划*/
    override fun getCurrentFastingPlane(isFasting: Boolean?, startTime: Long?): FastingPlane? {
        // Both arguments are ignored; the phase comes from today's item and its neighbours.
        val todaySchedule = getDaySchedule(0) ?: return null
        return currentSlice(todaySchedule)
    }

    /*获取某天日程*/
    override fun getDaySchedule(offsetDay: Int): ScheduleDayItem? {
        mStartTime ?: return null
        if (mDaySchedule.isNullOrEmpty()) {
            return null
        }
        // The target day is now, shifted by offsetDay, so the time of day is kept when it is
        // checked against the plan's start and end.
        val calendar = newCalendar()
        calendar.add(Calendar.DATE, offsetDay)
        if (calendar.before(mStartTime!!)) {
            return null
        }
        if (calendar.after(mEndTime)) {
            return null
        }

        val offsetIndex = getOffsetIndex(offsetDay)
        val size = mDaySchedule!!.size
        // The double modulo keeps negative offsets in range: with size 7, an offset index of -1
        // gives (-1 % 7 + 7) % 7 = 6, the last cycle day.
        val index = (offsetIndex % size + size) % size
        return  mDaySchedule!!.getOrNull(index)
    }

    /*获取某天切片*/
    override fun getDaySlice(offset: Int): ArrayList<PlanSlice>? {
        return getDaySchedule(offset)?.slices
    }

    /*获取某天食谱*/
    override fun getDayFood(offsetDay: Int): ScheduleRecipeGroupsBean? {
        mStartTime ?: return null
        if (mData?.recipes.isNullOrEmpty()) {
            return null
        }
        val cycleLength = mDaySchedule?.size ?: 1
        if (cycleLength == 0) {
            return null
        }
        val daySchedule = getDaySchedule(offsetDay)
        val dayFastingType = daySchedule?.isFastingDay() ?: false
        val index = getOffsetIndex(offsetDay) % cycleLength
        // This is the 1-based rank of the day among cycle days of the same kind. For example, with
        // pattern 0,1,0,0 and index 3 (an eating day), positions 0, 2 and 3 match, giving 3.
        var feedOrFastingIndex = if (mDaySchedule == null) {
            1
        } else {
            mDaySchedule!!.mapIndexed { i, item ->
                if (i <= index && item.isFastingDay() == dayFastingType) {
                    item
                } else null
            }.count { it != null }
        }
        // Recipes are matched to "fasting" or "eating" by phase, ignoring case. The rank then
        // wraps over the filtered list, so with 2 eating recipes, rank 3 picks (3-1) % 2 = 1.
        val filter = mData?.recipes?.filter {
            val phase = if (dayFastingType) "fasting" else "eating"
            phase.equals(it.phase, true)
        }
        return if (filter.isNullOrEmpty()) {
            null
        } else {
            filter.getOrNull((feedOrFastingIndex - 1) % filter.size)
        }
    }

    fun currentSlice(dayItem: ScheduleDayItem): FastingPlane? {
        val plane = FastingPlane()
        val today = newCalendar()
        today.clearTime()
        val currentDaySeconds = interval(newCalendar(), today, Calendar.SECOND)
        // Slice bounds are inclusive, so at a shared boundary second the earlier slice in the list
        // wins.
        val currentSlice = dayItem.slices.firstOrNull {
            it.startTimeSecondInDay <= currentDaySeconds && it.endTimeSecondInDay >= currentDaySeconds
        } ?: return null

        var scheduleStartTime = today.timeInMillis + currentSlice.startTimeSecondInDay * 1000
        var scheduleEndTime = today.timeInMillis + currentSlice.endTimeSecondInDay * 1000
        plane.mFastingType = currentSlice.type
        // Only a slice starting at midnight can continue from the previous day. Earlier days are
        // walked backwards, taking slices from each day's end while the type matches, and each
        // match moves the start earlier by its length. The walk stops at the first differing slice
        // or at a day with no slices.
        if (currentSlice.startTimeSecondInDay == 0L) {
            var diffDayIndex = -1
            o@ while (true) {
                val daySlice = ArrayList<PlanSlice>()
                getDaySlice(diffDayIndex--)?.let {
                    daySlice.addAll(it)
                }
                if (daySlice.isEmpty()) {
                    break
                }
                while (daySlice.isNotEmpty()) {
                    val planSlice = daySlice.lastOrNull()
                    if (planSlice?.type == currentSlice.type) {
                        scheduleStartTime -= (planSlice.endTimeSecondInDay - planSlice.startTimeSecondInDay) * 1000
                        daySlice.remove(planSlice)
                    } else {
                        break@o
                    }
                }
            }
        }

        // This mirrors the backward walk: a slice ending at 86400 s continues into later days,
        // taking slices from each day's front and adding their lengths to the end.
        if (currentSlice.endTimeSecondInDay == TimeUnit.DAYS.toSeconds(1)) {
            var diffDayIndex = 1
            o@ while (true) {
                val daySlice = ArrayList<PlanSlice>()
                getDaySlice(diffDayIndex++)?.let {
                    daySlice.addAll(it)
                }
                if (daySlice.isEmpty()) {
                    break
                }
                while (daySlice.isNotEmpty()) {
                    val planSlice = daySlice.firstOrNull()
                    if (planSlice?.type == currentSlice.type) {
                        scheduleEndTime += (planSlice.endTimeSecondInDay - planSlice.startTimeSecondInDay) * 1000
                        daySlice.remove(planSlice)
                    } else {
                        break@o
                    }
                }
            }
        }
        plane.scheduleStartTime = scheduleStartTime
        // totalTime spans the whole merged run, so two consecutive full fasting days starting
        // yesterday give 48 h.
        plane.totalTime = scheduleEndTime - scheduleStartTime
        return plane
    }

}
