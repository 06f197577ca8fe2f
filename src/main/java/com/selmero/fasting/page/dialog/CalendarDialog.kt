/*
 * Shows a month calendar dialog opened on a given yyyy-MM-dd date and lets the user page through
 * months between 1 Jan 2022 and today. A tapped day is returned through callback as a yyyy-MM-dd
 * string, and then the dialog closes. onCreate wires the buttons, then setupCalendar sets the
 * range, labels, arrows and listeners, then loadSchemes marks each day that has records in the
 * table chosen by type. Any month change goes through the month listener, which refreshes the
 * labels and the arrow visibility. CalendarInterceptListener blocks days after today and holds
 * this dialog only to reach its context for a toast.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.views.TextViewWithFont
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * date must be a non-null yyyy-MM-dd string, because setupCalendar parses it with !!. callback
 * receives the tapped date or today's date in that same format, and nothing is reported when it is
 * null.
 */
class CalendarDialog(
    context: Context,
    private val type: Int = 0,//0为查看运动和饮食，1为查看喝水记录，2为查看体重记录，3为所有身材记录，4为查看围度记录
    private val date: String? = null,
    private val callback: ((String) -> Unit)? = null
) :
    BaseDialog(context) {

    /**
     * A single yyyy-MM-dd format parses date and formats every callback result. Locale.ENGLISH
     * keeps the digits ASCII whatever the device locale.
     */
    private val formatter by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.selmero.globleFasting.R.layout.dialog_calendar)

        // Only type 1 swaps the arrows, background and calendar theme colors to the *_blue
        // resources. Every other type keeps the layout defaults.
        if (type == 1) {
            findViewById<ImageView>(R.id.leftBtn).setImageResource(com.selmero.globleFasting.R.mipmap.calendar_dialog_arrow_blue)
            findViewById<ImageView>(R.id.rightBtn).setImageResource(com.selmero.globleFasting.R.mipmap.calendar_dialog_arrow_blue)
            findViewById<ImageView>(R.id.bgView).setImageResource(com.selmero.globleFasting.R.drawable.dialog_bottom_bg_blue)
            findViewById<CalendarView>(R.id.calendarView).setThemeColor(
                Color.parseColor("#809FD5FF"),
                Color.parseColor("#FF9FD5FF")
            )
        }

        // One listener serves all six views. Inside it, this is the clicked view, matched by
        // identity against findViewById lookups. calendarDialog has no branch: registering it
        // makes the card clickable, so taps on it are consumed instead of reaching dialogRoot,
        // which dismisses.
        setOnClickListener(
            findViewById<TextView>(R.id.cancelBtn),
            findViewById<TextView>(R.id.todayBtn),
            findViewById<ImageView>(R.id.leftBtn),
            findViewById<ImageView>(R.id.rightBtn),
            findViewById<FrameLayout>(R.id.dialogRoot),
            findViewById<ConstraintLayout>(R.id.calendarDialog),
        ) {
            // Clicks that fastClickDisable(800) rejects are dropped before any branch runs, so a
            // double tap can't page two months or report twice.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            if (this == this@CalendarDialog.findViewById<TextView>(R.id.cancelBtn) || this == this@CalendarDialog.findViewById<FrameLayout>(R.id.dialogRoot)) {
                dismiss()
            } else if (this == this@CalendarDialog.findViewById<TextView>(R.id.todayBtn)) {
                dismiss()
                // Today is reported straight from the clock, so it skips the calendar's intercept
                // check.
                callback?.invoke(formatter.format(System.currentTimeMillis()))
            } else if (this == this@CalendarDialog.findViewById<ImageView>(R.id.leftBtn)) {
                // Paging only moves the view. The labels and arrows are updated by the month
                // change listener set in setupCalendar.
                this@CalendarDialog.findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            } else if (this == this@CalendarDialog.findViewById<ImageView>(R.id.rightBtn)) {
                this@CalendarDialog.findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            }
        }

        setupCalendar()

        loadSchemes()
    }

    /**
     * Builds a library Calendar that holds only a date and a marker. Its month is 1-based, unlike
     * java.util.Calendar.
     */
    private fun createScheme(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ) = Calendar().apply {
        this.year = year
        this.month = month
        this.day = day
        this.schemeColor = color
        this.scheme = text
    }

    private fun setupCalendar() {
        // Throws if date is null or doesn't parse as yyyy-MM-dd. newCalendar turns the millis into
        // a java.util.Calendar that feeds the labels, the arrows and the first scroll.
        val time = newCalendar(formatter.parse(date!!)!!.time)
        val today = newCalendar(System.currentTimeMillis())
        updateArrows(time)

        findViewById<TextView>(R.id.yearText).text = time.get(java.util.Calendar.YEAR).toString()
        findViewById<TextViewWithFont>(R.id.monthText).text = time.format("MMM")

        findViewById<CalendarView>(R.id.calendarView).needJudgeInRange = false
        // The range runs from 1 Jan 2022 to today. java.util.Calendar's 0-based MONTH gets +1 for
        // the library, so a June today has MONTH 5 and passes 6.
        findViewById<CalendarView>(R.id.calendarView).setRange(
            2022, 1, 1,
            today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH)
        )
        // Opens on the passed date, again converting MONTH to the library's 1-based month.
        findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(
            time.get(java.util.Calendar.YEAR),
            time.get(java.util.Calendar.MONTH) + 1,
            time.get(java.util.Calendar.DAY_OF_MONTH)
        )

        // The library reports a 1-based month, so month - 1 rebuilds a java.util.Calendar on the
        // 1st. clearTime makes it midnight, so year 2022 month 1 becomes exactly the 1 Jan 2022
        // start that updateArrows compares against.
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->
            val calendar = newCalendar()
            calendar.set(java.util.Calendar.YEAR, year)
            calendar.set(java.util.Calendar.MONTH, month - 1)
            calendar.set(java.util.Calendar.DAY_OF_MONTH, 1)

            calendar.clearTime()

            findViewById<TextViewWithFont>(R.id.monthText).text = calendar.format("MMM")
            findViewById<TextView>(R.id.yearText).text = year.toString()

            updateArrows(calendar)
        }

        // Today as a library Calendar with a 1-based month, captured once at setup. It is the
        // limit beyond which the intercept listener blocks days.
        val maxCalendar = Calendar()
        maxCalendar.year = newCalendar().get(java.util.Calendar.YEAR)
        maxCalendar.month = newCalendar().get(java.util.Calendar.MONTH) + 1
        maxCalendar.day = newCalendar().get(java.util.Calendar.DAY_OF_MONTH)
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarInterceptListener(
            CalendarInterceptListener(maxCalendar, this)
        )

        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
                // A day outside the range is still reported and closes the dialog. A null calendar
                // formats millis 0.
                callback?.invoke(formatter.format(calendar?.timeInMillis ?: 0))
                dismiss()
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Selections not made by a tap are ignored, so only a user's tap returns a date
                // and closes the dialog.
                if (!isClick) return
                callback?.invoke(formatter.format(calendar?.timeInMillis ?: 0))
                dismiss()
            }

        })
    }

    private fun loadSchemes() {
        // Record dates are read on Dispatchers.IO. The built map is applied to the view only after
        // withContext returns to the launching context.
        launch {
            val map = withContext(Dispatchers.IO) {
                // Keyed by each scheme's toString, so several records on one day overwrite a
                // single entry. Color 0 and empty text make every scheme a bare marker.
                val schemeDate = HashMap<String, Calendar>()
                // One java.util.Calendar is reused for every record. createScheme copies its
                // fields as ints, so later assignments leave earlier schemes unchanged.
                val calendar = newCalendar()
                // type picks the source table. Type 3 merges diet records with body states, and
                // any other value returns an empty map.
                when (type) {
                    0 -> {
                        DBDatabase.get().dietSportDao.findAll().forEach {
                            calendar.timeInMillis = it.createTime
                            val scheme = createScheme(
                                calendar.get(java.util.Calendar.YEAR),
                                calendar.get(java.util.Calendar.MONTH) + 1,
                                calendar.get(java.util.Calendar.DAY_OF_MONTH),
                                0,
                                ""
                            )
                            schemeDate[scheme.toString()] = scheme
                        }
                    }
                    1 -> {
                        DBDatabase.get().waterDao.getAllDataByDaySync().forEach {
                            calendar.timeInMillis = it.createTime
                            val scheme = createScheme(
                                calendar.get(java.util.Calendar.YEAR),
                                calendar.get(java.util.Calendar.MONTH) + 1,
                                calendar.get(java.util.Calendar.DAY_OF_MONTH),
                                0,
                                ""
                            )
                            schemeDate[scheme.toString()] = scheme
                        }
                    }
                    2 -> {
                        DBDatabase.get().weightDao.getAllDataByDaySync().forEach {
                            calendar.timeInMillis = it.createTime
                            val scheme = createScheme(
                                calendar.get(java.util.Calendar.YEAR),
                                calendar.get(java.util.Calendar.MONTH) + 1,
                                calendar.get(java.util.Calendar.DAY_OF_MONTH),
                                0,
                                ""
                            )
                            schemeDate[scheme.toString()] = scheme
                        }
                    }
                    3 -> {
                        val dietRecords = DBDatabase.get().dietRecordDao.findAll()
                        val bodyStates = DBDatabase.get().bodyStateDao.findAll()

                        dietRecords.forEach {
                            calendar.timeInMillis = it.createTime
                            val scheme = createScheme(
                                calendar.get(java.util.Calendar.YEAR),
                                calendar.get(java.util.Calendar.MONTH) + 1,
                                calendar.get(java.util.Calendar.DAY_OF_MONTH),
                                0,
                                ""
                            )
                            schemeDate[scheme.toString()] = scheme
                        }

                        bodyStates.forEach {
                            calendar.timeInMillis = it.createTime
                            val scheme = createScheme(
                                calendar.get(java.util.Calendar.YEAR),
                                calendar.get(java.util.Calendar.MONTH) + 1,
                                calendar.get(java.util.Calendar.DAY_OF_MONTH),
                                0,
                                ""
                            )
                            schemeDate[scheme.toString()] = scheme
                        }
                    }

                    4 -> {
                        DBDatabase.get().girthRecordDao.getAll().forEach {
                            calendar.timeInMillis = it.createTime
                            val scheme = createScheme(
                                calendar.get(java.util.Calendar.YEAR),
                                calendar.get(java.util.Calendar.MONTH) + 1,
                                calendar.get(java.util.Calendar.DAY_OF_MONTH),
                                0,
                                ""
                            )
                            schemeDate[scheme.toString()] = scheme
                        }
                    }
                }
                return@withContext schemeDate
            }

            findViewById<CalendarView>(R.id.calendarView).addSchemeDate(map)
        }
    }

    /**
     * The arrows mirror the bounds given to setRange. The left arrow shows only while interval
     * puts calendar a positive number of months after 1 Jan 2022. The right arrow shows only while
     * the current time is a positive number of months after calendar.
     */
    private fun updateArrows(calendar: java.util.Calendar) {
        val starDay = newCalendar()
        starDay.set(java.util.Calendar.YEAR, 2022)
        starDay.set(java.util.Calendar.MONTH, 0)
        starDay.set(java.util.Calendar.DAY_OF_MONTH, 1)

        // Zeroing the time fields makes the start month compare from midnight, the same way the
        // month listener's calendar does.
        starDay.clearTime()
        val endDay = newCalendar()

        if (calendar.interval(starDay, java.util.Calendar.MONTH) > 0) {
            findViewById<ImageView>(R.id.leftBtn).visible()
        } else {
            findViewById<ImageView>(R.id.leftBtn).gone()
        }

        if (endDay.interval(calendar, java.util.Calendar.MONTH) > 0) {
            findViewById<ImageView>(R.id.rightBtn).visible()
        } else {
            findViewById<ImageView>(R.id.rightBtn).gone()
        }
    }
}
