/*
 * Posts a RecordEvent tagged "fresh_weight" on the default EventBus each time it is invoked.
 */
package com.selmero.fasting.page

import org.greenrobot.eventbus.EventBus
import com.selmero.fasting.event.RecordEvent

object WeightChangedNotifier : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(RecordEvent("fresh_weight"))
    }
}
