/*
 * Asks for a weight through a selector view, seeded from currentWeight and the app's kg setting,
 * while a PAG animation plays. Confirm passes the selector's current value to the listener and
 * closes the dialog. Cancel or a tap on the root closes it without calling back. Every close goes
 * through the overridden dismiss, which also stops the animation.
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
import com.selmero.fasting.views.selector.WeightSelectDialogView
import org.libpag.PAGView

class WeightSelectDialog(
    context: Context,
    var currentWeight: Float = 60.0f,
    var titleInfo: String? = null,
    var listener: ((Float) -> Unit)? = null
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_weight_select)
        findViewById<WeightSelectDialogView>(R.id.mWeightSelector).apply {
            setDefaultValue(currentWeight)
            setWeightType(AppSettings.weightUnitWithKg)
        }
        // Without titleInfo, the layout's own title text stays.
        titleInfo?.let {
            findViewById<TextViewWithFont>(R.id.titleView).text = it
        }
        findViewById<PAGView>(R.id.catView).apply {
            // Loaded from the app's assets and started as soon as the dialog is created.
            setPath("assets://pags/weightCat.pag")
            setRepeatCount(0)
            play()
        }
        setOnClickListener(
            findViewById<TextViewWithFont>(R.id.cancelBtn),
            findViewById<TextViewWithFont>(R.id.confirmBtn),
            findViewById<FrameLayout>(R.id.dialogRoot)
        ) {
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                this@WeightSelectDialog.findViewById<FrameLayout>(R.id.dialogRoot),
                this@WeightSelectDialog.findViewById<TextViewWithFont>(R.id.cancelBtn) -> dismiss()
                this@WeightSelectDialog.findViewById<TextViewWithFont>(R.id.confirmBtn) -> {
                    confirmSelection()
                }
            }
        }
    }

    private fun confirmSelection() {
        // The value is read at confirm time, so it reflects the selector's last position.
        listener?.invoke(findViewById<WeightSelectDialogView>(R.id.mWeightSelector).getValue())
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss, so the animation is halted on every close path, including
        // confirmSelection.
        findViewById<PAGView>(R.id.catView).stop()
    }

}
