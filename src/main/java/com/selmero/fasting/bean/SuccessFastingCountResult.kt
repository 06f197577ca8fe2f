/*
 * A network response carrying a success count, which starts at 3012 until the parsed data sets it.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class SuccessFastingCountResult : NetBase() {
    var data: DataBean? = null

    class DataBean : Serializable {
        var count: Int = 3012
    }
}
