/*
 * Drives WeightRecordActivity and the data screens against the TestServer and the app's Room
 * database. The first test confirms 65 for today and checks both the stored row and the server
 * profile. The second picks a day two days back through the calendar dialog, stores 71.3 and
 * checks that the profile weight is unchanged. The third seeds records, opens the weight details
 * from the dashboard card and watches the minimum follow a lower record added later. DAO calls go
 * through io, and the later tests delete the rows they add.
 */
package com.selmero.fasting.page

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.haibin.calendarview.CalendarUtil
import com.haibin.calendarview.CalendarView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.data.DataActivity
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.selector.WeightSelectDialogView
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 13: today's weight is stored, kept in the profile and sent to the server; a past day's only in
 * the records; the weight card's details screen shows the records.
 */
@RunWith(RobolectricTestRunner::class)
class WeightJobTest {
    @Test
    fun todaysWeightIsStoredAndSentToTheServer() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val activity = Launcher.start(Intent(app, WeightRecordActivity::class.java))
        activity.findViewById<WeightSelectDialogView>(R.id.mWeightSelector).setDefaultValue(65f)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(R.id.confirmBtn).performClick()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        // The block returns null until the row for today's key exists, so the wait ends once the
        // save has reached the database.
        val stored = Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().weightDao.getDayData(today) }).get()
        }
        assertEquals(65f, stored!!.weight)
        // The profile upload is asynchronous, so the server is polled until it reports 65.
        assertEquals(65f, Launcher.waitFor(20000) {
            Api.updateUserInfo().networkSync.body?.data?.weight?.takeIf { it == 65f }
        })
    }

    private val app = RuntimeEnvironment.getApplication()
    private val dao get() = DBDatabase.get().weightDao
    /**
     * Runs block on a new single-thread executor and blocks until it returns, keeping Room calls
     * off the main thread.
     */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()
    private fun key(day: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.time)

    /** Taps [day] in the calendar dialog that the day title opens (weeks of 7 cells, 56 dp tall). */
    private fun pickDay(activity: Activity, day: Calendar) {
        Thread.sleep(1000)
        activity.findViewById<View>(R.id.dayText).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Only the month is compared: a day two days back is either in this month or in the one
        // before, so one tap on leftBtn is enough.
        if (day[Calendar.MONTH] != Calendar.getInstance()[Calendar.MONTH]) {
            Thread.sleep(1000)
            dialog.findViewById<View>(R.id.leftBtn).performClick()
        }
        val month = Launcher.waitFor(20000) {
            dialog.findViewById<CalendarView>(R.id.calendarView).findViewWithTag<View>("month_view")?.takeIf { it.width > 0 }
        }!!
        // Gives the cell index in a Sunday-first grid: the month's leading days plus the date
        // minus one. For a month whose first day is a Tuesday (2 leading cells), the 10th is cell
        // 11, which is column 4, row 1.
        val cell = CalendarUtil.getMonthViewStartDiff(day[Calendar.YEAR], day[Calendar.MONTH] + 1, Calendar.SUNDAY) + day[Calendar.DATE] - 1
        // month.width / 7 is integer division, which matches cells that are a whole number of
        // pixels wide. x is the column's centre: column 4 at a width of 1078 gives 4.5 × 154 =
        // 693.
        val x = (cell % 7 + 0.5f) * (month.width / 7) // the view's cells are a whole number of pixels wide
        // Rows are 56 dp tall, so the row's centre is converted to pixels with the display
        // density.
        val y = (cell / 7 + 0.5f) * 56 * app.resources.displayMetrics.density
        val now = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same point and time make the calendar see a tap on that cell.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        Launcher.waitFor(2000) { null } // the day's record loads into the selector
    }

    @Test
    fun aPastDaysWeightIsStoredButNotPutInTheProfile() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Read before the edit so the asserts below can show that the past day's weight never
        // reached the profile, locally or on the server.
        val profile = UserCenter.getUser()!!.weight
        val activity = Launcher.start(Intent(app, WeightRecordActivity::class.java))
        val day = Calendar.getInstance().apply { add(Calendar.DATE, -2) }
        pickDay(activity, day)
        activity.findViewById<WeightSelectDialogView>(R.id.mWeightSelector).setDefaultValue(71.3f)
        Thread.sleep(1000)
        activity.findViewById<View>(R.id.confirmBtn).performClick()
        val stored = Launcher.waitFor(20000) { io { dao.getDayData(key(day)) } }!!
        assertEquals(71.3f, stored.weight)
        assertEquals(profile, UserCenter.getUser()!!.weight)
        assertEquals(profile, Api.updateUserInfo().networkSync.body!!.data!!.weight)
        io { dao.delete(stored) }
    }

    @Test
    fun theWeightCardOpensDetailsThatShowTheRecords() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.weightUnitWithKg = true
        val day = Calendar.getInstance().apply { add(Calendar.DATE, -1); set(Calendar.HOUR_OF_DAY, 12) }
        val lowest = WeightRecordEntity(30.1f, key(day), "12:00:00", day.timeInMillis)
        io { dao.addOrUpdate(lowest) }
        val data = Launcher.start(Intent(app, DataActivity::class.java))
        // Drops any activity the dashboard started while opening, so nextStartedActivity below is
        // the one the card tap launched.
        shadowOf(app).clearNextStartedActivities()
        Thread.sleep(1000)
        data.findViewById<View>(R.id.holderWeight).findViewById<View>(R.id.weightView).performClick()
        val details = Launcher.start(shadowOf(app).nextStartedActivity)
        assertEquals("30.1", Launcher.waitFor(20000) {
            details.findViewById<TextView>(R.id.weightMinNum).text.toString().takeIf { it == "30.1" }
        })
        day.add(Calendar.DATE, -1)
        val lower = WeightRecordEntity(29.5f, key(day), "12:00:00", day.timeInMillis)
        // Adding a lower record while the screen is open checks that it reloads from the database:
        // the minimum must move to 29.5 without reopening.
        io { dao.addOrUpdate(lower) }
        assertEquals("29.5", Launcher.waitFor(20000) {
            details.findViewById<TextView>(R.id.weightMinNum).text.toString().takeIf { it == "29.5" }
        })
        assertEquals(1, details.findViewById<LineChart>(R.id.weightLineChart).axisRight.limitLines.size) // one goal line, not one per load
        io { dao.delete(lowest); dao.delete(lower) }
    }
}
