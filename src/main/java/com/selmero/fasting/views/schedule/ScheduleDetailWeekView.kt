/*
 * Hosts a ScheduleWeekDetailView. bindData pushes the plan's fasting_day string into it, and
 * getWeekConfig reads the current selection back as a string.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.views.ScheduleWeekDetailView
import com.selmero.globleFasting.R

class ScheduleDetailWeekView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet), StyleImpl {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.holder_schedule_detail_week, this, true)
    }

    fun getWeekConfig(): String {
        return findViewById<ScheduleWeekDetailView>(R.id.weekView).obtainSelectConfigString()
    }

    fun bindData(data: ScheduleDataBean) {
        // A missing plan or fasting_day becomes an empty string. The flag passed below is true
        // only for exactly two characters, so "15" gives true while "" and "135" give false.
        val fastingDay = data.plan?.fasting_day ?: ""
        findViewById<ScheduleWeekDetailView>(R.id.weekView)
            .setSelectWeek(fastingDay, fastingDay.length == 2)
    }

    override fun withStyle(style: StyleImpl.Style) {

    }
}
