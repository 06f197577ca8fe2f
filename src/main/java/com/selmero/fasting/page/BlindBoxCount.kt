/*
 * Serializable holder for an optional count and time, both null until set.
 */
package com.selmero.fasting.page

import java.io.Serializable

class BlindBoxCount : Serializable {

    var count: Int? = null
    var time: Long? = null
}
