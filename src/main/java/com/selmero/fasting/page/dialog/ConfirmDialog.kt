/*
 * Generic yes/no dialog with optional texts that uses BaseDialog's default theme. Each non-null
 * word replaces the matching text from the layout. One click handler then reports the choice:
 * confirm sends true and cancel sends false, and each is followed by dismiss.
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
 * <ul>
 * <li>确认弹窗</li>
 */
class ConfirmDialog(context: Context,
                    var descWord: String? = null,
                    var cancelWord: String? = null,
                    var confirmWord: String? = null,
                    var confirmListener: ((Boolean) -> Unit)? = null
) :
    BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_exit_edit_confirm)

        // descWord, cancelWord and confirmWord are read once in onCreate, so they must be set
        // before the dialog is first shown; a null value keeps the layout's text.
        descWord?.let { findViewById<TextViewWithFont>(R.id.descView).text = it }
        cancelWord?.let { findViewById<TextViewWithFont>(R.id.cancelButton).text = it }
        confirmWord?.let { findViewById<TextViewWithFont>(R.id.confirmButton).text = it }

        setOnClickListener(findViewById(R.id.dialogRoot),
            findViewById(R.id.confirmButton), findViewById(R.id.cancelButton),
            findViewById(R.id.closeBtn)) {
            // Close and dialogRoot dismiss without calling confirmListener, so the caller receives
            // neither true nor false.
            when (this) {
                this@ConfirmDialog.findViewById<ImageView>(R.id.closeBtn), this@ConfirmDialog.findViewById<FrameLayout>(R.id.dialogRoot) -> {
                    dismiss()
                }
                this@ConfirmDialog.findViewById<TextViewWithFont>(R.id.cancelButton) -> {
                    confirmListener?.invoke(false)
                    dismiss()
                }
                this@ConfirmDialog.findViewById<TextViewWithFont>(R.id.confirmButton) -> {
                    confirmListener?.invoke(true)
                    dismiss()
                }
            }
        }
    }
}
