/*
 * Shows a month calendar of weight records and lets the user open or add a record by tapping a
 * day. setData copies the records, builds the calendar on its first call only, and turns the
 * processed records into one label per day, each with an arrow comparing it to the record before
 * it. The arrow buttons and the month change listener keep the month and year header and the
 * button visibility in step with the visible month. A tap opens a details dialog for a day that
 * has a record, or otherwise a weight picker whose result saveWeight stores on a background
 * coroutine.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.cq.core.utils.DateFormatUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.data.FastingStatistics
import com.selmero.fasting.page.dialog.DataWeightMoreDialog
import com.selmero.fasting.page.dialog.WeightSelectDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.holder_data_weight_calendar.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tasks.TaskManager
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.Calendar as JavaCalendar

class HolderDataWeightCalendar : ConstraintLayout {

    /**
     * Private copy of the latest setData input; findRecordFor searches it to choose which dialog a
     * tap opens.
     */
    private val records = mutableListOf<WeightRecordEntity>()
    /**
     * Weight of the record formatted just before, used by formatWeight for the arrow; 0 means no
     * earlier record, and renderSchemes resets it on every render.
     */
    private var lastWeight = 0f
    /**
     * Keeps initCalendarView to the first setData call, so the range and listeners are not set up
     * again.
     */
    private var hasSetup = false
    /**
     * Used only on the main thread by the tap handler; saveWeight makes its own formatter on the
     * IO thread, since SimpleDateFormat is not thread-safe.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.holder_data_weight_calendar, this, true)
        // One handler serves all three buttons; a click that fastClickDisable(800L) rejects does
        // nothing, and the rest map to codes 0, 1 and 2 for navigateCalendar.
        setOnClickListener(
            leftBtn,
            rightBtn,
            todayBtn,
        ) {
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            // The ids below are looked up on the clicked view itself
            when (this) {
                leftBtn -> {
                    navigateCalendar(0)
                }
                rightBtn -> {
                    navigateCalendar(1)
                }
                todayBtn -> {
                    navigateCalendar(2)
                }
            }
        }
    }

    /**
     * mode is only passed on to FastingStatistics.cateWeightRecordData, whose result decides the
     * labels.
     */
    fun setData(
        data: List<WeightRecordEntity>,
        mode: Int,
    ) {
        // Clearing first replaces the old data rather than adding to it, and copying keeps later
        // changes to the caller's list out of records.
        records.clear()
        for (item in data) {
            records.add(item)
        }
        if (!hasSetup) {
            initCalendarView()
            hasSetup = true
        }
        val processedRecords = FastingStatistics.cateWeightRecordData(records, mode, 0)
        renderSchemes(processedRecords)
    }

    private fun initCalendarView() {
        unitText.text =
            "${context.getString(R.string.unit_word)}: ${weightUnitString()}"
        // The header is bound to today before any scroll, so it is correct from the start.
        val todayCalendar = newCalendar()
        bindCurrentDate(todayCalendar)
        calendarView.setNeedJudgeInRange(false)
        // Selectable range runs from 1 January 2022 to today; Java's MONTH is zero-based, so +1
        // gives the one-based month used here, e.g. MONTH 0 becomes 1.
        calendarView.setRange(
            2022,
            1,
            1,
            todayCalendar.get(JavaCalendar.YEAR),
            todayCalendar.get(JavaCalendar.MONTH) + 1,
            todayCalendar.get(JavaCalendar.DAY_OF_MONTH)
        )
        calendarView.scrollToCalendar(
            todayCalendar.get(JavaCalendar.YEAR),
            todayCalendar.get(JavaCalendar.MONTH) + 1,
            todayCalendar.get(JavaCalendar.DAY_OF_MONTH)
        )
        // Every month scroll, whether by button or swipe, refreshes the header and the buttons.
        calendarView.setOnMonthChangeListener { year, month ->
            onMonthChanged(year, month)
        }
        setupCalendarListeners()
    }

    private fun onMonthChanged(year: Int, month: Int) {
        val selected = newCalendar()
        // The day is set to 1 before the month changes, so a date such as 31 March moved to
        // February cannot roll over into March.
        selected.set(JavaCalendar.DAY_OF_MONTH, 1)
        selected.set(JavaCalendar.YEAR, year)
        selected.set(JavaCalendar.MONTH, month - 1)
        bindCurrentDate(selected)
    }

    fun bindCurrentDate(date: JavaCalendar) {
        monthText.text = DateFormatUtils.format(date, "MMM")
        yearText.text = date.get(JavaCalendar.YEAR).toString()
        updateNavButtons(date)
    }

    /**
     * minDate is January 2022 with the current day and time; maxDate is now.
     */
    private fun updateNavButtons(date: JavaCalendar) {
        val minDate = newCalendar()
        minDate.set(JavaCalendar.YEAR, 2022)
        minDate.set(JavaCalendar.MONTH, 0)

        val maxDate = newCalendar()

        rightBtn.visible()
        leftBtn.visible()

        // The left arrow hides once the month gap to January 2022 is zero or less.
        if (interval(date, minDate, JavaCalendar.MONTH) <= 0) {
            leftBtn.gone()
        } else {
            leftBtn.visible()
        }

        // A gap of zero or less from the shown month to the current month hides the right arrow;
        // exactly zero means the current month, so Today hides too.
        val diff = interval(maxDate, date, JavaCalendar.MONTH)
        if (diff <= 0) {
            rightBtn.gone()
        } else {
            rightBtn.visible()
        }

        if (diff == 0L) {
            todayBtn.gone()
        } else {
            todayBtn.visible()
        }
    }

    /**
     * 0 scrolls back, 1 scrolls forward, and any other value jumps to today's date.
     */
    private fun navigateCalendar(action: Int) {
        when (action) {
            0 -> calendarView.scrollToPre()
            1 -> calendarView.scrollToNext()
            else -> {
                newCalendar().let {
                    calendarView.scrollToCalendar(
                        it.get(JavaCalendar.YEAR),
                        it.get(JavaCalendar.MONTH) + 1,
                        it.get(JavaCalendar.DAY_OF_MONTH)
                    )
                }
            }
        }
    }

    /**
     * Labels go into a map keyed by the scheme's string form, so if two records give the same key,
     * the later one replaces the earlier.
     */
    private fun renderSchemes(list: MutableList<WeightRecordEntity>) {
        lastWeight = 0f
        val calendarSchemes: MutableMap<String, Calendar> = HashMap()
        val workingCal = newCalendar()
        for (record in list) {
            // One calendar is reused for every record, only its time is reset.
            workingCal.timeInMillis = record.createTime
            val scheme = createScheme(
                workingCal.get(JavaCalendar.YEAR),
                workingCal.get(JavaCalendar.MONTH) + 1,
                workingCal.get(JavaCalendar.DAY_OF_MONTH),
                0,
                formatWeight(record.weight)
            )
            calendarSchemes[scheme.toString()] = scheme

            // Updated after formatting, so each label compares with the record before it in list
            // order; e.g. 70 then 71 gives a second label ending in ↑.
            lastWeight = record.weight
        }
        calendarView.setSchemeDate(calendarSchemes)
    }

    private fun setupCalendarListeners() {
        // A day-only library calendar for today, which the interceptor uses to block days after
        // it.
        val today = Calendar()
        today.year = newCalendar().get(JavaCalendar.YEAR)
        today.month = newCalendar().get(JavaCalendar.MONTH) + 1
        today.day = newCalendar().get(JavaCalendar.DAY_OF_MONTH)
        calendarView.setOnCalendarInterceptListener(CalendarInterceptListener(today, this))
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {}

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only user clicks open dialogs; selections made in code are ignored.
                if (!isClick) {
                    return
                }
                if (fastClickDisable(800L)) {
                    return
                }
                // A day with a record opens the details dialog for that date; any other day opens
                // the weight picker.
                val existing = findRecordFor(calendar)
                if (existing != null) {
                    DataWeightMoreDialog(
                        context,
                        formatter.format(calendar?.timeInMillis ?: System.currentTimeMillis())
                    )
                        .show()
                } else {
                    // The picker starts from the profile weight, or, when there is none, from 60
                    // for a woman and 80 otherwise, including when there is no user.
                    val baseWeight = UserCenter.user?.weight
                        ?: if (UserCenter.user?.isWoman == true) {
                            60f
                        } else {
                            80f
                        }
                    WeightSelectDialog(
                        context,
                        baseWeight,
                        context.getString(R.string.record_weight)
                    ) { newWeight: Float ->
                        saveWeight(newWeight, calendar?.timeInMillis ?: System.currentTimeMillis())
                    }
                        .show()
                }
            }
        })
    }

    /**
     * Saving for today's date also updates the profile weight and uploads it, before the database
     * write starts.
     */
    internal fun saveWeight(
        curWeight: Float,
        time: Long,
    ) {
        var reloadToday = false
        if (FastingStatistics.sameDay(time, System.currentTimeMillis())) {
            reloadToday = true
            UserCenter.setUserInfo(weight = curWeight)
            UserCenter.uploadUserInfoToService()
        }
        // The coroutine is not tied to this view; the database write runs on IO, then the event
        // and task updates run on Main.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // Formatting to yyyy-MM-dd and parsing back moves the time to midnight of that
                // day, e.g. 14:30 becomes 00:00, so date and createTime name the same day.
                val ioFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                var date = ioFormatter.format(time)
                var formattedDate = ioFormatter.parse(date)
                var currentTime = newCalendar()
                currentTime.time = formattedDate!!
                currentTime.cloneTime()
                var createTime = currentTime.timeInMillis
                var timeString = DateFormatUtils.format(currentTime, "HH:mm:ss")
                val weightRecord =
                    WeightRecordEntity(curWeight, date, timeString, createTime)
                DBDatabase.get().weightDao.addOrUpdate(weightRecord)
            }
            withContext(Dispatchers.Main) {
                // The RefreshRecord event is posted only when the saved day is today.
                if (reloadToday) {
                    EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                }
                TaskManager.finishTask("Weight")
                TaskManager.finishTask("weight", true)
            }
        }
    }

    /**
     * Returns the first stored record whose createTime falls on the same day as the tapped date,
     * using a zero DATE interval; a null calendar is compared with now.
     */
    private fun findRecordFor(calendar: Calendar?): WeightRecordEntity? {
        for (rec in records) {
            if (interval(
                    newCalendar(rec.createTime),
                    newCalendar(calendar?.timeInMillis ?: System.currentTimeMillis()),
                    JavaCalendar.DATE
                ) == 0L
            ) {
                return rec
            }
        }
        return null
    }

    /**
     * renderSchemes always passes color 0; scheme holds the label text shown for the day.
     */
    private fun createScheme(year: Int, month: Int, day: Int, color: Int, scheme: String?): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = scheme
        return calendar
    }

    // Arrow marks the change against the previously rendered record
    private fun formatWeight(weight: Float): String {
        // No arrow when there is no earlier weight (lastWeight 0) or when the weight is equal to
        // it.
        return if (lastWeight == 0f) {
            (weight.transWeightFloat()).toDecimalOne()!!
        } else if (lastWeight > weight) {
            "${(weight.transWeightFloat()).toDecimalOne()}↓"
        } else if (lastWeight < weight) {
            "${(weight.transWeightFloat()).toDecimalOne()}↑"
        } else {
            (weight.transWeightFloat()).toDecimalOne()!!
        }
    }
}
