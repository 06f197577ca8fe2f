package com.selmero.fasting.views

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.cq.core.extension.dp2px

/**
 * One tab of the low-calorie food screen: its label, bold while selected.
 */
class LowCalorieTabView(context: Context) : TextView(context) {
    init {
        gravity = Gravity.CENTER
        val padding = context.dp2px(12f)
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    fun bindTab(label: String) {
        text = label
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        paint.isFakeBoldText = selected
        invalidate()
    }
}
