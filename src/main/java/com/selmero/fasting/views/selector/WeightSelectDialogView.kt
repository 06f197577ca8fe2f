/*
 * Weight picker for dialogs that keeps the weight in kilograms while showing it in kilograms or
 * pounds as a whole-number picker plus a tenths picker. setWeightType chooses the unit: it sets
 * the whole-number range and the unit label, then re-renders the held weight. Only picker changes
 * flagged as coming from the user recompute the weight and notify the listener.
 */
package com.selmero.fasting.views.selector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.selmero.globleFasting.R
import com.selmero.fasting.bean.kg2lb
import com.selmero.fasting.bean.lb2kg
import com.selmero.fasting.views.picker.NumberPicker

class WeightSelectDialogView constructor(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    private val layoutRes: Int = R.layout.weight_selector_for_dialog

    /**
     * Kilograms whatever unit is shown.
     */
    private var value = 60.5F

    /**
     * Defaults to pounds, but the whole-number picker gets no range until setWeightType runs.
     */
    private var kgMode = false
    private var valueChangeListener: ((Float) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(getMLayout(), this, true)
        if (!isInEditMode) {

            findViewById<NumberPicker>(R.id.weightPart2).apply {
                minValue = 0
                maxValue = 9
            }

            // Changes not flagged fromUser leave value and the listener untouched.
            findViewById<NumberPicker>(R.id.weightPart1).setOnValueChangedListener { _, _, _, fromUser ->
                if (fromUser){
                    updateValue()
                }
            }

            findViewById<NumberPicker>(R.id.weightPart2).setOnValueChangedListener { _, _, _, fromUser ->
                if (fromUser){
                    updateValue()
                }
            }

        }
    }

    fun getMLayout(): Int = layoutRes

    fun getValue() = value

    private fun updateValue() {
        // E.g. 60 and 5 give 60.5; in pound mode that figure is taken as pounds and converted to
        // kilograms before being stored and reported.
        var newValue = findViewById<NumberPicker>(R.id.weightPart1).value + findViewById<NumberPicker>(R.id.weightPart2).value / 10F
        if (!kgMode) {
            newValue = lb2kg(newValue)
        }

        this.value = newValue
        valueChangeListener?.invoke(newValue)
    }

    /**
     * Whole kilograms 40..500, or whole pounds 88..1110.
     */
    private fun setLimit(kgMode: Boolean ) {
        if (kgMode) {
            findViewById<NumberPicker>(R.id.weightPart1).apply {
                minValue = 40
                maxValue = 500
            }
        } else {
            findViewById<NumberPicker>(R.id.weightPart1).apply {
                minValue = 88
                maxValue = 1110
            }
        }
    }

    fun setDefaultValue(value: Float) {
        this.value = value
        var tmpValue = value

        if (!kgMode) {
            tmpValue = kg2lb(tmpValue)
        }
        // Rounds to the nearest tenth before splitting so a carry reaches the whole part: 72.96
        // gives 730, shown as 73 and 0.
        val tenths = Math.rint((tmpValue * 10F).toDouble()).toInt()
        findViewById<NumberPicker>(R.id.weightPart1).value = tenths / 10
        findViewById<NumberPicker>(R.id.weightPart2).value =  tenths % 10
    }

    fun setOnValueChangeListener(listener: ((Float)->Unit)?){
        this.valueChangeListener = listener
    }

    fun setWeightType(kgMode: Boolean){
        this.kgMode = kgMode

        // Range and label change before the held kilogram value is written back in the new unit.
        setLimit(kgMode)
        findViewById<TextView>(R.id.weightUnitView).text = if(kgMode ) context.getString(R.string.weight_unit_text_kg) else context.getString(R.string.weight_unit_text_lb).lowercase()

        setDefaultValue(value)
    }
}
