/*
 * Drives the schedule centre end to end under Robolectric. A device login and stored
 * recommendation data set up the user first, then each screen is reached by tapping a button and
 * launching the activity that the tap started. The centre activity is kept after the plan page
 * opens, so its reset button is tapped afterwards and must lead to the guide questions.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ExclusiveData
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 4: from Me, the schedule centre opens the personal plan, and reset opens the questions again. */
@RunWith(RobolectricTestRunner::class)
class CenterScheduleJobTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun tap(view: View) {
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        view.performClick()
    }

    /**
     * Waits up to 20 s for the activity the last tap started and launches it; the !! fails the
     * test if no activity was started in time.
     */
    private fun next() = Launcher.start(Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }!!)

    @Test
    fun checkOpensThePersonalPlanAndResetOpensTheQuestions() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.recommendData = ExclusiveData(2, 70f, 70f, 60f, 0.8f, 91, 170f, "1990")
        tap(Launcher.start(Intent(app, MeActivity::class.java)).findViewById(R.id.scheduleBtn))
        val centre = next()
        tap(centre.findViewById(R.id.centerScheduleCheckBtn))
        val plan = next()
        // The title fills in after loading, so the wait keeps polling until the text is non-empty
        // instead of reading it once.
        assertEquals("18:6 Daily", Launcher.waitFor(20000) {
            plan.findViewById<TextView>(R.id.titleNameView).text.toString().takeIf { it.isNotEmpty() }
        })
        tap(centre.findViewById(R.id.centerScheduleCustomBtn))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.generalConfirmBtn))
        assertEquals(NewGuideActivity::class.java.name, shadowOf(app).nextStartedActivity!!.component!!.className)
    }
}
