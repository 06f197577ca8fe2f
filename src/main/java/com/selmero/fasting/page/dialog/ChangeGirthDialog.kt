/*
 * Bottom dialog that edits a girth value with a HeightSelectView. onCreate inflates the layout and
 * wires one click handler for four views. It then sets the selector's unit from
 * AppSettings.heightUnitWithFT, applies its measure limit and sets the girthValue passed in.
 * Confirm reads the selector's current value, passes it to resultListener and dismisses; cancel
 * and the outer view only dismiss.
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
import com.selmero.fasting.views.selector.HeightSelectView

/**
 * <ul>
 * <li>需求：修改围度弹窗</li>
 */
class ChangeGirthDialog(context: Context,
                        private var girthValue: Float,
                        private var titleText: String? = null,
                        private var resultListener: ((Float) -> Unit)? = null) :
    BaseDialog(
        context,
        com.selmero.globleFasting.R.style.Dialog_Bottom
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_change_girth)
        setOnClickListener(findViewById(R.id.changeGirthView),
            findViewById(R.id.changeGirthDialog),
            findViewById(R.id.changeGirthCancel),
            findViewById(R.id.changeGirthConfirm)) {
            // Clicks for which fastClickDisable(800) returns true are ignored. changeGirthDialog
            // has no branch, so clicking it does nothing.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                this@ChangeGirthDialog.findViewById<TextViewWithFont>(R.id.changeGirthCancel),
                this@ChangeGirthDialog.findViewById<FrameLayout>(R.id.changeGirthView) -> {
                    dismiss()
                }
                this@ChangeGirthDialog.findViewById<TextViewWithFont>(R.id.changeGirthConfirm) -> {
                    // The value is read from the selector at click time rather than taken from
                    // girthValue.
                    val value = this@ChangeGirthDialog.findViewById<HeightSelectView>(R.id.mLengthSelector).getValue()
                    resultListener?.invoke(value)
                    dismiss()
                }
            }
        }

        findViewById<HeightSelectView>(R.id.mLengthSelector).setHeightType(AppSettings.heightUnitWithFT)
        findViewById<HeightSelectView>(R.id.mLengthSelector).setMeasureLimit()
        findViewById<HeightSelectView>(R.id.mLengthSelector).setDefaultValue(girthValue)
        // A null titleText sets empty text on the title view, which replaces any title from the
        // layout.
        findViewById<TextViewWithFont>(R.id.changeGirthTitle).text = titleText
    }
}
