/*
 * Runs the profile-card flow against TestServer. A device login, a new name and body figures are
 * sent through Api, and the refreshed user is stored in UserCenter before MainActivity starts. A
 * lifted touch on the drop-down view is followed by reading the name, progress and weight texts of
 * the share card. The card's share button must then open ShareUserInfoDialog. Its save button must
 * insert an image row into MediaStore and leave a non-empty file in the app's external DCIM
 * folder.
 */
package com.selmero.fasting.page.dialog

import android.Manifest
import android.content.Intent
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.MainActivity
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
import java.io.File

/** Job 22: pulled down on Main, the profile card shows the user's figures and is saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
class ShareUserInfoJobTest {
    @Test
    fun profileCardShowsTheUserAndIsSavedToTheGallery() {
        TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The save step writes to external storage, so this permission is granted before any
        // screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The user is stored twice. The login result comes first, and after the edits the
        // refreshed profile replaces it, so UserCenter holds the figures the card shows.
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.weightUnitWithKg = true
        Api.modifyUserName("Ada").networkSync
        Api.modifyUserInfo(80f, 60f, 0.8f, 170f, 70f, "1990").networkSync
        UserCenter.setUser(Api.updateUserInfo().networkSync.body!!.data!!)
        val main = Launcher.start(Intent(app, MainActivity::class.java))
        val now = SystemClock.uptimeMillis()
        main.findViewById<View>(R.id.dropDownView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val card = main.findViewById<View>(R.id.mainShareView)
        Launcher.waitFor(2000) { null }
        // The expected 50% and 10 follow from the figures sent above.
        assertEquals(listOf("Ada", "50%", "10"), listOf(R.id.nameText, R.id.progressText, R.id.weightText1)
            .map { card.findViewById<TextView>(it).text.toString() })
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        card.findViewById<View>(R.id.shareBtn).performClick()
        // A dialog of any other type counts as none yet, and the !! fails the test if no
        // ShareUserInfoDialog turns up within 5 s.
        val dialog = Launcher.waitFor(5000) { ShadowDialog.getLatestDialog() as? ShareUserInfoDialog }!!
        // This is the same tap guard as above, now before the save tap.
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.saveLocalBtn).performClick()
        val saved = Launcher.waitFor(20000) {
            // lastOrNull keeps only the newest insert into the external images table, so earlier
            // image inserts in the same run do not count.
            shadowOf(app.contentResolver).insertStatements.lastOrNull { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        }!!
        val name = saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME)
        // The inserted row's display name names the file. A length above zero shows that image
        // bytes were written there.
        assertTrue(File(app.getExternalFilesDir("DCIM"), name).length() > 0)
    }
}
