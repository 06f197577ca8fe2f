package com.selmero.fasting.page

class SaveWeightAction(private val activity: FastingActivity) : (Float) -> Unit {
    override fun invoke(weight: Float) {
        // Adapts a (Float) -> Unit callback to the activity's saveWeight.
        activity.saveWeight(weight)
    }
}
