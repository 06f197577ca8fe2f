/*
 * Mutable record grouping an index, a value and an integer image reference.
 */
package com.selmero.fasting.page.dialog

data class CapacityItem(
    var index: Int,
    var value: Int,
    var img: Int
)
