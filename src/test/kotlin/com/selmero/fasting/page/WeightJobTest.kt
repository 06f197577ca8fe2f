package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.selector.WeightSelectDialogView
import com.selmero.globleFasting.R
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
 * Job 13: today's weight is stored, kept in the profile and sent to the server.
 */
@RunWith(RobolectricTestRunner::class)
class WeightJobTest {
    @Test
    fun todaysWeightIsStoredAndSentToTheServer() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val activity = Launcher.start(Intent(app, WeightRecordActivity::class.java))
        activity.findViewById<WeightSelectDialogView>(R.id.mWeightSelector).setDefaultValue(65f)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(R.id.confirmBtn).performClick()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        val stored = Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().weightDao.getDayData(today) }).get()
        }
        assertEquals(65f, stored!!.weight)
        assertEquals(65f, Launcher.waitFor(20000) {
            Api.updateUserInfo().networkSync.body?.data?.weight?.takeIf { it == 65f }
        })
    }
}
