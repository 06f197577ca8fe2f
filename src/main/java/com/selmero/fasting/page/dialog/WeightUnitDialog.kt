/*
 * Lets the user switch the weight unit between kilograms and the other unit, and saves the choice
 * to AppSettings only on confirm. withKg holds the pending choice. It starts from the stored
 * setting, each option tap changes it and redraws the selection, and close or a tap on unitView
 * throws it away. The listener fires with true only when confirm actually changes the stored unit.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.views.TextViewWithFont

class WeightUnitDialog(
    context: Context,
    private var listener: ((Boolean) -> Unit)? = null
) : BaseDialog(context) {
    /**
     * The pending unit, true for kg. onCreate resets it from AppSettings, so the default true is
     * replaced before any use.
     */
    var withKg = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_select_weight_unit)
        withKg = AppSettings.weightUnitWithKg
        setSelected()
        setOnClickListener(
            findViewById<ImageView>(R.id.closeView),
            findViewById<TextViewWithFont>(R.id.confirmButton),
            findViewById<TextViewWithFont>(R.id.weightUnitSelect0),
            findViewById<TextViewWithFont>(R.id.weightUnitSelect1),
            findViewById<ConstraintLayout>(R.id.unitView),
            findViewById<ConstraintLayout>(R.id.unitDialog)
        ) {
            if (fastClickDisable(800)) return@setOnClickListener
            // unitDialog is registered but matches no branch, so its clicks change nothing.
            when (this) {
                this@WeightUnitDialog.findViewById<ImageView>(R.id.closeView),
                this@WeightUnitDialog.findViewById<ConstraintLayout>(R.id.unitView) -> dismiss()
                this@WeightUnitDialog.findViewById<TextViewWithFont>(R.id.confirmButton) -> {
                    // Confirming the unit that is already stored only dismisses, with no write and
                    // no callback.
                    if (AppSettings.weightUnitWithKg != withKg) {
                        AppSettings.weightUnitWithKg = withKg
                        listener?.invoke(true)
                    }
                    dismiss()
                }
                this@WeightUnitDialog.findViewById<TextViewWithFont>(R.id.weightUnitSelect0) -> {
                    withKg = true
                    this@WeightUnitDialog.setSelected()
                }
                this@WeightUnitDialog.findViewById<TextViewWithFont>(R.id.weightUnitSelect1) -> {
                    withKg = false
                    this@WeightUnitDialog.setSelected()
                }
            }
        }
    }

    /**
     * Exactly one of the two options is selected at a time: weightUnitSelect0 when withKg is true,
     * weightUnitSelect1 otherwise.
     */
    private fun setSelected() {
        findViewById<TextViewWithFont>(R.id.weightUnitSelect0).isSelected = withKg
        findViewById<TextViewWithFont>(R.id.weightUnitSelect1).isSelected = !withKg
    }
}
