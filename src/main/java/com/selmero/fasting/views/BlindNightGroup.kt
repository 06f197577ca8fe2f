/*
 * Cycles a single selected state across the children of this LinearLayout. startBlind queues
 * message 0 on a main-looper BlindNightHandler, which advances selectedIndex, marks only that
 * child selected and queues the next tick after durationTime. stopBlind or detaching from the
 * window removes the pending tick.
 */
package com.selmero.fasting.views

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children

class BlindNightGroup(
    context: Context,
    attributeSet: AttributeSet?,
) : LinearLayout(context, attributeSet) {

    internal var selectedIndex = 0
    var durationTime = 200L
    private val mMessageHandler: BlindNightHandler by lazy {
        BlindNightHandler(this, Looper.getMainLooper())
    }

    internal fun updateSelection() {
        children.forEachIndexed { index, view ->
            view.isSelected = selectedIndex == index
        }
    }

    /**
     * Clearing first keeps at most one tick queued, so calling startBlind again restarts the
     * timing instead of adding a second, faster cycle.
     */
    private fun cancelMessages() {
        if (mMessageHandler.hasMessages(0)) {
            mMessageHandler.removeMessages(0)
        }
    }

    internal fun scheduleNext(delay: Long) {
        cancelMessages()
        mMessageHandler.sendEmptyMessageDelayed(0, delay)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopBlind()
    }

    fun startBlind() {
        scheduleNext(0L)
    }

    fun stopBlind() {
        cancelMessages()
    }
}
