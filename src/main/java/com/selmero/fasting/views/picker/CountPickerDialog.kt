/*
 * Shows a number wheel between minValue and maxValue, titled and explained either as a cycle
 * length or as a duration, and reports the chosen number through mSelectListener on confirm. The
 * wheel is filled only in onCreate, so it uses the values the properties hold when the dialog is
 * created.
 */
package com.selmero.fasting.views.picker

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseDialog
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_count_picker.*

class CountPickerDialog(
    context: Context,
    var minValue: Int = 1,
    var maxValue: Int = 28,
    var selectValue: Int = minValue,
    var intervalTips: Boolean = true,
    var mSelectListener: ((Int) -> Unit)? = null,
) : BaseDialog(context) {
    // With the defaults the wheel spans 1 to 28 and opens at 1, because selectValue defaults to
    // minValue.
    private fun setupPicker() {
        numberPickerView.minValue = minValue
        numberPickerView.maxValue = maxValue
        numberPickerView.value = selectValue
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_count_picker)
        setupPicker()
        if (intervalTips) {
            tipsWord.text = context.getString(R.string.period_cycle_explain)
            titleName.text = context.getString(R.string.period_cycle_length)
        } else {
            tipsWord.text = context.getString(R.string.period_duration_explain)
            titleName.text = context.getString(R.string.period_duration_lenght)
        }
        // Confirm passes the wheel's current value to the listener before dismissing, while a tap
        // on dialogRoot dismisses without calling it.
        setOnClickListener(confirmButton, dialogRoot) {
            when (this) {
                confirmButton -> {
                    mSelectListener?.invoke(numberPickerView.value)
                    dismiss()
                }
                dialogRoot -> dismiss()
            }
        }
    }
}
