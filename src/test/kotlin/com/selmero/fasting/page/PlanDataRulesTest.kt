/*
 * Checks the number rules behind the plan result and the data screens, partly by calling
 * FastingStatistics directly and partly through the screens. Fixed times come from at(), which
 * builds local times in 2024. The screen tests feed in a record or database rows, act through
 * dialogs or touch events, and compare the texts shown. tapDay finds a month in the range picker's
 * list and taps a day cell by its position, so the range test can pick two days and read the
 * average water.
 */
package com.selmero.fasting.page

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.utils.format
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ExclusiveData
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.data.DataFastingRecordActivity
import com.selmero.fasting.page.data.DataWaterDetailsActivity
import com.selmero.fasting.page.data.FastingStatistics
import com.selmero.fasting.page.scheduleDetailpage.ExclusiveResultActivity
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.picker.DatePickerDialog
import com.selmero.fasting.views.picker.DatePickerView
import com.selmero.fasting.views.picker.NumberPicker
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executors

/** Rules of jobs 3 and 21: BMI and body fat from the answers, the day counts of the records, the duration split, a picked range. */
@RunWith(RobolectricTestRunner::class)
class PlanDataRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One hour in milliseconds.
     */
    private val hour = 3600000L

    /**
     * Builds a local time in 2024 at [h]:00:00 on [day] of [month], March by default; Calendar.set
     * leaves the milliseconds as getInstance read them from the clock.
     */
    private fun at(day: Int, h: Int, month: Int = Calendar.MARCH) = Calendar.getInstance().apply { set(2024, month, day, h, 0, 0) }.timeInMillis

    @Test
    fun resultShowsBmiOfTheAnswersAndBodyFatFollowsBmiAndAge() {
        AppSettings.recommendData = ExclusiveData(1, 70f, 70f, 60f, 0.8f, 91, 175f, "1990")
        val result = Launcher.start(Intent(app, ExclusiveResultActivity::class.java))
        // A weight of 70 and a height of 175 cm give 70 / 1.75² = 70 / 3.0625 = 22.86, shown to
        // one decimal as 22.9, which falls in the normal band.
        assertEquals("22.9", result.findViewById<TextView>(R.id.bmiCountView).text.toString())
        assertEquals(app.getString(R.string.bmi_level_normal), result.findViewById<TextView>(R.id.bmiDescView).text.toString())
        val man = User().apply { gender = "male"; birthday = "1990"; weight = 70f; height = 175f }
        // Age is this year minus the birth year, so the expected body fat rises by 0.23 for each
        // later year the test runs in.
        val age = Calendar.getInstance().get(Calendar.YEAR) - 1990
        assertEquals(1.2f * man.bmiNum + 0.23f * age - 16.2f, man.bodyFatNum, 0.01f)
    }

    @Test
    fun fastsAreSplitOverTheirDaysAndWeightsAveragedPerDay() {
        val night = FastingRecordEntity().apply { fasting = 1; startTime = at(4, 22); endTime = at(5, 6) }
        val notFast = FastingRecordEntity().apply { fasting = 0; startTime = at(5, 8); endTime = at(5, 20) }
        // The 22:00 to 06:00 fast is cut at midnight into 2 h on the 4th and 6 h on the 5th; the
        // record with fasting = 0 adds no entry.
        assertEquals(listOf(2f, 6f), FastingStatistics.cateDurationTime(listOf(night, notFast)).map { it.hour })
        assertEquals(0, FastingStatistics.cateDurationTime(emptyList()).size)
        // Entry i goes to day 4 + i / 2 at hour 9 + i, so 60 and 62 fall on the 4th and 70 on the
        // 5th.
        val weights = listOf(60f, 62f, 70f).mapIndexed { i, w -> WeightRecordEntity(w, "", "", at(4 + i / 2, 9 + i)) }
        // Weights on the same day are averaged: (60 + 62) / 2 = 61 for the 4th, and 70 alone for
        // the 5th.
        assertEquals(listOf(61f, 70f), FastingStatistics.cateWeightRecordData(weights, 4, 0).map { it.weight })
        // Both ends count: two times on one day give 1 day, 23:00 to 01:00 the next day gives 2,
        // and 31 January to 1 February gives 2 months.
        assertEquals(listOf(1, 2, 2), listOf(FastingStatistics.getDiffDays(at(4, 1), at(4, 23)),
            FastingStatistics.getDiffDays(at(4, 23), at(5, 1)), FastingStatistics.getDiffMonth(at(31, 1, Calendar.JANUARY), at(1, 1, Calendar.FEBRUARY))))
        // 90 minutes become hours and minutes as text, 1 and 30.
        assertEquals(listOf("1", "30"), FastingStatistics.getHHmmArray(90 * 60000L)!!.toList())
    }

    @Test
    fun aFutureEndTimeIsRefusedAndTheDurationStays() {
        val now = System.currentTimeMillis()
        // Starts 5.5 h ago and ends 4 h ago, so the fast lasts 1 h 30 min, which the screen shows
        // as 1 and 30 before any edit.
        val fast = FastingRecordEntity().apply { fasting = 1; startTime = now - 5 * hour - 1800000; endTime = now - 4 * hour }
        val record = Launcher.start(Intent(app, DataFastingRecordActivity::class.java).putExtra("data", fast))
        fun shown() = listOf(R.id.fastingHour, R.id.fastingMinute, R.id.endTime).map { record.findViewById<TextView>(it).text.toString() }
        val before = shown()
        assertEquals(listOf("1", "30"), before.take(2))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        record.findViewById<View>(R.id.endTime).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // A date one day ahead puts the end time in the future, which the screen must refuse.
        picker.setDate(Calendar.getInstance().apply { add(Calendar.DATE, 1) })
        picker.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(app.getString(R.string.modify_time_future_toast),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.cq.core.R.id.textView).text.toString())
        // The hour, minute and end-time texts are unchanged, so the refused time was not applied.
        assertEquals(before, shown())
        // The confirm button stays at half alpha after the refused edit.
        assertEquals(0.5f, record.findViewById<View>(R.id.fatingRecordConfirmBtn).alpha)
    }

    @Test
    fun aMonthPickedOnTheThirtyFirstKeepsTheDayInThatMonth() {
        val picker = DatePickerView(app)
        // The start date is 31 January 2025 at 08:00; February 2025 has only 28 days.
        picker.setDate(Calendar.getInstance().apply { set(2025, Calendar.JANUARY, 31, 8, 0) })
        val month = picker.findViewById<NumberPicker>(R.id.month)
        month.value = 2 // as a scroll of the wheel by the user
        // The listener is called by hand with old value 1 and new value 2 (January to February),
        // as the wheel would report them.
        shadowOf(month).onValueChangeListener.onValueChange(month, 1, 2)
        // The day is clamped from 31 to 28, the last day of February 2025, instead of rolling into
        // March.
        assertEquals("2025-02-28", format(picker.date, "yyyy-MM-dd"))
    }

    /** Taps [day] on the range picker's month list, where each month has a week-day row and rows of 100 px. */
    private fun tapDay(picker: Activity, day: Calendar) {
        val months = picker.findViewById<RecyclerView>(R.id.timeRecycler)
        // Each month position is scrolled into view and awaited until its holder is laid out; the
        // first one whose title matches the day's yyyy/MMM is used.
        val month = (0 until months.adapter!!.itemCount).firstNotNullOf { p ->
            months.scrollToPosition(p)
            Launcher.waitFor(20000) { months.findViewHolderForAdapterPosition(p) }!!.itemView
                .takeIf { it.findViewById<TextView>(R.id.monthText).text.toString() == format(day, "yyyy/MMM") }
        }.findViewById<View>(R.id.monthView)
        month.draw(Canvas(Bitmap.createBitmap(month.width, month.height, Bitmap.Config.ARGB_8888))) // a screen draws it before a tap
        // Cells count from the first row. The weekday of the 1st (Sunday is 1) minus 1 gives the
        // blank cells, and day - 1 is added. In a month that starts on a Wednesday, day 10 is cell
        // 3 + 9 = 12.
        val cell = (day.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1
        // The tap hits the centre of column cell % 7 and row cell / 7, plus one row to skip the
        // week-day row. Cell 12 gives x = 5.5 × width / 7 and y = 2.5 × 100 = 250.
        val (x, y, now) = Triple((cell % 7 + 0.5f) * month.width / 7, (cell / 7 + 1.5f) * 100, SystemClock.uptimeMillis())
        // A down and an up at the same point and time make a tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { month.dispatchTouchEvent(MotionEvent.obtain(now, now, it, x, y, 0)) }
        Launcher.waitFor(300) { null } // the view posts its click
    }

    @Test
    fun aRangePickedOnTheCalendarAveragesTheWaterOfItsDays() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Each day is at noon, the given number of days before today.
        val day = { back: Int -> Calendar.getInstance().apply { add(Calendar.DATE, -back); set(Calendar.HOUR_OF_DAY, 12) } }
        // The rows are written on their own thread and get() waits for it, so all four exist
        // before the screen reads them.
        Executors.newSingleThreadExecutor().submit {
            listOf(1 to 500, 3 to 1000, 20 to 2000, 40 to 700).forEach { (back, ml) ->
                DBDatabase.get().waterDao.addOrUpdate(WaterRecordEntity().apply {
                    // yearDay and createTime both come from the same day, so the text date and the
                    // timestamp agree.
                    yearDay = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day(back).time); createTime = day(back).timeInMillis; waterml = ml
                })
            }
        }.get()
        val water = Launcher.start(Intent(app, DataWaterDetailsActivity::class.java))
        // Lets the screen finish loading before the custom button is tapped.
        Launcher.waitFor(2000) { null }
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        water.findViewById<View>(R.id.customBtn).performClick()
        val picker = Launcher.start(shadowOf(app).nextStartedActivity)
        // Taps 20 days back and then 3 days back, the start and end of the range; the records 1
        // and 40 days back fall outside it.
        listOf(20, 3).forEach { tapDay(picker, day(it)) }
        Thread.sleep(1000)
        picker.findViewById<View>(R.id.selectTimeConfirmBtn).performClick()
        assertEquals("166.7", Launcher.waitFor(20000) {
            water.findViewById<TextView>(R.id.waterNumText).text.toString().takeIf { it == "166.7" }
        }) // (2000 + 1000) ml over the 18 days picked
    }
}
