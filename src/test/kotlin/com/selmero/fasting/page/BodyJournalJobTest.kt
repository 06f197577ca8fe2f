/*
 * Tests the body journal pages under Robolectric against the test server after a device login. An
 * entry is added through the add page with a mood, a state and typed text, then looked up in Room
 * by that text. The test then finds the row on the list page and deletes it there, waiting until
 * Room holds no such entry. Sleeps keep taps past the app's repeat guard.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 14: a body journal entry (mood, state, own text) is stored for the day, listed, then deleted.
 */
@RunWith(RobolectricTestRunner::class)
class BodyJournalJobTest {
    /**
     * Today's date in the same pattern used for the lookup by day.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
    /**
     * Queries Room on a worker thread. The filter on the typed text keeps out other entries stored
     * for today.
     */
    private fun stored() = Executors.newSingleThreadExecutor().submit(Callable {
        DBDatabase.get().bodyStateDao.findDay(today).filter { it.otherBodyState == "sore legs" }
    }).get()

    @Test
    fun entryIsStoredListedAndDeleted() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val list = Launcher.start(Intent(app, BodyRecordActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        list.findViewById<View>(R.id.addBtn).performClick()
        val add = Launcher.start(shadowOf(app).nextStartedActivity)
        val moods = add.findViewById<RecyclerView>(R.id.emojiRecycler)
        Thread.sleep(1000)
        // The third mood is tapped once the list has made that row; the test expects feelState 2.
        Launcher.waitFor(20000) { moods.getChildAt(2) }!!.performClick()
        Thread.sleep(1000)
        // The second state chip should be stored as the physical_exhausted text.
        add.findViewById<RecyclerView>(R.id.stateRecycler).getChildAt(1).performClick()
        add.findViewById<EditText>(R.id.stateEdit).setText("sore legs")
        Thread.sleep(1000)
        add.findViewById<View>(R.id.saveBtn).performClick()
        val entry = Launcher.waitFor(20000) { stored().singleOrNull() }!!
        assertEquals(2, entry.feelState)
        assertEquals(listOf(app.getString(R.string.physical_exhausted)), entry.bodyState.toList())
        val rows = list.findViewById<RecyclerView>(R.id.bodyRecycler)
        // Polls the list rows until one description shows the typed text.
        val row = Launcher.waitFor(20000) {
            (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull {
                it.findViewById<TextView>(R.id.descText)?.text?.contains("sore legs") == true
            }
        }
        assertNotNull(row)
        Thread.sleep(1000)
        row!!.findViewById<View>(R.id.deleteBtn).performClick()
        // waitFor gives 0 only once the entry is gone from Room.
        assertEquals(0, Launcher.waitFor(20000) { stored().size.takeIf { it == 0 } })
    }
}
