package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
 * Job 6: ending a running fast stores its record and opens the finish page; stopping ends the plan.
 */
@RunWith(RobolectricTestRunner::class)
class FastingRunJobTest {
    @Test
    fun endingTheFastStoresItsRecordAndStoppingEndsThePlan() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(5).networkSync.body!!.data), false)
        val started = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3)
        ScheduleManager.startFasting(true, started)
        val app = RuntimeEnvironment.getApplication()
        val fasting = Launcher.start(Intent(app, FastingActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        fasting.findViewById<View>(R.id.changeStatusButtonView).performClick()
        Thread.sleep(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.generalConfirmBtn).performClick()
        val record = Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().biGuDao.findByTimeNew() }).get()
        }
        assertEquals(started, record!!.startTime)
        assertEquals("Casual Fasting", record.scheduleName)
        assertEquals(FastingFinishActivity::class.java.name, Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }!!.component!!.className)
        assertEquals(false, ScheduleManager.mUsingPlane!!.isFasting)

        Thread.sleep(1000)
        fasting.findViewById<View>(R.id.stopScheduleButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        assertNull(ScheduleManager.mSchedule)
        assertNull(AppSettings.getSchedule())
        assertTrue(fasting.isFinishing)
    }
}
