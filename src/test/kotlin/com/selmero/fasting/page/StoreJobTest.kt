package com.selmero.fasting.page

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
 * Job 24: goods from the server; a free good bought becomes owned and its files download; too little gold is refused.
 */
@RunWith(RobolectricTestRunner::class)
class StoreJobTest {
    private fun good(view: View, name: String): View? = when {
        view is TextView && view.id == R.id.nameView && view.text == name ->
            generateSequence<View>(view) { it.parent as? View }.first { it.parent is RecyclerView }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { good(view.getChildAt(it), name) }
        else -> null
    }

    private fun tapBuy(store: Activity, name: String) {
        val item = Launcher.waitFor(20000) { good(store.window.decorView, name) }!!
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        item.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
    }

    @Test
    fun buyingAFreeGoodOwnsItAndDownloadsItsFiles() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val app = RuntimeEnvironment.getApplication()
        tapBuy(Launcher.start(Intent(app, StoreActivity::class.java)), "Potted plant")
        val src = File(app.filesDir, "scene_1/Potted plant_101/src.png")
        assertTrue(Launcher.waitFor(20000) { src.exists().takeIf { it } } == true)
        assertTrue(Api.requestMyGoods().networkSync.body!!.data!!.items!!.any { it.product_id == 101L })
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
