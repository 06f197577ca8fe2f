/*
 * Groups one day's recipes within a schedule phase into breakfast, lunch and dinner lists, any of
 * which may be null.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class ScheduleRecipeGroupsBean : Serializable {

    var phase: String? = null
    var day: Int = 0
    var breakfirst: ArrayList<RecipesBean>? = null
    var lunch: ArrayList<RecipesBean>? = null
    var dinner: ArrayList<RecipesBean>? = null
}
