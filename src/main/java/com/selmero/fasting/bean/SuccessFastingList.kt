/*
 * A network response listing users shown as fasting successes; each user's text fields default to
 * empty strings rather than null.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class SuccessFastingList : NetBase() {

    var data: DataBean? = null

    class DataBean : Serializable {
        var items: ArrayList<FastingSuccessUser>? = null
    }

    class FastingSuccessUser : Serializable {
        var name: String = ""
        var head: String = ""
        var intro: String = ""
        var img: String = ""
    }
}
