/*
 * Pairs a schedule plan with its list of recipe groups.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class ScheduleDataBean : Serializable {
    var plan: SchedulePlanBean? = null

    var recipes: List<ScheduleRecipeGroupsBean>? = null
}
