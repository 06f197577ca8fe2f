/*
 * Handles a tap on a bottom-bar item by reporting analytics for its bound data and then passing
 * the item id to the activity's onRecordTypeClick.
 */
package com.selmero.fasting.page

import android.view.View
import com.cq.core.extension.fastClickDisable
import com.selmero.fasting.utils.Analytics

class BottomHolderClickListener(
    private val holder: DietSportActivity.BottomHolder,
    private val activity: DietSportActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        if (fastClickDisable(100L)) return
        holder.mData?.let {
            // Id 4 is logged as exercise and every other id as food.
            if (it.id == 4) {
                Analytics.instance.reportCustomEvent("记录_功能入口_点击", "运动")
                Analytics.instance.reportFirebaseEvent("Record.function.CK", "exercise")
            } else {
                Analytics.instance.reportCustomEvent("记录_功能入口_点击", "饮食")
                Analytics.instance.reportFirebaseEvent("Record.function.CK", "food")
            }
        }
        // This runs even when mData is null, in which case id 0 is passed.
        activity.onRecordTypeClick(holder.mData?.id ?: 0)
    }
}
