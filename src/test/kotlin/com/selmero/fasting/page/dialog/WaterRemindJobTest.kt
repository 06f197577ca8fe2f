/*
 * Checks that a user without VIP who turns on the first water reminder and confirms is sent to
 * VipPage. It also checks that no reminder reaches the stored drinkRemind setting or the calendar.
 * A fresh device login is made first and drinkRemind is cleared to null, so the final null check
 * sees only what this run saved.
 */
package com.selmero.fasting.page.dialog

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.remind.RemindManager
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 12: a non-VIP user who saves water reminders is sent to the VIP page and nothing is saved.
 */
@RunWith(RobolectricTestRunner::class)
class WaterRemindJobTest {
    @Test
    fun nonVipSaveOpensTheVipPageAndSavesNothing() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // The rest of the test only means something for a non-VIP user, so it stops here if the
        // login comes back as VIP.
        assertFalse(UserCenter.isVip())
        ConfigSetting.drinkRemind = null
        val app = RuntimeEnvironment.getApplication()
        val activity = Launcher.start(Intent(app, WaterRemindSettingActivity::class.java))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first row may not exist yet, so it is awaited for up to 20 s before its switch is
        // tapped.
        Launcher.waitFor(20000) { list.getChildAt(0) }!!.findViewById<View>(R.id.switchView).performClick()
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(R.id.confirmView).performClick()
        // Robolectric removes an intent from its queue when nextStartedActivity reads it. The
        // block therefore gives null until an activity has been started.
        val next = Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }
        assertEquals(VipPage::class.java.name, next!!.component!!.className)
        assertNull(ConfigSetting.drinkRemind)
        // Events are matched by a description equal to the reminder title. A null cursor counts as
        // zero events.
        val events = app.contentResolver.query(CalendarContract.Events.CONTENT_URI, null,
            CalendarContract.Events.DESCRIPTION + "=?", arrayOf(RemindManager.DRINK_REMIND_TITLE), null)
        assertEquals(0, events?.use { it.count } ?: 0)
    }
}
