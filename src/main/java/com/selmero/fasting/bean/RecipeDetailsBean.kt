/*
 * Holds a network result of recipe details as per-day entries, each listing FoodBean items for
 * breakfast, lunch and dinner.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class RecipeDetailsBean : NetBase() {
    var data: DataBean? = null

    class DataBean : Serializable {
        var items: ArrayList<DetailsItem>? = null
    }

    class DetailsItem : Serializable {
        var day: Int? = null
        /**
         * The field is spelled breakfirst, so renaming it changes the key that a name-based parser
         * looks for.
         */
        var breakfirst: ArrayList<FoodBean>? = null
        var lunch: ArrayList<FoodBean>? = null
        var dinner: ArrayList<FoodBean>? = null
    }

}
