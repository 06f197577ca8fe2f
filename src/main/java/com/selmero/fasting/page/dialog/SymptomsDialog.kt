/*
 * Shows a symptoms notice with an optional title and up to three description lines, and hides each
 * text view whose value is null. Tapping the confirm button reports true to the callback given at
 * construction and then dismisses the dialog.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.cq.core.extension.gone
import com.selmero.fasting.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_symptoms.*

class SymptomsDialog(
    context: Context,
    private var symptomsTitle: String? = null,
    private var symptomsDesc1: String? = null,
    private var symptomsDesc2: String? = null,
    private var symptomsDesc3: String? = null,
    block: ((Boolean) -> Unit)? = null,
) : BaseDialog(context) {
    // The callback is optional and, when present, only ever receives true.
    private var confirmListener: ((isConfirm: Boolean) -> Unit)? = block

    private fun onConfirmClick(view: View) {
        confirmListener?.invoke(true)
        // Dismissal comes after the callback, so the callback runs while the dialog is still
        // showing.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_symptoms)
        // An empty string still shows its view; only null hides it.
        if(symptomsTitle!=null) {
            symptomsTitleText.text = symptomsTitle
        } else {
            symptomsTitleText.gone()
        }
        if(symptomsDesc1!=null) {
            symptomsDescText1.text = symptomsDesc1
        } else {
            symptomsDescText1.gone()
        }
        if(symptomsDesc2!=null) {
            symptomsDescText2.text = symptomsDesc2
        } else {
            symptomsDescText2.gone()
        }
        if(symptomsDesc3!=null) {
            symptomsDescText3.text = symptomsDesc3
        } else {
            symptomsDescText3.gone()
        }
        symptomsConfirmBtn.setOnClickListener(::onConfirmClick)
    }
}
