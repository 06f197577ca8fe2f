/*
 * Holds the network response for a recipe search. The data field wraps a list of items, and each
 * item carries nutrition values and optional serving units. Each item also has helpers that pick
 * one macronutrient and format it as a pie-chart label.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

import java.io.Serializable
import java.util.Locale

class RecipeSearchDetailsBean : NetBase() {
    class DataBean:Serializable{
        var items: ArrayList<SearchItem>? = null
    }

    class SearchItem:Serializable {
        var id: Long? = null
        var name: String? = null
        var weight_unit: String? = null
        var cover_image: String? = null
        var weight: Int? = null
        var heat: Int? = null
        var carbohydrate: Float? = null
        var protein: Float? = null
        var fat: Float? = null
        var units: ArrayList<SearchUnits>? = null

        /**
         * Builds a label from a Chinese nutrient name, the value from getPieValue at one decimal
         * in Locale.US, and the unit. For example, type 1 with protein 12.34 and unit "g" gives
         * "蛋白质12.3g". A null value is formatted as the text null.
         */
        fun getPieLabel(type:Int,unit:String):String{
            return when (type) {
                0 -> {
                    "碳水" + String.format(Locale.US, "%.1f", getPieValue(type)) + unit
                }
                1 -> {
                    "蛋白质" + String.format(Locale.US, "%.1f", getPieValue(type)) + unit
                }
                else -> {
                    "脂肪" + String.format(Locale.US, "%.1f", getPieValue(type)) + unit
                }
            }
        }

        // 0: carbohydrate, 1: protein, otherwise fat
        fun getPieValue(type:Int):Float? {
            return when (type) {
                0 -> carbohydrate
                1 -> protein
                else -> fat
            }
        }

    }
    class SearchUnits:Serializable{
        var name: String? = null
        var quantity: String? = null
        var recipe_id: Int? = null
    }
    var data: DataBean? = null
}
