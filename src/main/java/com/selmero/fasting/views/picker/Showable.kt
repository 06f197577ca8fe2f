/*
 * Contract for a picker that can be shown, hidden and given a type.
 */
package com.selmero.fasting.views.picker

interface Showable {
    fun setType(type: Int)

    fun isShow(): Boolean

    fun show()

    fun hide()
}
