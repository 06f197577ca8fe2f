/*
 * Shows the first-fast tips layout and closes it when the confirm button or the root view is
 * clicked. No other state is read or written.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.TextViewWithFont

class FirstFastingDialog(context: Context): BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_firsting_tips)

        setOnClickListener(
            findViewById<TextViewWithFont>(R.id.confirmButton),
            findViewById<FrameLayout>(R.id.dialogRoot)
        ){
            // Clicks for which fastClickDisable(800) returns true are dropped without dismissing,
            // so only clicks it lets through close the dialog.
            if (fastClickDisable(800)){
                return@setOnClickListener
            }
            dismiss()
        }
    }
}
