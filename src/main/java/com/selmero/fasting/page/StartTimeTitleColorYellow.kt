/*
 * Supplies the yellow start time title color as an int.
 */
package com.selmero.fasting.page

import android.graphics.Color

private object StartTimeTitleColorYellow : () -> Int {
    override fun invoke(): Int = Color.parseColor("#D79527")
}
