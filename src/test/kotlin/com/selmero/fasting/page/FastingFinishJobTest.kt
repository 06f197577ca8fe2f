package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Job 7: a finished fast is saved with the edited end time and the chosen mood, and the plan summary counts it.
 */
@RunWith(RobolectricTestRunner::class)
class FastingFinishJobTest {
    @Test
    fun finishedFastIsSavedWithEndTimeAndMoodAndCounted() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val midnight = newCalendar().apply { clearTime() }.timeInMillis
        val hour = TimeUnit.HOURS.toMillis(1)
        val fast = FastingRecordEntity().apply { startTime = midnight - 4 * hour; endTime = midnight - hour; fasting = 1 }
        val app = RuntimeEnvironment.getApplication()
        val finish = Launcher.start(Intent(app, FastingFinishActivity::class.java).putExtra("data", fast)
            .putExtra("finish", true).putExtra("scheduleStartTime", midnight - 24 * hour))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        finish.findViewById<View>(R.id.endTimeView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<WheelView>(R.id.hourWheel).currentItem = 22
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        val moods = finish.findViewById<View>(R.id.moodCardView).findViewById<RecyclerView>(R.id.recyclerView)
        moods.measure(0, 0); moods.layout(0, 0, 1080, 1000)
        Thread.sleep(1000)
        moods.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Thread.sleep(1000)
        finish.findViewById<View>(R.id.completeView).performClick()
        val saved = Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().biGuDao.findById(fast.code) }).get()
        }
        assertEquals(midnight - 2 * hour, saved!!.endTime)
        assertEquals(0, saved.feelState)
        val summary = Launcher.start(Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }!!)
        assertEquals("1", Launcher.waitFor(20000) {
            summary.findViewById<TextView>(R.id.fastingCountView).text.toString().takeIf { it == "1" }
        })
    }
}
