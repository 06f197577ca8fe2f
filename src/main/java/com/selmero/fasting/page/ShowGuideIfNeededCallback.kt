/*
 * Wraps the activity's guide display as a no-argument callback.
 */
package com.selmero.fasting.page

private class ShowGuideIfNeededCallback(private val activity: FastingActivity) : () -> Unit {
    override fun invoke() {
        activity.showGuideIfNeeded()
    }
}
