/*
 * Shows a drink-reminder tip with no buttons and no callback. The only registered view is the
 * backdrop, and any click on it closes the dialog.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog

class DrinkRemindTipsDialog(
    context: Context,
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_drink_remind_tips)
        setOnClickListener(
            findViewById<android.view.View>(R.id.dialogRoot)
        ) {
            dismiss()
        }
    }
}
