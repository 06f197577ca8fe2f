/*
 * Stateless callback that posts a weight refresh event and marks the two weight tasks finished
 * each time it is invoked.
 */
package com.selmero.fasting.page

import app.tasks.TaskManager
import com.selmero.fasting.event.RecordEvent
import org.greenrobot.eventbus.EventBus

object AddWeightRecordAction : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(RecordEvent("fresh_weight"))
        TaskManager.finishTask("Weight")
        TaskManager.finishTask("weight", true)
    }
}
