/*
 * Holds a network result listing image entries with category, name and image, plus fields for a
 * local file path and a local flag.
 */
package com.selmero.fasting.bean

import com.alibaba.fastjson.annotation.JSONField
import com.selmero.fasting.base.NetBase
import java.io.Serializable

class PYAlarmImages : NetBase() {
    var data: DataEntity? = null

    class DataEntity : Serializable {
        var items: ArrayList<ItemEntity>? = null
    }

    class ItemEntity : Serializable {
        var id: Int = 0
        var cate: String = ""
        var name: String = ""
        var img: String = ""

        /**
         * fastjson maps the JSON key is_vip onto needVip, so the Kotlin name differs from the key
         * in the data.
         */
        @JSONField(name = "is_vip")
        var needVip: Boolean = false
        var filePath: String? = null
        var local: Boolean = false
    }
}
