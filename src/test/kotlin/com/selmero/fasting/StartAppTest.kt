package com.selmero.fasting

import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.page.LoginActivity
import com.selmero.fasting.user.UserCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Job 1, and the README's start command: the app started as Android starts it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @Test
    fun loggedOutLaunchLoadsTheConfigAndOpensLogin() {
        UserCenter.setUser(null)
        val activity = Launcher.launch()
        Launcher.report(activity)
        assertEquals(LoginActivity::class.java, activity.javaClass)
        assertTrue(Launcher.waitFor(20000) { ConfigSetting.blindBoxConfig } != null)
    }
}
