/*
 * Drives the schedule editor on Robolectric. Each test starts the TestServer, logs in a device
 * user and installs a plan, fetched by id, as the running schedule before opening FastingActivity.
 * The first test follows the Edit Schedule button into ScheduleModifyForWeekActivity, taps the
 * first day cell, saves and picks the "my schedule" option in the dialog. It then checks that the
 * stored schedule and the running one have the same fasting pattern. The second test checks that
 * plan 1 leaves the button hidden.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleDay
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job 8: Edit Schedule on a day plan opens the week editor, where a fasting day moved to today becomes "my schedule" and
 * the running schedule; an hourly plan offers no day editor.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleModifyJobTest {
    @Test
    fun movedFastingDayIsSavedAsMySchedule() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Clears the stored copy under the true flag, which is the flag getSchedule(true) reads
        // below, so the assertion can only pass on what this save writes.
        AppSettings.saveSchedule(null, true)
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(4).networkSync.body!!.data))
        val app = RuntimeEnvironment.getApplication()
        val edit = Launcher.start(Intent(app, FastingActivity::class.java)).findViewById<View>(R.id.editScheduleButton)
        assertTrue(edit.isShown)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        edit.performClick()
        // In Robolectric the click only records an Intent, so the editor is started by hand from
        // the recorded one.
        val editor = Launcher.start(shadowOf(app).nextStartedActivity)
        assertEquals(ScheduleModifyForWeekActivity::class.java, editor.javaClass)
        val days = editor.findViewById<RecyclerView>(R.id.recyclerViewTop)
        // A RecyclerView binds no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        days.measure(0, 0); days.layout(0, 0, 1080, 2000)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        days.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Thread.sleep(1000)
        editor.findViewById<View>(R.id.saveButton).performClick()
        Thread.sleep(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.saveToMySchedule).performClick()
        // Writes one character per entry of mDaySchedule, "1" for a fasting day and "0" otherwise,
        // so both checks compare the whole week in order.
        val fastingDays = { s: ScheduleDay -> s.mDaySchedule!!.joinToString("") { if (it.isFastingDay()) "1" else "0" } }
        assertEquals("1000100", fastingDays(AppSettings.getSchedule(true) as ScheduleDay))
        assertEquals("1000100", fastingDays(ScheduleManager.mSchedule as ScheduleDay))
        assertTrue(editor.isFinishing)
    }

    @Test
    fun anHourlyPlanOffersNoDayEditor() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(1).networkSync.body!!.data))
        val fasting = Launcher.start(Intent(RuntimeEnvironment.getApplication(), FastingActivity::class.java))
        assertFalse(fasting.findViewById<View>(R.id.editScheduleButton).isShown)
    }
}
