/*
 * Seeds three days of weight, water and fasting records, then opens DataActivity and checks the
 * dashboard's progress bar and figures. It then follows the fasting card to the history list,
 * opens the first row, picks the fourth emoji and confirms. Last, it waits until the database
 * holds feel state 3 for that fast.
 */
package com.selmero.fasting.page.data

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Job 21: the dashboard shows figures from several days of records, and a past fast opened from the fasting history is saved edited. */
@RunWith(RobolectricTestRunner::class)
class DataJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs block on a new single-thread executor and waits for it, so Room is called off the test
     * thread.
     */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun dashboardShowsTheRecordsAndAnEditedFastIsSaved() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.weightUnitWithKg = true
        // With begin 80, target 60 and current 70 kg, the weight progress below is (80 − 70) / (80
        // − 60) = 50 %, and the BMI is 70 / 1.7² ≈ 24.2.
        UserCenter.setUserInfo(begin_weight = 80f, target_weight = 60f, weight = 70f, height = 170f)
        // For back = 1..3 the days run from yesterday to three days ago, each at noon, with
        // weights of 70, 71 and 72 kg and water of 500, 1000 and 1500 ml.
        val fasts = (1..3).map { back ->
            val day = Calendar.getInstance().apply { add(Calendar.DATE, -back); set(Calendar.HOUR_OF_DAY, 12) }
            val key = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.time)
            io {
                DBDatabase.get().weightDao.addOrUpdate(WeightRecordEntity(69f + back, key, "12:00:00", day.timeInMillis))
                DBDatabase.get().waterDao.addOrUpdate(WaterRecordEntity().apply { yearDay = key; createTime = day.timeInMillis; waterml = 500 * back })
            }
            // Each fast ends at that noon and starts 16 hours earlier, which gives the 16 expected
            // as the longest fast.
            FastingRecordEntity().apply { fasting = 1; startTime = day.timeInMillis - 16 * 3600000L; endTime = day.timeInMillis }
        }
        io { DBDatabase.get().biGuDao.addOrUpdate(fasts) }
        val data = Launcher.start(Intent(app, DataActivity::class.java))
        // "--" is shown until the records load, so this waits for any other value before reading
        // the figures.
        Launcher.waitFor(20000) { text(data, R.id.fastingNumText).takeIf { it != "--" } }
        assertEquals(50, data.findViewById<ProgressBar>(R.id.weightProgress).progress)
        // Among these, "70" is the latest weight, from yesterday, and "↓2" matches the fall from
        // the 72 kg three days ago; "3" is the number of seeded fasts.
        assertEquals(listOf("24.2", "70", "↓2", "1000", "3", "16", "4"), listOf(R.id.bmiNum, R.id.weightNewNum,
            R.id.weightChangeNum, R.id.waterNumText, R.id.fastingNumText, R.id.fastingMaxText, R.id.fastingContinuousText).map { text(data, it) })

        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        data.findViewById<View>(R.id.fastingView).performClick()
        val details = Launcher.start(shadowOf(app).nextStartedActivity)
        // Waits until the first history row exists and has been laid out.
        val row = Launcher.waitFor(20000) { details.findViewById<RecyclerView>(R.id.historyRecycler).getChildAt(0)?.takeIf { it.height > 0 } }!!
        Thread.sleep(1000)
        row.performClick()
        val opened = shadowOf(app).nextStartedActivity
        // The fast is read from the Intent before the activity starts, so its code can be looked
        // up in the database afterwards.
        val fast = opened.getSerializableExtra("data") as FastingRecordEntity
        val record = Launcher.start(opened)
        Launcher.waitFor(1000) { null }
        Thread.sleep(1000)
        // The fourth emoji, at index 3, is expected to be stored as feel state 3.
        record.findViewById<RecyclerView>(R.id.emojiRecycler).getChildAt(3).performClick()
        Thread.sleep(1000)
        record.findViewById<View>(R.id.fatingRecordConfirmBtn).performClick()
        assertEquals(3, Launcher.waitFor(20000) { io { DBDatabase.get().biGuDao.findById(fast.code) }?.feelState?.takeIf { it == 3 } })
    }
}
