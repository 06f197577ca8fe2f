/*
 * Tests the account pages under Robolectric against the test server. logIn() starts the server
 * before each test, stores a device login, and waits past the app's tap guard. Each test opens a
 * page with Launcher and taps it. The outcome is read from the toast, the next started activity,
 * the latest dialog, or the server through Api.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Rules of the account jobs (27 to 31): empty feedback, VIP avatars, switching with nothing to back up, empty backup.
 */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
    }

    @Test
    fun emptyFeedbackIsRefusedAndNotSent() {
        val activity = Launcher.start(Intent(app, FeedBackActivity::class.java))
        // Text made only of spaces counts as empty. The server's first feedback page stays empty,
        // showing that nothing was sent.
        activity.findViewById<EditText>(R.id.feedBackInput).setText("   ")
        activity.findViewById<View>(R.id.feedBackSubmitBtn).performClick()
        assertEquals(app.getString(R.string.feedback_empty_toast), toast())
        assertEquals(0, Api.getFeedBackList(1).networkSync.body!!.data!!.items!!.size)
    }

    @Test
    fun aVipAvatarSendsANonVipUserToVipPageAndSavesNothing() {
        Launcher.start(Intent(app, UserInfoActivity::class.java)).findViewById<View>(R.id.headBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // item() returns null until the dialog's list holds the Crown row, so waitFor keeps
        // polling it.
        Launcher.waitFor(20000) { item(dialog.findViewById(R.id.headListView), "Crown") }!!.performClick()
        assertEquals(VipPage::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Confirming after the VIP redirect still saves nothing: the head on the server stays
        // null.
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        assertNull(Api.updateUserInfo().networkSync.body!!.data!!.head)
    }

    @Test
    fun switchingWithEverythingBackedUpOpensLoginWithoutAWarning() {
        // A fresh device login has no local records, so switching accounts goes straight to login
        // with no warning dialog.
        Launcher.start(Intent(app, UserInfoActivity::class.java)).findViewById<View>(R.id.changeBtn).performClick()
        val next = Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun backingUpNothingSaysSoAndKeepsNoBackupTime() {
        val list = Launcher.start(Intent(app, SyncCenterActivity::class.java)).findViewById<RecyclerView>(R.id.recyclerView)
        // Taps row 0's backup with nothing stored, then expects its time text to keep the
        // no-backup wording.
        list.getChildAt(0).findViewById<View>(R.id.syncButton).performClick()
        assertEquals(app.getString(R.string.data_center_backup_no_data_to_backup), Launcher.waitFor(20000) { toast() })
        assertEquals(app.getString(R.string.data_center_no_backup), list.getChildAt(0).findViewById<TextView>(R.id.syncTime1).text)
    }

    /**
     * Reads the text of the app's custom toast layout; null when no toast exists or the toast has
     * no such view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()

    /** The dialog's window wraps its content, so its list is laid out here at a screen's size. */
    private fun item(list: ViewGroup, name: String): View? {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Matches a row by its nameView text. Only rows inside the laid-out area exist as
        // children.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.nameView)?.text == name }
    }
}
