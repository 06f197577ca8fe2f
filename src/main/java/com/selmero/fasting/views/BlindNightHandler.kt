/*
 * Handles each tick of a BlindNightGroup. It moves selectedIndex one step, forward, or backward
 * when the group's tag is "r2l". It then refreshes the selection and queues the next tick.
 */
package com.selmero.fasting.views

import android.os.Handler
import android.os.Looper
import android.os.Message

class BlindNightHandler(
    private val group: BlindNightGroup,
    looper: Looper,
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // With no children it returns without rescheduling, which ends the cycle and avoids a
        // modulo by zero.
        if(group.childCount==0){
            return
        }
        if ("r2l" == group.tag) {
            group.selectedIndex -= 1
        } else {
            group.selectedIndex += 1
        }
        // Wrap the index around in both directions
        group.selectedIndex += group.childCount
        // Example with 3 children stepping back from 0: -1 + 3 = 2, and 2 % 3 = 2. Stepping
        // forward from 2: 3 + 3 = 6, and 6 % 3 = 0.
        group.selectedIndex %= group.childCount
        group.updateSelection()
        group.scheduleNext(group.durationTime)
    }
}
