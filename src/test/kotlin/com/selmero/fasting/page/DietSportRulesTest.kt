/*
 * Checks the diet and sport rules one screen at a time, and each test starts from a device login
 * and today's date. Most tests open the add page directly after setting DietRecordHelper's meal
 * type and date, pick a tab, and find that tab's list through its page fragment's tag. Database
 * reads and writes run on a separate thread. Other tests seed rows into the database first and
 * then open the diet or analysis page, so the expected figures can be worked out from the seeded
 * numbers.
 */
package com.selmero.fasting.page

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.tabs.TabLayout
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.BaseRecyclerAdapter
import com.selmero.fasting.bean.AnalysisItem
import com.selmero.fasting.bean.DietRecordHelper
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.fragment.DietPagerFragment
import com.selmero.fasting.page.widget.CalorieWidget
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 17 rules: sport and food calories, a custom food's checks and kJ, the day's totals, favourites and search, the analysis.
 */
@RunWith(RobolectricTestRunner::class)
class DietSportRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())

    @Before
    fun logIn() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
    }

    /** The add page for [dietType] (as the diet page's buttons open it), showing tab [tab]. */
    private fun addPage(dietType: Int, tab: Int): Pair<FragmentActivity, () -> RecyclerView?> {
        // The helper's fields are set before launch because the intent below carries no extras.
        DietRecordHelper.dietType = dietType
        DietRecordHelper.dietDate = today
        val add = Launcher.start(Intent(app, DietSportAddActivity::class.java)) as FragmentActivity
        add.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        return add to { add.supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById(R.id.detailsRecycler) }
    }

    /**
     * Scrolls first, as a RecyclerView only binds holders for positions that are laid out; the
     * poll repeats until the holder for that position exists.
     */
    private fun row(recycler: () -> RecyclerView?, position: Int) =
        Launcher.waitFor(20000) { recycler()?.run { scrollToPosition(position); findViewHolderForAdapterPosition(position)?.itemView } }!!

    /**
     * Runs the block on a separate thread and blocks for its result, since Room refuses
     * main-thread queries by default.
     */
    private fun <T> db(block: () -> T) = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    @Test
    fun aHotSportBurnsMetsTimesBeginWeightPerHour() {
        val (_, list) = addPage(6, 0)
        val weight = UserCenter.getUser()!!.begin_weight
        // For a begin weight of 70 this is 8 × 3.5 × 70 / 200 × 60 = 588, shown as
        // "60min/588kcal".
        val kcal = (8f * 3.5f * weight / 200 * 60).toInt() // Running, mets 8
        assertEquals("60min/${kcal}kcal", row(list, 1).findViewById<TextView>(R.id.foodWeight).text.toString())
    }

    @Test
    fun aFoodsCaloriesFollowTheChosenUnit() {
        val (add, list) = addPage(0, 0)
        row(list, 0).also { Thread.sleep(1000) }.performClick() // the app ignores a tap within 800 ms of the last one
        val dialog = ShadowDialog.getLatestDialog()
        val units = dialog.findViewById<RecyclerView>(R.id.unitRecycler)
        Thread.sleep(1000)
        Launcher.waitFor(20000) { units.findViewHolderForAdapterPosition(0)?.itemView }!!.performClick() // bowl of 250 g
        // 250 g at 68 kcal per 100 g gives 170 kcal; the wait holds until the text has switched to
        // the bowl unit.
        assertEquals("170kcal/1bowl", Launcher.waitFor(20000) {
            dialog.findViewById<TextView>(R.id.heatText).text.toString().takeIf { it.endsWith("bowl") }
        }) // Oatmeal: 68 kcal per 100 g
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        // Confirming carries the chosen amount's calories into the add page's running total.
        assertEquals("170kcal", add.findViewById<TextView>(R.id.addHeat).text.toString())
    }

    @Test
    fun aCustomFoodOfZeroAmountIsRefusedAndKilojoulesAreStoredAsKcal() {
        val (_, list) = addPage(0, 2)
        row(list, 1).findViewById<View>(R.id.customBtn).also { Thread.sleep(1000) }.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // A weight of 0 must be refused, and the heat is typed with a comma as its decimal mark.
        mapOf(R.id.nameEdit to "Soup", R.id.weightEdit to "0", R.id.unitEdit to "g", R.id.heatEdit to "418,4")
            .forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
        // The heat switch is tapped before confirm, and the stored 100 kcal below shows that the
        // 418.4 entered was taken as kilojoules: 418.4 / 4.184 = 100.
        listOf(R.id.heatSwitch, R.id.confirmBtn).forEach { Thread.sleep(1000); dialog.findViewById<View>(it).performClick() }
        assertEquals(app.getString(R.string.customize_food_dialog_number_lower_toast),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.cq.core.R.id.textView).text.toString())
        // A refused entry leaves the dialog open so that the weight can be corrected.
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.weightEdit).setText("250")
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        // The custom food is read back from the collection table as unsynced data, and the first
        // such row is the one just made.
        val food = Launcher.waitFor(20000) { db { DBDatabase.get().dietCollectionDao.getAllUnSyncData() }.firstOrNull() }!!
        assertEquals(listOf("Soup", "250.0/g"), listOf(food.name, food.units!!.single()))
        assertEquals(100f, food.heat!!, 0.01f)
        // oneHeat is calories per unit of amount: 100 kcal over 250 g is 0.4.
        assertEquals(0.4f, food.oneHeat!!, 0.001f)
    }

    @Test
    fun theDayTotalsSumMealsAndSportAgainstTheBudget() {
        // Two meal rows (rice 0 and rice 2) and one sport row (rice null, sport 1), all dated
        // today.
        val rows = listOf(0 to 300f, 2 to 200f, null to 100f).map { (rice, heat) ->
            DietSportEntity().apply { createDate = today; this.rice = rice; sport = if (rice == null) 1 else 0; this.heat = heat; name = "x" }
        }
        db { DBDatabase.get().dietSportDao.addOrUpdate(rows) }
        val diet = Launcher.start(Intent(app, DietSportActivity::class.java))
        // The budget adds 90 % of the sport calories to the recommended intake. With recommendHeat
        // 1500 it is 1500 + 90 = 1590, which leaves 1590 − 500 = 1090.
        val budget = (UserCenter.getUser()!!.recommendHeat + 100 * 0.9).toInt()
        val texts = listOf(R.id.dietNum, R.id.sportNum, R.id.surplusNum)
        // Holds until the eaten total reads 500 (300 + 200), so all three views are read after the
        // rows were loaded.
        assertEquals(listOf("500", "100", "${budget - 500}"), Launcher.waitFor(20000) {
            texts.map { diet.findViewById<TextView>(it).text.toString() }.takeIf { it[0] == "500" }
        })
    }

    @Test
    fun aFavouriteAndASearchedFoodAreStoredAndTheCalorieWidgetIsRefreshed() {
        UserCenter.setUserInfo(weight = 70f, height = 170f, birthday = "1990") // the widget shows dashes without a calorie budget
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widget = manager.createWidget(CalorieWidget::class.java, R.layout.widget_calorie)
        val (add, hot) = addPage(0, 0)
        // The block never yields a value, so each tap first waits out the full 1000 ms.
        fun tap(view: View) = view.also { Launcher.waitFor(1000) { null } }.performClick() // the app ignores a tap within 800 ms of the last one
        tap(row(hot, 0))
        val details = ShadowDialog.getLatestDialog()
        // Collects the food from its details dialog; the wait below holds until the button shows
        // as selected.
        tap(details.findViewById(R.id.collectBtn))
        Launcher.waitFor(20000) { details.findViewById<View>(R.id.collectBtn).isSelected.takeIf { it } }
        tap(details.findViewById(R.id.cancelBtn))
        add.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Tab 1's first row is then added through its dialog, which gives the Oatmeal row saved
        // below, since the details dialog above was cancelled.
        tap(row({ add.supportFragmentManager.findFragmentByTag("f1")?.view?.findViewById(R.id.detailsRecycler) }, 0))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn))
        tap(add.findViewById(R.id.searchBtn))
        val search = Launcher.start(shadowOf(app).nextStartedActivity)
        search.findViewById<EditText>(R.id.searchEdit).setText("egg")
        // Kept so that the wait below can tell the search result's dialog apart from this earlier
        // one, which getLatestDialog would still return.
        val favourite = ShadowDialog.getLatestDialog()
        // The result list is only polled once it is shown, so that no row from before the search
        // is tapped.
        tap(row({ search.findViewById<RecyclerView>(R.id.resultRecycler).takeIf { it.isShown } }, 0))
        tap(Launcher.waitFor(20000) { ShadowDialog.getLatestDialog().takeIf { it !== favourite } }!!.findViewById(R.id.confirmBtn))
        tap(add.findViewById(R.id.addBtn))
        // The add button saves both foods together; the wait holds until both rows are in the
        // database.
        val saved = Launcher.waitFor(20000) { db { DBDatabase.get().dietSportDao.findDay(today) }.takeIf { it.size == 2 } }!!
        assertEquals(listOf("Boiled egg" to 0, "Oatmeal" to 0), saved.map { it.name to it.rice }.sortedBy { it.first })
        // The wait reads the widget's views until the new total appears.
        assertEquals("223", Launcher.waitFor(20000) {
            manager.getViewFor(widget).findViewById<TextView>(R.id.eatingCalorieView).text.toString().takeIf { it == "223" }
        }) // 155 + 68 kcal
    }

    @Test
    fun theAnalysisSplitsTheNutrientsByAmountAndKeepsOneRowAMeal() {
        val day = "2001-02-03"
        fun food(name: String, amount: Float, unit: String, units: String, nutrients: List<Float>) = DietSportEntity().apply {
            createDate = day; sport = 0; rice = 0; type = 2; heat = 100f; this.name = name
            weight = amount; weight_unit = unit; this.units = mutableListOf(units)
            fat = nutrients[0]; protein = nutrients[1]; carbohydrate = nutrients[2]
        }
        db { DBDatabase.get().dietSportDao.addOrUpdate(listOf(food("Oatmeal", 200f, "g", "250/bowl", listOf(1.4f, 2.4f, 12f)),
            food("Boiled egg", 2f, "egg", "50/egg", listOf(11f, 13f, 1.1f)))) } // 200 g and 2 eggs of 50 g
        DietRecordHelper.dietDate = day
        val analysis = Launcher.start(Intent(app, DietSportAnalysisActivity::class.java))
        val texts = listOf(R.id.fatInfo, R.id.proteinInfo, R.id.carbohydrateInfo)
        // Nutrients scale with the amount over 100 g: Oatmeal's 200 g doubles its figures and two
        // 50 g eggs keep theirs. So fat is 1.4 × 2 + 11 = 13.8, protein 2.4 × 2 + 13 = 17.8 and
        // carbs 12 × 2 + 1.1 = 25.1.
        assertEquals(listOf("fats13.8g", "protein17.8g", "carbs25.1g"), Launcher.waitFor(20000) {
            texts.map { analysis.findViewById<TextView>(it).text.toString() }.takeIf { it[0].isNotEmpty() }
        })
        val split = analysis.findViewById<PieChart>(R.id.nutrientsPieView).data.dataSet.entries.map { it.y }
        // Of the 56.7 g total, protein is 31.39 %, carbs 44.27 % and fat 24.34 %. The expected
        // shares take the first two cut to one decimal and fat as the rest of 100; rounding the
        // entries to one decimal keeps float noise out of the comparison.
        assertEquals(listOf(31.3f, 44.2f, 24.5f).toString(), split.map { Math.round(it * 10) / 10f }.toString())
        // A row dated today, not the analysed day, must leave the analysis rows unchanged.
        db { DBDatabase.get().dietSportDao.addOrUpdate(listOf(food("Tea", 1f, "g", "1/g", listOf(0f, 0f, 0f)).apply { createDate = today })) }
        // The block never yields a value, so this waits the full 2 s and gives the page time to
        // react to the insert.
        Launcher.waitFor(2000) { null }
        val rows = analysis.findViewById<RecyclerView>(R.id.heatRecycler).adapter as BaseRecyclerAdapter<*, *>
        assertEquals(4, rows.itemCount) // breakfast, lunch, dinner, snack
        db { DBDatabase.get().dietSportDao.addOrUpdate(listOf(DietSportEntity().apply { createDate = day; sport = 1; heat = 1000f; name = "Run" })) }
        // A 1000 kcal sport row raises the day's budget. For example, recommendHeat 1500 gives
        // 2500 × 0.4 / 100 = 10, and 10 × 100 + 100 = 1100 as lunch's upper bound.
        val lunch = ((UserCenter.getUser()!!.recommendHeat + 1000) * 0.4 / 100).toInt() * 100 + 100 // a sport day's lunch band
        // Row 1 of the analysis list is lunch; the wait holds until its maxHeat reaches the new
        // band.
        assertEquals(lunch, Launcher.waitFor(20000) { (rows.data[1] as AnalysisItem).maxHeat.takeIf { it == lunch } })
    }

    @Test
    fun theAddPageKeepsEachTabsMealWhenTheSystemRecreatesIt() {
        DietRecordHelper.dietType = 0
        DietRecordHelper.dietDate = today
        val add = Robolectric.buildActivity(DietSportAddActivity::class.java, Intent(app, DietSportAddActivity::class.java)).setup()
        // Selecting tab 1 makes the second page exist, so both pages are there for the recreate to
        // restore.
        add.get().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        Launcher.waitFor(1000) { null }
        add.recreate() // as on a rotation: the fragment manager builds the pages again through their no-argument constructor
        val pages = (add.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DietPagerFragment>()
        assertTrue(pages.map { it.tag }.containsAll(listOf("f0", "f1")))
        // Each restored page's dietType must still match the tab its tag names, e.g. f1 carries
        // dietType 1.
        assertEquals(pages.map { it.tag }, pages.map { "f${it.dietType}" })
        // Drives the controller through the rest of its lifecycle so that the activity is torn
        // down.
        add.pause().stop().destroy()
    }
}
