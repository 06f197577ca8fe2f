/*
 * Maps a schedule bean's plan type code to a ScheduleImpl subclass, returning null for a null bean
 * or an unknown code.
 */
package com.selmero.fasting.bean.schedule

import com.selmero.fasting.bean.ScheduleDataBean

fun planeToSchedule(data: ScheduleDataBean?): ScheduleImpl?{
    if (data == null) return null
    // A missing plan or type becomes 0, which falls to else and yields null.
    return when (data?.plan?.type ?: 0) {
        1 -> {
            ScheduleHour(data)
        }
        2 -> {
            ScheduleDay(data)
        }
        3 -> {
            CustomNoPlaneSchedule(data)
        }
        4 -> {
            CustomHourSchedule(data)
        }
        5 -> {
            CustomDaySchedule(data)
        }
        else -> {
            null
        }
    }
}

object ScheduleFactory {
    fun planeToSchedule(data: ScheduleDataBean?) = com.selmero.fasting.bean.schedule.planeToSchedule(data)
}
