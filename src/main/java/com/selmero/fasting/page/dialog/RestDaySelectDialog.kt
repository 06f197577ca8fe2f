/*
 * Shows a wheel of eight day labels starting with today, and on confirm passes listener the
 * current time moved forward by the chosen number of days, in milliseconds. The wheel's row index
 * is also the day offset, so the label order in list and the arithmetic in confirm must stay
 * aligned.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.utils.getWeekString
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.dialog_select_rest_day.*
import wheel.ListWheelAdapter

class RestDaySelectDialog(context: Context):BaseDialog(context) {

    var listener:((time:Long)->Unit)?=null
    /**
     * Built on first access. Row 0 is the fixed today label, and rows 1 to 7 take getWeekString
     * from the calendar after it has been advanced that many days, so row 3 labels the day three
     * days ahead.
     */
    val list by lazy {
        val list=ArrayList<String>()
        val calendar=GregorianCalendar()
        for (i in 0 until 8){
            if(i==0){
                list.add("今天")
            }else{
                list.add(calendar.getWeekString())
            }
            calendar.add(java.util.Calendar.DATE, 1)
        }

        list
    }


    private fun confirm(){
        val value=wheelView.currentItem
        val gregorianCalendar=GregorianCalendar()
        // Keeps the current clock time and only shifts the date, so row 2 gives the same time two
        // days from now.
        gregorianCalendar.add(java.util.Calendar.DATE, value)
        listener?.invoke(gregorianCalendar.timeInMillis)
    }

    private fun setupWheel(){
        wheelView.setCyclic(false);
        // set divider color
        wheelView.setDividerColor(Color.TRANSPARENT);
        wheelView.setTextColorCenter(context.resources.getColor(R.color.main_black));
        wheelView.setTextColorOut(Color.parseColor("#B9B0B0"));
        // set visible item count
        wheelView.setItemsVisibleCount(5);
        wheelView.setAlphaGradient(true);
        // set item spacing
        wheelView.setLineSpacingMultiplier(2.0F);
        wheelView.setTextSize(19f);

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_rest_day)
        setupWheel()

        wheelView.adapter=ListWheelAdapter(list)


        setOnClickListener(confirmButton,closeView){
            // Taps that fastClickDisable(800) flags are dropped before any listener call or
            // dismiss.
            if(fastClickDisable(800))return@setOnClickListener
            when(this){
                confirmButton->{
                    // confirm reads wheelView.currentItem, so it runs before dismiss.
                    confirm()
                    dismiss()
                }
                closeView->dismiss()
            }
        }
    }
}
