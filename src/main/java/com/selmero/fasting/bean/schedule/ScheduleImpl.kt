/*
 * Base for schedules built from a ScheduleDataBean: construction keeps the bean, copies its plan
 * type (0 if absent) and, for a non-null bean, runs the subclass's initSchedule. Subclasses answer
 * per-day slices, items and food by day offset. The shared helpers here turn those answers and the
 * mStartTime and mEndTime calendars into timestamps and counts.
 */
package com.selmero.fasting.bean.schedule

import com.cq.core.extension.interval
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.ScheduleRecipeGroupsBean
import java.io.Serializable
import java.util.Calendar
import java.util.GregorianCalendar

abstract class ScheduleImpl(
    data:ScheduleDataBean? = null
):Serializable {
    var mData:ScheduleDataBean? = null
    var type = 0
    var mFromName:String? = null

    var mStartTime: Calendar? = null
    var mEndTime: Calendar? = null

    init {
        mData = data
        type = data?.plan?.type ?: 0
        if(data != null){
            // Runs inside base construction, before subclass property initializers.
            initSchedule(data)
        }
    }

    protected abstract fun initSchedule(data:ScheduleDataBean)

    abstract fun getDaySlice(offset:Int):ArrayList<PlanSlice>?
    abstract fun getDaySchedule(offset: Int):ScheduleDayItem?
    abstract fun getDayFood(offsetDay:Int = 0): ScheduleRecipeGroupsBean?


    fun getFindFirstFastingTime(): Long {
        val calendar = newCalendar()
        var day = 1
        var slice: PlanSlice? = null
        // Scans from offset 1 until a day holds a type-1 slice or getDaySchedule returns null; in
        // the null case the slice start adds nothing.
        while (true) {
            val daySchedule = getDaySchedule(day) ?: break
            slice = daySchedule.slices.firstOrNull { it.type == 1 }
            if (slice != null) {
                break
            }
            ++day
        }
        calendar.add(Calendar.DATE, day)
        calendar.clearTime()
        // For example, day 1 with start 72000 gives 20:00 tomorrow.
        calendar.add(Calendar.SECOND, (slice?.startTimeSecondInDay ?: 0).toInt())
        return calendar.timeInMillis
    }

    open fun iniStartTime() {
        val calendar = GregorianCalendar()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.clearTime()
        mStartTime = calendar
    }


    fun getOffsetIndex(offsetDay: Int): Int {
        val c = newCalendar()
        c.add(Calendar.DATE, offsetDay)
        // Throws if mStartTime is still null.
        return c.interval(mStartTime!!, Calendar.DAY_OF_MONTH).toInt()
    }

    abstract fun getCurrentFastingPlane(isFasting: Boolean? = null, startTime: Long? = null): FastingPlane?

    val scheduleDayCount: Long get() {
        // Zero until both calendars are set.
        return if (mEndTime == null || mStartTime == null) {
            0
        } else {
            mEndTime!!.interval(mStartTime!!, Calendar.DATE)
        }
    }


    fun isScheduleFinish(): Boolean {
        return if (mEndTime == null) {
            false
        } else {
            val calendar = newCalendar()
            // True once now reaches mEndTime; never true without an end.
            calendar.timeInMillis >= mEndTime!!.timeInMillis
        }
    }

    open fun scheduleType():Int{
        return type
    }

}
