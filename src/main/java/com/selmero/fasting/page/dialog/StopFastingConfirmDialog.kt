/*
 * Shows a confirmation with an optional replacement text and closes on any of its four tap
 * targets.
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

/**
 * Asks before a running plan is stopped or replaced. confirmListener only ever receives true, and
 * only from the confirm button.
 */
class StopFastingConfirmDialog(
    context: Context,
    var descWord: String?,
    var confirmListener: ((Boolean) -> Unit)? = null,
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_stop_fasting_confirm)
        // A null descWord keeps the layout's own text.
        descWord?.let { findViewById<TextViewWithFont>(R.id.descView).text = it }
        setOnClickListener(
            findViewById<FrameLayout>(R.id.dialogRoot),
            findViewById<ImageView>(R.id.closeBtn),
            findViewById<TextViewWithFont>(R.id.confirmButton),
            findViewById<TextViewWithFont>(R.id.cancelButton),
        ) {
            // Within the listener, this is the tapped view. The confirm callback runs before
            // dismiss(); root, close and cancel taps go straight to dismiss().
            if (this == this@StopFastingConfirmDialog.findViewById<TextViewWithFont>(R.id.confirmButton)) {
                confirmListener?.invoke(true)
            }
            dismiss()
        }
    }
}
