/*
 * After a payment, shows a prompt inviting the user to log in. The start button reports true and
 * the cancel text reports false to the optional listener, and both then dismiss the dialog.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.globleFasting.R.layout

class PaySuccessGuideToLoginDialog(
    context: Context,
    var listener: ((Boolean) -> Unit)? = null
) : BaseDialog(context){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.dialog_pay_success_to_login)
        // Only these two views get a click handler here, so a tap on the background does not close
        // this dialog.
        setOnClickListener(arrayOf(findViewById<ImageView>(R.id.startButton),findViewById<TextView>(R.id.cancelButton))){
            // the clicked view is the receiver, so the dialog's views are looked up explicitly
            when(this){
                this@PaySuccessGuideToLoginDialog.findViewById<ImageView>(R.id.startButton) -> {
                    // The listener is called before dismiss, and a null listener just closes the
                    // dialog.
                    listener?.invoke(true)
                    dismiss()
                }
                this@PaySuccessGuideToLoginDialog.findViewById<TextView>(R.id.cancelButton) ->{
                    listener?.invoke(false)
                    dismiss()
                }
            }
        }
    }
}
