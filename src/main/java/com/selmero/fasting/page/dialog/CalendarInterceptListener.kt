/*
 * Blocks selecting any day after a fixed limit and shows a toast, using the dialog's context, when
 * a blocked day is tapped.
 */
package com.selmero.fasting.page.dialog

import com.cq.core.extension.showToast1
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.selmero.globleFasting.R

class CalendarInterceptListener(private val limit: Calendar, private val dialog: CalendarDialog): CalendarView.OnCalendarInterceptListener {
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        // differ at or below zero means on or before limit, so only later days are intercepted. A
        // null day gives 0 and passes.
        val result = (calendar?.differ(limit) ?: 0) <= 0
        return !result
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        dialog.context.getString(R.string.calendar_select_future_toast).showToast1(
            dialog.context
        )
    }
}
