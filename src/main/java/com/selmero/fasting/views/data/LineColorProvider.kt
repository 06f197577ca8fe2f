/*
 * Each call builds a new array of four colors parsed from hex strings.
 */
package com.selmero.fasting.views.data

import android.graphics.Color

private object LineColorProvider: () -> Array<Int> {
    override fun invoke(): Array<Int> {
        return arrayOf(
            Color.parseColor("#FFBBD888"),
            Color.parseColor("#FFA6CAEB"),
            Color.parseColor("#FFF8B84D"),
            Color.parseColor("#FFFE9AAB"),
        )
    }
}
