/*
 * Pairs a name with a value, both held as mutable strings.
 */
package com.selmero.fasting.bean

data class ReportData(var name : String, var value : String)
