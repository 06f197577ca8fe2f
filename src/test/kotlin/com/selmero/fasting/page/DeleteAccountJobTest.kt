/*
 * Checks account cancellation for a user who logged in with the device. The continue button stays
 * unclickable until the main looper's clock is moved past the countdown, and then continue
 * followed by the dialog's confirm cancels the account. The test then checks that the splash page
 * starts, that the local user is gone and that a fresh device login yields a different user id.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.os.Looper
import android.view.View
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Job 32: after the 20 s countdown the account is cancelled at the server, the user cleared and the splash opened.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountJobTest {
    @Test
    fun afterTheCountdownTheAccountIsCancelledAndTheSplashOpens() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Kept so that a second login at the end can show the server no longer maps this device to
        // the same user.
        val userId = UserCenter.userId
        val app = RuntimeEnvironment.getApplication()
        val continueBtn = Launcher.start(Intent(app, CancelAccountActivity::class.java)).findViewById<View>(R.id.cancelAccountContinueBtn)
        assertFalse(continueBtn.isClickable)
        // Moves the paused main looper's clock 21 s, just past the 20 s countdown, without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertTrue(continueBtn.isClickable)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        continueBtn.performClick()
        Thread.sleep(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        val next = Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }
        assertEquals(SplashActivity::class.java.name, next!!.component!!.className)
        assertNull(UserCenter.getUser())
        assertNotEquals(userId, Api.devicesLogin().networkSync.body!!.data!!.id)
    }
}
