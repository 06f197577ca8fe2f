package com.selmero.fasting.page

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Job 24: goods from the server; goods bought one after another become owned, their gold is taken and their files
 * download while Main's warehouse follows; too little gold is refused.
 */
@RunWith(RobolectricTestRunner::class)
class StoreJobTest {
    companion object {
        /** Buys the good [name] shown on the store's page [page], confirming the buy dialog. */
        fun tapBuy(store: Activity, name: String, page: Int = 0) {
            store.findViewById<ViewPager2>(R.id.pagerView).currentItem = page
            val item = Launcher.waitFor(20000) { Launcher.row(store.window.decorView, name) }!!
            Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
            item.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        }
    }

    @Test
    fun goodsBoughtOneAfterAnotherAreOwnedAndTheirFilesDownload() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        TestServer.setGold(250)
        val app = RuntimeEnvironment.getApplication()
        Launcher.start(Intent(app, MainActivity::class.java)) // its warehouse list follows each purchase
        val store = Launcher.start(Intent(app, StoreActivity::class.java))
        for ((name, page, goldLeft) in listOf(Triple("Potted plant", 0, 250), Triple("Floor lamp", 0, 200), Triple("Spring room", 2, 0))) {
            tapBuy(store, name, page)
            assertEquals(goldLeft, Launcher.waitFor(20000) { UserCenter.getUser()!!.gold.takeIf { it == goldLeft } })
        }
        val src = File(app.filesDir, "scene_1/Potted plant_101/src.png")
        assertTrue(Launcher.waitFor(20000) { src.exists().takeIf { it } } == true)
        val owned = Api.requestMyGoods().networkSync.body!!.data!!.items!!.map { it.product_id }
        assertTrue(owned.containsAll(listOf(101L, 102L, 111L)))
        assertEquals(0, Api.updateUserInfo().networkSync.body!!.data!!.gold)
    }

    @Test
    fun tooLittleGoldOpensTheGoldPageAndBuysNothing() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        tapBuy(Launcher.start(Intent(app, StoreActivity::class.java)), "Fish tank")
        assertEquals(GoldBeyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(Api.requestMyGoods().networkSync.body!!.data!!.items!!.none { it.product_id == 103L })
    }
}
