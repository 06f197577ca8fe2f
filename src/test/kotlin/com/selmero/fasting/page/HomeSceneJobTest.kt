package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.game.Role
import com.selmero.fasting.views.game.Scene
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Job 23: the home scene shows the user's items; its water role and store entry open their screens; a good bought in
 * the store is placed from the warehouse and opens its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // the warehouse list sits below its buttons
class HomeSceneJobTest {
    @Test
    fun sceneShowsTheUsersItemsAndItsEntriesOpenTheirScreens() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val main = Launcher.start(Intent(app, MainActivity::class.java))
        val scene = main.findViewById<Scene>(R.id.sceneView)
        val roles = Launcher.waitFor(20000) {
            scene.children.map { it as Role }.toList().takeIf { r -> r.any { it.catId() == 2 } }
        }!!
        assertTrue(roles.map { it.mConfig?.name }.containsAll(listOf("Room", "Fasting Board", "Lamp", "Plant")))
        shadowOf(app).clearNextStartedActivities()
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        roles.first { it.catId() == 2 }.performClick()
        assertEquals(DrinkingWaterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        Thread.sleep(1000)
        main.findViewById<View>(R.id.marketEnter).performClick()
        assertEquals(StoreActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBoughtMysteryBoxIsPlacedFromTheWarehouseAndOpensTheBlindBox() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        TestServer.setGold(60)
        val app = RuntimeEnvironment.getApplication()
        StoreJobTest.tapBuy(Launcher.start(Intent(app, StoreActivity::class.java)), "Mystery box", 1) // Helpers
        assertTrue(Launcher.waitFor(20000) { File(app.filesDir, "scene_1/Mystery box_144/src.zip").exists().takeIf { it } } == true)
        val main = Launcher.start(Intent(app, MainActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        main.findViewById<View>(R.id.storyEnter).performClick()
        val warehouse = main.findViewById<View>(R.id.storyGroup)
        val pages = warehouse.findViewById<ViewPager2>(R.id.storyPager)
        Launcher.waitFor(20000) { pages.adapter?.itemCount?.takeIf { it > 1 } }
        pages.currentItem = 1 // Helpers
        val item = Launcher.waitFor(20000) { Launcher.row(warehouse, "Mystery box") }!!
        Thread.sleep(1000)
        item.performClick()
        Launcher.waitFor(1000) { null } // the scene scrolls to the new role after 500 ms
        warehouse.findViewById<View>(R.id.confirmView).performClick()
        val scene = main.findViewById<Scene>(R.id.sceneView)
        val box = Launcher.waitFor(20000) { scene.children.map { it as Role }.firstOrNull { it.catId() == 13 } }!!
        Launcher.waitFor(1000) { null } // edit mode ends on the scene's next message
        shadowOf(app).clearNextStartedActivities()
        box.performClick()
        assertEquals(BlindBoxActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
