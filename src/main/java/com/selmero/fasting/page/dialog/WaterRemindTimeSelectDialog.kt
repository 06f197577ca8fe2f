/*
 * Lets the user pick an hour and minute for a water reminder and returns the result as epoch
 * milliseconds. The incoming time seeds a shared Calendar, and that Calendar fills the two
 * pickers. On confirm, the picker values are written back into the same Calendar and its millis go
 * to the listener, so the date part of the original time is kept. Tapping the root view closes the
 * dialog without calling back.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.cq.core.extension.setOnClickListener
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.picker.NumberPicker
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import java.util.Calendar

class WaterRemindTimeSelectDialog(
    context: Context,
    var time: Long,
    var listener: ((Long) -> Unit)? = null
) : BaseDialog(context) {
    val cal by lazy {
        newCalendar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_water_remind_time_select)
        findViewById<NumberPicker>(R.id.hourPicker).apply {
            minValue = 0
            maxValue = 23
        }
        findViewById<NumberPicker>(R.id.minPicker).apply {
            minValue = 0
            maxValue = 59
        }
        // This must run before the pickers are filled: a time at 07:30 shows 7 and 30.
        cal.timeInMillis = time
        findViewById<NumberPicker>(R.id.hourPicker).value = cal.get(Calendar.HOUR_OF_DAY)
        findViewById<NumberPicker>(R.id.minPicker).value = cal.get(Calendar.MINUTE)
        setOnClickListener(
            findViewById<HMShadowFrameLayout>(R.id.confirmView),
            findViewById<FrameLayout>(R.id.dialogRoot)
        ) {
            when (this) {
                this@WaterRemindTimeSelectDialog.findViewById<HMShadowFrameLayout>(R.id.confirmView) -> {
                    // Only HOUR_OF_DAY and MINUTE are replaced, so seconds and milliseconds from
                    // the original time carry over into the result.
                    cal.set(
                        Calendar.HOUR_OF_DAY,
                        this@WaterRemindTimeSelectDialog.findViewById<NumberPicker>(R.id.hourPicker).value
                    )
                    cal.set(
                        Calendar.MINUTE,
                        this@WaterRemindTimeSelectDialog.findViewById<NumberPicker>(R.id.minPicker).value
                    )
                    // With no listener, confirm only dismisses.
                    listener?.invoke(cal.timeInMillis)
                    dismiss()
                }
                this@WaterRemindTimeSelectDialog.findViewById<FrameLayout>(R.id.dialogRoot) -> dismiss()
            }
        }
    }

}
