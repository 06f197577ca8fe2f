/*
 * Shows girth records as a month calendar, labelling each day that has a record with its value and
 * an arrow against the record before it. setData must be called first, since its first call sets
 * up the calendar range, the listeners and the header before the day labels are applied. Tapping a
 * day on or before today opens GirthMoreDialog if a record exists for that day, or
 * ChangeGirthDialog with a default value if not. Confirmed values are written to the database on
 * the IO dispatcher. The view's own copy of records and its labels change only through the next
 * setData call.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.GirthHelper
import com.selmero.fasting.bean.inchFormat2Part
import com.selmero.fasting.page.dialog.ChangeGirthDialog
import com.selmero.fasting.page.dialog.GirthMoreDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.views.TextViewWithFont

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HolderDataGirthCalendar(context: Context, attributeSet: AttributeSet?)
    : ConstraintLayout(context, attributeSet) {

    /**
     * Local copy of the last list passed to setData, searched by findRecordForDate when a day is
     * tapped.
     */
    private val records = arrayListOf<GirthRecordEntity>()
    /**
     * Value of the previously labelled record while updateSchemes runs, read by formatGirth to
     * pick the arrow; 0 means no earlier record.
     */
    private var lastGirthNumber = 0f
    /**
     * Keeps setupCalendar to the first setData call, so later calls do not reset the range or
     * scroll position.
     */
    private var calendarInitialized = false
    private val formatter by lazy {
        SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.ENGLISH
        )
    }

    /**
     * Inflates the layout into this view, then routes taps on the three navigation buttons through
     * one debounced handler.
     */
    init {
        LayoutInflater.from(context)
            .inflate(com.selmero.globleFasting.R.layout.holder_data_girth_calendar, this, true)
        setOnClickListener(
            findViewById(R.id.leftBtn),
            findViewById(R.id.rightBtn),
            findViewById(R.id.todayBtn)
        ) {
            // When fastClickDisable(800) returns true the tap is ignored, so rapid taps do not
            // stack scrolls.
            if (fastClickDisable(800)) return@setOnClickListener

            // Matches the receiver against the three buttons to choose the scrollByButton code: 0
            // for previous, 1 for next, 2 for today.
            when (this) {
                findViewById<ImageView>(R.id.leftBtn) -> { scrollByButton(0) }
                findViewById<ImageView>(R.id.rightBtn) -> { scrollByButton(1) }
                findViewById<TextViewWithFont>(R.id.todayBtn) -> { scrollByButton(2) }
            }
        }
    }

    /**
     * Writes the month and year header and then updates the navigation buttons for the month
     * shown.
     */
    fun bindCurrentDate(calendar: java.util.Calendar) {
        findViewById<TextViewWithFont>(R.id.monthText).text = calendar.format("MMM")
        findViewById<TextView>(R.id.yearText).text = calendar.get(java.util.Calendar.YEAR).toString()
        updateNavButtons(calendar)
    }

    /**
     * Replaces the stored records, sets up the calendar on the first call only, and rebuilds every
     * day label from the new list.
     */
    fun setData(data: List<GirthRecordEntity>) {
        records.clear()
        data.forEach { records.add(it) }
        if (!calendarInitialized) {
            setupCalendar()
            calendarInitialized = true
        }
        updateSchemes(records)
    }

    /**
     * The unit label reads AppSettings only here, so a later unit change is not shown until a new
     * view is created.
     */
    private fun setupCalendar() {
        findViewById<TextViewWithFont>(R.id.unitText).text =
            if (AppSettings.heightUnitWithFT) "Unit：ft" else "Unit：cm"

        val today = newCalendar()
        bindCurrentDate(today)

        findViewById<CalendarView>(R.id.calendarView).let {
            it.setNeedJudgeInRange(false)
            // Limits the calendar to 2022-01-01 through today; java.util.Calendar months start at
            // 0 and CalendarView months start at 1, hence the +1.
            it.setRange(
                2022, 1, 1,
                today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DATE)
            )
            it.scrollToCalendar(
                today.get(java.util.Calendar.YEAR),
                today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DATE)
            )
            it.setOnMonthChangeListener { year, month -> onMonthChanged(year, month) }
        }

        bindCalendarListeners()
    }

    /**
     * The month from the listener is 1-based, so it is reduced by one before being set.
     */
    private fun onMonthChanged(year: Int, month: Int) {
        val mCalendar = newCalendar()
        // Day 1 is set before the month so that a date like the 31st cannot roll over into the
        // next month when a shorter month is set.
        mCalendar.set(java.util.Calendar.DAY_OF_MONTH, 1)
        mCalendar.set(java.util.Calendar.YEAR, year)
        mCalendar.set(java.util.Calendar.MONTH, month - 1)
        bindCurrentDate(mCalendar)
    }

    /**
     * Any code other than 0 or 1 scrolls to today.
     */
    private fun scrollByButton(type: Int) {
        when (type) {
            0 -> findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            1 -> findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            else -> {
                val today = newCalendar()
                findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(
                    today.get(java.util.Calendar.YEAR),
                    today.get(java.util.Calendar.MONTH) + 1,
                    today.get(java.util.Calendar.DATE)
                )
            }
        }
    }

    /**
     * Labels depend on list order, because each arrow compares a record with the one before it.
     * For the values 50 then 48, the first gets no arrow and the second gets a down arrow.
     */
    private fun updateSchemes(list: List<GirthRecordEntity>) {
        lastGirthNumber = 0f
        val schemeMap = HashMap<String, Calendar>()
        val recordCalendar = newCalendar()
        list.forEach {
            recordCalendar.timeInMillis = it.createTime
            val scheme = createScheme(
                recordCalendar.get(java.util.Calendar.YEAR),
                recordCalendar.get(java.util.Calendar.MONTH) + 1,
                recordCalendar.get(java.util.Calendar.DATE),
                0,
                formatGirth(it.girthNumber)
            )
            // Records that produce the same key replace one another in the map, so the later
            // record's label is kept.
            schemeMap[scheme.toString()] = scheme
            lastGirthNumber = it.girthNumber
        }

        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(schemeMap)
    }

    /**
     * The limit date is taken once, when the calendar is set up, and is not recomputed afterwards.
     */
    private fun bindCalendarListeners() {
        val futureLimit = Calendar().apply {
            year = newCalendar().get(java.util.Calendar.YEAR)
            month = newCalendar().get(java.util.Calendar.MONTH) + 1
            day = newCalendar().get(java.util.Calendar.DATE)
        }

        findViewById<CalendarView>(R.id.calendarView).let {
            it.setOnCalendarInterceptListener(FutureDateInterceptor(futureLimit, this))
            it.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar?) { }

                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    // Selections that do not come from a click, such as those made while
                    // scrolling, are ignored.
                    if (!isClick) return
                    if (fastClickDisable(800)) return

                    val currentRecord = findRecordForDate(calendar)
                    val dateText = formatter.format(calendar?.timeInMillis ?: System.currentTimeMillis())
                    currentRecord?.let { record ->
                        showMoreDialog(dateText, calendar)
                    } ?: run {
                        // No record exists for the tapped day, so the dialog opens with the
                        // default value for the current girth type and no existing timestamp.
                        val defaultValue = GirthHelper.getGirthDefault(GirthDetailsChartHelper.getTypeNumber())
                        showChangeDialog(defaultValue, dateText, null)
                    }
                }
            })
        }
    }

    /**
     * Hides the left button when the interval from the shown month to January 2022 is zero or
     * less. Hides the right button when the interval from today to the shown month is zero or
     * less. Hides the today button only when that interval is exactly zero.
     */
    private fun updateNavButtons(mCalendar: java.util.Calendar) {
        val start = newCalendar().apply {
            set(java.util.Calendar.YEAR, 2022)
            set(java.util.Calendar.MONTH, 0)
        }
        val end = newCalendar()

        findViewById<ImageView>(R.id.rightBtn).visible()
        findViewById<ImageView>(R.id.leftBtn).visible()

        val monthsFromStart = interval(mCalendar, start, java.util.Calendar.MONTH)
        if (monthsFromStart <= 0) {
            findViewById<ImageView>(R.id.leftBtn).gone()
        } else {
            findViewById<ImageView>(R.id.leftBtn).visible()
        }

        val monthsToEnd = interval(end, mCalendar, java.util.Calendar.MONTH)
        if (monthsToEnd <= 0) {
            findViewById<ImageView>(R.id.rightBtn).gone()
        } else {
            findViewById<ImageView>(R.id.rightBtn).visible()
        }

        if (monthsToEnd == 0L) {
            findViewById<TextViewWithFont>(R.id.todayBtn).gone()
        } else {
            findViewById<TextViewWithFont>(R.id.todayBtn).visible()
        }
    }

    /**
     * timeInMillis is null for a new record and holds the existing record's createTime when
     * editing; saveGirth passes it on to resolveTimeMillis.
     */
    private fun showChangeDialog(number: Float, dateText: String, timeInMillis: Long?) {
        ChangeGirthDialog(
            context,
            number,
            "Record" + GirthHelper.getGirthDesc(GirthDetailsChartHelper.getTypeNumber())
        ) { value ->
            saveGirth(value, dateText, timeInMillis)
        }.show()
    }

    /**
     * When the dialog reports true, the record for the day is looked up again and its current
     * value is used to open the edit dialog.
     */
    private fun showMoreDialog(dateText: String, calendar: Calendar?) {
        val typeNumber = GirthDetailsChartHelper.getTypeNumber()
        GirthMoreDialog(context, dateText, typeNumber, false) {
            if (it) {
                findRecordForDate(calendar)?.let { record ->
                    showChangeDialog(record.girthNumber, dateText, record.createTime)
                }
            }
        }.show()
    }

    /**
     * Runs on GlobalScope with the IO dispatcher, so the write is not tied to this view's
     * lifetime, and addOrUpdate receives a new entity each time.
     */
    private fun saveGirth(value: Float, dateText: String, timeInMillis: Long?) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val entity = GirthRecordEntity()
                entity.createDate = dateText
                entity.createTime = resolveTimeMillis(dateText, timeInMillis)
                entity.girthNumber = value
                entity.girthType = GirthDetailsChartHelper.getTypeNumber()
                DBDatabase.get().girthRecordDao.addOrUpdate(entity)
            }
        }
    }

    /**
     * Today's date gets the current time. An edited record gets its old time plus one, for example
     * 1000 becomes 1001. Any other date gets the time parsed from dateText.
     */
    private fun resolveTimeMillis(dateText: String, timeInMillis: Long?): Long {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val date = formatter.parse(dateText)
        val calendar = newCalendar()
        calendar.time = date
        calendar.cloneTime()
        val currentDateText = formatter.format(System.currentTimeMillis())
        return when {
            dateText == currentDateText -> System.currentTimeMillis()
            timeInMillis != null -> timeInMillis + 1
            else -> calendar.timeInMillis
        }
    }

    /**
     * Returns the first stored record whose createTime has a zero day interval from the tapped
     * day; a null calendar falls back to the current time.
     */
    private fun findRecordForDate(calendar: Calendar?): GirthRecordEntity? {
        return records.firstOrNull {
            interval(
                newCalendar(it.createTime),
                newCalendar(calendar?.timeInMillis ?: System.currentTimeMillis()),
                java.util.Calendar.DATE
            ) == 0L
        }
    }

    /**
     * The arrow shows the direction from the previous record: up when the value rose, down when it
     * fell, and none for an equal value or the first record.
     */
    private fun formatGirth(girthNumber: Float): String {
        return if (AppSettings.heightUnitWithFT) {
            when {
                lastGirthNumber == 0f -> inchFormat2Part(girthNumber, true)
                lastGirthNumber > girthNumber -> inchFormat2Part(girthNumber, true) + "↓"
                lastGirthNumber < girthNumber -> inchFormat2Part(girthNumber, true) + "↑"
                else -> inchFormat2Part(girthNumber, true)
            }
        } else {
            when {
                lastGirthNumber == 0f -> girthNumber.toDecimalOne()!!
                lastGirthNumber > girthNumber -> girthNumber.toDecimalOne() + "↓"
                lastGirthNumber < girthNumber -> girthNumber.toDecimalOne() + "↑"
                else -> girthNumber.toDecimalOne()!!
            }
        }
    }

    /**
     * Builds a CalendarView day whose scheme text is the label drawn on that date; the color
     * passed in is 0.
     */
    private fun createScheme(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        return Calendar().apply {
            this.year = year
            this.month = month
            this.day = day
            this.schemeColor = color
            this.scheme = text
        }
    }

    // Blocks selection of days after the given limit and shows a toast instead
    private class FutureDateInterceptor(
        private val calendar: Calendar,
        private val holder: HolderDataGirthCalendar
    ) : CalendarView.OnCalendarInterceptListener {
        /**
         * Returns true, which blocks the day, only when differ against the limit is greater than
         * zero; a null day is never blocked.
         */
        override fun onCalendarIntercept(calendar: Calendar?): Boolean {
            val day = calendar ?: return false
            val futureCheck = day.differ(this.calendar) <= 0
            return !futureCheck
        }

        override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
            showToast1(
                holder.context.getString(com.selmero.globleFasting.R.string.calendar_select_future_toast),
                holder.context
            )
        }
    }
}
