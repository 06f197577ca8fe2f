/*
 * Network response whose data carries nullable head and frame strings.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class UpdateHeadResult : NetBase() {
    var data: Bean? = null

    class Bean : Serializable {
        var head: String? = null
        var frame: String? = null
    }
}
