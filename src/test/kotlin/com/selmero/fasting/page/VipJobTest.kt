/*
 * Opens VipPage with no user logged in and reads every text under the privilege view. It checks
 * that the terms text and the back icon are visible, then taps the buy button and expects
 * LoginActivity next, with the user still not VIP.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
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

/** Job 33: VipPage shows the privileges and the subscription terms; buying sends a logged-out user to log in. */
@RunWith(RobolectricTestRunner::class)
class VipJobTest {
    /**
     * Collects the text of every TextView in the tree, depth first and with children in index
     * order; views that are neither a TextView nor a ViewGroup add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun vipPageShowsPrivilegesAndBuyingNeedsLogin() {
        TestServer.start()
        // A null user is the logged-out state that the buy tap is checked against.
        UserCenter.setUser(null)
        val app = RuntimeEnvironment.getApplication()
        val page = Launcher.start(Intent(app, VipPage::class.java).putExtra("from", "test"))
        assertTrue(texts(page.findViewById(R.id.vipPrivilege)).contains("【Unlock All Plans】"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.subAgreementWord).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.backIcon).visibility)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        page.findViewById<View>(R.id.confirmButton).performClick()
        // nextStartedActivity yields null until an activity has been started, so the wait ends at
        // the first one.
        val next = Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertFalse(UserCenter.isVip())
    }
}
