/*
 * Supplies the green start time title color, parsed on each call.
 */
package com.selmero.fasting.page

import android.graphics.Color

private object StartTimeTitleColorGreen : () -> Int {
    override fun invoke(): Int = Color.parseColor("#819031")
}
