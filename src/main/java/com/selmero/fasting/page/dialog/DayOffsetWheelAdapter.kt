/*
 * Supplies a fixed 365-row wheel whose rows are DateOffset values built from the row index and the
 * dialog's minOffset, read anew on each getItem call.
 */
package com.selmero.fasting.page.dialog

import com.contrarywind.adapter.WheelAdapter

class DayOffsetWheelAdapter(private val dialog: ScheduleEndTimeSelectDialog) :WheelAdapter<DateOffset>{
    override fun getItem(index: Int): DateOffset {

        return DateOffset(index,dialog.minOffset)
    }

    override fun indexOf(o: DateOffset?): Int {
        return o?.index?:0
    }

    override fun getItemsCount(): Int {
        return 365
    }
}
