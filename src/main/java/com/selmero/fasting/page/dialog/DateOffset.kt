/*
 * Builds a display label for a day counted from today: index 0 gives the permanent string, any
 * other index gives weekday plus month and day, with the year added only outside the current year.
 */
package com.selmero.fasting.page.dialog

import com.cq.core.extension.Environment
import com.cq.core.extension.sameYear
import com.cq.core.utils.formatTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.utils.getWeekString
import com.selmero.globleFasting.R
import java.util.Calendar

data class DateOffset(var index: Int, var offset: Int = 0) {

	override fun toString(): String {
		var label = ""
		if (index == 0) {
			label = Environment.APP_CONTEXT.getString(R.string.permanent)
		} else {
			val sDate = newCalendar(System.currentTimeMillis())
			// Both fields shift the date, so index 3 with offset 1 labels the day four days after
			// today; a negative sum moves back in time.
			sDate.add(Calendar.DAY_OF_MONTH, index + offset)
			if (sameYear(sDate, newCalendar(System.currentTimeMillis()))) {
				label = "${sDate.getWeekString()}${formatTime(sDate.time, ", MMM dd")}"
			} else {
				label = "${sDate.getWeekString()}${formatTime(sDate.time, ", MMM dd yyyy")}"
			}

		}
		return label
	}


}
