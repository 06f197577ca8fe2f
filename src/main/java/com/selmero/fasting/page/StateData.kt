/*
 * Pairs an index with a string resource id and a mutable selection flag.
 */
package com.selmero.fasting.page

import android.content.Context

data class StateData(val index: Int, val descResId: Int, var select: Boolean = false) {
    fun getDescString(context: Context): String {
        return context.getString(descResId)
    }
}
