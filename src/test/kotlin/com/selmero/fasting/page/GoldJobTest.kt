package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import unnamed.GooglePayManager

/** Job 25: the server's gold packs show with the user's gold; a paid purchase refused by the server check leaves the gold. */
@RunWith(RobolectricTestRunner::class)
class GoldJobTest {
    @After
    fun billingAnswersUnpaidAgain() {
        GooglePayManager.mGoldSkuDetail.value = null
        GooglePayManager.mPurchasesListener = null
    }

    @Test
    fun goldPacksShowAndARefusedPurchaseKeepsTheGold() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Billing cannot connect here (the page asks the server only after it does), so the test gives
        // the store's details for the server's packs, as the page keeps them after its own query.
        GooglePayManager.mGoldSkuDetail.value = Api.requestGoldList().networkSync.body!!.data!!.onEach {
            it.skuDetail = SkuDetails("""{"productId":"${it.productId}","type":"inapp","price":"$${it.price}"}""")
        }
        val page = Launcher.start(Intent(RuntimeEnvironment.getApplication(), GoldBeyActivity::class.java))
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("x100", "x600", "x1500"), Launcher.waitFor(20000) {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.goldCountView).text.toString() }.takeIf { it.size == 3 }
        })
        assertEquals("0", page.findViewById<TextView>(R.id.goldCountView).text.toString())
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        list.getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.beyButtonGroup).performClick()
        val paid = Purchase("""{"orderId":"GPA.2","productId":"gold_100","purchaseState":0,"purchaseToken":"token-gold"}""", "")
        assertEquals("googleSuccess -> 402", TestServer.await("googleSuccess -> 402") {
            GooglePayManager.mPurchasesListener!!.invoke(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(paid))
        })
        assertEquals(0, Api.updateUserInfo().networkSync.body!!.data!!.gold)
        assertEquals("0", page.findViewById<TextView>(R.id.goldCountView).text.toString())
    }
}
