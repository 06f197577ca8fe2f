/*
 * Holds a fasting duration in hours for one date, tagged with an id.
 */
package com.selmero.fasting.bean

data class FastingHourBean(
    var id: Int,
    var date: String,
    var hour: Float
)
