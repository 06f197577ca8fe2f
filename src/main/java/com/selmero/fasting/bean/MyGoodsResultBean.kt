/*
 * Holds a network result listing owned products as pairs of a Long product_id and a count that
 * defaults to zero.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class MyGoodsResultBean : NetBase() {
    var data: DataEntity? = null

    class DataEntity : Serializable {
        var items: ArrayList<GroupItem>? = null
    }

    class GroupItem : Serializable {
        var product_id: Long = 0
        var count: Int = 0
    }
}
