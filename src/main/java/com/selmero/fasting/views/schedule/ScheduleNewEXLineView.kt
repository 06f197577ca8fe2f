/*
 * Shows a weight-loss projection: the number of weeks needed at a weekly rate, the start and end
 * weights with their unit, the weekly rate and a summary title. withStyle does not change
 * anything.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cq.core.extension.toDecimalOne
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.bean.transWeightString
import com.selmero.fasting.bean.weightUnitString
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.holder_new_schedule_detail_ex_line.view.*
import kotlin.math.abs
import kotlin.math.max

class ScheduleNewEXLineView(ctx: Context, attrs:AttributeSet?) : FrameLayout(ctx, attrs), StyleImpl {

    init {
        LayoutInflater.from(ctx).inflate(R.layout.holder_new_schedule_detail_ex_line, this, true)
    }

    fun setData(startWeight:Float, endWeight:Float, weightLossPerWeek:Float){
        //按每周减重计算周数，至少为 1 周
        val weekCount = max(abs(endWeight - startWeight) / weightLossPerWeek, 1f).toInt()
        // Example: start 80, end 70, rate 0.5 gives 10/0.5 = 20 weeks. A rate of 4 gives 2.5,
        // which truncates to 2. A gap of 0.3 at rate 1 is raised to 1.
        weekView.text = "$weekCount weeks"
        // Weights go through transWeightFloat and are rounded to one decimal before display.
        startWeightView.text = startWeight.transWeightFloat().toDecimalOne().toString()
        endWeightView.text  = endWeight.transWeightFloat().toDecimalOne().toString()
        unitView.text = weightUnitString(context).toString()

        this.weightLossPerWeek.text = "-" +  weightLossPerWeek.transWeightString()

        // The amount is the signed value startWeight - endWeight, unlike weekCount, which uses the
        // absolute difference.
        titleView.text = "Stick to the fasting plan and lose ${(startWeight - endWeight).transWeightString()} in ${weekCount} weeks"

    }

    override fun withStyle(style: StyleImpl.Style) {

    }
}
