package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONObject
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.BlindBoxGoldDialog
import com.selmero.fasting.page.dialog.BlindBoxResultDialog
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Job 20: the last free draw of the day shows the foods drawn at the server; the next draw, for gold, is refused without gold.
 */
@RunWith(RobolectricTestRunner::class)
class BlindBoxJobTest {
    @Test
    fun lastFreeDrawShowsTheFoodsAndADrawWithoutGoldIsRefused() {
        TestServer.start()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the box plays its music
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.lastBlindBoxData = BlindBoxCount().apply { count = 1; time = System.currentTimeMillis() }
        val box = Launcher.start(Intent(RuntimeEnvironment.getApplication(), BlindBoxActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        box.findViewById<View>(R.id.blindBoxDrawBtn).performClick()
        val result = Launcher.waitFor(20000) { ShadowDialog.getLatestDialog() as? BlindBoxResultDialog }!!
        assertEquals(3, result.findViewById<LinearLayout>(R.id.blindBoxResultList).childCount)
        assertEquals(0, AppSettings.lastBlindBoxData!!.count)
        assertEquals(1, serverUser().getJSONObject("box").getIntValue("used"))
        Thread.sleep(1000)
        result.findViewById<View>(R.id.blindBoxResultClose).performClick()
        Thread.sleep(1000)
        box.findViewById<View>(R.id.blindBoxDrawBtn).performClick()
        assertTrue(Launcher.waitFor(20000) { ShadowDialog.getLatestDialog() as? BlindBoxGoldDialog }!!.isShowing)
        assertEquals(1, serverUser().getJSONObject("box").getIntValue("used"))
        assertEquals(0, serverUser().getJSONObject("profile").getIntValue("gold"))
    }

    /** The server stand-in's record of the logged-in user (no app call reads the draws back). */
    private fun serverUser(): JSONObject {
        val state = TestServer.server.javaClass.getDeclaredField("state").apply { isAccessible = true }.get(TestServer.server) as JSONObject
        return state.getJSONObject("users").getJSONObject(UserCenter.userId.toString())
    }
}
