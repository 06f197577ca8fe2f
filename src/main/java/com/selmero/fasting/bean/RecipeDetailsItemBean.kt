/*
 * Describes one recipe detail: a knowledge entry, id and type, total heat, carbohydrate, fat and
 * protein as nullable floats, a weight unit string and its FoodBean list.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class RecipeDetailsItemBean : Serializable {
    var knowledge: RecipeListBean.RecipeKnowledge? = null
    var id: Int? = null
    var type: Int? = null
    var totalHeat: Float? = null
    var totalCarbohydrate: Float? = null
    var totalFat: Float? = null
    var totalProtein: Float? = null
    var weight_unit: String? = null
    var dietList: ArrayList<FoodBean>? = null
}
