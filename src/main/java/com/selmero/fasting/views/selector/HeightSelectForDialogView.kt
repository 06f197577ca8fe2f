/*
 * Lets the user pick a height on two pairs of number pickers, either feet plus inches or whole
 * centimetres plus a tenths digit, and keeps the result in centimetres. The constructor inflates
 * the dialog layout, hooks every picker to notifyValueChanged and sets default ranges.
 * setHeightType shows one picker group, hides the other and writes the stored height into the
 * shown pickers. After that, any picker change rebuilds value from the visible unit's pickers and
 * passes it with the fromUser flag to the listener.
 */
package com.selmero.fasting.views.selector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cq.core.extension.gone
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.bean.cm2in
import com.selmero.fasting.bean.ft2cm
import com.selmero.fasting.bean.in2cm
import com.selmero.fasting.views.picker.NumberPicker

class HeightSelectForDialogView constructor(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    private val layoutRes: Int = getMLayout()

    /**
     * Holds centimetres in both modes; 175 stays until setDefaultValue or a picker change replaces
     * it.
     */
    private var value = 175F

    private var feetMode = false
    private var valueChangeListener: ((Float, Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(layoutRes, this, true)
        // In the layout editor preview only the inflated layout is shown; listeners and ranges are
        // set up only at run time.
        if (!isInEditMode) {
            findViewById<NumberPicker>(R.id.heightPart1).setOnValueChangedListener { _, _, _, fromUser ->
                notifyValueChanged(fromUser)
            }
            findViewById<NumberPicker>(R.id.heightPart2).setOnValueChangedListener { _, _, _, fromUser ->
                notifyValueChanged(fromUser)
            }
            findViewById<NumberPicker>(R.id.heightPartCm).setOnValueChangedListener { _, _, _, fromUser ->
                notifyValueChanged(fromUser)
            }
            findViewById<NumberPicker>(R.id.heightPartCm2).setOnValueChangedListener { _, _, _, fromUser ->
                notifyValueChanged(fromUser)
            }

            applyPickerLimits()
        }
    }

    /**
     * Default ranges are 4 to 8 feet with 0 to 11 inches, and 100 to 250 cm with a 0 to 9 tenths
     * digit.
     */
    protected fun applyPickerLimits(){

        findViewById<NumberPicker>(R.id.heightPart1).minValue = 4
        findViewById<NumberPicker>(R.id.heightPart1).maxValue = 8
        findViewById<NumberPicker>(R.id.heightPart2).minValue = 0
        findViewById<NumberPicker>(R.id.heightPart2).maxValue = 11
        findViewById<NumberPicker>(R.id.heightPartCm).minValue = 100
        findViewById<NumberPicker>(R.id.heightPartCm).maxValue = 250
        findViewById<NumberPicker>(R.id.heightPartCm2).minValue = 0
        findViewById<NumberPicker>(R.id.heightPartCm2).maxValue = 9

    }

    /**
     * Reads only the pickers of the current mode. For example, in centimetre mode 172 and 3 give
     * 172 + 3 / 10 = 172.3, while in feet mode the feet and the inches are each converted to
     * centimetres and summed.
     */
    protected fun notifyValueChanged(fromUser: Boolean){
        val newValue = if (feetMode){
            ft2cm(findViewById<NumberPicker>(R.id.heightPart1).value)  + in2cm(findViewById<NumberPicker>(R.id.heightPart2).value )
        }else{
            (findViewById<NumberPicker>(R.id.heightPartCm).value  + findViewById<NumberPicker>(R.id.heightPartCm2).value / 10F )
        }
        value = newValue
        valueChangeListener?.invoke(newValue, fromUser)
    }

    fun getMLayout(): Int = R.layout.height_selector_for_dialog

    fun getValue() = value

    /**
     * Widens the feet picker to 0..8 and the centimetre picker to 10..200; the inches and tenths
     * pickers keep their ranges.
     */
    fun setMeasureLimit(){
        setLimit(0, 8, 10, 200)
    }

    fun setHeightType(feetMode: Boolean){
        this.feetMode = feetMode

        if (feetMode) {
            visible(findViewById(R.id.ftGroup))
            gone(findViewById(R.id.cmGroup))
        }else {
            gone(findViewById(R.id.ftGroup))
            visible(findViewById(R.id.cmGroup))
        }

        // Re-expresses the stored centimetre height in the unit just made visible.
        setDefaultValue(value)
    }

    fun setDefaultValue(height: Float){
        value = height
        if (feetMode){
            // Rounds to whole inches before splitting, so if cm2in returns 68.9, the pickers show
            // 69 / 12 = 5 feet and 69 % 12 = 9 inches.
            val f = Math.rint(cm2in(height).toDouble()).toFloat()
            findViewById<NumberPicker>(R.id.heightPart1).value = (f / 12F).toInt()
            findViewById<NumberPicker>(R.id.heightPart2).value = (f % 12F).toInt()
        }else{
            // Keeps one decimal: 175.5 gives 175 and 1755 % 10 = 5, and any further decimals are
            // dropped rather than rounded.
            findViewById<NumberPicker>(R.id.heightPartCm).value = height.toInt()
            findViewById<NumberPicker>(R.id.heightPartCm2).value = (height * 10 % 10).toInt()
        }
    }

    /**
     * Sets only the first picker of each unit; the inches and tenths pickers keep the ranges from
     * applyPickerLimits.
     */
    fun setLimit(feetPart1Min: Int, feetPart1Max: Int, cmPart1Min: Int, cmPart1Max: Int){
        findViewById<NumberPicker>(R.id.heightPart1).minValue = feetPart1Min
        findViewById<NumberPicker>(R.id.heightPart1).maxValue =feetPart1Max

        findViewById<NumberPicker>(R.id.heightPartCm).minValue =cmPart1Min
        findViewById<NumberPicker>(R.id.heightPartCm).maxValue = cmPart1Max
    }

    fun setOnValueChangeListener(listener: ((Float, Boolean)->Unit)?){
        this.valueChangeListener = listener
    }
}
