/*
 * Holds one girth measurement with an id, an optional timestamp and a float value.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class GirthDataBean : Serializable {
    var id = 0
    var time : Long? = null
    var num = 0f
}
