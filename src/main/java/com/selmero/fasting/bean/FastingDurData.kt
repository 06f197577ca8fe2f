/*
 * Stacked chart bar for one fasting record, with time, day label, type and running duration.
 */
package com.selmero.fasting.bean

import com.github.mikephil.charting.data.BarEntry

/**
 * @Description : 单次轴图数据
 */
data class FastingDurData(
        var dataTime: Long,
        var yearDay: String,
        var type: Int = 1,
        var duration: Long = 0L,
        var xValue: Float = 0f,
        val yValue: FloatArray = FloatArray(2)
) :
        BarEntry(xValue, yValue) {

    /**
     * Changes duration only; the bar's x and y values stay as they were passed in.
     */
    fun add(amount: Long) {
        duration += amount
    }

}
