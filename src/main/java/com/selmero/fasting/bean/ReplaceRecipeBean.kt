/*
 * Network response whose data wraps a list of FoodBean items.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

import java.io.Serializable

class ReplaceRecipeBean : NetBase() {
    class DataBean:Serializable{
        var items: ArrayList<FoodBean>? = null
    }
    var data: DataBean? = null
}
