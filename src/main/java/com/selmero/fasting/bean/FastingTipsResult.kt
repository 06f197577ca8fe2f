/*
 * Response wrapper for a list of tips in which entries may be null, each tip holding an id, a
 * title and text.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class FastingTipsResult : NetBase() {

    var data: DataBean? = null

    class DataBean : Serializable {
        var items: ArrayList<FastingTipsItem?>? = null
    }

    class FastingTipsItem : Serializable {
        var id: Long? = null
        var title: String? = null
        var text: String? = null
        /**
         * Non-null and mutable, defaulting to 0 and false.
         */
        var position = 0
        var isExpand = false
    }
}
