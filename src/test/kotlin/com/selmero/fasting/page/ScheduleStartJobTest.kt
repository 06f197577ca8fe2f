/*
 * Covers starting a plan. The first test opens ScheduleListActivity with its guide disabled, waits
 * for the "16:8 Daily" row, taps it and starts the recorded HourScheduleActivity. It then confirms
 * Start and checks that plan id 1 is both saved and running, that FastingActivity is launched and
 * that the server's user record holds the plan. The second test opens the page for plan id 2
 * directly and draws its root view on a separate thread under a time limit.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.holder.HolderScheduleDay
import com.selmero.fasting.page.scheduleDetailpage.HourScheduleActivity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/**
 * Job 5: a plan picked from the list replaces the running one, is told to the server and opens the timer; a harder
 * plan's page, with its background grid, finishes drawing.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleStartJobTest {
    @Test
    fun pickedPlanReplacesTheRunningOneAndOpensTheTimer() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(5).networkSync.body!!.data))
        val app = RuntimeEnvironment.getApplication()
        val list = Launcher.start(Intent(app, ScheduleListActivity::class.java).putExtra("disable_guide", true)) as ScheduleListActivity
        // The block yields null while the list is still loading, because indexOfFirst gives -1
        // until the row is in the adapter; the result is the adapter position to click.
        val at = Launcher.waitFor(20000) {
            list.mFastAdapter.itemAdapter.adapterItems.indexOfFirst { it is HolderScheduleDay && it.scheduleItem.name == "16:8 Daily" }.takeIf { it >= 0 }
        }!!
        val recycler = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the list out 4000 px tall so the row at that position gets a bound view holder.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 4000)
        recycler.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        val detail = Launcher.start(shadowOf(app).nextStartedActivity) as HourScheduleActivity
        // Waits until mData is set, so the Start tap acts on a loaded plan.
        Launcher.waitFor(20000) { detail.mData }
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        detail.findViewById<View>(R.id.startButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(FastingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1L, AppSettings.getSchedule()!!.mData!!.plan!!.id)
        assertEquals(1L, ScheduleManager.mSchedule!!.mData!!.plan!!.id)
        // The planId comes from the server's own state through serverUser, so this checks the
        // upload itself; the wait covers a request still in flight.
        assertEquals(1, Launcher.waitFor(20000) { serverUser()?.getJSONObject("plan")?.getIntValue("planId") })
    }

    @Test
    fun aHarderPlansPageFinishesDrawing() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val detail = Launcher.start(Intent(app, HourScheduleActivity::class.java).putExtra("scheduleId", 2L).putExtra("difficulty", 3f)) // 18:6 Daily
        val page = detail.findViewById<View>(R.id.pageRoot)
        // The draw runs on a daemon thread, so a draw that never returns cannot hold up the test
        // run or keep the JVM alive. join waits at most 20 s, and isAlive then tells whether the
        // draw finished.
        val drawing = thread(isDaemon = true) { page.draw(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))) }
        drawing.join(20000)
        assertFalse("the plan page's background grid never finishes drawing", drawing.isAlive)
    }

    /** The server stand-in's record of the logged-in user (no app call reads the started plan back). */
    private fun serverUser(): JSONObject? {
        // Reads the private field "state" of TestServer.server by reflection; users are keyed by
        // the user id as a string.
        val state = TestServer.server.javaClass.getDeclaredField("state").apply { isAccessible = true }.get(TestServer.server) as JSONObject
        return state.getJSONObject("users").getJSONObject(UserCenter.userId.toString())
    }
}
