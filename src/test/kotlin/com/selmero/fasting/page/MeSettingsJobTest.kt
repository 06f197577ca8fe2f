package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.data.DataActivity
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.test.TestPage
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.web.WebPageActivity
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 31: feedback reaches the server, six taps on the company name open TestPage, "clear all data" empties the tables,
 * Me's unit switches change the unit that other screens show, legal pages open in the web screen.
 */
@RunWith(RobolectricTestRunner::class)
class MeSettingsJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
    }

    @Test
    fun feedbackIsSentToTheServer() {
        val activity = Launcher.start(Intent(app, FeedBackActivity::class.java))
        activity.findViewById<EditText>(R.id.feedBackInput).setText("Please add a dark theme")
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(R.id.feedBackSubmitBtn).performClick()
        assertEquals("Please add a dark theme", Launcher.waitFor(20000) {
            Api.getFeedBackList(1).networkSync.body?.data?.items?.firstOrNull()?.text
        })
    }

    @Test
    fun sixTapsOnTheCompanyNameOpenTheTestPage() {
        val name = Launcher.start(Intent(app, AboutUsActivity::class.java)).findViewById<View>(R.id.companyName)
        repeat(6) { name.performClick() }
        assertEquals(TestPage::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun clearAllDataEmptiesTheTables() {
        val userId = UserCenter.userId
        val db = Executors.newSingleThreadExecutor()
        db.submit { DBDatabase.get().weightDao.addOrUpdate(WeightRecordEntity(61f, "2024-05-01", "08:00:00")) }.get()
        val activity = Launcher.start(Intent(app, SettingActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        activity.findViewById<View>(R.id.settingClearBtn).performClick()
        Thread.sleep(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.generalConfirmBtn).performClick()
        assertEquals(0, Launcher.waitFor(20000) {
            db.submit(Callable { DBDatabase.get().weightDao.getAllUnSyncData(userId) }).get().size.takeIf { it == 0 }
        })
    }

    @Test
    fun theWeightUnitSwitchChangesTheUnitOtherScreensShow() {
        AppSettings.weightUnitWithKg = false
        val me = Launcher.start(Intent(app, MeActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        me.findViewById<View>(R.id.unitWeightGroup).performClick()
        assertEquals(true, me.findViewById<View>(R.id.weightUnitKg).isSelected)
        val data = Launcher.start(Intent(app, DataActivity::class.java))
        assertEquals(app.getString(R.string.weight_unit_text_kg), data.findViewById<TextView>(R.id.weightCurrentUnit).text)
    }

    @Test
    fun theTermsOpenInTheWebScreen() {
        val settings = Launcher.start(Intent(app, SettingActivity::class.java))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        settings.findViewById<View>(R.id.settingAgreementBtn).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, next.component!!.className)
        val web = Launcher.start(next).findViewById<WebView>(R.id.webView)
        assertEquals("https://www.app-site.example/htmls/term.html", shadowOf(web).lastLoadedUrl)
    }
}
