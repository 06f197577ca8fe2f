/*
 * Records food and sport through the real pages. The diet page's bottom buttons open the add page,
 * whose first hot item is set to an amount in a dialog and saved. Stored rows are read back from
 * the Room database for today's date, so each check follows what the add flow wrote, a delete in
 * the diet list and the meal buttons' selected state.
 */
package com.selmero.fasting.page

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.SportUnitView
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 17: a hot food for breakfast and a hot sport for 30 minutes are stored for today; deleting the food removes it;
 * a lunch marks the lunch button.
 */
@RunWith(RobolectricTestRunner::class)
class DietSportJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())

    /**
     * Runs the query on a separate thread and blocks on the result, as Room refuses queries on the
     * main thread by default.
     */
    private fun rows() = Executors.newSingleThreadExecutor().submit(Callable {
        DBDatabase.get().dietSportDao.findDay(today)
    }).get()

    /**
     * Polls until the recycler exists and has bound a holder at that adapter position, then sleeps
     * so that the tap that follows is not dropped.
     */
    private fun holder(recycler: () -> RecyclerView?, position: Int) =
        Launcher.waitFor(20000) { recycler()?.findViewHolderForAdapterPosition(position) }!!.also {
            Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        }

    /** Bottom button [button] of the diet page, then the first hot item, set to [amount], confirmed and saved. */
    private fun addFirstHot(diet: Activity, button: Int, amount: Float) {
        holder({ diet.findViewById(R.id.bottomRecycler) }, button).itemView.performClick()
        val add = Launcher.start(shadowOf(app).nextStartedActivity) as FragmentActivity
        // The page fragment is looked up by tag on each poll, because it may not exist yet when
        // the add page has just started.
        holder({ add.supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById(R.id.detailsRecycler) }, 0)
            .itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<SportUnitView>(R.id.markView).setDefaultData(amount)
        // Holds until the unit text starts with the whole amount, e.g. "200" for 200f, so that
        // confirm sends that amount.
        Launcher.waitFor(20000) { dialog.findViewById<TextView>(R.id.unitText).text.startsWith("${amount.toInt()}").takeIf { it } }
        Thread.sleep(1000)
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        Thread.sleep(1000)
        add.findViewById<View>(R.id.addBtn).performClick()
        // The add page finishing marks the save as done, so the next database read sees it.
        Launcher.waitFor(20000) { add.isFinishing.takeIf { it } }
    }

    @Test
    fun hotFoodAndSportAreStoredForTheDayAndDeletingRemovesThem() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val weight = UserCenter.getUser()!!.begin_weight
        val diet = Launcher.start(Intent(app, DietSportActivity::class.java))
        addFirstHot(diet, 0, 200f)
        addFirstHot(diet, 4, 30f)
        // Sorting by sport puts the food (sport 0) before the sport row (sport 1).
        val saved = rows().sortedBy { it.sport }
        assertEquals(listOf("Oatmeal", "Walking"), saved.map { it.name })
        assertEquals(listOf(0, null), saved.map { it.rice })
        assertEquals(68f * 2, saved[0].heat!!, 0.01f) // 68 kcal per 100 g
        // For a begin weight of 70 this is 3.5 × 3.5 × 70 / 200 × 30 ≈ 128.6 kcal.
        assertEquals(3.5f * 3.5f * weight / 200 * 30, saved[1].heat!!, 0.01f) // mets 3.5, kcal per minute × 30
        holder({ diet.findViewById(R.id.dietRecycler) }, 1).itemView.findViewById<View>(R.id.deleteBtn).performClick()
        // Deleting the holder at position 1 removes Oatmeal; the wait polls the database until one
        // row, Walking, is left.
        assertEquals(listOf("Walking"), Launcher.waitFor(20000) { rows().map { it.name }.takeIf { it.size == 1 } })
        addFirstHot(diet, 1, 100f) // lunch
        val bottom = diet.findViewById<RecyclerView>(R.id.bottomRecycler)
        val recorded = { (0..3).map { bottom.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.itemGroup).isSelected } }
        // Only the lunch button is selected, because breakfast no longer has a food after the
        // delete.
        assertEquals(listOf(false, true, false, false), Launcher.waitFor(20000) { recorded().takeIf { it.contains(true) } })
    }
}
