/*
 * Covers the music screen and background playback for a visitor account on the test server.
 * confirmTrack logs in fresh, clears the music choice, pages the track list to one position and
 * taps confirm. It forgets earlier started activities, so only the confirm tap's activity is seen.
 * The first two tests check the saved track or the VIP redirect. The third makes Robolectric's
 * media player accept any source, collects each player the app creates, turns music on through Me,
 * and checks that pausing and stopping the screen stops playback.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.selmero.fasting.ActivityManager
import com.selmero.fasting.App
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
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Job 26: a free track chosen on the music screen is kept; a VIP track sends a non-VIP user to the VIP page; music
 * plays while the app is in front.
 */
@RunWith(RobolectricTestRunner::class)
class MusicJobTest {
    /**
     * [item] is the pager position: position 1 saves a path ending in Breeze.mp3, and position 2
     * starts VipPage for this user.
     */
    private fun confirmTrack(item: Int): MusicEditActivity {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        AppSettings.selectMusic = null
        val app = RuntimeEnvironment.getApplication()
        val music = Launcher.start(Intent(app, MusicEditActivity::class.java)) as MusicEditActivity
        // Passing false jumps without the paging animation, so the page is current at once.
        music.findViewById<ViewPager2>(R.id.pagerView).setCurrentItem(item, false)
        Launcher.waitFor(1000) { null }
        // Forgets activities started while the screen opened, so nextStartedActivity later returns
        // the one the confirm tap started.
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

    @Test
    fun musicTurnedOnPlaysInFrontAndPausesInTheBackground() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Robolectric's media player accepts a data source only when it has info for it; this
        // provider gives default info for every source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val players = mutableListOf<MediaPlayer>()
        // Each player the app creates lands in this list, so the test can find the one that plays
        // without getting a handle from the app.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        AppSettings.musicOpen = true
        ActivityManager.forceDisableBackgroundMusic = false // left on by screens that earlier tests did not finish
        App.enableMusic = true
        val me = Launcher.start(Intent(RuntimeEnvironment.getApplication(), MeActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        me.findViewById<View>(R.id.musicBtn).performClick()
        Thread.sleep(1000)
        me.findViewById<View>(R.id.musicBtn).performClick()
        val player = Launcher.waitFor(20000) { players.firstOrNull { it.isPlaying } }!!
        // Pausing and then stopping the activity mimics the app going to the background, in the
        // order a real screen leaves.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(me); callActivityOnStop(me) }
        // takeIf gives false once playback has stopped and null while it still plays, so waitFor
        // keeps polling until the pause takes effect.
        assertEquals(false, Launcher.waitFor(20000) { player.isPlaying.takeIf { !it } })
    }
}
