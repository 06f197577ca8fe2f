/*
 * Each call builds a new array of four colors parsed from hex strings; nothing is cached between
 * calls.
 */
package com.selmero.fasting.views.data

import android.graphics.Color

private object CircleColorProvider: () -> Array<Int> {
    override fun invoke(): Array<Int> {
        return arrayOf(
            Color.parseColor("#FFA6C55D"),
            Color.parseColor("#FF92C3F1"),
            Color.parseColor("#FFF8B84D"),
            Color.parseColor("#FFFF99AA"),
        )
    }
}
