/*
 * Holds a guide entry's title, description text and Int icon value, all as mutable fields.
 */
package com.selmero.fasting.page

data class GuideBean(
    var title: String,
    var desc: String,
    var icon: Int
)
