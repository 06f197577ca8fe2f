/*
 * Checks the subscription path of VipPage with GooglePayManager's shared state filled in by hand.
 * The test sets both product lists and expects only the two subscription names in the pager. It
 * taps buy, then delivers a paid purchase through the stored purchases listener and expects the
 * server to answer the check with 402. After that the page must stay open and the user must be
 * non-VIP, both locally and on the server.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.GooglePayManager

/** Issue 3 / job 33: GooglePayManager's products for the subscribe mode show; a paid purchase refused by the server check leaves the user non-VIP. */
@RunWith(RobolectricTestRunner::class)
class VipPurchaseTest {
    /**
     * Builds a subscription SkuDetails from JSON; a price_amount_micros of 1000000 is one unit of
     * the price's currency.
     */
    private fun sku(id: String, name: String) =
        SkuDetails("""{"productId":"$id","type":"subs","name":"$name","price":"$1","price_amount_micros":1000000}""")

    /**
     * GooglePayManager's fields outlive a single test, so they are cleared after each one to keep
     * these products and this listener out of later tests.
     */
    @After
    fun billingAnswersUnpaidAgain() {
        GooglePayManager.mProductSkuDetail.value = null
        GooglePayManager.mSubSkuDetail.value = null
        GooglePayManager.mPurchasesListener = null
    }

    @Test
    fun refusedPurchaseLeavesTheUserNonVip() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // Billing cannot connect here, so the test gives the products that it would answer.
        GooglePayManager.mProductSkuDetail.value = listOf(sku("vip_id_month", "One month"))
        GooglePayManager.mSubSkuDetail.value = listOf(sku("vip_1", "Monthly"), sku("vip_year", "Yearly"))
        val page = Launcher.start(Intent(RuntimeEnvironment.getApplication(), VipPage::class.java).putExtra("from", "test"))
        val pager = page.findViewById<ViewPager2>(R.id.recyclerView)
        // ViewPager2 keeps its pages in an inner RecyclerView, which is its first child; each page
        // here shows one product's name.
        val list = pager.getChildAt(0) as RecyclerView
        assertEquals(listOf("Monthly", "Yearly"), Launcher.waitFor(20000) {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.nameView).text.toString() }.takeIf { it.size == 2 }
        })
        // The pager starts on index 1, which is the "Yearly" page by the names checked above.
        assertEquals(1, pager.currentItem)
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        page.findViewById<View>(R.id.confirmButton).performClick()
        val paid = Purchase("""{"orderId":"GPA.1","productId":"vip_year","purchaseState":0,"purchaseToken":"token-vip"}""", "")
        // await runs the block and returns the server record it waited for; this expected string
        // means the subscription check was answered with 402.
        assertEquals("googleSubscriptionSuccess -> 402", TestServer.await("googleSubscriptionSuccess -> 402") {
            GooglePayManager.mPurchasesListener!!.invoke(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(paid))
        })
        // Gives the looper a second to handle the refusal before the page and the user are
        // checked.
        Launcher.waitFor(1000) { null }
        assertFalse(page.isFinishing)
        assertFalse(UserCenter.isVip())
        assertEquals(false, Api.updateUserInfo().networkSync.body!!.data!!.isVip)
    }
}
