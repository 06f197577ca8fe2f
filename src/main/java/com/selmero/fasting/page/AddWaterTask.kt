/*
 * Stores one water intake of waterStep for the activity's todayString, then refreshes the widget,
 * triggers a day sync, posts a record refresh event and marks two drinking tasks finished.
 */
package com.selmero.fasting.page

import app.tasks.TaskManager
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WaterRecordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun addWaterTask(activity: FastingActivity, waterStep: Int) {
    // Only building and saving the entity runs on the IO dispatcher; the calls below run on the
    // caller's context after the write returns.
    withContext(Dispatchers.IO) {
        val entity = WaterRecordEntity()
        entity.waterml = waterStep
        entity.yearDay = activity.todayString
        entity.createTime = System.currentTimeMillis()
        DBDatabase.get().waterDao.addOrUpdate(entity)
    }
    WidgetTimerHelper.instance.updateWatter()
    SyncService.instance.syncWaterDay()
    EventBus.getDefault().post(RecordEvent("RefreshRecord"))
    TaskManager.finishTask("Drink")
    TaskManager.finishTask("drinking", true)
}
