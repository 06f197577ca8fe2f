/*
 * Taps the Google and Facebook link buttons on the user info page for a device user. The Google
 * sign-in screen it starts is answered with a cancelled result, and the page must show its Google
 * failure toast. The Facebook tap must show its failure toast at once. Afterwards the page is
 * still open and the server's copy of the user has neither id set.
 */
package com.selmero.fasting.page

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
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
 * Job 28: linking Google or Facebook ends at the absent sign-in service with the app's message; nothing is linked.
 */
@RunWith(RobolectricTestRunner::class)
class LinkAccountJobTest {
    @Test
    fun googleAndFacebookLinksEndWithTheirMessageAndLinkNothing() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val activity = Launcher.start(Intent(app, UserInfoActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(R.id.googleBtn).performClick()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // The cancelled result is the path on which the failure toast is checked.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.user_info_google_authorization_fail_toast), toast())
        Thread.sleep(1000)
        activity.findViewById<View>(R.id.fasebookBtn).performClick()
        // Formatting with an empty argument and trimming leaves the message's fixed start, which
        // any appended detail follows.
        assertTrue(toast()!!.startsWith(app.getString(R.string.user_info_facebook_authorization_fail_toast, "").trim()))
        assertFalse(activity.isFinishing)
        val stored = Api.updateUserInfo().networkSync.body!!.data!!
        assertNull(stored.openid ?: stored.qq_id)
    }

    /**
     * Null when no toast has been shown or its view has no such text view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()
}
