/*
 * Checks the home scene in two tests, each on a fresh server and device login. The first waits for
 * the scene's roles, checks that the default items are among them, and taps the water role and the
 * store entry, expecting each to start its activity. The second gives the user 140 gold, buys two
 * helpers in the store and places both from the warehouse in a single edit. It then lets their
 * animations run for 20 s of looper time and taps each one, expecting the blind box page for one
 * and a saved weight for the other.
 */
package com.selmero.fasting.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.game.Role
import com.selmero.fasting.views.game.Scene
import com.selmero.fasting.views.game.scene.LottieRoleView
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 23: the home scene shows the user's items; its water role and store entry open their screens; helpers bought in
 * the store are placed together from the warehouse and open their screens.
 */
@RunWith(RobolectricTestRunner::class)
class HomeSceneJobTest {
    @Test
    fun sceneShowsTheUsersItemsAndItsEntriesOpenTheirScreens() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        val main = Launcher.start(Intent(app, MainActivity::class.java))
        val scene = main.findViewById<Scene>(R.id.sceneView)
        val roles = Launcher.waitFor(20000) {
            // Waits until a role with catId 2 exists; that is the role tapped below to open the
            // water page, so its presence means the scene has loaded.
            scene.children.map { it as Role }.toList().takeIf { r -> r.any { it.catId() == 2 } }
        }!!
        // containsAll lets the scene hold further items besides these four.
        assertTrue(roles.map { it.mConfig?.name }.containsAll(listOf("Room", "Fasting Board", "Lamp", "Plant")))
        // Cleared so that the next started activity read below is the one this tap caused.
        shadowOf(app).clearNextStartedActivities()
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        roles.first { it.catId() == 2 }.performClick()
        assertEquals(DrinkingWaterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        Thread.sleep(1000)
        main.findViewById<View>(R.id.marketEnter).performClick()
        assertEquals(StoreActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun helpersBoughtInTheStoreArePlacedInOneEditAndOpenTheirScreens() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        TestServer.setGold(140)
        val app = RuntimeEnvironment.getApplication()
        val store = Launcher.start(Intent(app, StoreActivity::class.java))
        StoreJobTest.tapBuy(store, "Bathroom scale", 1) // Helpers
        // Gold falls from 140 to 60 after the first purchase; waiting for 60 makes sure that
        // purchase is done before the second one.
        Launcher.waitFor(20000) { UserCenter.getUser()!!.gold.takeIf { it == 60 } }
        StoreJobTest.tapBuy(store, "Mystery box", 1)
        // Waits until the second item's archive exists in filesDir, so its files are there when
        // MainActivity opens.
        assertTrue(Launcher.waitFor(20000) { File(app.filesDir, "scene_1/Mystery box_144/src.zip").exists().takeIf { it } } == true)
        val main = Launcher.start(Intent(app, MainActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        main.findViewById<View>(R.id.storyEnter).performClick()
        val warehouse = main.findViewById<View>(R.id.storyGroup)
        val pages = warehouse.findViewById<ViewPager2>(R.id.storyPager)
        // Waits for at least two warehouse pages, so that page index 1 exists.
        Launcher.waitFor(20000) { pages.adapter?.itemCount?.takeIf { it > 1 } }
        pages.currentItem = 1 // Helpers
        for (name in listOf("Bathroom scale", "Mystery box")) { // both in one edit
            val item = Launcher.waitFor(20000) { Launcher.row(warehouse, name) }!!
            Thread.sleep(1000)
            item.performClick()
            Launcher.waitFor(1000) { null } // the scene scrolls to the new role after 500 ms
        }
        warehouse.findViewById<View>(R.id.confirmView).performClick()
        val scene = main.findViewById<Scene>(R.id.sceneView)
        val roles = Launcher.waitFor(20000) {
            // Keeps only the two helper roles and sorts them by catId, so roles[0] has catId 3 and
            // roles[1] has catId 13.
            scene.children.map { it as Role }.filter { it.catId() == 3 || it.catId() == 13 }.sortedBy { it.catId() }.toList().takeIf { it.size == 2 }
        }!!
        Launcher.waitFor(1000) { null } // edit mode ends on the scene's next message
        val passes = IntArray(2) // each pass of a role's animation replays once, after a 3 to 6 s pause
        roles.forEachIndexed { i, role ->
            (role as LottieRoleView).mLottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) { passes[i]++ }
            })
        }
        // Advances the main looper's clock by 20 s, running the animation frames and delayed
        // messages that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertTrue(passes.toList().toString(), passes.all { it in 1..15 }) // piled-up replays give dozens
        shadowOf(app).clearNextStartedActivities()
        roles[1].performClick()
        assertEquals(BlindBoxActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        Thread.sleep(1000)
        roles[0].performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        // The takeIf waits for the first weight row; the assert then requires that confirming the
        // scale's dialog saved exactly one.
        assertEquals(1, Launcher.waitFor(20000) { Executors.newSingleThreadExecutor().submit(Callable { DBDatabase.get().weightDao.getAllDataByDaySync() }).get().size.takeIf { it > 0 } }) // the scale saved a weight
    }
}
