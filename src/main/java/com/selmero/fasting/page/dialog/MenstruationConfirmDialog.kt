/*
 * Shows a yes or no confirmation about the period and reports the answer through confirmListener.
 * descWord replaces the layout's description text only when it is given, so a null keeps the text
 * from the layout. Four views share one click handler matched by view identity, with no throttle.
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
 * 经期确认弹窗
 */
class MenstruationConfirmDialog(context: Context,
                              var descWord:String?=null,
                              var cancelWord:String?=null,
                              var confirmWord:String?=null,
                              var confirmListener:((Boolean)-> Unit)?=null) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_menstruation_confirm)

        if (descWord !=null){
            findViewById<TextViewWithFont>(R.id.descView).text = descWord
        }


        setOnClickListener(findViewById<FrameLayout>(R.id.dialogRoot), findViewById<ImageView>(R.id.confirmButton), findViewById<ImageView>(R.id.cancelButton), findViewById<ImageView>(R.id.closeBtn)){
            when(this){
                // The X and the background close without calling confirmListener, unlike cancel,
                // which reports false. Callers cannot count on getting an answer every time the
                // dialog closes.
                this@MenstruationConfirmDialog.findViewById<ImageView>(R.id.closeBtn), this@MenstruationConfirmDialog.findViewById<FrameLayout>(R.id.dialogRoot)->{
                    dismiss()
                }

                // The answer is delivered before dismiss, so the listener runs while the dialog is
                // still showing.
                this@MenstruationConfirmDialog.findViewById<ImageView>(R.id.cancelButton)->{
                    confirmListener?.invoke(false)
                    dismiss()
                }

                this@MenstruationConfirmDialog.findViewById<ImageView>(R.id.confirmButton)->{
                    confirmListener?.invoke(true)
                    dismiss()
                }
            }
        }
    }

}
