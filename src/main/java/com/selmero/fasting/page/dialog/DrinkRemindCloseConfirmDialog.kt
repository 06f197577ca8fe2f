/*
 * Asks the user to confirm turning off a drink reminder, and calls the optional confirmListener
 * only when the confirm button is pressed. The backdrop and the cancel button just close the
 * dialog. One click handler is shared by all three views, and it picks a branch by comparing the
 * clicked view with each view looked up by id.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog

class DrinkRemindCloseConfirmDialog(
    context: Context,
    var confirmListener: (() -> Unit)? = null
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_drink_remind_close_confirm)
        setOnClickListener(
            findViewById(R.id.dialogRoot),
            findViewById<View>(R.id.confirmButton),
            findViewById<View>(R.id.cancelButton)
        ) {
            // The clicked view is the receiver; views are looked up on the dialog itself
            if (this == this@DrinkRemindCloseConfirmDialog.findViewById<View>(R.id.cancelButton)) {
                dismiss()
            } else if (this == this@DrinkRemindCloseConfirmDialog.findViewById<View>(R.id.dialogRoot)) {
                dismiss()
            } else if (this == this@DrinkRemindCloseConfirmDialog.findViewById<View>(R.id.confirmButton)) {
                // The listener runs before dismiss. A null listener means the confirm button only
                // closes the dialog.
                confirmListener?.invoke()
                dismiss()
            }
        }
    }
}
