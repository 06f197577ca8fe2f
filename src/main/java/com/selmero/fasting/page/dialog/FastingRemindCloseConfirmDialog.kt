/*
 * Asks the user to confirm closing a fasting reminder. onCreate inflates the layout and binds one
 * click handler to four views. Tapping the root, the close icon or the cancel button only
 * dismisses the dialog. Only the confirm button calls confirmListener, always with true, and then
 * dismisses.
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

class FastingRemindCloseConfirmDialog(
    context: Context,
    var confirmListener: ((Boolean) -> Unit)? = null,
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the findViewById calls below search only this
        // content view.
        setContentView(com.selmero.globleFasting.R.layout.dialog_fasting_remind_close_confirm)
        setOnClickListener(
            findViewById<FrameLayout>(R.id.dialogRoot),
            findViewById<ImageView>(R.id.closeBtn),
            findViewById<TextViewWithFont>(R.id.confirmButton),
            findViewById<TextViewWithFont>(R.id.cancelButton),
        ) {
            // The clicked view is the receiver; look the views up on the dialog, not on it
            when (this) {
                // Each branch looks the view up again by id and matches it against the clicked
                // view by equality.
                this@FastingRemindCloseConfirmDialog.findViewById<TextViewWithFont>(R.id.cancelButton),
                this@FastingRemindCloseConfirmDialog.findViewById<ImageView>(R.id.closeBtn),
                this@FastingRemindCloseConfirmDialog.findViewById<FrameLayout>(R.id.dialogRoot) -> {
                    dismiss()
                }

                this@FastingRemindCloseConfirmDialog.findViewById<TextViewWithFont>(R.id.confirmButton) -> {
                    // The listener runs before dismiss. If it is null, confirm just closes the
                    // dialog like cancel.
                    confirmListener?.invoke(true)
                    dismiss()
                }
            }
        }
    }
}
