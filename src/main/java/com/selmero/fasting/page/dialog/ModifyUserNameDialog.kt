/*
 * Shows a dialog for editing the user's nickname, prefilled from the current user held by
 * UserCenter. Close and cancel dismiss it, a tap on the background only hides the keyboard, and
 * confirm hands off to saveNickName. saveNickName checks the input, sends it through
 * Api.modifyUserName, and updates UserCenter's stored name only after the server reports success.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.globleFasting.R.layout
import com.selmero.globleFasting.R.string
import keyboard.hideSoftInput
import network.messageWord

class ModifyUserNameDialog(context: Context) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.dialog_modify_user_name)
        // With no current user the field starts empty.
        findViewById<EditText>(R.id.nameView).setText(UserCenter.getUser()?.name ?: "")
        setOnClickListener(
            arrayOf(findViewById<TextViewWithFont>(R.id.cancelButton),findViewById<ImageView>(R.id.closeBtn),findViewById<TextViewWithFont>(R.id.confirmButton),findViewById<FrameLayout>(R.id.dialogRoot))
        ){
            // the clicked view is the receiver, so the dialog's views are looked up explicitly
            when(this){
                this@ModifyUserNameDialog.findViewById<ImageView>(R.id.closeBtn),this@ModifyUserNameDialog.findViewById<TextViewWithFont>(R.id.cancelButton)-> dismiss()
                // Tapping the background hides the soft keyboard for the name field instead of
                // closing the dialog.
                this@ModifyUserNameDialog.findViewById<FrameLayout>(R.id.dialogRoot)-> hideSoftInput(this@ModifyUserNameDialog.findViewById<EditText>(R.id.nameView))
                this@ModifyUserNameDialog.findViewById<TextViewWithFont>(R.id.confirmButton)-> saveNickName()
            }
        }
        // Puts the cursor after the prefilled name, so a name of "Ann" gives selection 3 and no
        // user gives 0.
        findViewById<EditText>(R.id.nameView).setSelection(UserCenter.getUser()?.name?.length ?: 0)
    }

    private fun saveNickName(){
        // Trimming means " Ann " is saved as "Ann".
        val nickname = findViewById<EditText>(R.id.nameView).text.toString().trim()
        // Empty or whitespace-only input shows the placeholder text as a toast and sends no
        // request.
        if(nickname.isBlank()){
            context.getString(string.user_info_modify_nickname_placeholder).showToast1(context)
            return
        }
        Api.modifyUserName(nickname).observe(this){
            // Comparing to true makes null data or a null flag count as a failure.
            if(it.data?.isSuccess == true){
                // The trimmed name is stored locally only after a successful response, so the
                // local and server names stay in step.
                UserCenter.setUserInfo(nickname)
                context.getString(string.user_info_modify_nickname_success_toast).showToast1(context)
                dismiss()
            }else{
                // On failure the dialog stays open for a retry, and messageWord receives the
                // generic failure text as its argument.
                val message = it.messageWord(context.getString(string.user_info_modify_nickname_fail_toast))
                message.showToast1(context)
            }
        }
    }

}
