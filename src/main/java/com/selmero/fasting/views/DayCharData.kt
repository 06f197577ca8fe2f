package com.selmero.fasting.views

import com.selmero.fasting.bean.schedule.ScheduleDayItem

/**
 * One column of FastingCharView: the day's schedule and its offset in days from today.
 */
class DayCharData {
    var scheduleSlice: ScheduleDayItem? = null
    var offset: Int = 0
}
