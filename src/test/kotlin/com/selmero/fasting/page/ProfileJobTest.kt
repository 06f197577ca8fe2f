/*
 * Walks the profile screen for a visitor on the test server. In the avatar dialog the test picks
 * an avatar, then a frame on the frame tab, and confirm saves both. The result is read back from
 * the server and compared with the locally stored user, and a tap on the name must start VipPage.
 * The item helper lays out the dialog's lists itself so their rows can be found by name.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job 27: a chosen avatar and frame are stored at the server and shown; a non-VIP name change opens VipPage.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {
    @Test
    fun avatarAndFrameAreStoredAndShownAndTheNameOpensVip() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val activity = Launcher.start(Intent(app, UserInfoActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(R.id.headBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // waitFor retries item until the avatar list holds a row named Leaf, since the row may not
        // be there at first.
        Launcher.waitFor(20000) { item(dialog.findViewById(R.id.headListView), "Leaf") }!!.performClick()
        dialog.findViewById<View>(R.id.headBoardTabView).performClick()
        Launcher.waitFor(20000) { item(dialog.findViewById(R.id.headBoardListView), "Flower ring") }!!.performClick()
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        // The dialog closing is taken as the sign that the change was saved; null keeps waitFor
        // polling while it still shows.
        Launcher.waitFor(20000) { if (dialog.isShowing) null else true }
        // A fresh read from the server, so the check covers what was stored there and not only
        // what the screen holds.
        val stored = Api.updateUserInfo().networkSync.body!!.data!!
        assertTrue(stored.head!!.endsWith("/img/head_2.png") && stored.frame!!.endsWith("/img/frame_12.png"))
        // The local user must hold the same head and frame as the server.
        assertEquals(stored.head to stored.frame, UserCenter.getUser()!!.head to UserCenter.getUser()!!.frame)
        Thread.sleep(1000)
        activity.findViewById<View>(R.id.nameBtn).performClick()
        assertEquals(VipPage::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** The dialog's window wraps its content, so its lists are laid out here at a screen's size. */
    private fun item(list: ViewGroup, name: String): View? {
        // 1080 by 1920 stands in for a screen; the EXACTLY specs force the list to lay out its
        // rows at that size.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Returns the first row whose nameView text equals [name], or null when there is none yet.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.nameView)?.text == name }
    }
}
