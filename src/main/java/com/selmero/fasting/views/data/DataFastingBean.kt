/*
 * Serializable record of one fasting data point; every field starts null.
 */
package com.selmero.fasting.views.data

import java.io.Serializable

class DataFastingBean : Serializable {
    var createTime: Long? = null
    var yearDay: String? = null
    var hour: Float? = null
}
