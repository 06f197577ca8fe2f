/*
 * Fills an expected weight-curve card from a current weight, a target weight and a weekly change.
 * setData works out how many weeks the change takes and shows that count. It also shows the start
 * and end weights at one decimal place, the unit, the weekly change with a minus sign, and a title
 * built from the weight difference and the week count.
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
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.globleFasting.R
import kotlin.math.abs
import kotlin.math.max

class ScheduleEXLineView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet), StyleImpl {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.holder_schedule_detail_ex_line, this, true)
    }

    fun setData(curWeight: Float, targetWeight: Float, weightLossPerWeek: Float) {
        // Number of weeks needed, at least one
        val week = abs(targetWeight - curWeight) / weightLossPerWeek
        // toInt truncates and the floor is one week. For example, 80 to 78.5 at 0.5 a week gives
        // 3.0, so 3 weeks. 80 to 79 at 0.4 gives 2.5, so 2 weeks. A change of 0.2 at 0.5 gives
        // 0.4, raised to 1 week.
        val weekSize = max(week, 1f).toInt()

        findViewById<TextViewWithFont>(R.id.weekView).text =
            weekSize.toString() + " " + context.getString(R.string.weeks)
        // Both weights go through transWeightFloat before being rounded to one decimal for
        // display.
        findViewById<TextViewWithFont>(R.id.startWeightView).text =
            transWeightFloat(curWeight).toDecimalOne().toString()
        findViewById<TextViewWithFont>(R.id.endWeightView).text =
            transWeightFloat(targetWeight).toDecimalOne().toString()
        findViewById<TextViewWithFont>(R.id.unitView).text = weightUnitString().toString()
        // The minus sign is prepended as text, so a weekly value of 0.5 displays as "-" followed
        // by its transWeightString form.
        findViewById<TextViewWithFont>(R.id.weightLossPerWeek).text =
            "-" + weightLossPerWeek.transWeightString()
        // The title uses the signed difference current minus target, unlike the week count, which
        // uses abs. A target above the current weight therefore passes a negative amount into the
        // string.
        findViewById<TextViewWithFont>(R.id.titleView).text =
            context.getString(
                R.string.expected_curve_card_desc,
                (curWeight - targetWeight).transWeightString(),
                weekSize.toString()
            )
    }

    override fun withStyle(style: StyleImpl.Style) {
    }
}
