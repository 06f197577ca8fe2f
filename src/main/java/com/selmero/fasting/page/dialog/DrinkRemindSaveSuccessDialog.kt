/*
 * Shows a save confirmation for drink reminders with optional replacement text, and reports no
 * result to the caller. Tapping either the confirm view or the backdrop closes the dialog.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog

class DrinkRemindSaveSuccessDialog(
    context: Context,
    var word: String? = null
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_drink_remind_save_success)
        // When word is null, the description keeps the text the layout defines. This must run
        // after setContentView, or the view lookup finds nothing.
        word?.let {
            findViewById<TextView>(R.id.descView).text = it
        }
        setOnClickListener(
            findViewById(R.id.dialogRoot),
            findViewById(R.id.confirmView)
        ) {
            if (this == this@DrinkRemindSaveSuccessDialog.findViewById<View>(R.id.confirmView)) {
               dismiss()
            } else if (this == this@DrinkRemindSaveSuccessDialog.findViewById<View>(R.id.dialogRoot)) {
                dismiss()
            }
        }
    }
}
