/*
 * Pairs an integer id with a recorded flag, which defaults to false.
 */
package com.selmero.fasting.bean

data class RecordSportBean(var id: Int, var record: Boolean = false)
