/*
 * Walks the new-user guide from its first question to the personal plan result and checks what
 * that run leaves behind. A device user logs in, the stored plan is cleared and weight is set to
 * kilograms. The guide's pages are stepped with the start button, choosing male on the fifth page,
 * and each following activity is then started in turn until ExclusiveResultActivity. The saved
 * plan and the user profile must match the server's recommended plan and the answers, today's
 * weight record and the water target are checked, and the result page's button must open three
 * screens.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.scheduleDetailpage.ExclusiveResultActivity
import com.selmero.fasting.page.scheduleDetailpage.ExclusiveScheduleActivity
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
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

/** Job 3: the answers become the server's personal plan, the profile, a weight record and the water target. */
@RunWith(RobolectricTestRunner::class)
class GuidePlanJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each tap first waits past the tap guard, then gives the page half a second to react, because
     * waitFor's block here never yields a value.
     */
    private fun tap(view: View) {
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        view.performClick()
        Launcher.waitFor(500) { null }
    }

    /**
     * Takes the activity the app last asked to start, waiting for it if needed, and launches it so
     * the walk can go on there.
     */
    private fun next() = Launcher.start(Launcher.waitFor(20000) { shadowOf(app).nextStartedActivity }!!)

    @Test
    fun answersGiveThePlanProfileWeightAndWaterTarget() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Cleared so the plan read at the end can only come from this run.
        AppSettings.recommendData = null
        AppSettings.weightUnitWithKg = true
        val guide = Launcher.start(Intent(app, NewGuideActivity::class.java))
        Launcher.waitFor(500) { null }
        // page counts 0 to 7; on page 4 the male answer is tapped before moving on.
        repeat(8) { page ->
            if (page == 4) tap(guide.findViewById(R.id.guideBoy))
            tap(guide.findViewById<View>(R.id.startButtonGroup).findViewById(R.id.startButton))
        }
        val pages = guide.findViewById<ViewGroup>(R.id.addGuideView)
        // The start button of the last added guide page ends the questions.
        tap(pages.getChildAt(pages.childCount - 1).findViewById<View>(R.id.startButton))
        tap(next().findViewById(R.id.nextButton))
        tap(next().findViewById(R.id.nextButton))
        next()
        val result = next()
        assertEquals(ExclusiveResultActivity::class.java, result.javaClass)
        val plan = AppSettings.recommendData!!
        assertEquals(Api.updateUserInfo().networkSync.body!!.data!!.recommend_plan_id, plan.id)
        assertEquals(listOf(60.5f, 55.5f, 170f), listOf(plan.startWeight, plan.endWeight, plan.height))
        val user = UserCenter.getUser()!!
        assertEquals(listOf(60.5f, 55.5f, 170f), listOf(user.begin_weight, user.target_weight, user.height))
        assertEquals("male", user.gender)
        assertEquals(1810, AppSettings.waterTarget)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        assertEquals(60.5f, Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().weightDao.getDayData(today) }).get()
        }!!.weight)
        tap(result.findViewById(R.id.startButton))
        // Up to three queued starts are taken; comparing them as a set lets them open in any
        // order.
        val opened = List(3) { shadowOf(app).nextStartedActivity?.component?.className }
        assertEquals(setOf(MainActivity::class.java.name, ExclusiveScheduleActivity::class.java.name, VipPage::class.java.name), opened.toSet())
    }
}
