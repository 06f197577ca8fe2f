/*
 * Network response whose data holds a list of items. Each item has name, head and flag strings
 * that default to empty.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable
import java.util.ArrayList

class VipPageNotifyResult : NetBase() {
    /**
     * 数据
     */
    var data: DataBean? = null


    class DataBean : Serializable {

        var items: ArrayList<ItemBean>? = null
    }

    class ItemBean : Serializable {
        var name: String = ""
        var head: String = ""

        var flag: String = ""
    }
}
