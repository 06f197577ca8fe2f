/*
 * Covers logging rules for water, girth and the period, with each test starting from a fresh
 * server and device login. The water tests set the cup size and target, tap the cup on the
 * drinking page, and read the tip dialogs or today's stored total. The girth tests go through
 * enterGirth, which opens the girth page in the chosen unit, clicks one of its six rows and
 * confirms a value in the picker; they then compare the database with the row's labels. The period
 * tests seed one record and read forecast marks from the calendar, and check the record tab's
 * period entry for each gender.
 */
package com.selmero.fasting.page

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.MenstruationMonthView
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.menstruation.MenstruationActivity
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.MenstruationRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.selector.HeightSelectView
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Rules of jobs 11, 15 and 16: water tips, a custom cup, girth units, a zero girth and the history,
 * the period forecast, the period entry for a woman only.
 */
@RunWith(RobolectricTestRunner::class)
class LoggingRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
    /**
     * Runs the block on a new single-thread executor and waits for its result, keeping database
     * calls off the main thread.
     */
    private fun <T> db(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()
    private fun open(cls: Class<out Activity>) = Launcher.start(Intent(app, cls))
    private fun tap(view: View) {
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        view.performClick()
    }

    @Before
    fun login() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
    }

    @Test
    fun waterTipsShowAtHalfAndFullTarget() {
        // What was already drunk today, so the target below is 500 ml more than that.
        val drunk = db { DBDatabase.get().waterDao.getDayListData(today)!!.sumOf { it!!.waterml } }
        AppSettings.waterStep = 250
        // With nothing drunk yet the target is 500 ml: the first 250 ml cup reaches half and the
        // second reaches the whole target.
        AppSettings.waterTarget = drunk + 500
        val water = open(DrinkingWaterActivity::class.java)
        val cup = water.findViewById<View>(R.id.waterBtn)
        val titles = listOf(R.string.water_achive_half_tips_title, R.string.water_achive_target_tips_title).map { title ->
            Launcher.waitFor(20000) { cup.takeIf { it.alpha == 1f } }
            tap(cup)
            Launcher.waitFor(20000) {
                ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.titleText)?.text?.toString()
                    ?.takeIf { it == app.getString(title) }
            }
        }
        assertEquals(listOf(app.getString(R.string.water_achive_half_tips_title),
            app.getString(R.string.water_achive_target_tips_title)), titles)
    }

    @Test
    fun aCustomCupIsTheNextCupAndARemovedCupLeavesTheTotal() {
        fun total() = db { DBDatabase.get().waterDao.getDayListData(today)!!.sumOf { it!!.waterml } }
        val before = total()
        AppSettings.waterStep = 250
        val water = open(DrinkingWaterActivity::class.java)
        tap(water.findViewById(R.id.capacityNum))
        val sizes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.capacityRecycler)
        // The size at index 5 opens the custom cup dialog, whose wheel starts at 250.
        tap(Launcher.waitFor(20000) { sizes.getChildAt(5) }!!)
        val custom = ShadowDialog.getLatestDialog()
        Launcher.waitFor(20000) { custom.findViewById<TextView>(R.id.drinkingWaterTargetText).text.takeIf { it == "250" } }
        val wheel = custom.findViewById<RecyclerView>(R.id.drinkingWaterTargetView)
        wheel.scrollBy(wheel.getChildAt(0).width * 13, 0) // 13 marks of 10 ml
        tap(custom.findViewById(R.id.drinkingWaterTargetConfirmBtn))
        // 250 + 13 × 10 = 380, stored as both the cup size and the custom size.
        assertEquals(380 to 380, AppSettings.waterStep to AppSettings.waterCustom)
        tap(water.findViewById(R.id.waterBtn))
        assertEquals(before + 380, Launcher.waitFor(20000) { total().takeIf { it != before } })
        tap(water.findViewById(R.id.recordBtn))
        val cups = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Deletes the first row of the cup list; the total must return to its value from before
        // the custom cup.
        tap(Launcher.waitFor(20000) { cups.getChildAt(0) }!!.findViewById(R.id.waterDelete))
        assertEquals(before, Launcher.waitFor(20000) { total().takeIf { it == before } })
    }

    private fun confirmGirth(cm: Float) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<HeightSelectView>(R.id.mLengthSelector).setDefaultValue(cm)
        tap(dialog.findViewById(R.id.changeGirthConfirm))
    }

    /** Confirms [cm] in the picker of girth row [type]; returns the row. */
    private fun enterGirth(type: Int, cm: Float, inFeet: Boolean = true): View {
        AppSettings.heightUnitWithFT = inFeet
        val rows = open(GirthActivity::class.java).findViewById<RecyclerView>(R.id.girthRecycler)
        // Waits for all six rows before scrolling, so that the position exists.
        Launcher.waitFor(20000) { rows.adapter!!.itemCount.takeIf { it == 6 } }
        rows.scrollToPosition(type)
        // The holder appears only after the scroll has laid the row out, hence the wait.
        val row = Launcher.waitFor(20000) { rows.findViewHolderForAdapterPosition(type)?.itemView }!!
        row.performClick()
        confirmGirth(cm)
        return row
    }

    private fun girth(type: Int) = db { DBDatabase.get().girthRecordDao.getDayAll(today).filter { it.girthType == type } }

    @Test
    fun girthIsStoredInCmAndShownInFeetAndWholeInchesRoundedUp() {
        val row = enterGirth(2, 100f)
        assertEquals(100f, Launcher.waitFor(20000) { girth(2).lastOrNull() }!!.girthNumber)
        // The read waits until the ft label is filled; 40 in splits into 3 ft and 4 in.
        val shown = Launcher.waitFor(20000) {
            listOf(R.id.girthNumFt, R.id.girthNumIn).map { row.findViewById<TextView>(it).text.toString() }
                .takeIf { it[0].isNotEmpty() }
        }
        assertEquals(listOf("3", "4"), shown) // 100 cm = 39.37 in, shown as 40 in
    }

    @Test
    fun aZeroGirthIsNotSaved() {
        val row = enterGirth(5, 0f)
        // Gives any save two seconds to happen before checking that none exists.
        Launcher.waitFor(2000) { null }
        assertEquals(0, girth(5).size)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.girthAdd).visibility)
    }

    @Test
    fun girthHistoryListsTheDaysMeasurementsNewestFirstWithTheChange() {
        // Centimetres here, so the row and the history show the values as entered.
        val row = enterGirth(3, 90f, inFeet = false)
        Launcher.waitFor(20000) { row.findViewById<TextView>(R.id.girthNumWithCm).text.takeIf { it == "90" } }
        tap(row)
        val history = ShadowDialog.getLatestDialog()
        tap(history.findViewById(R.id.recordBtn))
        confirmGirth(92.5f)
        val list = history.findViewById<RecyclerView>(R.id.moreRecycler)
        // Waits for both history rows: the first entry and the 92.5 added from the history dialog.
        val rows = Launcher.waitFor(20000) { (0 until list.childCount).map { list.getChildAt(it) }.takeIf { it.size == 2 } }!!
        assertEquals(listOf("92.5cm", "90cm"), rows.map { it.findViewById<TextView>(R.id.moreWeight).text.toString() })
        // Newest first: 92.5 − 90 = 2.5 up; the oldest row has nothing to compare with, so its
        // change is hidden.
        assertEquals("2.5cm↑", rows[0].findViewById<TextView>(R.id.moreChange).text.toString())
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.moreChange).visibility)
    }

    @Test
    fun periodIsForecastFromTheIntervalAndDuration() {
        AppSettings.menstruationInterval = 28
        AppSettings.menstruationDuration = 5
        val dao = DBDatabase.get().menstruationCollectionDao
        // Deletes every existing period record, so the seeded one alone drives the forecast.
        db { dao.findAllSync()!!.forEach { dao.delete(it!!) } }
        val start = newCalendar().apply { add(Calendar.DATE, -10); clearTime() }
        // start is today−10 at midnight; four days on at day end puts the last day at today−6, a
        // 5-day period.
        val end = newCalendar(start.timeInMillis).apply { add(Calendar.DATE, 4) }.getDayEnd()
        db { dao.addOrUpdate(MenstruationRecordEntity(start.timeInMillis, end.timeInMillis)) }
        val calendar = open(MenstruationActivity::class.java).findViewById<CalendarView>(R.id.calendarView)
        // Index i stands for today+22+i; each day is scrolled to and the selected day's schemes
        // are checked for the forecast style, so the expected list is false at today+22 and
        // today+28, pinning both edges.
        fun forecast() = (22..28).map { days ->
            val day = newCalendar().apply { add(Calendar.DATE, days) }
            calendar.scrollToCalendar(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DAY_OF_MONTH])
            calendar.selectedCalendar.schemes.orEmpty().any { it.type == MenstruationMonthView.SCHEME_STYLE_MENSTRUATION_FORECAST }
        }
        // last day today-6, cycle 28: the forecast runs from today+23 for 5 days
        assertEquals(listOf(false, true, true, true, true, true, false), Launcher.waitFor(20000) { forecast().takeIf { true in it } })
    }

    @Test
    fun periodEntryShowsOnlyForAWoman() {
        // setUserInfo changes the gender while the page is open; the second change must show the
        // entry without reopening the page.
        UserCenter.setUserInfo(gender = "male")
        val main = open(MainActivity::class.java)
        tap(main.findViewById(R.id.tabRecord))
        val entry = main.findViewById<View>(R.id.menstruationBtn)
        assertEquals(View.GONE, entry.visibility)
        UserCenter.setUserInfo(gender = "female")
        // isShown also requires every parent to be visible, so the entry must be on screen in the
        // record tab.
        assertEquals(true, Launcher.waitFor(20000) { entry.isShown.takeIf { it } })
    }
}
