/*
 * Checks a new plan start time against the latest fasting record, then saves the plan, refreshes
 * the screen, resets reminders and syncs. The record lookup and any record update run on the IO
 * dispatcher; every other step runs on the caller's context.
 */
package com.selmero.fasting.page

import com.cq.core.extension.showToast1
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.remind.RemindManager
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.globleFasting.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 修改计划开始时间。
 * 1. 如果是修改停食的开始时间，那么修改后的时间不能在上一个停食之前，否则的话， 提示一个toast，并且不修改开始时间
 *    如果修改后的开始时间和上一次的停食时间相交，也要提示一个toast，并且不修改开始时间
 * 2. 如果是修改开食的开始时间，那么修改后的时间不能在上一个停食的开始时间之前，否则的话，同样提示一个toast，不修改开始时间
 *
 *  修改开始时间也要和计划的总时长联动的
 */
internal suspend fun modifyStartTimeTask(plane: FastingPlane, time: Long, activity: FastingActivity, totalTime: Long) {
    val lastRecord = withContext(Dispatchers.IO) {
        findLastFastingRecord()
    }
    // While fasting, a time at or before the last record's end is rejected; otherwise only one at
    // or before its start is rejected. For example, with a record from 8:00 to 20:00, a time of
    // 19:00 passes only when not fasting.
    if (plane.isFasting && lastRecord != null && time <= lastRecord.endTime) {
        activity.getString(R.string.fasting_page_have_record)
            .showToast1(activity)
        return
    } else if (!plane.isFasting && lastRecord != null && time <= lastRecord.startTime) {
        activity.getString(R.string.fasting_page_have_record)
            .showToast1(activity)
        return
    }
    // Start time and total duration are written together, and only after validation passes.
    plane.scheduleStartTime = time
    plane.totalTime = totalTime
    ScheduleManager.instance.save()
    activity.refreshContent()
    RemindManager.resetFastingRemind()
    SyncService.instance.syncScheduleData()
    // 开食期间，如果选择的开始时间，比上一次的停食结束时间还要早，那么这个时候我们要修改上一条的停食记录的结束时间
    if (!plane.isFasting && lastRecord != null && time < lastRecord.endTime) {
        // Here the time falls strictly between the record's start and end, so the record is cut
        // short to end where the new eating window begins.
        lastRecord.endTime = time
        withContext(Dispatchers.IO) {
            updateLastFastingRecord(lastRecord)
        }
    }
}
