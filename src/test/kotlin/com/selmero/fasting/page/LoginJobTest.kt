/*
 * Drives the login screen against the local test server, with one test for each way out of it. The
 * visitor test clears the stored user, taps the visitor button, then checks three things: the
 * screen that starts next, the stored user and the saved user JSON. The second test taps Google
 * and hands back a cancelled sign-in result, then taps Facebook, reading each outcome from the
 * app's toast. Both tests set the user to null first, so a user left by an earlier test cannot
 * pass for a login.
 */
package com.selmero.fasting.page

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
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
import org.robolectric.shadows.ShadowToast

/**
 * Job 2: the visitor button logs in at the server, stores the user and opens the questions; Google and Facebook end
 * at the absent sign-in service.
 */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    @Test
    fun visitorLoginStoresTheUserAndOpensTheQuestions() {
        TestServer.start()
        UserCenter.setUser(null)
        val app = RuntimeEnvironment.getApplication()
        // The extras ask for the visitor button and ACTION_TO_MAIN; the test then expects
        // NewGuideActivity, so that is where this action leads a new visitor.
        val login = Launcher.start(Intent(app, LoginActivity::class.java)
            .putExtra("showVisitor", true).putExtra("action", LoginActivity.ACTION_TO_MAIN))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        login.findViewById<View>(R.id.devicesLoginView).performClick()
        // Polls for up to 20 s, because the next screen starts only after the server's login reply
        // has been handled.
        val next = Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }
        assertEquals(NewGuideActivity::class.java.name, next!!.component!!.className)
        assertTrue(UserCenter.getUser()!!.id > 0)
        // The saved user info is JSON text, so the id is matched as the literal "id":<n> pair, for
        // example "id":17 for user 17.
        assertTrue(AppSettings.getUserInfo().contains("\"id\":${UserCenter.userId}"))
    }

    @Test
    fun googleAndFacebookEndAtTheAbsentSignInServiceAndStayOnLogin() {
        UserCenter.setUser(null)
        val app = RuntimeEnvironment.getApplication()
        val login = Launcher.start(Intent(app, LoginActivity::class.java).putExtra("action", LoginActivity.ACTION_TO_MAIN))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        login.findViewById<View>(R.id.loginGoogleBtn).performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        // Robolectric only records the sign-in request, so the test answers it itself with
        // RESULT_CANCELED and no data, as a user backing out would.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Google login fail", toast())
        Thread.sleep(1000)
        login.findViewById<View>(R.id.loginFaceBookBtn).performClick()
        // Only the prefix is checked; whatever follows the colon is left open.
        assertTrue(toast()!!.startsWith("Login fail:"))
        assertFalse(login.isFinishing)
        assertNull(UserCenter.getUser())
    }

    /**
     * Reads the text of the newest toast from its custom layout's textView; if any step is missing
     * (no toast yet, no custom view), the result is null instead of an exception.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()
}
