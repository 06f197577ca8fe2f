/*
 * Checks the fast finish page and the plan summary page for a user who logged in with the device.
 * The first test hands the finish page a fast through its intent, edits the end hour and the mood,
 * and completes it. It then reads the record back from the database and opens the summary that the
 * finish page started. The second test seeds weights and fasts around a plan start five days back,
 * so the summary's counts, chart and share image can be checked against rows both before and after
 * that start.
 */
package com.selmero.fasting.page

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.github.mikephil.charting.charts.LineChart
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.ShareImageDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Job 7: a finished fast is saved with the edited end time and the chosen mood, and the plan summary counts it;
 * the summary takes only the weights and fasts since the plan began and its share image goes to the gallery.
 */
@RunWith(RobolectricTestRunner::class)
class FastingFinishJobTest {
    @Test
    fun finishedFastIsSavedWithEndTimeAndMoodAndCounted() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Local midnight today; every time in the first test is an hour offset from it.
        val midnight = newCalendar().apply { clearTime() }.timeInMillis
        val hour = TimeUnit.HOURS.toMillis(1)
        // A 3 h fast from 20:00 to 23:00 yesterday.
        val fast = FastingRecordEntity().apply { startTime = midnight - 4 * hour; endTime = midnight - hour; fasting = 1 }
        val app = RuntimeEnvironment.getApplication()
        val finish = Launcher.start(Intent(app, FastingFinishActivity::class.java).putExtra("data", fast)
            .putExtra("finish", true).putExtra("scheduleStartTime", midnight - 24 * hour))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        finish.findViewById<View>(R.id.endTimeView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Hour 22 moves the end to 22:00 yesterday, which is midnight − 2 h as asserted below.
        dialog.findViewById<WheelView>(R.id.hourWheel).currentItem = 22
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        val moods = finish.findViewById<View>(R.id.moodCardView).findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the mood list makes it bind its view holders; without this, the
        // holder lookup below returns null.
        moods.measure(0, 0); moods.layout(0, 0, 1080, 1000)
        Thread.sleep(1000)
        moods.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Thread.sleep(1000)
        finish.findViewById<View>(R.id.completeView).performClick()
        // Polls for the record by the fast's code until the completed save is in the database.
        val saved = Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().biGuDao.findById(fast.code) }).get()
        }
        assertEquals(midnight - 2 * hour, saved!!.endTime)
        // feelState 0 is the first mood, the one that was tapped.
        assertEquals(0, saved.feelState)
        val summary = Launcher.start(Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }!!)
        assertEquals("1", Launcher.waitFor(20000) {
            summary.findViewById<TextView>(R.id.fastingCountView).text.toString().takeIf { it == "1" }
        })
    }

    @Test
    fun summaryTakesWhatCameSinceThePlanBeganAndIsSavedToTheGallery() {
        TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.weightUnitWithKg = true
        val hour = TimeUnit.HOURS.toMillis(1)
        // The plan starts 120 h, five days, before today's midnight.
        val start = newCalendar().apply { clearTime() }.timeInMillis - 120 * hour
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // The weight at −24 h is before the start and must be left out, so the chart gets 2
        // points, at +1 h and +49 h.
        val weights = listOf(-24L to 82f, 1L to 80f, 49L to 78f).map { (h, w) -> WeightRecordEntity(w, day.format(start + h * hour), "01:00:00", start + h * hour) }
        // The fast at −22 h runs 20 h and ends at −2 h, before the start, so only the other three
        // count. Those three fall on plan days 0, 1 and 3, which gives a streak of 2.
        val fasts = listOf(-22L to 20L, 2L to 16L, 26L to 18L, 74L to 14L)
            .map { (h, length) -> FastingRecordEntity().apply { startTime = start + h * hour; endTime = startTime + length * hour; fasting = 1 } }
        Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().weightDao.addOrUpdate(weights); DBDatabase.get().biGuDao.addOrUpdate(fasts) }).get()
        val summary = Launcher.start(Intent(app, ScheduleFinishActivity::class.java).putExtra("scheduleStartTime", start))
        val text = { id: Int -> summary.findViewById<TextView>(id).text.toString() }
        // Waits until the count reads 3, then reads all four views together.
        Launcher.waitFor(20000) { text(R.id.fastingCountView).takeIf { it == "3" } }
        // 18 matches the longest counted fast (16, 18 and 14 h), and 6 counts the days from the
        // start's date through today.
        assertEquals(listOf("3", "18", "2", "6"), listOf(R.id.fastingCountView, R.id.fastingTotalHourView, R.id.fastingContinuityCountView, R.id.dayCountView).map(text))
        assertEquals(2, Launcher.waitFor(20000) { summary.findViewById<LineChart>(R.id.weightLineChart).data?.dataSets?.get(0)?.entries?.size })
        assertEquals(View.VISIBLE, summary.findViewById<View>(R.id.weightGroup).visibility)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        summary.findViewById<View>(R.id.shareBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ShareImageDialog
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.saveLocalBtn).performClick()
        // Saving inserts into the external images collection, and the last such insert carries the
        // file's display name.
        val saved = Launcher.waitFor(20000) {
            shadowOf(app.contentResolver).insertStatements.lastOrNull { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        }!!
        val name = saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME)
        // The file in the app's DCIM folder must decode to the dialog's bitmap height, which shows
        // that the share image itself was written.
        assertEquals(dialog.bitmap.height, BitmapFactory.decodeFile(File(app.getExternalFilesDir("DCIM"), name).path).height)
    }
}
