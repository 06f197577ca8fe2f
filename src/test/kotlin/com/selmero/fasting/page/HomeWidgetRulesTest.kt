/*
 * Groups small rule checks that share a fresh server and device login set up before each test. One
 * asks the server to sell product 103 to a new user and expects a refusal with nothing bought.
 * fastingWidget installs a fasting plan that started a given number of hours ago and renders the
 * 2x2 fasting widget through Robolectric's widget manager; the overrun and just-ended tests read
 * that widget. The calorie test calls the widget's number formatter directly, and the last test
 * confirms the music page's final, custom entry while no track file is chosen.
 */
package com.selmero.fasting.page

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.widget.CalorieWidget
import com.selmero.fasting.page.widget.FastingDoughuntWidget
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import network.messageWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Rules under jobs 24, 26 and 35: gold against price at the server, fasting widget times and phase end, calorie numbers, the empty custom track.
 */
@RunWith(RobolectricTestRunner::class)
class HomeWidgetRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * extraMs pushes the start further back, so a fast whose hours equal its total has already
     * ended by that many milliseconds.
     */
    private fun fastingWidget(startedHoursAgo: Long, totalHours: Long, extraMs: Long = 0): View {
        ScheduleManager.mUsingPlane = FastingPlane().apply {
            mFastingType = 1
            totalTime = TimeUnit.HOURS.toMillis(totalHours)
            scheduleStartTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(startedHoursAgo) - extraMs
        }
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // Creating the widget runs its provider, so the returned view shows the plan set above.
        return manager.getViewFor(manager.createWidget(FastingDoughuntWidget::class.java, R.layout.widget_fasting_2x2_3))
    }

    @Before
    fun logIn() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
    }

    @Test
    fun serverRefusesAGoodDearerThanTheUsersGold() {
        assertEquals("not enough gold", Api.beyGoods(103).networkSync.messageWord(""))
        assertTrue(Api.requestMyGoods().networkSync.body!!.data!!.items!!.none { it.product_id == 103L })
    }

    @Test
    fun anOverrunFastShowsHoursPastADayAndOvertimeFromThePlannedEnd() {
        // 26 hours into a 24-hour plan: the elapsed time reads 26:00 and the overtime is 26 − 24 =
        // 2 hours.
        val widget = fastingWidget(startedHoursAgo = 26, totalHours = 24)
        assertTrue(widget.findViewById<TextView>(R.id.pastTimeView).text.startsWith("26:00:"))
        assertEquals("overtime", widget.findViewById<TextView>(R.id.surplusPreTimeView).text.toString())
        assertTrue(widget.findViewById<TextView>(R.id.surplusTimeView).text.startsWith("02:00:"))
    }

    @Test
    fun aFastEndingJustNowPostsTheEndNotification() {
        // The 16-hour plan ended 300 ms ago, so exactly one notification is expected.
        fastingWidget(startedHoursAgo = 16, totalHours = 16, extraMs = 300)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("fasting finish", shadowOf(posted).contentTitle.toString())
    }

    @Test
    fun calorieNumbersFromTenThousandAreShortened() {
        val widget = CalorieWidget()
        assertEquals("9999", widget.changeNumberDesc(9999f))
        // Below 10000 the number stays whole; 12345 shortens to one decimal with w, and 2500000 to
        // 2.5 with m.
        assertEquals("1.2w", widget.changeNumberDesc(12345f))
        assertEquals("2.5m", widget.changeNumberDesc(2500000f))
    }

    @Test
    fun confirmingTheCustomTrackWithNoFileShowsAHintAndKeepsNothing() {
        AppSettings.selectMusic = null
        val music = Launcher.start(Intent(app, MusicEditActivity::class.java)) as MusicEditActivity
        // The last page holds the custom track; false jumps there without a scroll animation.
        music.findViewById<ViewPager2>(R.id.pagerView).setCurrentItem(music.datas.lastIndex, false)
        Launcher.waitFor(1000) { null }
        shadowOf(app).clearNextStartedActivities()
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        music.findViewById<View>(R.id.confirmButton).performClick()
        val hint = ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.cq.core.R.id.textView).text
        assertEquals(app.getString(R.string.music_select_toast), hint.toString())
        // No started activity means no file picker or next page was opened.
        assertNull(shadowOf(app).nextStartedActivity)
        music.finish()
        // After finish, the stored choice is a path ending in /music/Melody.mp3 rather than a
        // custom file.
        assertTrue(AppSettings.selectMusic!!.endsWith("/music/Melody.mp3"))
    }
}
