/*
 * Pairs a title string with an info string for one girth tip.
 */
package com.selmero.fasting.bean

data class GirthTipsBean(
    var title: String,
    var info: String
)
