/*
 * Checks the fasting plan rules under Robolectric against the test server, which every test starts
 * first so that Api requests resolve. plan() fetches a plan by id and turns it into a ScheduleHour
 * or ScheduleDay. Some tests set fields on that plan and read the phase it computes for the
 * current clock. Others log in with a device login, clear any running schedule, drive the pages
 * through Launcher, clicks and shadows, and then check ScheduleManager, AppSettings and the Room
 * database. Sleeps before taps keep each click past the app's 800 ms repeat guard.
 */
package com.selmero.fasting.bean.schedule

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.FastingActivity
import com.selmero.fasting.page.LoginActivity
import com.selmero.fasting.page.ScheduleListActivity
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.page.scheduleDetailpage.DayScheduleActivity
import com.selmero.fasting.page.scheduleDetailpage.HourScheduleActivity
import com.selmero.fasting.page.scheduleDetailpage.MyScheduleActivity
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Rules of jobs 5 to 8: plan phases, elapsed and remaining time, fasting days, the login and VIP gates and moved start times.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleRulesTest {
    /**
     * One hour in milliseconds; every offset below is built from it, so the expected values read
     * as hour counts.
     */
    private val hour = TimeUnit.HOURS.toMillis(1)

    /**
     * Fetches the plan synchronously and converts it. The !! make a missing body, missing data or
     * an unconvertible plan fail at once. Callers cast the result to the kind they expect for that
     * id, so a cast failure means the id maps to another plan type.
     */
    private fun plan(id: Long) = ScheduleFactory.planeToSchedule(Api.getScheduleDetail(id).networkSync.body!!.data)!!

    @Test
    fun hourPlanPhaseAndTimesFollowTheClock() {
        TestServer.start()
        val schedule = plan(1) as ScheduleHour
        // Milliseconds since today's midnight; mDayStartTime is set relative to it so that now
        // falls at a chosen point of the plan's day.
        val sinceMidnight = System.currentTimeMillis() - newCalendar().apply { clearTime() }.timeInMillis
        // The eating window opens two hours from now, so the plan is still fasting with 2 h to
        // run; the 5 s tolerance absorbs clock drift between the calls.
        schedule.mDayStartTime = sinceMidnight + 2 * hour
        val beforeWindow = schedule.getCurrentFastingPlane()!!
        assertTrue(beforeWindow.isFasting)
        assertEquals(2 * hour.toDouble(), beforeWindow.totalTime.toDouble(), 5000.0)
        // The window opened an hour ago, so the plan is in its eating phase and the test expects 7
        // h of it still to run.
        schedule.mDayStartTime = sinceMidnight - hour
        val inWindow = schedule.getCurrentFastingPlane()!!
        assertFalse(inWindow.isFasting)
        assertEquals(7 * hour.toDouble(), inWindow.totalTime.toDouble(), 5000.0)

        // Passing true with a start 4 h ago asks for a fast begun then. With the 16 h fast,
        // progress is 4 / 16 = 0.25, 12 h remain, and the phase is not past its end.
        val fast = schedule.getCurrentFastingPlane(true, System.currentTimeMillis() - 4 * hour)!!
        assertEquals(16 * hour, fast.totalTime)
        assertEquals(0.25, fast.progress().toDouble(), 0.001)
        assertEquals(12 * hour.toDouble(), fast.surplusTime().toDouble(), 5000.0)
        assertFalse(fast.isOutTime)
    }

    @Test
    fun dayPlanRepeatsItsFastingDaysUntilTheEnd() {
        TestServer.start()
        val schedule = plan(4) as ScheduleDay
        // An end 14 days after today's midnight gives a count of 14 plan days.
        schedule.mEndTime = newCalendar().apply { clearTime(); add(Calendar.DATE, 14) }
        assertEquals(14L, schedule.scheduleDayCount)
        // Nine days span more than a week, so the pattern is seen coming round: fasting on days 1
        // and 4, then on day 8, which is 1 + 7.
        assertEquals(listOf(false, true, false, false, true, false, false, false, true),
            (0..8).map { schedule.getDaySchedule(it)!!.isFastingDay() })
        // Day 0 is not a fasting day, so the current phase is type 0 and covers the whole day from
        // midnight, 24 h.
        val today = schedule.getCurrentFastingPlane()!!
        assertEquals(0, today.mFastingType)
        assertEquals(newCalendar().apply { clearTime() }.timeInMillis, today.scheduleStartTime)
        assertEquals(24 * hour, today.totalTime)
        assertFalse(schedule.isScheduleFinish())
        // With an end of yesterday the plan counts as finished, and day 0 no longer has a
        // schedule. A null detail converts to null instead of throwing.
        schedule.mEndTime = newCalendar().apply { add(Calendar.DATE, -1) }
        assertTrue(schedule.isScheduleFinish())
        assertNull(schedule.getDaySchedule(0))
        assertNull(ScheduleFactory.planeToSchedule(null))
    }

    @Test
    fun vipPlanOpensVipPageForNonVipAndStartsNothing() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Clears any running schedule so that the null checks at the end fail only if this tap
        // started one.
        ScheduleManager.stopSchedule()
        val app = RuntimeEnvironment.getApplication()
        val detail = Launcher.start(Intent(app, HourScheduleActivity::class.java).putExtra("scheduleId", 3L)) as HourScheduleActivity
        // Waits until the page has loaded plan 3; before that, the start button has no plan to act
        // on.
        Launcher.waitFor(20000) { detail.mData }
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        detail.findViewById<View>(R.id.startButton).performClick()
        // The tap leads to VipPage, and nothing is held by ScheduleManager or saved in
        // AppSettings.
        assertEquals(VipPage::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(ScheduleManager.mSchedule)
        assertNull(AppSettings.getSchedule())
    }

    @Test
    fun loggedOutStartOfMyScheduleOpensLoginAndStartsNothing() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        ScheduleManager.stopSchedule()
        // Saves plan 4 while logged in and then logs out; the test expects the first list row to
        // open MyScheduleActivity for that saved plan.
        AppSettings.saveSchedule(plan(4), true)
        UserCenter.setUser(null)
        val app = RuntimeEnvironment.getApplication()
        val list = Launcher.start(Intent(app, ScheduleListActivity::class.java).putExtra("disable_guide", true)) as ScheduleListActivity
        // Waits until the list adapter has rows; the RecyclerView creates no row views before
        // that.
        Launcher.waitFor(20000) { list.mFastAdapter.itemAdapter.adapterItems.takeIf { it.isNotEmpty() } }
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView builds view holders only once it is measured and laid out; the 1080 x
        // 4000 box leaves room for row 0.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 4000)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric only records the started intent, so Launcher.start runs it to get the page.
        val mine = Launcher.start(shadowOf(app).nextStartedActivity)
        assertEquals(MyScheduleActivity::class.java, mine.javaClass)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        mine.findViewById<View>(R.id.startButton).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(ScheduleManager.mSchedule)
        assertNull(AppSettings.getSchedule())
    }

    @Test
    fun fastStartBeforeTheLastRecordedFastIsRefused() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val midnight = newCalendar().apply { clearTime() }.timeInMillis
        // The last fast ran from 18:00 to 21:00 yesterday (midnight − 6 h to midnight − 3 h), and
        // the current fast began at 22:00.
        val last = FastingRecordEntity().apply { startTime = midnight - 6 * hour; endTime = midnight - 3 * hour; fasting = 1 }
        // Moving the start to 20:00 would fall inside that recorded fast, so the app shows the
        // have-record toast. The phase keeps its start at midnight − 2 h.
        val fasting = moveStartToYesterday20(last, isFasting = true, phaseStart = midnight - 2 * hour)
        assertEquals(fasting.getString(R.string.fasting_page_have_record), Launcher.waitFor(20000) {
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()
        })
        assertEquals(midnight - 2 * hour, ScheduleManager.mUsingPlane!!.scheduleStartTime)
    }

    @Test
    fun weekPlanStartsWithTheDayTappedOnItsCard() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        ScheduleManager.stopSchedule()
        val app = RuntimeEnvironment.getApplication()
        val detail = Launcher.start(Intent(app, DayScheduleActivity::class.java).putExtra("scheduleId", 4L)) as DayScheduleActivity
        Launcher.waitFor(20000) { detail.mData }
        // Taps the first day on the week card before starting. The stored week then begins with a
        // fasting day, followed by another four days later: "1000100".
        detail.findViewById<ViewGroup>(R.id.weekView).getChildAt(0).performClick()
        Thread.sleep(1000)
        detail.findViewById<View>(R.id.startButton).performClick()
        assertEquals(FastingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("1000100", (AppSettings.getSchedule() as ScheduleDay).mDaySchedule!!.joinToString("") { if (it.isFastingDay()) "1" else "0" })
    }

    @Test
    fun eatingStartMovedIntoTheLastFastEndsThatFastThere() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val midnight = newCalendar().apply { clearTime() }.timeInMillis
        // The last fast ran from 16:00 to 22:00 yesterday, and the eating phase began at 22:00,
        // its end.
        val last = FastingRecordEntity().apply { startTime = midnight - 8 * hour; endTime = midnight - 2 * hour; fasting = 1 }
        // Moving the eating start to 20:00 (midnight − 4 h) cuts the recorded fast so that it ends
        // there. The current phase starts at 20:00, and the phase held by ScheduleManager lasts 8
        // h.
        moveStartToYesterday20(last, isFasting = false, phaseStart = midnight - 2 * hour)
        assertEquals(midnight - 4 * hour, Launcher.waitFor(20000) {
            // Room queries run off the main thread here. The lookup is repeated until the stored
            // end time has been updated.
            Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().biGuDao.findById(last.code) }).get()!!.endTime.takeIf { it == midnight - 4 * hour }
        })
        assertEquals(midnight - 4 * hour, AppSettings.currentPlane!!.scheduleStartTime)
        assertEquals(8 * hour, ScheduleManager.mUsingPlane!!.totalTime)
    }

    /** For the logged-in user, with [last] stored as the last fast and a phase begun at [phaseStart], moves the start to 20:00 in the dialog. */
    private fun moveStartToYesterday20(last: FastingRecordEntity, isFasting: Boolean, phaseStart: Long): Activity {
        // Stores the last fast on a worker thread and blocks until the write is done, so the page
        // reads it on opening.
        Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().biGuDao.addOrUpdate(last) }).get()
        AppSettings.manueRecord = true
        ScheduleManager.setSchedule(plan(1), false)
        // Begins a fasting or an eating phase at phaseStart, which the start-time dialog then
        // moves.
        ScheduleManager.startFasting(isFasting, phaseStart)
        val fasting = Launcher.start(Intent(RuntimeEnvironment.getApplication(), FastingActivity::class.java))
        Thread.sleep(1000)
        fasting.findViewById<View>(R.id.startTimeView).performClick()
        // The latest dialog is the time picker opened by the tap on the start time.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<WheelView>(R.id.hourWheel).currentItem = 20
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        return fasting
    }
}
