/*
 * Saves a diet or sport entry and refreshes what shows it. The upsert runs on the IO dispatcher,
 * then on Main the day list, share event and calorie widget are refreshed, and the record screen
 * too when the shown date is today.
 */
package com.selmero.fasting.page

import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.widget.CalorieWidget
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

internal suspend fun DietSportActivity.saveDietClick(entity: DietSportEntity) {
    withContext(Dispatchers.IO) {
        // The entry is changed in place, so the caller's object also ends up with sync set to
        // false.
        entity.sync = false
        DBDatabase.get().dietSportDao.addOrUpdate(entity)
    }
    withContext(Dispatchers.Main) {
        getDayDietSport()
        EventBus.getDefault().post(MainShareEvent("diet"))
        CalorieWidget.freshCalorie()
        if (dietDate == today) {
            EventBus.getDefault().post(RecordEvent("RefreshRecord"))
        }
    }
}
