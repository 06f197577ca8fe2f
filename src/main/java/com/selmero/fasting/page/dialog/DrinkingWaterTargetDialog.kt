/*
 * Lets the user set a daily drinking-water target on a DrinkingWaterTargetView, starting from
 * currentNum, which defaults to 2000, with 5000 passed as the upper figure instead of 3000.
 * Reported values overwrite currentNum and update the label. The caller's listener receives the
 * value only on confirm, while cancel and the targetView area just dismiss.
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

class DrinkingWaterTargetDialog(
    context: Context,
    var currentNum: Float = 2000f,
    var listener: ((currentNum: Float) -> Unit)? = null
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_drinking_water_target)
        findViewById<DrinkingWaterTargetView>(R.id.drinkingWaterTargetView).setData(50f, 5000f, 10f, currentNum)
        findViewById<DrinkingWaterTargetView>(R.id.drinkingWaterTargetView).mListener = {
            currentNum = it
            refreshTargetText()
        }
        setOnClickListener(
            findViewById(R.id.drinkingWaterTargetCancelBtn),
            findViewById(R.id.drinkingWaterTargetConfirmBtn),
            findViewById(R.id.targetView),
            findViewById(R.id.targetDialog),
        ) {
            // A click that fastClickDisable(800L) flags is ignored entirely, so a quick second tap
            // cannot dismiss again or call listener again.
            if (fastClickDisable(800L)) return@setOnClickListener
            if (this == this@DrinkingWaterTargetDialog.findViewById<View>(R.id.drinkingWaterTargetCancelBtn)) {
                dismiss()
            } else if (this == this@DrinkingWaterTargetDialog.findViewById<View>(R.id.targetView)) {
                dismiss()
            } else if (this == this@DrinkingWaterTargetDialog.findViewById<View>(R.id.drinkingWaterTargetConfirmBtn)) {
                listener?.invoke(currentNum)
                dismiss()
            }
        }
    }

    private fun refreshTargetText() {
        // Converting with toInt drops the fraction, so a reported 1999.9 is shown as "1999".
        // Confirm still passes the unrounded float.
        findViewById<TextView>(R.id.drinkingWaterTargetText).text = currentNum.toInt().toString()
    }

}
