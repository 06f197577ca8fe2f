package com.selmero.fasting.views.picker

import android.content.Context
import android.util.AttributeSet

/**
 * The platform number wheel, with a change listener that also says whether the user made the
 * change.
 */
class NumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.NumberPicker(context, attrs) {

    fun interface Formatter {
        fun format(value: Int): String
    }

    fun interface OnValueChangeListener {
        fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int, fromUser: Boolean)
    }

    fun setFormatter(formatter: Formatter?) {
        super.setFormatter(formatter?.let { android.widget.NumberPicker.Formatter { value -> it.format(value) } })
    }

    /**
     * The platform wheel reports only changes made by scrolling or tapping, never those made by
     * setValue, so every report comes from the user.
     */
    fun setOnValueChangedListener(listener: OnValueChangeListener?) {
        super.setOnValueChangedListener(listener?.let {
            android.widget.NumberPicker.OnValueChangeListener { _, oldVal, newVal -> it.onValueChange(this, oldVal, newVal, true) }
        })
    }
}
