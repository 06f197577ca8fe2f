package com.selmero.fasting.views.data

import com.cq.core.extension.showToast1
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.selmero.globleFasting.R

/**
 * Blocks selection of days after the date given as today.
 */
class CalendarInterceptListener(
    private val today: Calendar,
    private val holder: HolderDataWeightCalendar
) : CalendarView.OnCalendarInterceptListener {

    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        // A null calendar counts as a difference of 0, so it is allowed. Returning true stops the
        // selection.
        val isBeforeToday = (calendar?.differ(today) ?: 0) <= 0
        return !isBeforeToday
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        showToast1(holder.context.getString(R.string.calendar_select_future_toast), holder.context)
    }
}
