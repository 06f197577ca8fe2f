/*
 * Supplies the remaining-time text color used in the normal state.
 */
package com.selmero.fasting.page

import android.graphics.Color

private object SurplusTimeNormalColor : () -> Int {
    override fun invoke(): Int = Color.parseColor("#9E9C9C")
}
