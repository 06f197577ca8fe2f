package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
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
 * Job 26: a free track chosen on the music screen is kept; a VIP track sends a non-VIP user to the VIP page.
 */
@RunWith(RobolectricTestRunner::class)
class MusicJobTest {
    private fun confirmTrack(item: Int): MusicEditActivity {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.selectMusic = null
        val app = RuntimeEnvironment.getApplication()
        val music = Launcher.start(Intent(app, MusicEditActivity::class.java)) as MusicEditActivity
        music.findViewById<ViewPager2>(R.id.pagerView).setCurrentItem(item, false)
        Launcher.waitFor(1000) { null }
        shadowOf(app).clearNextStartedActivities()
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        music.findViewById<View>(R.id.confirmButton).performClick()
        return music
    }

    @Test
    fun aConfirmedFreeTrackIsKeptWhenTheScreenCloses() {
        confirmTrack(1).finish()
        assertTrue(AppSettings.selectMusic!!.endsWith("/music/Breeze.mp3"))
    }

    @Test
    fun aVipTrackOpensTheVipPageAndIsNotKept() {
        val music = confirmTrack(2)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(VipPage::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        music.finish()
        assertTrue(AppSettings.selectMusic!!.endsWith("/music/Melody.mp3"))
    }
}
