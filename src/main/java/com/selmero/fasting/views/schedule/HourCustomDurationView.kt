/*
 * Lets the user tune two hour values, a fasting length and an eating length, with plus and minus
 * buttons. bindData seeds the values, where null keeps the current one, writes both labels and
 * wires the four buttons. Each button goes through adjustDuration, which moves one value by a
 * fixed step, clamps it and rewrites both labels. Fasting moves by 1 hour with a floor of 12, and
 * eating moves by half an hour within 0.5..24.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.selmero.fasting.R
import com.selmero.fasting.views.TextViewWithFont
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class HourCustomDurationView : LinearLayout {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.holder_hour_custom_duration, this, true)
    }

    /**
     * Up to five decimals with trailing zeros dropped, and Locale.US keeps "." as the separator.
     * For example 16.5f gives "16.5" and 12f gives "12", each followed by the pattern's own space.
     */
    private val hourFormat =
        DecimalFormat("#0.##### ", DecimalFormatSymbols(Locale.US))
    var hourFastDurationTime = 0f
    var hourDietDurationTime = 0f
    val hours by lazy { context.getString(com.selmero.globleFasting.R.string.hours) }

    /**
     * Values passed in are shown as given; the clamps apply only when a button is pressed. Each
     * call replaces the earlier click listeners.
     */
    fun bindData(fastDurationTime: Float?, dietDurationTime: Float?) {
        if (fastDurationTime != null) {
            this.hourFastDurationTime = fastDurationTime
        }

        if (dietDurationTime != null) {
            this.hourDietDurationTime = dietDurationTime
        }

        findViewById<TextViewWithFont>(R.id.fastDurationText).text =
            "${hourFormat.format(this.hourFastDurationTime)} $hours"
        findViewById<TextViewWithFont>(R.id.dietDurationText).text =
            "${hourFormat.format(this.hourDietDurationTime)} $hours"

        findViewById<TextView>(R.id.fastAddBtn).setOnClickListener {
            onFastAddClick()
        }
        findViewById<TextView>(R.id.fastSubtractBtn).setOnClickListener {
            onFastSubtractClick()
        }
        findViewById<TextView>(R.id.dietAddBtn).setOnClickListener {
            onDietAddClick()
        }
        findViewById<TextView>(R.id.dietSubtractBtn).setOnClickListener {
            onDietSubtractClick()
        }
    }

    private fun onFastAddClick() {
        adjustDuration(0, 1f)
    }

    private fun onFastSubtractClick() {
        adjustDuration(0, -1f)
    }

    private fun onDietAddClick() {
        adjustDuration(1, 0.5f)
    }

    private fun onDietSubtractClick() {
        adjustDuration(1, -0.5f)
    }

    /**
     * target 0 is the fasting value; any other target is the eating value.
     */
    private fun adjustDuration(target: Int, value: Float) {
        when (target) {
            0 -> {
                hourFastDurationTime += value
                // Floor only, with no upper limit. A bound value below 12 jumps to 12 on the first
                // press, even on add: 8 + 1 = 9 becomes 12.
                if (hourFastDurationTime <= 12) {
                    hourFastDurationTime = 12f
                }
            }
            else -> {
                hourDietDurationTime += value
                // Example: 1.0 - 0.5 = 0.5 stays at 0.5, and 0.5 - 0.5 = 0 is raised to 0.5.
                if (hourDietDurationTime <= 0.5f) {
                    hourDietDurationTime = 0.5f
                }

                // Example: 24 + 0.5 = 24.5 is cut back to 24.
                if (hourDietDurationTime >= 24) {
                    hourDietDurationTime = 24f
                }
            }
        }
        // Both labels are rewritten even though only one value changed.
        findViewById<TextViewWithFont>(R.id.fastDurationText).text =
            "${hourFormat.format(hourFastDurationTime)} $hours"
        findViewById<TextViewWithFont>(R.id.dietDurationText).text =
            "${hourFormat.format(hourDietDurationTime)} $hours"
    }
}
