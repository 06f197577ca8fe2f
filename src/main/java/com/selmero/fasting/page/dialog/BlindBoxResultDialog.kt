/*
 * Lists the foods of one blind box draw under its name and tips, one text row per food, and tells
 * block which of its two buttons closed it.
 */
package com.selmero.fasting.page.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.bean.BlindBoxResult
import com.selmero.fasting.bean.RecipeManager
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_blind_box_result.*

/**
 * The foods of one blind box draw. block gets true for "again", false for close.
 */
class BlindBoxResultDialog(
    context: Context,
    activity: Activity,
    private val result: BlindBoxResult.DataBean,
    private val block: ((Boolean) -> Unit)? = null
) : BaseDialog(context, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_blind_box_result)
        blindBoxResultName.text = result.name
        blindBoxResultTips.text = result.tips
        result.items?.forEach { food ->
            blindBoxResultList.addView(TextView(context).apply {
                // A row is the name, weight and unit, then the heat. For example, weight 150 with
                // unit g gives "150g". A missing weight or unit adds nothing, and a missing heat
                // counts as 0.
                text = "${food.name} ${food.weight ?: ""}${food.weight_unit ?: ""} " +
                    RecipeManager.changeNumberDesc(food.heat ?: 0f) + context.getString(R.string.heat_unit)
            })
        }
        setOnClickListener(blindBoxResultClose, blindBoxResultAgain) {
            if (fastClickDisable(800L)) return@setOnClickListener
            dismiss()
            // Inside the listener, this is the tapped view, so true means the again button. The
            // dialog is already dismissed when block runs.
            block?.invoke(this == blindBoxResultAgain)
        }
    }
}
