/*
 * Holds an id, a date string, and flags for data and selection.
 */
package com.selmero.fasting.bean

data class TopDateBean(var id:Int,var date: String, var hasData: Boolean, var select: Boolean)
