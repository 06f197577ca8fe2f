/*
 * Holds the parallel date and weight lists for a chart.
 */
package com.selmero.fasting.views.data

data class ChartDateHeight(var dateList : ArrayList<String>, var heightList : ArrayList<Float>)
