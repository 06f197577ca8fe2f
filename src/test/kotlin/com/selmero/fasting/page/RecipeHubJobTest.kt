/*
 * Exercises the recipe hub against foods served by the test server. The first test searches for
 * salad, reads the result rows, opens the first one and changes its unit. The second opens the
 * snack and red-black lists from the hub and opens a listed food. Each new screen is launched from
 * the intent that the previous tap recorded, and lists are polled until the server's rows appear.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 19: the recipe hub's search lists the server's matches; a result opens with its details, scaled to a chosen unit;
 * the snack and red-black lists show the server's.
 */
@RunWith(RobolectricTestRunner::class)
class RecipeHubJobTest {
    @Test
    fun searchListsServerMatchesAndOpensARecipesDetailsPerUnit() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val hub = Launcher.start(Intent(app, RecipeActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        hub.findViewById<View>(R.id.recipeSearchBtn).performClick()
        val search = Launcher.start(shadowOf(app).nextStartedActivity)
        // Only the text is set and no button is pressed; the result list is then polled, so the
        // search runs from the typed text.
        search.findViewById<EditText>(R.id.searchEdit).setText("salad")
        val results = search.findViewById<RecyclerView>(R.id.resultRecycler)
        // Reads the name in each row on screen; an empty list becomes null, so waitFor polls until
        // results arrive.
        val rows = Launcher.waitFor(20000) {
            (0 until results.childCount).map { results.getChildAt(it).findViewById<TextView>(R.id.nameText).text.toString() }
                .takeIf { it.isNotEmpty() }
        }
        // Both matches, in the server's order.
        assertEquals(listOf("Tuna salad", "Greek salad"), rows)
        Thread.sleep(1000)
        results.getChildAt(0).performClick()
        // Opening a result stores the search term in the recipe history.
        assertTrue(AppSettings.recipeHistory!!.contains("salad"))
        val details = Launcher.start(shadowOf(app).nextStartedActivity)
        assertEquals("Tuna salad", details.findViewById<TextView>(R.id.foodNameView).text.toString())
        assertEquals("120kcal/100g", details.findViewById<TextView>(R.id.caloriesText).text.toString())
        details.findViewById<View>(R.id.unitText).performClick()
        // Position 0 of the unit list is the plate unit that the next check expects.
        val plate = Launcher.waitFor(20000) { details.findViewById<RecyclerView>(R.id.unitRecycler).findViewHolderForAdapterPosition(0) }
        Thread.sleep(1000)
        plate!!.itemView.performClick()
        // 120 kcal per 100 g times 200 g is 240 kcal per plate.
        assertEquals("240kcal/1plate", details.findViewById<TextView>(R.id.caloriesText).text.toString()) // a plate is 200 g
    }

    @Test
    fun snacksAndTheRedBlackListShowTheServersFoodsAndAListedFoodOpensItsDetails() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val hub = Launcher.start(Intent(app, RecipeActivity::class.java))
        // Waits 1 s before each tap, then launches the activity the tap recorded and returns it.
        fun open(button: Int) = hub.findViewById<View>(button).also { Thread.sleep(1000) }.performClick()
            .let { Launcher.start(shadowOf(app).nextStartedActivity) } // the app ignores a tap within 800 ms of the last one
        val snacks = open(R.id.lowCalorieBtn)
        // ViewPager2 keeps its pages in an inner RecyclerView, which is its first child.
        val pager = snacks.findViewById<ViewGroup>(R.id.pagerView).getChildAt(0) as RecyclerView
        // The first page's list is awaited until it holds the server's two snacks.
        val cards = Launcher.waitFor(20000) { (pager.getChildAt(0)?.findViewById<RecyclerView>(R.id.recyclerView))?.takeIf { it.childCount == 2 } }!!
        assertEquals(listOf("Apple slices", "Greek yogurt cup"), (0..1).map { cards.getChildAt(it).findViewById<TextView>(R.id.nameView).text.toString() })
        val list = open(R.id.foodRedBlackBtn)
        // Polled until both red items are in, since the groups fill after the screen opens.
        val red = Launcher.waitFor(20000) { list.findViewById<ViewGroup>(R.id.redItemGroup).takeIf { it.childCount == 2 } }!!
        assertEquals("Steamed broccoli", red.getChildAt(0).findViewById<TextView>(R.id.nameView).text.toString())
        // The black group holds one food.
        assertEquals(1, list.findViewById<ViewGroup>(R.id.blackItemGroup).childCount)
        // The tap goes to the row's redGroup view, not to the row itself.
        red.getChildAt(0).findViewById<View>(R.id.redGroup).performClick()
        val details = Launcher.start(shadowOf(app).nextStartedActivity)
        assertEquals("Steamed broccoli", Launcher.waitFor(20000) {
            details.findViewById<TextView>(R.id.foodNameView).text.toString().takeIf { it.isNotEmpty() }
        })
    }
}
