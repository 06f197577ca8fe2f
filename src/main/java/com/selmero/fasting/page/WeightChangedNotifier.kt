package com.selmero.fasting.page

import org.greenrobot.eventbus.EventBus as MessageBus
import com.selmero.fasting.event.RecordEvent

object WeightChangedNotifier : () -> Unit {
    /**
     * Tells RecordEvent subscribers that weight data changed, using "fresh_weight".
     */
    override fun invoke() {
        MessageBus.getDefault().post(RecordEvent("fresh_weight"))
    }
}
