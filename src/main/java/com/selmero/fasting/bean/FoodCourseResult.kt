/*
 * Holds a list of items whose string fields default to empty, along with an optional category id
 * and optional tag and image arrays.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

import java.io.Serializable

/**
 * 搜索食材结果
 */
class FoodCourseResult: NetBase() {

    var data : DataEntity? = null

    class DataEntity : Serializable{
        var items: List<ItemEntity>? = null
    }

    class ItemEntity : Serializable{
       var id = 0
       var name = ""
       var icon = ""
       /**
        * Heat arrives as text here, not as a number.
        */
       var heat = ""
       var intro = ""
       var content = ""
       var source = ""
        var cate_id: Int? = null
        var tags: Array<String>? = null
        var imgs: Array<String>? = null
    }
}
