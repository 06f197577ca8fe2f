/*
 * Function object that hands a weight value straight to MainActivity.saveWeight.
 */
package com.selmero.fasting.page

class SaveWeightAction(private val activity: MainActivity) : (Float) -> Unit {
    override fun invoke(weight: Float) {
        activity.saveWeight(weight)
    }
}
