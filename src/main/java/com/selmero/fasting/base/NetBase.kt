package com.selmero.fasting.base

import java.io.Serializable

/**
 * Response envelope where code 200 means success and 400 means login is needed.
 */
open class NetBase : Serializable {
    var code = 0
    var msg: String? = null
    var t: String? = null


    val isSuccess: Boolean
        get() = code == 200

    fun needLogin(): Boolean = code == 400
}
