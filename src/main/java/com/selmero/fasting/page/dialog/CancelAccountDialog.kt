/*
 * Asks the user to confirm cancelling the account. onCreate inflates the layout and sends clicks
 * from five views to one handler, which compares the clicked view with looked-up views. Only the
 * confirm button calls confirmCallback, always with true, and then dismisses.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.TextViewWithFont

class CancelAccountDialog(context: Context,
                          private var confirmCallback: ((Boolean) -> Unit)? = null
) :
    BaseDialog(context, com.selmero.globleFasting.R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_cancel_account)
        setOnClickListener(
            findViewById(R.id.confirmBtn),
            findViewById(R.id.cancelBtn),
            findViewById(R.id.closeBtn),
            findViewById(R.id.accountView),
            findViewById(R.id.accountDialog)
        ) {
            // A click for which fastClickDisable(800) returns true is dropped before any branch
            // runs. accountDialog has no branch, so a click on it leaves the dialog open.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                this@CancelAccountDialog.findViewById<TextViewWithFont>(R.id.confirmBtn) -> {
                    confirmCallback?.invoke(true)
                    dismiss()
                }
                // These three paths dismiss without calling confirmCallback.
                this@CancelAccountDialog.findViewById<TextViewWithFont>(R.id.cancelBtn),
                this@CancelAccountDialog.findViewById<ImageView>(R.id.closeBtn),
                this@CancelAccountDialog.findViewById<FrameLayout>(R.id.accountView) -> {
                    dismiss()
                }
            }
        }
    }
}
