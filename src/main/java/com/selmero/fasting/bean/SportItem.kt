/*
 * A serializable sport entry; `mets` drives the calorie figure in the conversions.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class SportItem : Serializable {
    var id: Long? = null
    var name: String? = null
    var img: String? = null
    var mets: Float? = null
}
