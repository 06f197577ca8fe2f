/*
 * Lets the user pick a date and time on three wheels and hands the chosen instant to a listener.
 * onCreate styles the wheels, builds the day list around selMillis, loads the adapters and
 * preselects the entries matching selMillis. The confirm button then runs confirmSelection, which
 * rebuilds a timestamp from the wheel positions. fillDays fills days and monthDays together, so a
 * day wheel index also indexes the matching timestamp; it must run before the day adapter is set.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.App
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.utils.formatTime
import com.selmero.fasting.utils.newList
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.dialog_select_start_time.*
import wheel.ListWheelAdapter

class StartTimeSelectDialog(
    context: Context,
    var selMillis: Long = System.currentTimeMillis(),
    var dayAgo: Int = -6,
    var dayLater: Int = 7,
    var isZero: Boolean = true,
    var titleString: String? = null,
) : BaseDialog(context) {

    /**
     * Created on first use in onCreate, so a selMillis set before the dialog is shown still
     * applies; it only sets the starting wheel positions.
     */
    private val calendar by lazy { newCalendar(selMillis) }
    private val days by lazy { arrayListOf<String>() }
    /**
     * Holds the timestamps that match the days labels by index, each keeping the base time's time
     * of day.
     */
    private val monthDays by lazy { arrayListOf<Long>() }
    private val hours by lazy { newList(0, 23) }
    private val minutes by lazy { newList(0, 59) }
    var listener: ((Long) -> Boolean)? = null //return true 就执行dismiss

    private fun confirmSelection() {
        val hour = (hourWheel.adapter.getItem(hourWheel.currentItem) as String).toInt()
        val minute = (minuteWheel.adapter.getItem(minuteWheel.currentItem) as String).toInt()
        val dayMillis = monthDays[dayWheel.currentItem]

        val cld = GregorianCalendar()
        cld.timeInMillis = dayMillis
        cld.set(Calendar.HOUR_OF_DAY, hour)
        cld.set(Calendar.MINUTE, minute)
        // When isZero is false, seconds and milliseconds carry over from the stored day timestamp.
        if (isZero) {
            cld.set(Calendar.SECOND, 0)
            cld.set(Calendar.MILLISECOND, 0)
        }
        // With no listener the dialog simply closes; a listener that returns false keeps it open.
        if (listener?.invoke(cld.timeInMillis) == true || listener == null) dismiss()
    }

    /**
     * Each offset restarts from the base time (selMillis, or now when selMillis is zero or
     * negative) and adds i days, so the defaults -6..7 give 14 entries and index 6 is the base
     * day.
     */
    private fun fillDays() {
        val dbc: Calendar = Calendar.getInstance()
        (dayAgo..dayLater).forEach { i ->
            if (selMillis > 0) {
                dbc.timeInMillis = selMillis
            } else {
                dbc.timeInMillis = System.currentTimeMillis()
            }
            dbc.add(Calendar.DAY_OF_MONTH, i)
            days.add(dbc.formatTime())
            monthDays.add(dbc.timeInMillis)
        }
    }

    private fun initWheels() {
        val all = arrayOf(dayWheel, hourWheel, minuteWheel)
        for (w in all) {
            w.setCyclic(false)
            w.setDividerColor(Color.TRANSPARENT)
            w.setTextColorCenter(context.resources.getColor(com.selmero.globleFasting.R.color.main_black))
            w.setTextColorOut(Color.parseColor("#B9B0B0"))
            w.setItemsVisibleCount(3)
            w.setAlphaGradient(true)
            w.setLineSpacingMultiplier(3f)
            w.setTypeface(App.typeface_n)
            w.setTextSize(19f)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_select_start_time)
        titleString?.let { titleView.text = it }
        initWheels()
        fillDays()
        dayWheel.adapter = ListWheelAdapter(days)
        // The day is preselected by matching formatted labels, so this must use the same
        // formatTime output as fillDays.
        dayWheel.currentItem = days.indexOf(calendar.formatTime())
        hourWheel.adapter = ListWheelAdapter(hours)
        val hour = hours.indexOf(calendar.get(Calendar.HOUR_OF_DAY).toString())
        hourWheel.currentItem = hour
        minuteWheel.adapter = ListWheelAdapter(minutes)
        val minute = minutes.indexOf(calendar.get(Calendar.MINUTE).toString())
        minuteWheel.currentItem = minute

        setOnClickListener(confirmButton, cancelButton, dialogRoot, closeBtn) {
            if (fastClickDisable(800)) return@setOnClickListener

            when (this) {
                confirmButton -> {
                    confirmSelection()
                }
                // Close, cancel and a tap on the root all dismiss without calling the listener.
                closeBtn, dialogRoot, cancelButton -> dismiss()
            }
        }
    }
}
