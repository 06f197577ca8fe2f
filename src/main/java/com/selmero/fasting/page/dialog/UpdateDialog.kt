/*
 * Shows an update prompt with the version name and description from UpdateData.Bean. When force is
 * 1, the cancel button is hidden and the back press is ignored. Confirming runs block, which a
 * caller sets, and then dismisses the dialog.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cq.core.extension.gone
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.bean.UpdateData
import com.selmero.fasting.views.TextViewWithFont

class UpdateDialog(context: Context, private val data: UpdateData.Bean) : BaseDialog(context) {

    var block: (() -> Unit)? = null

    override fun onBackPressed() {
        // A forced update cannot be closed with back.
        if (data.force == 1) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_update)
        // Outside touches never close the dialog, forced or not.
        setCanceledOnTouchOutside(false)
        if (data.force == 1) {
            findViewById<ImageView>(R.id.cancelButton).gone()
        }
        findViewById<TextViewWithFont>(R.id.descView).text = data.description
        findViewById<ImageView>(R.id.cancelButton).setOnClickListener(this::onCancelClick)
        findViewById<ImageView>(R.id.confirmButton).setOnClickListener(this::onConfirmClick)
        findViewById<TextViewWithFont>(R.id.versionView).text = data.name
    }

    private fun onConfirmClick(view: View) {
        // block runs before dismiss, and does nothing if it was never set.
        block?.invoke()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}
