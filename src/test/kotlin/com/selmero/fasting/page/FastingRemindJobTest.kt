/*
 * Checks the reminder dialog on the fasting page for a user who logged in with the device and
 * follows plan 1 from TestServer. Turning the fasting switch on and confirming must start the VIP
 * page instead of saving. The test checks this through the next started activity and the stored
 * reminder flag.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job 9: a non-VIP user who turns on the fasting reminder is sent to the VIP page and nothing is saved.
 */
@RunWith(RobolectricTestRunner::class)
class FastingRemindJobTest {
    @Test
    fun nonVipReminderSaveOpensVipPageAndSavesNothing() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // The schedule is built from the server's plan 1 detail and made current before the page
        // opens.
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(1).networkSync.body!!.data))
        val app = RuntimeEnvironment.getApplication()
        val fasting = Launcher.start(Intent(app, FastingActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        fasting.findViewById<View>(R.id.remindIcon).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.fastingSwitcher).performClick()
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(VipPage::class.java.name, Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }!!.component!!.className)
        // The flag stays false, so the switch was not saved when the VIP page took over.
        assertFalse(ConfigSetting.fastingRemindOpen)
    }
}
