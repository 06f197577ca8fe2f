/*
 * Fills an Intent with the saved fasting record, the finish flag and the schedule start time in
 * milliseconds.
 */
package com.selmero.fasting.page

import android.content.Intent
import com.selmero.fasting.room.entity.FastingRecordEntity
import kotlin.jvm.internal.Ref

private class SaveSuccessIntentExtras(
    private val entity: FastingRecordEntity,
    private val finish: Ref.BooleanRef,
    private val activity: FastingActivity,
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("data", entity)
        // The shared ref is read only when invoked, so changes made to it before then are
        // included; the start time falls back to 0 when there is no schedule.
        intent.putExtra("finish", finish.element)
        intent.putExtra(
            "scheduleStartTime",
            activity.mSchedule?.mStartTime?.timeInMillis ?: 0L
        )
    }
}
