/*
 * Supplies the remaining-time text color used in the over-time state.
 */
package com.selmero.fasting.page

import android.graphics.Color

private object SurplusOverTimeColor : () -> Int {
    override fun invoke(): Int = Color.parseColor("#E85537")
}
