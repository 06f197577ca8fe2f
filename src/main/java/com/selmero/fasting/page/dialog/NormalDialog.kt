/*
 * Shows a general confirmation dialog whose title, description and button labels can each be
 * replaced. Any text left null keeps what the layout defines. The constructor properties are read
 * once in onCreate, so they must be set before the dialog is first created. Cancel reports false
 * and confirm reports true to confirmListener, and both then dismiss.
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
import com.selmero.globleFasting.R.layout

class NormalDialog(
    context: Context,
    var titleWord: String? = null,
    var descWord :String? = null,
    var cancelWord :String? = null,
    var confirmWord :String? = null,
    var confirmListener :((Boolean) -> Unit)? = null
    ) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.dialog_new_confirm)
        // Each optional text is applied only when non-null, which keeps the layout's default text
        // otherwise.
        titleWord?.let {
            findViewById<TextViewWithFont>(R.id.titleView).text = it
        }
        descWord?.let {
            findViewById<TextViewWithFont>(R.id.descView).text = it
        }
        cancelWord?.let {
            findViewById<TextViewWithFont>(R.id.cancelButton).text = it
        }
        confirmWord?.let {
            findViewById<TextViewWithFont>(R.id.confirmButton).text = it
        }
        setOnClickListener(
            arrayOf(
                findViewById<FrameLayout>(R.id.dialogRoot),
                findViewById<ImageView>(R.id.closeBtn),
                findViewById<TextViewWithFont>(R.id.confirmButton),
                findViewById<TextViewWithFont>(R.id.cancelButton)
            )
        ){
            // the clicked view is the receiver, so the dialog's views are looked up explicitly
            when(this){
                // The close icon and a tap on the background dismiss without calling
                // confirmListener, so the caller gets no callback at all in these cases.
                this@NormalDialog.findViewById<ImageView>(R.id.closeBtn),this@NormalDialog.findViewById<FrameLayout>(R.id.dialogRoot) ->{
                    dismiss()
                }
                this@NormalDialog.findViewById<TextViewWithFont>(R.id.cancelButton) ->{
                    // The listener runs before dismiss, while the dialog is still showing.
                    confirmListener?.invoke(false)
                    dismiss()
                }
                this@NormalDialog.findViewById<TextViewWithFont>(R.id.confirmButton) ->{
                    confirmListener?.invoke(true)
                    dismiss()
                }
            }
        }
    }
}
