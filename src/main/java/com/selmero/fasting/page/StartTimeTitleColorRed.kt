/*
 * Supplies the red start time title color, parsed on each call.
 */
package com.selmero.fasting.page

import android.graphics.Color

private object StartTimeTitleColorRed : () -> Int {
    override fun invoke(): Int = Color.parseColor("#D9745E")
}
