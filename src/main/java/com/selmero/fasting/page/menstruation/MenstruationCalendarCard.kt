/*
 * Renders one month of a calendar list as an inflated card with a title, a week bar and a month
 * grid. The calendar framework calls setUP to pass its shared configuration to the week bar and
 * grid, bindMonth to point the grid at a year and month, and updateSelect to mark the selected
 * day.
 */
package com.selmero.fasting.page.menstruation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.Month
import com.haibin.calendarview.CalendarItemView
import com.haibin.calendarview.CalendarConfig
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.menstruation_calendar_card.view.*

class MenstruationCalendarCard : CalendarItemView {

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.menstruation_calendar_card, this, true)
    }

    override fun bindMonth(month: Month) {
        monthView.initMonthWithDate(month.year, month.month)
        monthView.requestLayout()
        monthTitleView.text = "${month.year}/${month.month}"
    }

    override fun setUP(delegate: CalendarConfig) {
        weekBar.setup(delegate)
        monthView.setup(delegate)
    }

    override fun updateSelect(calendar: Calendar) {
        monthView.setSelectedCalendar(calendar)
        // Only a redraw is needed here, since selection does not change the grid's size the way
        // bindMonth's new month can.
        monthView.invalidate()
    }
}
