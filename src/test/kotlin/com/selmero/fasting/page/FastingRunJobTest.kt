/*
 * Exercises the fasting page while a fast is running. Each test sets a user, a plan from
 * TestServer and a fast that started hours ago before launching the page. The tests move
 * ScheduleManager's current plan start back to add elapsed time, advance the main looper so that
 * the timer redraws, and read results from views, the database, AppSettings or the plan state
 * TestServer last received. syncedPlan reads that state by reflection, so it depends on TestServer
 * keeping a private JSONObject field named state.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Job 6: ending a running fast stores its record and opens the finish page; stopping ends the plan; the timer
 * ticks, the manual-record switch is synced and body states open at the elapsed time.
 */
@RunWith(RobolectricTestRunner::class)
class FastingRunJobTest {
    @Test
    fun endingTheFastStoresItsRecordAndStoppingEndsThePlan() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Plan 5's name is checked on the stored record below.
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(5).networkSync.body!!.data), false)
        // The fast began 3 h ago, and the stored record must keep this exact start.
        val started = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3)
        ScheduleManager.startFasting(true, started)
        val app = RuntimeEnvironment.getApplication()
        val fasting = Launcher.start(Intent(app, FastingActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        fasting.findViewById<View>(R.id.changeStatusButtonView).performClick()
        Thread.sleep(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.generalConfirmBtn).performClick()
        // Polls for the newest fasting record off the main thread until ending the fast has saved
        // it.
        val record = Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().biGuDao.findByTimeNew() }).get()
        }
        assertEquals(started, record!!.startTime)
        assertEquals("Casual Fasting", record.scheduleName)
        assertEquals(FastingFinishActivity::class.java.name, Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }!!.component!!.className)
        assertEquals(false, ScheduleManager.mUsingPlane!!.isFasting)

        Thread.sleep(1000)
        fasting.findViewById<View>(R.id.stopScheduleButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        // Stopping clears the plan both in memory and in AppSettings, and closes the page.
        assertNull(ScheduleManager.mSchedule)
        assertNull(AppSettings.getSchedule())
        assertTrue(fasting.isFinishing)
    }

    private fun startFast(hoursAgo: Long): FastingActivity {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(1).networkSync.body!!.data), false)
        ScheduleManager.startFasting(true, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hoursAgo))
        return Launcher.start(Intent(RuntimeEnvironment.getApplication(), FastingActivity::class.java)) as FastingActivity
    }

    /** The plan data last synced to the server stand-in (no app call reads it back). */
    private fun syncedPlan(): JSONObject? {
        // The field is private, so reflection opens it, and the cast fails if it does not hold a
        // JSONObject.
        val state = TestServer.server.javaClass.getDeclaredField("state").apply { isAccessible = true }.get(TestServer.server) as JSONObject
        val data = state.getJSONObject("users").getJSONObject(UserCenter.userId.toString())?.getJSONObject("schedule")?.getString("planData")
        // Missing keys give null through the safe calls, and an empty or missing planData also
        // yields null.
        return if (data.isNullOrEmpty()) null else JSON.parseObject(data)
    }

    @Test
    fun timerTicksAndManualRecordIsSyncedButStaysOnOnceOverTime() {
        AppSettings.manueRecord = false
        val fasting = startFast(3)
        // Parses the last 8 characters as hh:mm:ss into seconds, e.g. "04:30:00" is 16200.
        val seconds = { id: Int -> fasting.findViewById<TextView>(id).text.takeLast(8).split(":").map { it.toInt() }.let { it[0] * 3600 + it[1] * 60 + it[2] } }
        // Moving the start 90 min earlier turns the 3 h elapsed into 4.5 h, which is 16200 s.
        ScheduleManager.mUsingPlane!!.scheduleStartTime -= TimeUnit.MINUTES.toMillis(90)
        // One second of looper time lets the timer tick and redraw with the moved start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(16200.0, seconds(R.id.timeView).toDouble(), 60.0)
        // 41400 s is 11.5 h, which together with the 4.5 h elapsed makes 16 h; both checks allow
        // 60 s of drift.
        assertEquals(41400.0, seconds(R.id.pastTimeView).toDouble(), 60.0)
        assertEquals(fasting.getString(R.string.fasting_page_body_status_desc, "2", "4", "8"), fasting.findViewById<TextView>(R.id.bodyStatusDesc).text.toString())
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        fasting.findViewById<View>(R.id.modifyButton).performClick()
        // The first tap turns manual recording on; the wait holds until the plan synced to
        // TestServer shows manualRecord as true.
        assertEquals(true, Launcher.waitFor(20000) { syncedPlan()?.getBoolean("manualRecord")?.takeIf { it } })
        // Another 13 h back gives 17.5 h elapsed, past the 16 h that the two views added up to, so
        // the second tap brings up a dialog that must be confirmed.
        ScheduleManager.mUsingPlane!!.scheduleStartTime -= TimeUnit.HOURS.toMillis(13)
        Thread.sleep(1000)
        fasting.findViewById<View>(R.id.modifyButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        // After the confirm, manual recording stays on and the toast explains why.
        assertTrue(AppSettings.manueRecord)
        assertEquals(fasting.getString(R.string.fasting_auto_record_toast), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView).text.toString())
    }

    @Test
    fun bodyStateOpensAtTheStateOfTheElapsedTime() {
        AppSettings.manueRecord = true
        val fasting = startFast(13)
        val root = fasting.window.decorView
        // An exact 1080 × 6000 layout gives the ring a real size, since Bitmap.createBitmap
        // rejects a zero width or height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 6000)
        val ring = fasting.findViewById<View>(R.id.timeProgressView)
        ring.draw(Canvas(Bitmap.createBitmap(ring.width, ring.height, Bitmap.Config.ARGB_8888)))
        Thread.sleep(1000)
        fasting.findViewById<View>(R.id.fastingStepGroup).performClick()
        val page = Launcher.start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals(BodyStateActivity::class.java, page.javaClass)
        assertEquals(page.getString(R.string.body_status_4), page.findViewById<TextView>(R.id.stateTitleView).text.toString())
        // 13 h elapsed falls in the 12-18 h band, so the body state page opens on that state.
        assertEquals("12-18h", page.findViewById<TextView>(R.id.stateHourView).text.toString())
    }
}
