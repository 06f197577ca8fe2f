/*
 * Describes one plan day by two seconds-of-day marks that bound the eating window, and fillSlice
 * splits the day into ordered, gap-free slices. When the end mark is before the start mark, the
 * window wraps around midnight and the day counts as a fasting day.
 */
package com.selmero.fasting.bean.schedule

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ScheduleDayItem : Serializable {
    var mStartTime: Long = 0
    var mEndTime: Long = 0
    var slices: ArrayList<PlanSlice> = ArrayList()

    /**
     * For example, start 8 h and end 16 h give 0–8 h, 8–16 h eating and 16–24 h. Reversed marks
     * give eating slices at 0–8 h and 16–24 h around 8–16 h. Equal marks yield one whole-day
     * slice.
     */
    fun fillSlice() {
        slices.clear()
        val daySeconds = TimeUnit.HOURS.toSeconds(24)
        if (mStartTime < mEndTime) {//进食时间
            if (mStartTime > 0) {
                slices.add(PlanSlice(1, 0, mStartTime))
            }
            slices.add(PlanSlice(0, mStartTime, mEndTime))
            if (mEndTime < daySeconds) {
                slices.add(PlanSlice(1, mEndTime, daySeconds))
            }
        } else if (mStartTime == mEndTime) {//24小时 禁食
            slices.add(PlanSlice(1, 0, daySeconds))
        } else {//禁食
            if (mEndTime > 0) {
                slices.add(PlanSlice(0, 0, mEndTime))
            }
            slices.add(PlanSlice(1, mEndTime, mStartTime))
            if (mStartTime < daySeconds) {
                slices.add(PlanSlice(0, mStartTime, daySeconds))
            }
        }
    }

    fun getFeedLength(): Long {
        if (mStartTime <= mEndTime) {
            return mEndTime - mStartTime
        }
        // The window wraps past midnight: start 20 h and end 4 h give 4 h + 4 h = 8 h, in seconds.
        return mEndTime + (TimeUnit.DAYS.toSeconds(1) - mStartTime)
    }

    /*是不是禁食日*/
    fun isFastingDay(): Boolean {
        return mEndTime < mStartTime
    }

    /*是不是正常日*/
    fun isFullDay(): Boolean {
        return abs(mEndTime - mStartTime) == TimeUnit.DAYS.toSeconds(1)
    }

    /**
     * Only the marks are copied; the copy's slices stay empty until fillSlice is called.
     */
    fun clone(): ScheduleDayItem {
        val data = ScheduleDayItem()
        data.mStartTime = this.mStartTime
        data.mEndTime = this.mEndTime
        return data
    }
}
