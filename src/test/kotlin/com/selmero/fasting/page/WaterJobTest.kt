package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 11: a cup added on the water screen is stored for today with the chosen cup size and counted once in its
 * total; on the fasting timer each minus removes one of the cups added there.
 */
@RunWith(RobolectricTestRunner::class)
class WaterJobTest {
    /** The day's stored cups in ml, read off the main thread as the app reads them. */
    private fun dayTotal(day: String) =
        Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().waterDao.getDayListData(day)!!.sumOf { it!!.waterml } }).get()

    @Test
    fun tappingTheCupStoresTodaysWaterWithTheCupSize() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.waterStep = 250
        val app = RuntimeEnvironment.getApplication()
        val activity = Launcher.start(Intent(app, DrinkingWaterActivity::class.java).putExtra("from", "record"))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(R.id.waterBtn).performClick()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        val cups = Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable {
                DBDatabase.get().waterDao.getDayListData(today)
            }).get()?.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf(250), cups!!.map { it!!.waterml })
        repeat(2) { EventBus.getDefault().post(RecordEvent("RefreshRecord")) } // two reloads that overlap
        Launcher.waitFor(2000) { null }
        assertEquals("${dayTotal(today)}/${AppSettings.waterTarget}ml", activity.findViewById<TextView>(R.id.totalText).text.toString())
    }

    @Test
    fun eachMinusOnTheFastingTimerRemovesOneCup() {
        TestServer.start()
        UserCenter.setUser(Api.login("google-11", "google-11", "", "WECHAT").networkSync.body!!.data!!) // no cups of other tests on the server
        AppSettings.waterStep = 250
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(1).networkSync.body!!.data), false)
        val fasting = Launcher.start(Intent(RuntimeEnvironment.getApplication(), FastingActivity::class.java))
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        for ((button, expected) in listOf(R.id.waterAddView to 250, R.id.waterAddView to 500, R.id.waterSubView to 250, R.id.waterSubView to 0)) {
            Launcher.waitFor(1000) { null } // the app ignores a tap within 800 ms of the last one; its looper runs on, as on a device
            fasting.findViewById<View>(button).performClick()
            assertEquals(expected, Launcher.waitFor(20000) { dayTotal(today).takeIf { it == expected } })
        }
    }
}
