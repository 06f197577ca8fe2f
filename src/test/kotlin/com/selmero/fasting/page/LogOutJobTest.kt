/*
 * Logs in through the login API as a real login, stores a weight record and opens the settings
 * page, whose exit button must be visible. Tapping that button must first show the backup warning
 * dialog. Confirming the warning starts LoginActivity and leaves no current user and an empty
 * stored user info.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Executors

/**
 * Job 29: logging out with records not backed up warns first, then clears the user and opens LoginActivity.
 */
@RunWith(RobolectricTestRunner::class)
class LogOutJobTest {
    @Test
    fun logOutWarnsAboutUnsyncedDataThenClearsTheUser() {
        TestServer.start()
        // Set before login so the settings page treats the user as really logged in; the exit
        // button is then expected to be visible.
        AppSettings.isRealLogin = 2
        UserCenter.setUser(Api.login("google-29", "Ann", "", "WECHAT").networkSync.body!!.data!!)
        // The local weight record is what the warning concerns; the write runs on an executor and
        // get() waits for it.
        Executors.newSingleThreadExecutor().submit { DBDatabase.get().weightDao.addOrUpdate(WeightRecordEntity(61f, "2024-05-01", "08:00:00")) }.get()
        val app = RuntimeEnvironment.getApplication()
        val activity = Launcher.start(Intent(app, SettingActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        val exit = activity.findViewById<View>(R.id.settingExitBtn)
        assertEquals(View.VISIBLE, exit.visibility)
        exit.performClick()
        // Waits for a dialog that is actually showing, since the warning may appear only after a
        // check.
        val warning = Launcher.waitFor(20000) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        assertEquals(app.getString(R.string.user_info_page_backup_tips), warning.findViewById<TextView>(R.id.titleView).text)
        warning.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertNull(UserCenter.getUser())
        assertEquals("", AppSettings.getUserInfo())
    }
}
