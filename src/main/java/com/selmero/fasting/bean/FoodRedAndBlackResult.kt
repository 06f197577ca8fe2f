/*
 * Wraps category groups of food items; each group derives its red and non-red item lists from
 * items on first read and then caches them.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

import java.io.Serializable

class FoodRedAndBlackResult : NetBase(){

    var data: List<Data>? = null

    class Data : Serializable{
        var cate: Cate? = null
        var items: List<Item>? = null
        var redItems : List<Item>? = null
            get() {
                // The filter reruns only while the cache is null or empty, so a group with no red
                // items filters again on every read, and later changes to items are not picked up.
                if(field == null || field!!.isEmpty()){
                    field = items?.filter {
                        it.type == "red"
                    }
                }
                return field
            }
        var blackItems : List<Item>? = null
            get() {
                if(field == null || field!!.isEmpty()){
                    field = items?.filter {
                        it.type != "red"
                    }
                }
                return field
            }
    }

    class Cate : Serializable{
        var id = 0
        var name = ""
    }

    class Item : Serializable{
        var cover_image = ""
        var name = ""
        var weight_unit = ""
        var type = ""
        var heat = 0
        var weight = 0
        var id = 0
        var recipe_id = 0L
    }
}
