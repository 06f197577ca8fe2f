/*
 * Runs the period settings and record flow against TestServer and the Room database. The stored
 * interval and duration are zeroed and every existing period record is deleted, so later checks
 * see only this run. On the settings screen, two picker dialogs set a 30-day cycle and a 6-day
 * period, and confirming stores them in AppSettings. The activity the settings screen then
 * requests is launched by hand. On that page a switch adds a record starting today and a delete
 * button removes it, each through a confirming dialog.
 */
package com.selmero.fasting.page.menstruation

import android.content.Intent
import android.view.View
import android.widget.NumberPicker
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 16: the cycle and period length are set, then a period starting today is recorded and deleted.
 */
@RunWith(RobolectricTestRunner::class)
class MenstruationJobTest {
    private val dao get() = DBDatabase.get().menstruationCollectionDao
    /**
     * The sync DAO call runs on a new single-thread executor and is awaited, so the test thread
     * never queries Room itself. Null entries are dropped.
     */
    private fun records() = Executors.newSingleThreadExecutor().submit(Callable { dao.findAllSync()!!.filterNotNull() }).get()

    /**
     * Opens the picker dialog behind a field, sets its wheel value directly and confirms it. The
     * newest dialog is taken to be the one just opened.
     */
    private fun pick(activity: android.app.Activity, field: Int, value: Int) {
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(field).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.numberPickerView).value = value
        dialog.findViewById<View>(R.id.confirmButton).performClick()
    }

    /**
     * Taps the button, then the confirm button of the newest dialog, which is the confirmation
     * that adding and deleting ask for.
     */
    private fun confirm(button: View) {
        button.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
    }

    @Test
    fun settingsAreKeptAndAPeriodIsAddedAndDeleted() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.menstruationInterval = 0
        AppSettings.menstruationDuration = 0
        records().forEach { Executors.newSingleThreadExecutor().submit { dao.delete(it) }.get() }
        val app = RuntimeEnvironment.getApplication()
        val setting = Launcher.start(Intent(app, MenstruationSettingActivity::class.java))
        pick(setting, R.id.menstruationRoundText, 30)
        pick(setting, R.id.menstruationDurationText, 6)
        setting.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(30 to 6, AppSettings.menstruationInterval to AppSettings.menstruationDuration)
        val page = Launcher.start(shadowOf(app).nextStartedActivity)
        // The switch is awaited until it has a click listener, because a tap before then would do
        // nothing.
        confirm(Launcher.waitFor(20000) { page.findViewById<View>(R.id.switcherView).takeIf { it.hasOnClickListeners() } }!!)
        val added = Launcher.waitFor(20000) { records().singleOrNull() }!!
        // The expected start is today at 00:00.
        val start = newCalendar().apply { clearTime() }
        assertEquals(start.timeInMillis, added.startTime)
        start.add(java.util.Calendar.DATE, 6)
        // The end is six days later minus 1 ms, the last millisecond of the period. For example, a
        // start on the 10th at 00:00 gives an end on the 15th at 23:59:59.999.
        assertEquals(start.timeInMillis - 1, added.endTime)
        confirm(Launcher.waitFor(20000) { page.findViewById<View>(R.id.deleteBtn).takeIf { it.isShown } }!!)
        // takeIf gives null while records remain, so the wait only yields a value once the list is
        // empty.
        assertEquals(0, Launcher.waitFor(20000) { records().size.takeIf { it == 0 } })
    }
}
