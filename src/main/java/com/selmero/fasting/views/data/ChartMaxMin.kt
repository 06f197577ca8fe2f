/*
 * Carries the numbers used to lay out the chart's vertical scale.
 */
package com.selmero.fasting.views.data

data class ChartMaxMin(
    var maxNumber : Float,
    var minNumber : Float,
    var midNumber : Float,
    var stepNumber : Float,
    var avgNumber : Float)
