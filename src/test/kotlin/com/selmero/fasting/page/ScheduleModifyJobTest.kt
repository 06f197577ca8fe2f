package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleDay
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Job 8: a fasting day moved to today on the week editor becomes "my schedule" and the running schedule.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleModifyJobTest {
    @Test
    fun movedFastingDayIsSavedAsMySchedule() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.saveSchedule(null, true)
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(4).networkSync.body!!.data))
        val app = RuntimeEnvironment.getApplication()
        val editor = Launcher.start(Intent(app, ScheduleModifyForWeekActivity::class.java))
        val days = editor.findViewById<RecyclerView>(R.id.recyclerViewTop)
        days.measure(0, 0); days.layout(0, 0, 1080, 2000)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        days.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Thread.sleep(1000)
        editor.findViewById<View>(R.id.saveButton).performClick()
        Thread.sleep(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.saveToMySchedule).performClick()
        val fastingDays = { s: ScheduleDay -> s.mDaySchedule!!.joinToString("") { if (it.isFastingDay()) "1" else "0" } }
        assertEquals("1000100", fastingDays(AppSettings.getSchedule(true) as ScheduleDay))
        assertEquals("1000100", fastingDays(ScheduleManager.mSchedule as ScheduleDay))
        assertTrue(editor.isFinishing)
    }
}
