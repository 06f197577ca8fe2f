/*
 * Robolectric tests of where the splash screen leads. With no user, the launch ends on
 * LoginActivity and the config loads. With a device-login user but no recommendData, the app asks
 * for the notification permission, creates three channels once it is granted, and then opens
 * NewGuideActivity. With recommendData set, it opens MainActivity, but not within about two
 * seconds.
 */
package com.selmero.fasting

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.schedule.ExclusiveData
import com.selmero.fasting.http.Api
import com.selmero.fasting.http.AppNotifyConfig
import com.selmero.fasting.page.LoginActivity
import com.selmero.fasting.page.MainActivity
import com.selmero.fasting.page.NewGuideActivity
import com.selmero.fasting.user.UserCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Job 1, and the README's start command: the app started as Android starts it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    /**
     * Read on each use, because Launcher treats a new Application as the start of a new test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun startSplash() = Launcher.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /**
     * Drains started intents, skipping any without a component, and returns the first activity
     * intent or null.
     */
    private fun nextActivity() = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component != null }

    @Test
    fun loggedOutLaunchLoadsTheConfigAndOpensLogin() {
        UserCenter.setUser(null)
        // launch keeps following started activities until none starts for 8 seconds.
        val activity = Launcher.launch()
        Launcher.report(activity)
        assertEquals(LoginActivity::class.java, activity.javaClass)
        // The config loads in the background, so the test waits up to 20 seconds for it.
        assertTrue(Launcher.waitFor(20000) { ConfigSetting.blindBoxConfig } != null)
    }

    @Test
    fun withoutAPlanTheQuestionsOpenAndAllowedNotificationsGetTheirChannels() {
        // Started regardless of fasting.api.host, so devicesLogin reaches the in-process test
        // server.
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // A null recommendData means the user has no plan.
        AppSettings.recommendData = null
        val splash = startSplash()
        val ask = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), ask.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*ask.requestedPermissions)
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(0))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Requires exactly these three channels, with no others.
        assertEquals(setOf(AppNotifyConfig.notifyChannelDownload, AppNotifyConfig.notifyChannelTimeWidget, AppNotifyConfig.notifyChannelMessage),
            manager.notificationChannels.map { (it as android.app.NotificationChannel).id }.toSet())
        assertEquals(NewGuideActivity::class.java.name, Launcher.waitFor(20000) { nextActivity() }!!.component!!.className)
    }

    @Test
    fun withAPlanMainOpensNoEarlierThanTwoSeconds() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // A non-null recommendData means the user has a plan.
        AppSettings.recommendData = ExclusiveData(1)
        val started = System.currentTimeMillis()
        startSplash()
        // Aims 100 ms short of two seconds; for example, if onCreate took 300 ms, the looper is
        // idled 1600 ms more before checking that nothing has started yet.
        val shortOfTwoSeconds = 1900 - (System.currentTimeMillis() - started)
        if (shortOfTwoSeconds > 0) { // a loaded machine may spend the two seconds in onCreate already
            // idleFor advances the main looper's clock and runs everything due within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shortOfTwoSeconds))
            assertNull(nextActivity())
        }
        // After the delay, the next started activity must be MainActivity.
        assertEquals(MainActivity::class.java.name, Launcher.waitFor(20000) { nextActivity() }!!.component!!.className)
    }
}
