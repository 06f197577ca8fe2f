package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import androidx.core.view.children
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

/**
 * Job 23: the home scene shows the user's items; its water role and store entry open their screens.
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
}
