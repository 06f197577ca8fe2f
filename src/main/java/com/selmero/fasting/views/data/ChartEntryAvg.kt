/*
 * Pairs chart point indexes with their average value.
 */
package com.selmero.fasting.views.data

data class ChartEntryAvg(var entryList : ArrayList<Int>, var avgNumber : Float)
