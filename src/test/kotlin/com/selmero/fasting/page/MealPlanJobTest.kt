/*
 * Checks the meal-suggestion card on the fasting screen for a user without VIP, and the dish
 * details screen fed by the test server. A visitor login and schedule 4 from the server set up the
 * fasting screen, and tapping the card must start VipPage. The details screen is then launched for
 * dish 2 and polled until its name arrives.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.bean.schedule.ScheduleFactory
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 18: without VIP the fasting page's meal card opens the VIP page; a dish's details come from the server.
 */
@RunWith(RobolectricTestRunner::class)
class MealPlanJobTest {
    @Test
    fun mealCardSendsNonVipToVipPageAndDishDetailsComeFromTheServer() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // The server's plan 4 is turned into the app's schedule before the fasting screen opens,
        // so the screen has a schedule when it starts.
        ScheduleManager.setSchedule(ScheduleFactory.planeToSchedule(Api.getScheduleDetail(4).networkSync.body!!.data))
        val app = RuntimeEnvironment.getApplication()
        val fasting = Launcher.start(Intent(app, FastingActivity::class.java))
        val card = fasting.findViewById<View>(R.id.eatingFoodSuggestView)
        assertTrue(card.isShown)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        card.performClick()
        assertEquals(VipPage::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(UserCenter.isVip())
        // Robolectric records the intent this call starts instead of running it, so the next line
        // launches that intent to get a live details screen.
        RecipeSearchDetailsActivity.openSearchDetails(fasting, 2L)
        val details = Launcher.start(shadowOf(app).nextStartedActivity)
        val name = Launcher.waitFor(20000) {
            // An empty name means the server's reply is not shown yet; takeIf turns it into null,
            // so waitFor keeps polling.
            details.findViewById<TextView>(R.id.foodNameView).text.toString().takeIf { it.isNotEmpty() }
        }
        assertEquals("Boiled egg", name)
        assertEquals("155kcal/100g", details.findViewById<TextView>(R.id.caloriesText).text.toString())
    }
}
