/*
 * Holds one phase of a plan as a start instant and a length in milliseconds. Elapsed time,
 * remaining time, progress and body state are worked out from the system clock on each call, so
 * they change while the object stays the same. mFastingType 1 means fasting and 2 means rest.
 */
package com.selmero.fasting.bean.schedule

import com.alibaba.fastjson.annotation.JSONField
import com.selmero.fasting.utils.BodyStateData
import com.selmero.fasting.utils.BodyStateUtils
import java.io.Serializable
import java.util.concurrent.TimeUnit

class FastingPlane : Serializable {
    var scheduleStartTime: Long = 0L//开始时间
    var totalTime: Long = 0L//总时间 (单位： 毫秒)

    @get:JSONField(serialize = false)
    val isOutTime: Boolean
        get() {
            return scheduleStartTime + totalTime <= System.currentTimeMillis()
        }
    /*计划类型*/
    var mFastingType: Int = 0

    fun pastTime(): Long {
        return System.currentTimeMillis() - scheduleStartTime
    }

    fun progress(): Float {
        // Progress is capped at 1 once the phase overruns; for example, 4 h into an 8 h phase
        // gives 0.5.
        return Math.min(1f, (System.currentTimeMillis() - scheduleStartTime) * 1f / totalTime)
    }

    fun surplusTime(): Long {
        return totalTime - (System.currentTimeMillis() - scheduleStartTime)
    }

    @JSONField(serialize = false)
    fun getCurrentBodyStatus(): BodyStateData? {
        val f = pastTime().toFloat() / TimeUnit.HOURS.toMillis(1)
        return BodyStateUtils.findHourStateData(f)
    }

    val isFasting: Boolean
        get() = mFastingType == 1

    val isRest: Boolean
        get() = mFastingType == 2
}
