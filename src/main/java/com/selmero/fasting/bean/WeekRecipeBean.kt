/*
 * Serializable day plan with breakfirst, lunch and dinner RecipesBean lists plus type, date, phase
 * and day.
 */
package com.selmero.fasting.bean

import java.io.Serializable
import java.util.ArrayList

class WeekRecipeBean : Serializable {

    var type = 0

    var date: String? = null

    var breakfirst: ArrayList<RecipesBean>? = null

    var lunch: ArrayList<RecipesBean>? = null

    var dinner: ArrayList<RecipesBean>? = null

    var phase: String? = null//周期

    var day = 0
}
