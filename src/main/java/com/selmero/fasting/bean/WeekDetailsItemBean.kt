/*
 * Serializable diet record carrying protein, carbohydrate, fat and heat totals and a weight unit,
 * alongside its RecipesBean detail list.
 */
package com.selmero.fasting.bean

import java.io.Serializable
import java.util.ArrayList

class WeekDetailsItemBean : Serializable {
    var id: Int? = null
    var type: Int? = null

    /**蛋白质*/
    var totalProtein: Float? = null

    /**碳水*/
    var totalCarbohydrate: Float? = null

    /**脂肪*/
    var totalFat: Float? = null

    /**热量*/
    var totalHeat: Float? = null

    /**单位（kg，lb）*/
    var weight_unit: String? = null

    /**详细数据*/
    var dietList: ArrayList<RecipesBean>? = null

}
