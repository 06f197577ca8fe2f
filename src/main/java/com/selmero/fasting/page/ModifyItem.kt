/*
 * Pairs a ScheduleDayItem with a Long day time, and both can be reassigned after creation.
 */
package com.selmero.fasting.page

import com.selmero.fasting.bean.schedule.ScheduleDayItem

data class ModifyItem(var bean: ScheduleDayItem, var dayTime: Long)
