/*
 * Lets the user pick a meal slot and reports it to block as an index: breakBtn gives 0, lunchBtn 1
 * and dinnerBtn 2, and each then dismisses. addView closes the dialog without a choice, and taps
 * on addDialog do nothing.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_sport_add.*

class DietSnapSelectDialog(context: Context, block: ((Int) -> Unit)? = null) :
    BaseDialog(context) {
    // May be null; a slot button then only closes the dialog.
    var block: ((Int) -> Unit)? = block
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_sport_add)
        setOnClickListener(
            addView,
            addDialog,
            breakBtn,
            lunchBtn,
            dinnerBtn
        ) {
            // Clicks that fastClickDisable(800) flags are dropped, so one tap cannot report a slot
            // twice.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                addView -> {
                    dismiss()
                }

                breakBtn -> {
                    block?.invoke(0)
                    dismiss()
                }

                lunchBtn -> {
                    block?.invoke(1)
                    dismiss()
                }

                dinnerBtn -> {
                    block?.invoke(2)
                    dismiss()
                }
            }
        }
    }
}
