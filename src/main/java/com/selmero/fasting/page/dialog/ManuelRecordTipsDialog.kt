/*
 * Shows a cancel or confirm prompt about a manual record. Cancel only dismisses, while confirm
 * calls confirmListener and then dismisses, so the caller acts only on confirmation. Clicks are
 * not throttled, and the background is not a click target.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.TextViewWithFont

class ManuelRecordTipsDialog(context: Context, var confirmListener:(()-> Unit)?=null) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_manuel_confirm)

        setOnClickListener(findViewById<TextViewWithFont>(R.id.cancelButton), findViewById<TextViewWithFont>(R.id.confirmButton)){
            when(this){
                this@ManuelRecordTipsDialog.findViewById<TextViewWithFont>(R.id.cancelButton)->{
                    dismiss()
                }

                this@ManuelRecordTipsDialog.findViewById<TextViewWithFont>(R.id.confirmButton)->{
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    confirmListener?.invoke()
                    dismiss()
                }
            }
        }
    }

}
