/*
 * Lets the user pick a custom drinking-water amount on a DrinkingWaterTargetView, starting from
 * currentNum, which defaults to 500. Each value the view reports is stored in currentNum and
 * echoed to the label. Nothing reaches the caller until confirm, which hands the latest currentNum
 * to listener. Cancel and the capacityView area close the dialog without reporting anything.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.DrinkingWaterTargetView

class DrinkingWaterCapacityCustomDialog(
    context: Context,
    var currentNum: Float = 500f,
    var listener: ((currentNum: Float) -> Unit)? = null
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_drinking_water_capacity_custom)
        findViewById<DrinkingWaterTargetView>(R.id.drinkingWaterTargetView).setData(50f, 3000f, 10f, currentNum)
        findViewById<DrinkingWaterTargetView>(R.id.drinkingWaterTargetView).mListener = {
            currentNum = it
            refreshTargetText()
        }
        setOnClickListener(
            findViewById(R.id.drinkingWaterTargetCancelBtn),
            findViewById(R.id.drinkingWaterTargetConfirmBtn),
            findViewById(R.id.capacityView),
            findViewById(R.id.capacityDialog),
        ) {
            // A click that fastClickDisable(800L) flags is dropped before any branch runs, so that
            // tap neither reports nor dismisses.
            if (fastClickDisable(800L)) return@setOnClickListener
            if (this == this@DrinkingWaterCapacityCustomDialog.findViewById<View>(R.id.drinkingWaterTargetCancelBtn)) {
                dismiss()
            } else if (this == this@DrinkingWaterCapacityCustomDialog.findViewById<View>(R.id.capacityView)) {
                dismiss()
            } else if (this == this@DrinkingWaterCapacityCustomDialog.findViewById<View>(R.id.drinkingWaterTargetConfirmBtn)) {
                listener?.invoke(currentNum)
                dismiss()
            }
        }
    }

    private fun refreshTargetText() {
        // The label shows the value truncated toward zero, so 1234.7 displays as "1234". It is
        // refreshed only when the view reports a change, not when the dialog opens.
        findViewById<TextView>(R.id.drinkingWaterTargetText).text = currentNum.toInt().toString()
    }

}
