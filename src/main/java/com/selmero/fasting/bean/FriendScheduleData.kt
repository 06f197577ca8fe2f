/*
 * Works out a friend's current fasting or eating period from the stored plan, the stored period,
 * and the start and end times. For manual records, calCurrentPlane returns the stored period as
 * is. Once the period is out of time, it rolls the period forward in place for types 1 and 4, or
 * replaces it from the schedule that currentSchedule builds lazily and caches for types 2 and 5.
 */
package com.selmero.fasting.bean

import com.haibin.calendarview.newCalendar
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleHour
import com.selmero.fasting.bean.schedule.ScheduleImpl

import java.io.Serializable
import java.util.concurrent.TimeUnit

class FriendScheduleData : Serializable{

    var plan: SchedulePlanBean? = null
    var currentPlane: FastingPlane? = null
    var manualRecord = false
    private var scheduleData: ScheduleImpl? = null
    var scheduleStartTime : Long? = null
    var scheduleEndTime : Long? = null

    fun calCurrentPlane() : FastingPlane? {
        // Returns null without a plan, a stored period or a start time.
        if(plan == null || currentPlane == null || scheduleStartTime == null) return null
        if(scheduleEndTime != null){
            // An end time at or before now means there is no current period.
            if(scheduleEndTime!! <= System.currentTimeMillis()) return null
        }
        if(manualRecord){
            return currentPlane
        }else{
            if(currentPlane!!.isOutTime){
                val schedule = currentSchedule() ?: return null
                when (schedule.type) {
                    // The cast requires types 1 and 4 to be ScheduleHour; types other than 1, 2, 4
                    // and 5 fall through and the stored period is returned unchanged.
                    1, 4 -> {
                        val hourSchedule = schedule as ScheduleHour
                        val fastingMills = (hourSchedule.mFastingHour * TimeUnit.HOURS.toMillis(1)).toLong()
                        val eatMills = (hourSchedule.mEatingHour * TimeUnit.HOURS.toMillis(1)).toLong()
                        var startTime = currentPlane!!.scheduleStartTime
                        var endTime = startTime + currentPlane!!.totalTime
                        var fastingType = currentPlane!!.mFastingType
                        val currentTimeMillis = System.currentTimeMillis()
                        // Step through alternating eating (0) / fasting (1) periods until reaching now
                        while (endTime < currentTimeMillis) {
                            // Example: with 16 fasting and 8 eating hours, a fast from T to T+16h
                            // with now at T+30h steps to eating until T+24h, then to fasting until
                            // T+40h, and stops there.
                            startTime = endTime
                            fastingType = if (fastingType == 0) 1 else 0
                            endTime+= if (fastingType == 0) eatMills else fastingMills
                        }
                        // Writes back into the stored period, so later calls start from the
                        // rolled-forward period.
                        currentPlane!!.mFastingType = fastingType
                        currentPlane!!.scheduleStartTime = startTime
                        currentPlane!!.totalTime = if (fastingType == 1) fastingMills else eatMills
                    }

                    2 -> {
                        currentPlane = schedule.getCurrentFastingPlane()
                        return currentPlane
                    }

                    5 -> {
                        currentPlane = schedule.getCurrentFastingPlane()
                        return currentPlane
                    }
                }
            }
            return currentPlane
        }
    }

    fun currentSchedule() : ScheduleImpl?{
        // Cached once built; while plan is null or the factory returns null, the build is retried
        // on each call.
        if(scheduleData == null){
            if(plan == null){
                scheduleData = null
            }else{
                val scheduleDataBean = ScheduleDataBean()
                scheduleDataBean.plan = plan
                scheduleData = ScheduleFactory.planeToSchedule(scheduleDataBean)
                scheduleData?.apply {
                    // Requires scheduleStartTime to be set whenever plan is set; calCurrentPlane
                    // checks this before calling here.
                    mStartTime = newCalendar(this@FriendScheduleData.scheduleStartTime!!)
                    if(this@FriendScheduleData.scheduleEndTime != null) mEndTime = newCalendar(this@FriendScheduleData.scheduleEndTime!!)
                }
            }
        }
        return scheduleData
    }

}
