/*
 * Handles taps inside a regular diet or sport entry row. Tapping the row opens the entry through
 * dietClick or sportClick, depending on the current tab. Tapping the delete button removes the
 * entry in a coroutine and then refreshes the same views that saveDietClick does.
 */
package com.selmero.fasting.page

import android.view.View
import com.cq.core.extension.fastClickDisable
import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.widget.CalorieWidget
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.utils.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class DietHolder3ClickListener(
    private val holder: DietSportActivity.DietHolder3,
    private val activity: DietSportActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The guard runs before either branch, so row taps and deletes both go through it with an
        // 800L argument.
        if (fastClickDisable(800L)) return
        when (p1) {
            holder.itemView -> {
                if (activity.isDietTab) {
                    Analytics.instance.reportCustomEvent("记录饮食点击", "点击")
                    activity.dietClick(holder.mData)
                } else {
                    Analytics.instance.reportCustomEvent("记录运动点击", "点击")
                    activity.sportClick(holder.mData)
                }
            }
            holder.deleteButton -> {
                // The DAO delete runs on IO, and only after it returns do the refreshes and
                // EventBus posts run on Main.
                activity.launch {
                    withContext(Dispatchers.IO) {
                        // mData!! throws if the holder has no bound entry when delete is tapped.
                        DBDatabase.get().dietSportDao
                            .deleteForSafe(holder.mData!!)
                    }
                    withContext(Dispatchers.Main) {
                        // Unlike the save path, this passes true to getDayDietSport.
                        activity.getDayDietSport(true)
                        EventBus.getDefault().post(MainShareEvent("diet"))
                        CalorieWidget.freshCalorie()
                        if (activity.dietDate == activity.today) {
                            EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                        }
                    }
                }
            }
        }
    }
}
