/*
 * Shows a dialog with up to two optional text lines and three buttons, and reports the user's
 * choice through an optional callback. Each text view shows its string, or is hidden when that
 * string is null. Confirm passes true, and close or cancel pass false; after the callback runs,
 * the dialog is dismissed.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.TextViewWithFont
import kotlinx.android.synthetic.main.dialog_general.*

class GeneralDialog(
    context: Context,
    private val generalInfo: String? = null,
    private val generalDesc: String? = null,
    private val resultCallback: ((Boolean) -> Unit)? = null
) : BaseDialog(context, R.style.DialogTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the synthetic view references below are used.
        setContentView(R.layout.dialog_general)

        generalInfo?.let {
            generalInfoText.setText(it)
            generalInfoText.visible()
        } ?: let {
            generalInfoText.gone()
        }

        generalDesc?.let {
            generalDescText.setText(it)
            generalDescText.visible()
        } ?: let {
            generalDescText.gone()
        }

        setOnClickListener(generalCloseBtn, generalCancelBtn, generalConfirmBtn) {
            // While fastClickDisable(800) reports true, the press is ignored, so neither the
            // callback nor dismiss runs.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                generalConfirmBtn -> {
                    resultCallback?.invoke(true)
                    dismiss()
                }
                generalCloseBtn, generalCancelBtn -> {
                    resultCallback?.invoke(false)
                    dismiss()
                }
            }
        }
    }
}
