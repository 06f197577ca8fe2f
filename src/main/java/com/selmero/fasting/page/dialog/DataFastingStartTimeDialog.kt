/*
 * Lets the user pick a new start or end time for one fasting record on month, day, hour and minute
 * wheels, then passes the chosen epoch milliseconds to the listener. onCreate wires the click
 * handlers, fills the wheels from the record's current time through initViews, and loads the
 * user's other fasting records in the background. On confirm, selectedTimeMillis reads the wheels
 * and isValidTime checks that value against the present, the record's other boundary and the
 * loaded records. Only a value that passes every check reaches the listener. A timeType of 0 edits
 * the start time; any other value selects the end-time title and toast.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.contrarywind.view.WheelView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.utils.newList
import com.selmero.fasting.views.StrokeText
import com.selmero.fasting.views.TextViewWithFont
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wheel.ListWheelAdapter

/**
 * fastingData must be non-null and hold the time being edited, because initViews dereferences it
 * with !!.
 */
class DataFastingStartTimeDialog(
    context: Context,
    private var fastingData: FastingRecordEntity? = null,
    private var timeType: Int? = null,
    private var listener: ((Long) -> Unit)? = null
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_data_fasting_start_time)
        // The lambda's receiver is the clicked view, and each branch compares it against a
        // looked-up view. timeView matches no branch, so clicks on it do nothing.
        setOnClickListener(
            findViewById<TextViewWithFont>(R.id.confirmButton),
            findViewById<TextViewWithFont>(R.id.cancelView),
            findViewById<ConstraintLayout>(R.id.timeView),
            findViewById<FrameLayout>(R.id.timeDialog)
        ) {
            when {
                // When fastClickDisable(800L) returns true, the click is dropped before any other
                // branch is checked.
                fastClickDisable(800L) -> Unit
                this == this@DataFastingStartTimeDialog.findViewById<TextViewWithFont>(R.id.confirmButton) -> {
                    val saveTime = selectedTimeMillis()
                    // On a failed check the dialog stays open; isValidTime has already shown the
                    // reason, except while records are still loading.
                    if (isValidTime(saveTime)) {
                        val message = if (timeType == 0) {
                            context.getString(com.selmero.globleFasting.R.string.modify_start_time_success)
                        } else {
                            context.getString(com.selmero.globleFasting.R.string.modify_end_time_success)
                        }
                        showToast1(message, context)
                        listener?.invoke(saveTime)
                        dismiss()
                    }
                }

                this == this@DataFastingStartTimeDialog.findViewById<FrameLayout>(R.id.timeDialog) || this == this@DataFastingStartTimeDialog.findViewById<TextViewWithFont>(R.id.cancelView) -> {
                    dismiss()
                }
            }
        }
        // initViews runs first so the wheels are filled at once. The database query finishes
        // later, and until then confirm is a no-op.
        initViews()
        loadOtherRecords()
    }

    /**
     * Fasting records other than the one being edited, used only for the overlap check in
     * isValidTime.
     */
    private val otherRecords = arrayListOf<FastingRecordEntity>()
    /**
     * Set only after otherRecords is filled, so validation never runs against a partial list.
     */
    private var recordsLoaded = false

    /**
     * The month wheel shows 1 to 12, while Calendar months are zero-based. selectedTimeMillis and
     * the month listener account for this offset.
     */
    private val months: ArrayList<String> by lazy { newList(1, 12) }
    private val hours: ArrayList<String> by lazy { newList(0, 23) }
    private val minutes: ArrayList<String> by lazy { newList(0, 59) }

    /**
     * Takes a zero-based Calendar month and returns its day numbers in the record's start year. In
     * a leap year, month 1 gives 29 entries.
     */
    private fun buildDayList(month: Int): ArrayList<String> {
        val data = arrayListOf<String>()
        val calendar = newCalendar()
        // The day is set to 1 before the month is changed. Otherwise a current day of 31 with
        // month set to 1 would roll the calendar into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.YEAR, newCalendar(fastingData?.startTime ?: System.currentTimeMillis()).get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, month)
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        for (day in 1..maxDay) {
            data.add(day.toString())
        }
        return data
    }

    /**
     * Builds the time from the record's start year plus the four wheel values. Seconds and
     * milliseconds are not set here, so they keep whatever newCalendar() holds.
     */
    private fun selectedTimeMillis(): Long {
        val startTime = fastingData?.startTime ?: System.currentTimeMillis()
        val baseCalendar = newCalendar(startTime)
        val year = baseCalendar.get(Calendar.YEAR)
        val month =
            (findViewById<WheelView>(R.id.monthWheel).adapter.getItem(findViewById<WheelView>(R.id.monthWheel).currentItem) as String).toInt()
        val day =
            (findViewById<WheelView>(R.id.dayWheel).adapter.getItem(findViewById<WheelView>(R.id.dayWheel).currentItem) as String).toInt()
        val hour =
            (findViewById<WheelView>(R.id.hourWheel).adapter.getItem(findViewById<WheelView>(R.id.hourWheel).currentItem) as String).toInt()
        val minute =
            (findViewById<WheelView>(R.id.minuteWheel).adapter.getItem(findViewById<WheelView>(R.id.minuteWheel).currentItem) as String).toInt()
        val calendar = newCalendar()
        // Subtracting one turns the wheel's 1 to 12 label into Calendar's zero-based month.
        calendar.set(year, month - 1, day, hour, minute)
        return calendar.timeInMillis
    }

    private fun loadOtherRecords() {
        // Queries the database on the IO dispatcher. Appending to the list and setting the flag
        // happen back in the launching coroutine.
        launch {
            val records = withContext(Dispatchers.IO) {
                DBDatabase.get().biGuDao.findAllDesc().filter {
                    // Excludes the edited record by code so it cannot overlap with itself.
                    it.fasting == 1 && it.code != fastingData?.code
                }
            }
            otherRecords.addAll(records)
            recordsLoaded = true
        }
    }

    private fun isValidTime(saveTime: Long): Boolean {
        // Returns false silently while the query is unfinished, so confirm does nothing and no
        // toast appears.
        if (!recordsLoaded) return false
        val currentTime = System.currentTimeMillis()
        if (saveTime >= currentTime) {
            showToast1(context.getString(com.selmero.globleFasting.R.string.modify_time_future_toast), context)
            return false
        }
        // A new start must fall strictly before the record's end. A missing end falls back to now,
        // which the earlier check already rules out.
        if (timeType == 0 && saveTime >= (fastingData?.endTime ?: System.currentTimeMillis())) {
            showToast1(context.getString(com.selmero.globleFasting.R.string.modify_out_end_toast), context)
            return false
        }
        if (timeType == 1 && saveTime <= (fastingData?.startTime ?: System.currentTimeMillis())) {
            showToast1(context.getString(com.selmero.globleFasting.R.string.modify_before_start_toast), context)
            return false
        }

        // Reject a time inside another fast, or a range that fully spans one.
        val startTime = if (timeType == 0) saveTime else fastingData?.startTime ?: System.currentTimeMillis()
        val endTime = if (timeType == 1) saveTime else fastingData?.endTime ?: System.currentTimeMillis()
        val hasOverlap = otherRecords.firstOrNull { record ->
            val directHit = saveTime in record.startTime..record.endTime
            // Example: another fast runs from 10:00 to 12:00, and the edited range becomes 9:00 to
            // 13:00. Neither end lands inside it, but the range covers it, so the value is
            // rejected.
            val coveredByFirstSave = startTime <= record.startTime && endTime >= record.endTime
            directHit || coveredByFirstSave
        } != null
        if (hasOverlap) {
            showToast1(context.getString(com.selmero.globleFasting.R.string.modify_before_changeing_plan), context)
            return false
        }
        return true
    }

    private fun initViews() {
        findViewById<StrokeText>(R.id.titleView).text = if (timeType == 0) {
            context.getString(com.selmero.globleFasting.R.string.modify_fasting_start_title)
        } else {
            context.getString(com.selmero.globleFasting.R.string.modify_fasting_end_title)
        }
        val timeValue = if (timeType == 0) {
            fastingData?.startTime
        } else {
            fastingData?.endTime
        }
        styleWheels()
        // The wheels start at the time being edited. The displayed year comes from this value,
        // while buildDayList and selectedTimeMillis use the start time's year.
        val calendar = newCalendar(timeValue!!)
        findViewById<TextView>(R.id.yearNum).text = calendar.get(Calendar.YEAR).toString()

        val days = buildDayList(calendar.get(Calendar.MONTH))
        findViewById<WheelView>(R.id.monthWheel).adapter = ListWheelAdapter(months)
        // The listener's index is zero-based, matching what buildDayList expects. Changing month
        // resets the day wheel to its first entry, so a stale day such as 31 cannot survive.
        findViewById<WheelView>(R.id.monthWheel).setOnItemSelectedListener { index ->
            findViewById<WheelView>(R.id.dayWheel).adapter = ListWheelAdapter(buildDayList(index))
            findViewById<WheelView>(R.id.dayWheel).currentItem = 0
        }
        val monthIndex = days.indexOf((calendar.get(Calendar.MONTH) + 1).toString())
        findViewById<WheelView>(R.id.monthWheel).currentItem = monthIndex

        findViewById<WheelView>(R.id.dayWheel).adapter = ListWheelAdapter(days)
        // The index lookups assume newList entries match Int.toString() output. If they don't,
        // indexOf returns -1.
        val dayIndex = days.indexOf(calendar.get(Calendar.DAY_OF_MONTH).toString())
        findViewById<WheelView>(R.id.dayWheel).currentItem = dayIndex

        findViewById<WheelView>(R.id.hourWheel).adapter = ListWheelAdapter(hours)
        val hourIndex = hours.indexOf(calendar.get(Calendar.HOUR_OF_DAY).toString())
        findViewById<WheelView>(R.id.hourWheel).currentItem = hourIndex

        findViewById<WheelView>(R.id.minuteWheel).adapter = ListWheelAdapter(minutes)
        val minuteIndex = minutes.indexOf(calendar.get(Calendar.MINUTE).toString())
        findViewById<WheelView>(R.id.minuteWheel).currentItem = minuteIndex
    }

    private fun styleWheels() {
        // Styling is applied before initViews sets the adapters. Each wheel is non-cyclic and
        // shows five rows with a faded, colored outer text.
        arrayOf(
            findViewById<WheelView>(R.id.monthWheel),
            findViewById<WheelView>(R.id.dayWheel),
            findViewById<WheelView>(R.id.hourWheel),
            findViewById<WheelView>(R.id.minuteWheel)
        ).forEach { wheel ->
            wheel.setCyclic(false)
            wheel.setDividerColor(Color.TRANSPARENT)
            wheel.setTextColorCenter(context.resources.getColor(com.selmero.globleFasting.R.color.main_black))
            wheel.setTextColorOut(Color.parseColor("#B9B0B0"))
            wheel.setItemsVisibleCount(5)
            wheel.setAlphaGradient(true)
            wheel.setLineSpacingMultiplier(2.0f)
            wheel.setTextSize(13.0f)
        }
    }
}
