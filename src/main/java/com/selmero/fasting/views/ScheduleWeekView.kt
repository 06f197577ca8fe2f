/*
 * Shows a read-only week row by marking each of the first seven children selected where the config
 * has '1'. A shorter config repeats, so "10" marks 0, 2, 4, 6.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selmero.globleFasting.R

class ScheduleWeekView(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.schedule_week, this, true)
    }

    fun setSelectWeek(config: String) {
        val length = config.length
        repeat(7) {
            val char = config[it % length]
            getChildAt(it).isSelected = char == '1'
        }
    }
}
