/*
 * Bottom dialog that edits a height with a HeightSelectForDialogView. onCreate wires one click
 * handler, then sets the selector's unit from AppSettings.heightUnitWithFT, applies its measure
 * limit and sets defaultValue. Confirm passes the selector's current value to resultListener and
 * dismisses; the outer view only dismisses.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.selector.HeightSelectForDialogView

/**
 * <ul>
 * <li>需求：修改身高弹窗</li>
 */
class ChangeHeightDialog(context: Context,
                         var defaultValue: Float,
                         private var resultListener: ((Float) -> Unit)? = null) :
    BaseDialog(
        context,
        com.selmero.globleFasting.R.style.Dialog_Bottom
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_change_height)
        setOnClickListener(findViewById(R.id.changeGirthView),
            findViewById(R.id.changeGirthDialog),
            findViewById(R.id.changeGirthConfirm)) {
            // Clicks for which fastClickDisable(800) returns true are ignored. No cancel button is
            // registered here, and changeGirthDialog matches no branch, so a click on it keeps the
            // dialog open.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                this@ChangeHeightDialog.findViewById<FrameLayout>(R.id.changeGirthView) -> {
                    dismiss()
                }
                this@ChangeHeightDialog.findViewById<TextViewWithFont>(R.id.changeGirthConfirm) -> {
                    val value = this@ChangeHeightDialog.findViewById<HeightSelectForDialogView>(R.id.mLengthSelector).getValue()
                    resultListener?.invoke(value)
                    dismiss()
                }
            }
        }

        findViewById<HeightSelectForDialogView>(R.id.mLengthSelector).setHeightType(AppSettings.heightUnitWithFT)
        findViewById<HeightSelectForDialogView>(R.id.mLengthSelector).setMeasureLimit()
        // defaultValue is read only here, when the dialog is first created, so assigning it
        // afterwards does not move the selector.
        findViewById<HeightSelectForDialogView>(R.id.mLengthSelector).setDefaultValue(defaultValue)
    }
}
