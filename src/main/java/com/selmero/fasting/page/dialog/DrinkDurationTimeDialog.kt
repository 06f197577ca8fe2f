/*
 * Shows a single wheel of hour entries and returns the chosen hour as an Int through hourCallback.
 * onCreate styles the wheel, fills it from hours and scrolls it to the entry matching curHour. On
 * confirm, the entry at the wheel's current position is parsed and passed to the callback before
 * dismissing. cancelView and durationView close without a result.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.utils.newList
import kotlinx.android.synthetic.main.dialog_select_drink_duration_time.*
import wheel.ListWheelAdapter

class DrinkDurationTimeDialog(
    context: Context,
    var curHour: Int = 1,
    private var hourCallback: ((Int) -> Unit)? = null
) :
    BaseDialog(context) {

    /**
     * Built lazily when onCreate first reads it; entries are matched and cast as strings, so
     * curHour is found by its text form.
     */
    private val hours by lazy { newList(1, 12) }

    private fun setupWheel() {
        // Three rows are visible with an alpha fade and transparent dividers, and the wheel is
        // non-cyclic, so scrolling stops at the first and last entries.
        arrayOf(drinkStartHourWheel).forEach {
            it.setCyclic(false)
            it.setDividerColor(Color.TRANSPARENT)
            it.setTextColorCenter(context.resources.getColor(com.selmero.globleFasting.R.color.main_black))
            it.setTextColorOut(Color.parseColor("#B9B0B0"))
            it.setItemsVisibleCount(3)
            it.setAlphaGradient(true)
            it.setTextSize(19f)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_select_drink_duration_time)
        setupWheel()

        drinkStartHourWheel.adapter =
            ListWheelAdapter(hours)
        // indexOf yields -1 when no entry equals curHour as text.
        drinkStartHourWheel.currentItem = hours.indexOf("${curHour}")

        setOnClickListener(
            confirmButton,
            cancelView, durationView, durationDialog
        ) {
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                confirmButton -> {
                    val hourStr =
                        drinkStartHourWheel.adapter

                            .getItem(
                                drinkStartHourWheel.currentItem
                            )
                    // The cast relies on the adapter holding strings, and toInt needs each entry
                    // to be plain digits.
                    val _curHour = (hourStr as String).toInt()
                    hourCallback?.invoke(_curHour)
                    dismiss()
                }

                // durationDialog is registered but has no branch, so taps on the dialog body do
                // nothing.
                cancelView, durationView -> {
                    dismiss()
                }
            }
        }
    }
}
