/*
 * Runs when a new weight is supplied: stores it on the activity, updates and uploads the user
 * info, then adds a weight record that notifies WeightChangedNotifier.
 */
package com.selmero.fasting.page

import com.selmero.fasting.user.UserCenter

class WeightChangeListener(private val activity: FastingFinishActivity) :
    (Float) -> Unit {
    override fun invoke(weight: Float) {
        activity.weight = weight
        UserCenter.setUserInfo(weight = activity.weight)
        UserCenter.uploadUserInfoToService()
        UserCenter.addWeightRecord(weight, WeightChangedNotifier)
    }
}
