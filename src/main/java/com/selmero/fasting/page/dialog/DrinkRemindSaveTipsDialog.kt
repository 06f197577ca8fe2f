/*
 * Asks whether to save drink-reminder changes and reports the answer through confirmListener: true
 * for confirm and false for cancel. A backdrop tap closes the dialog without calling the listener,
 * so callers get no answer in that case and must treat it as neither choice.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog

class DrinkRemindSaveTipsDialog(
    context: Context,
    var confirmListener: ((Boolean) -> Unit)? = null
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_drink_remind_save_tips)
        setOnClickListener(
            findViewById(R.id.dialogRoot),
            findViewById<View>(R.id.confirmButton),
            findViewById<View>(R.id.cancelButton)
        ) {
            if (this == this@DrinkRemindSaveTipsDialog.findViewById<View>(R.id.dialogRoot)) {
                dismiss()
            } else if (this == this@DrinkRemindSaveTipsDialog.findViewById<View>(R.id.cancelButton)) {
                // The answer is delivered before dismiss, so the callback runs while the dialog is
                // still showing.
                confirmListener?.invoke(false)
                dismiss()
            } else if (this == this@DrinkRemindSaveTipsDialog.findViewById<View>(R.id.confirmButton)) {
                confirmListener?.invoke(true)
                dismiss()
            }
        }
    }
}
