/*
 * Function object that forwards a no-argument call to FastingActivity.toggleManualRecord.
 */
package com.selmero.fasting.page

class ToggleManualRecordAction(private val activity: FastingActivity) : () -> Unit {
    override fun invoke() {
        activity.toggleManualRecord()
    }

}
