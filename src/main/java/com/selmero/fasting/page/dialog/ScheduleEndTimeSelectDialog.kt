/*
 * Lets the user pick an end date from a 365-row day wheel, or no end date, and passes listener a
 * Calendar or null. DayOffsetWheelAdapter builds each row from this dialog's minOffset. confirm
 * turns the chosen row into today plus offset plus index days. onCreate preselects the row that
 * matches defaultCal. Row 0 means no custom end time, and listener receives null for it.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.haibin.calendarview.intervalDay
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.App
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import java.util.Calendar
import com.contrarywind.adapter.WheelAdapter
import kotlinx.android.synthetic.main.dialog_select_schedule_end_time.*

class ScheduleEndTimeSelectDialog(context: Context,var minOffset:Int=0,var defaultCal:Calendar?=null,var listener:((time: Calendar?)->Unit)?=null):BaseDialog(context) {
    // Created lazily and holds this dialog, so rows reflect minOffset as it stands when they are
    // requested.
    val wheelAdapter: WheelAdapter<DateOffset> by lazy {

        DayOffsetWheelAdapter(this)
    }

    private fun confirm(){
        val value=wheelView.currentItem
        if(value==0){
            // no custom end time
            listener?.invoke(null)
            return
        }
        val item=wheelAdapter.getItem(value)
        val calendar=newCalendar(System.currentTimeMillis())
        // For example, with item.offset 2 and index 5, the result is today plus 7 days at the
        // current clock time.
        calendar.add(java.util.Calendar.DATE, item.offset+item.index)
        listener?.invoke(calendar)
    }

    private fun setupWheel(){
        wheelView.setCyclic(false)
        // set divider color
        wheelView.setDividerColor(Color.TRANSPARENT)
        wheelView.setTextColorCenter(context.resources.getColor(R.color.main_black));
        wheelView.setTextColorOut(Color.parseColor("#B9B0B0"))
        // set visible item count
        wheelView.setItemsVisibleCount(3)
        wheelView.setAlphaGradient(true)
        // set item spacing
        wheelView.setLineSpacingMultiplier(3.0F)
        wheelView.setTypeface(App.typeface_n)
        wheelView.setTextSize(19f)

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_schedule_end_time)
        setupWheel()

        wheelView.adapter=wheelAdapter


        setOnClickListener(confirmButton,cancelButton,dialogRoot,closeBtn){
            if(fastClickDisable(800))return@setOnClickListener
            when(this){
                confirmButton->{
                    // confirm reads wheelView.currentItem before dismiss runs.
                    confirm()
                    dismiss()
                }
                closeBtn,dialogRoot,cancelButton->dismiss()
            }
        }

        defaultCal?.let {
            // intervalDay measures the days between defaultCal and now, and subtracting minOffset
            // maps that count to a wheel row. For example, 10 days with minOffset 3 selects row 7.
            val offset=it.intervalDay(newCalendar(System.currentTimeMillis()))
            wheelView.setCurrentItem((offset-minOffset).toInt())
        }
    }
}
