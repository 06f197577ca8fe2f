/*
 * Shows a year picker and reports the chosen year through block once the confirm button is tapped.
 * dismiss is gated by confirmed, so other dismiss calls leave the dialog open; onCreate wires the
 * button and then initBirthdayPicker seeds selectedYear, which dismiss reads.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_select_birthday.*

class RecordBirthdayDialog(context: Context, var block: ((birthday: Int) -> Unit)? = null) :
    BaseDialog(context) {
    private fun initBirthdayPicker() {
        // The picker spans 1900 to 2010 and starts at 1998; with wrapping on, scrolling past 2010
        // returns to 1900, and a pick of 1985 becomes selectedYear 1985.
        selectedYear = 1998
        birthdayNumber.minValue = 1900
        birthdayNumber.maxValue = 2010
        birthdayNumber.value = selectedYear!!
        birthdayNumber.wrapSelectorWheel = true
        birthdayNumber.setOnValueChangedListener { picker, oldVal, newVal, _ ->
            this.selectedYear = newVal
        }
    }

    private var selectedYear: Int? = null
    private var confirmed: Boolean = false

    // 只有点击确认后才会回调并关闭
    override fun dismiss() {
        if (confirmed) {
            block?.invoke(selectedYear!!)
            super.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_birthday)
        setOnClickListener(confirmBtn) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            if (this == confirmBtn) {
                confirmed = true
                dismiss()
            }
        }
        initBirthdayPicker()
    }


}
