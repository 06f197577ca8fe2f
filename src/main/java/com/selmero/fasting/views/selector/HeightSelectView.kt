/*
 * Open height selector that holds a height in centimetres and edits it through either a
 * feet-and-inches picker pair or a centimetre-and-tenths pair. Construction inflates the layout
 * that getMLayout returns, wires all four pickers to notifyValueChanged and applies the default
 * ranges. setHeightType switches which picker group is visible and re-renders the held height
 * there. After that, each picker change rebuilds the height from the visible pair and reports it
 * to the listener with the fromUser flag.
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

open class HeightSelectView constructor(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    /**
     * Read through getMLayout during init, so changing it with setMLayout afterwards does not
     * re-inflate the view.
     */
    private var layoutRes: Int = R.layout.height_selector

    /**
     * Centimetres in both modes; 175 until replaced.
     */
    private var value = 175F

    private var feetMode = false
    private var valueChangeListener: ((Float, Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(getMLayout(), this, true)
        // Skipped in the layout editor preview, so there the pickers have no listeners or ranges.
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
     * Default ranges: feet 4..8, inches 0..11, centimetres 100..250, tenths 0..9.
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
     * Feet mode sums the converted feet and inches. Centimetre mode adds the tenths digit, e.g.
     * 160 and 7 give 160.7. The result is stored before the listener sees it, so getValue already
     * matches inside the callback.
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

    /**
     * Subclasses can override this to inflate another layout, which must still contain every
     * picker and group id looked up here.
     */
    open fun getMLayout(): Int = layoutRes

    fun getValue() = value

    open fun setMLayout(layout: Int){
        this.layoutRes = layout
    }

    /**
     * Feet picker becomes 0..8 and centimetre picker 10..200; inches and tenths are unchanged.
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

        // Shows the same stored centimetre height in the newly chosen unit.
        setDefaultValue(value)
    }

    fun setDefaultValue(height: Float){
        value = height
        if (feetMode){
            // Whole inches first, then split: if cm2in gives 70.4, the result is 70, so 5 feet and
            // 10 inches.
            val f = Math.rint(cm2in(height).toDouble()).toFloat()
            findViewById<NumberPicker>(R.id.heightPart1).value = (f / 12F).toInt()
            findViewById<NumberPicker>(R.id.heightPart2).value = (f % 12F).toInt()
        }else{
            findViewById<NumberPicker>(R.id.heightPartCm).value = height.toInt()
            // 170.5 becomes 170 and 1705 % 10 = 5; digits past the first decimal are truncated.
            findViewById<NumberPicker>(R.id.heightPartCm2).value = (height * 10 % 10).toInt()
        }
    }

    /**
     * Only the feet and whole-centimetre pickers change; the second picker of each pair keeps its
     * range.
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
