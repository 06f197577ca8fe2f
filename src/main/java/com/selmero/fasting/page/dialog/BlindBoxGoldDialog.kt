/*
 * Shows a blind-box gold prompt with close, cancel and confirm controls. Confirm closes the dialog
 * and then runs the optional confirmListener, while every other handled tap only closes it.
 */
package com.selmero.fasting.page.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseDialog
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_blind_box_gold.*

/**
 * 盲盒金币弹窗
 *
 */
class BlindBoxGoldDialog(
    context: Context,
    private val confirmListener: (() -> Unit)? = null
) : BaseDialog(context, R.style.DialogTheme) {
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_blind_box_gold)
        setOnClickListener(
            blindBoxGoldDialog,blindBoxGoldView,closeBtn,blindBoxGoldCancel,blindBoxGoldConfirm
        ){
            // Taps that fastClickDisable flags within its 800 window are dropped, so a double tap
            // cannot dismiss twice or fire the listener twice.
            if (fastClickDisable(time = 800)) return@setOnClickListener
            when(this){
                // blindBoxGoldView is registered but has no branch, so taps on the content view
                // are consumed there and do not reach the dismissing root.
                closeBtn, blindBoxGoldDialog,blindBoxGoldCancel ->{
                    dismiss()
                }
                blindBoxGoldConfirm ->{
                    // The dialog is dismissed before the listener runs, so the listener can open
                    // other UI freely.
                    dismiss()
                    confirmListener?.invoke()
                }
            }
        }
    }
}
