/*
 * Checks the widget page under Robolectric. The widget manager shadow is set to accept pin
 * requests, and media playback is given empty media info. Tapping a preview should record a pinned
 * doughnut widget and show the tips dialog. The help guide then switches the timer service on,
 * which is seen both in AppSettings and in the started service.
 */
package com.selmero.fasting.page

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import com.selmero.fasting.Launcher
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.page.dialog.AddWidgetTipsDialog
import com.selmero.fasting.page.dialog.ManualAddWidgetDialog
import com.selmero.fasting.page.widget.FastingDoughuntWidget
import com.selmero.fasting.page.widget.util.WidgetTimerService
import com.selmero.fasting.page.widget.util.hasWidget
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Job 34: a widget preview asks the launcher to pin that widget; the guide dialog switches the timer service on.
 */
@RunWith(RobolectricTestRunner::class)
class AddWidgetJobTest {
    @Test
    fun aPreviewTapPinsItsWidgetAndTheGuideTurnsOnTheTimerService() {
        val app = RuntimeEnvironment.getApplication()
        // Makes the shadow accept pin requests; hasWidget can then see the widget the preview tap
        // asks to pin.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        // Gives every media source an empty MediaInfo, so that sound played by the page works
        // under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // Starts from off, so the later assertion shows that the guide's button switched the
        // service on.
        AppSettings.timerWidgetDaemonServiceOpen = false
        val page = Launcher.start(Intent(app, WidgetActivity::class.java))
        val preview = Launcher.waitFor(20000) { page.findViewById<View>(R.id.widgetBtn2) }!!
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        preview.performClick()
        assertTrue(hasWidget(FastingDoughuntWidget::class.java))
        assertTrue(ShadowDialog.getLatestDialog() is AddWidgetTipsDialog)
        Thread.sleep(1000)
        page.findViewById<View>(R.id.helpButton).performClick()
        val guide = ShadowDialog.getLatestDialog() as ManualAddWidgetDialog
        guide.findViewById<View>(R.id.daemonOpen).performClick()
        assertTrue(AppSettings.timerWidgetDaemonServiceOpen)
        assertEquals(WidgetTimerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
