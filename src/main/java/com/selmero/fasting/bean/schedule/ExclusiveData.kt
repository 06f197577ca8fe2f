/*
 * Serializable body and goal values with preset defaults, e.g. weight from 60 down to 40.
 */
package com.selmero.fasting.bean.schedule

import java.io.Serializable

data class ExclusiveData(
    var id: Long = 0,
    var startWeight: Float = 60f,
    var currentWeight: Float = 60f,
    var endWeight: Float = 40f,
    var speed: Float = 0.5f,
    var day: Int = 0,
    var height:Float = 160f,
    var birthday:String = "1998",
):Serializable
