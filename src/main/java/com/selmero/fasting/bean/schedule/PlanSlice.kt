/*
 * A typed time window inside one day, stored as seconds after midnight.
 */
package com.selmero.fasting.bean.schedule

data class PlanSlice(
    val type: Int,
    var startTimeSecondInDay:Long,      //距离当天0点的时间秒
    var endTimeSecondInDay: Long        //距离当天0点的时间秒
){

    fun cloneSlice():PlanSlice{
        return PlanSlice(
            type,
            startTimeSecondInDay,
            endTimeSecondInDay
        )
    }

    fun inSlice(secondsInDay:Long):Boolean{
        // Both ends are excluded: for 3600 to 7200, 3601 and 7199 match, but 3600 and 7200 don't.
        return secondsInDay in (startTimeSecondInDay + 1) until endTimeSecondInDay
    }
}
