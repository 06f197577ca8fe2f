/*
 * Adds a minimum to the seek bar. Below Android O it keeps min itself and offsets the stored max
 * and progress by it. From O on, the platform min is used and the local offset stays 0.
 */
package com.selmero.fasting.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

class SeekBarMin(
    context: Context,
    attributeSet: AttributeSet?
) : AppCompatSeekBar(context, attributeSet) {

    private var min = 0

    override fun getMax(): Int {
        return super.getMax() + min
    }

    override fun getMin(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) super.getMin() else min
    }

    @Synchronized
    override fun getProgress(): Int {
        return super.getProgress() + min
    }

    @Synchronized
    override fun setMax(max: Int) {
        // Subtracts the current min, so setMin must be called first. For example, min 10 then max
        // 50 stores 40, and getMax returns 50.
        super.setMax(max - min)
    }

    @Synchronized
    override fun setMin(min: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setMin(min)
        } else {
            this.min = min
        }
    }
}
