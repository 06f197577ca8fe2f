/*
 * Places home-screen widgets through Robolectric's AppWidgetManager shadow and reads the text of
 * their current views, with a fresh device login before each test. The state each widget reads is
 * seeded first: AppSettings for water, ScheduleManager.mUsingPlane for the running fast and Room
 * rows for calories. Room calls go to a background executor. The text helper polls a widget's view
 * for up to 20 s until a predicate accepts the string. The timer test builds WidgetTimerService
 * from the intent the app asked for, checks its foreground notification channel and waits for the
 * elapsed time to change.
 */
package com.selmero.fasting.page.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.http.AppNotifyConfig
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.page.widget.util.WidgetTimerService
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Job 35: placed widgets show water, the running fast, the recipes lock and calories, and +water adds a record; the
 * timer service runs in the foreground and ticks the fasting widget.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsJobTest {
    /**
     * Today's date in yyyy-MM-dd is the key that the water and diet DAOs are queried by. It is
     * fixed when the test instance is built.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())

    /**
     * This is a getter, so each call reaches the shadow of the current application's widget
     * manager.
     */
    private val manager get() = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))

    private fun place(cls: Class<out AppWidgetProvider>, layout: Int) = manager.createWidget(cls, layout)

    /**
     * Re-reads the widget's view on each poll, since the shown view is replaced by updates. The
     * default predicate accepts any text, including an empty one.
     */
    private fun text(widget: Int, id: Int, expected: (String) -> Boolean = { true }) =
        Launcher.waitFor(20000) { manager.getViewFor(widget).findViewById<TextView>(id).text.toString().takeIf(expected) }

    /** A 16-hour fast that began two hours ago, and the fasting widget placed for it. */
    private fun placeFastingWidgetTwoHoursIntoAFast(): Int {
        ScheduleManager.mUsingPlane = FastingPlane().apply {
            mFastingType = 1
            totalTime = TimeUnit.HOURS.toMillis(16)
            // A 16 h fast begun 2 h ago leaves 14 h. A moment later the widget reads 02:00:xx
            // elapsed and 13:59:xx remaining, which is what the fasting test checks.
            scheduleStartTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)
        }
        return place(FastingWidget1::class.java, R.layout.widget_fasting_2x2_1)
    }

    /**
     * Runs the block on a new single-thread executor and waits for its result, keeping Room off
     * the test thread.
     */
    private fun <T> db(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    @Before
    fun logIn() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
    }

    @Test
    fun waterButtonAddsARecordAndShowsTheNewTotal() {
        AppSettings.waterStep = 250
        val widget = place(WidgetDrink1::class.java, R.layout.widget_drink_1)
        // Today's cup count before the tap, so the wait below ends as soon as the list grows.
        val before = db { DBDatabase.get().waterDao.getDayListData(today)!!.size }
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        manager.getViewFor(widget).findViewById<View>(R.id.drinkWatter).performClick()
        val cups = Launcher.waitFor(20000) { db { DBDatabase.get().waterDao.getDayListData(today) }!!.takeIf { it.size > before } }!!
        val total = cups.sumOf { it!!.waterml }
        // The expected text is the new total over the target. For example, 250 ml added to an
        // empty day with a 2000 ml target reads 250/2000ml. The predicate skips texts that still
        // show an older total.
        assertEquals("$total/${AppSettings.waterTarget}ml", text(widget, R.id.watterTextView) { it.startsWith("$total/") })
    }

    @Test
    fun fastingWidgetShowsElapsedAndRemainingTimeOfTheRunningFast() {
        val widget = placeFastingWidgetTwoHoursIntoAFast()
        assertEquals("Fasting", text(widget, R.id.fastingStatus))
        // Only hours and minutes are compared, since the seconds move while the text is awaited.
        assertTrue(text(widget, R.id.pastTimeView)!!.startsWith("02:00:"))
        assertTrue(text(widget, R.id.surplusTimeView)!!.startsWith("13:59:"))
    }

    @Test
    fun theTimerServiceRunsInTheForegroundAndTicksTheFastingWidget() {
        val widget = placeFastingWidgetTwoHoursIntoAFast()
        // The daemon setting is switched on before checkWidgetTimer runs, and it is switched off
        // again at the end of the test.
        AppSettings.timerWidgetDaemonServiceOpen = true
        WidgetTimerHelper.checkWidgetTimer()
        // Robolectric records a started service without running it. The recorded intent is
        // therefore reused below to build the service by hand.
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        Launcher.waitFor(500) { null } // updates already sent are shown first
        val shown = text(widget, R.id.pastTimeView)
        // create() then startCommand(0, 1) takes the service through its start, with flags 0 and
        // start id 1.
        val service = shadowOf(Robolectric.buildService(WidgetTimerService::class.java, start).create().startCommand(0, 1).get())
        assertEquals(AppNotifyConfig.notifyChannelTimeWidget, service.lastForegroundNotification.channelId)
        Thread.sleep(1100) // the widget shows seconds of the real clock
        // The elapsed text must come to differ from the one read before the service started, which
        // shows new updates reaching the widget.
        assertNotNull(text(widget, R.id.pastTimeView) { it != shown })
        AppSettings.timerWidgetDaemonServiceOpen = false
    }

    @Test
    fun recipesWidgetShowsItsLockForANonVipUser() {
        val widget = place(RecipesWidget::class.java, R.layout.widget_recipe)
        // A non-VIP device login sees the lock text, and the recipe group is hidden.
        assertEquals("Unlock access to daily recipes", text(widget, R.id.emptyDescText))
        assertEquals(View.GONE, manager.getViewFor(widget).findViewById<View>(R.id.recipesGroup).visibility)
    }

    @Test
    fun calorieWidgetShowsEatenBurnedAndRemaining() {
        // These figures are set before recommendHeat is read below.
        UserCenter.setUserInfo(weight = 70f, height = 170f, birthday = "1990")
        db {
            // One row has sport 0 and 500 heat, and one has sport 1 and 100. findDayHeatSum(today,
            // 0) reads the first kind back, and the widget must show 100 as burned.
            DBDatabase.get().dietSportDao.addOrUpdate(listOf(
                DietSportEntity().apply { createDate = today; sport = 0; heat = 500f },
                DietSportEntity().apply { createDate = today; sport = 1; heat = 100f }))
        }
        val widget = place(CalorieWidget::class.java, R.layout.widget_calorie)
        // The eaten sum is read back from the DAO rather than taken as 500, so rows already stored
        // for today also count.
        val eaten = db { DBDatabase.get().dietSportDao.findDayHeatSum(today, 0) }
        assertEquals(eaten.toInt().toString(), text(widget, R.id.eatingCalorieView) { it != "" })
        // Remaining is the recommended heat plus 90% of the 100 burned, less the eaten sum. For
        // example, recommendHeat 1800 with 500 eaten gives 1800 + 90 - 500 = 1390.
        val left = (UserCenter.getUser()!!.recommendHeat + 100 * 0.9).toInt() - eaten.toInt()
        assertEquals("100", text(widget, R.id.sportCalorieView) { it != "" })
        assertEquals(left.toString(), text(widget, R.id.calorieView) { it != "" })
    }
}
