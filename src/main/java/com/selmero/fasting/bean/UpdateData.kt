/*
 * Network response for an update check. Its data carries a version number, name, description,
 * download url and a force flag.
 */
package com.selmero.fasting.bean

import com.alibaba.fastjson.annotation.JSONField
import com.selmero.fasting.base.NetBase
import java.io.Serializable

class UpdateData : NetBase() {
    var data: Bean? = null

    class Bean : Serializable {
        var version = 0
        var name: String? = null
        var description: String? = null

        /**
         * Maps the JSON key isForce onto force, which is read as an integer.
         */
        @JSONField(name = "isForce")
        var force = 0
        var url: String? = null
    }
}
