/*
 * Drives the girth page end to end against the local test server. It logs in a device user, fixes
 * the length unit, taps the first row, sets 80.5 in the picker dialog and confirms. It then reads
 * today's type-0 girth records from the database and waits for the first row's centimetre label to
 * show the same value, so both storage and display are checked.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.selector.HeightSelectView
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 15: a waist measurement is stored for today in cm and shown in the chosen unit.
 */
@RunWith(RobolectricTestRunner::class)
class GirthJobTest {
    @Test
    fun waistIsStoredForTodayAndShown() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // False picks centimetres, so the value entered is the value expected in storage and on
        // the label, with no conversion in between.
        AppSettings.heightUnitWithFT = false
        val activity = Launcher.start(Intent(RuntimeEnvironment.getApplication(), GirthActivity::class.java))
        val rows = activity.findViewById<RecyclerView>(R.id.girthRecycler)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        // Row 0 is the waist row; the stored record is later looked up with girthType 0.
        Launcher.waitFor(20000) { rows.getChildAt(0) }!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<HeightSelectView>(R.id.mLengthSelector).setDefaultValue(80.5f)
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.changeGirthConfirm).performClick()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        val waist = Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable {
                // Runs on a fresh single-thread executor and is awaited with get(), keeping the
                // query off the main thread; lastOrNull takes the last of today's waist records if
                // there are several.
                DBDatabase.get().girthRecordDao.getDayAll(today).lastOrNull { it.girthType == 0 }
            }).get()
        }
        assertEquals(80.5f, waist!!.girthNumber)
        // The takeIf keeps the block null until the label reads 80.5, since the row may refresh
        // only after the record is saved.
        assertEquals("80.5", Launcher.waitFor(20000) {
            rows.getChildAt(0).findViewById<TextView>(R.id.girthNumWithCm).text.toString().takeIf { it == "80.5" }
        })
    }
}
