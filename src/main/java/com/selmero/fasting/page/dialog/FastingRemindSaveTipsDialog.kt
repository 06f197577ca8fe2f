/*
 * Asks the user whether to save fasting reminder changes. onCreate inflates the layout, relabels
 * the confirm button and binds one click handler to four views. The handler sends a three-way
 * choice through confirmListener: true for save, false for cancel. The root and the close icon
 * dismiss without calling the listener at all.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.TextViewWithFont

class FastingRemindSaveTipsDialog(
    context: Context,
    var confirmListener: ((Boolean) -> Unit)? = null,
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_fasting_remind_save_tips)
        // This replaces whatever label the layout gives the confirm button, so it reads as a save
        // action.
        findViewById<TextViewWithFont>(R.id.confirmButton).setText(context.getString(com.selmero.globleFasting.R.string.button_save))
        setOnClickListener(
            findViewById<FrameLayout>(R.id.dialogRoot),
            findViewById<TextViewWithFont>(R.id.confirmButton),
            findViewById<TextViewWithFont>(R.id.cancelButton),
            findViewById<ImageView>(R.id.closeBtn),
        ) {
            // The clicked view is the receiver; look the views up on the dialog, not on it
            when (this) {
                // These dismiss without calling the listener, so the caller gets no answer.
                this@FastingRemindSaveTipsDialog.findViewById<ImageView>(R.id.closeBtn),
                this@FastingRemindSaveTipsDialog.findViewById<FrameLayout>(R.id.dialogRoot),
                    -> {
                    dismiss()
                }

                this@FastingRemindSaveTipsDialog.findViewById<TextViewWithFont>(R.id.cancelButton) -> {
                    // Cancel is reported as false, unlike the close-confirm dialog, where cancel
                    // stays silent.
                    confirmListener?.invoke(false)
                    dismiss()
                }

                this@FastingRemindSaveTipsDialog.findViewById<TextViewWithFont>(R.id.confirmButton) -> {
                    // The listener is called before dismiss, so it runs while the dialog is still
                    // showing.
                    confirmListener?.invoke(true)
                    dismiss()
                }
            }
        }
    }
}
