/*
 * Displays a help layout for the reminder settings. A click on the root view dismisses the dialog,
 * and no other state is read or written.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog

class FastingRemindTipsDialog(context: Context): BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.selmero.globleFasting.R.layout.dialog_fasting_remind_tips)

        setOnClickListener(
            findViewById<FrameLayout>(R.id.dialogRoot) ){
            dismiss()
        }
    }
}
