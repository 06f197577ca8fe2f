/*
 * Tests what a visitor without VIP can do on the VIP and gold screens. The @Before step logs in on
 * the test server and clears GooglePayManager's two product details and its purchase listener, so
 * each test starts with no product loaded. The tests then force payment through the remote-config
 * defaults, tap buy with nothing to buy, and open the gold screen while billing cannot connect.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.GooglePayManager

/** Jobs 25 and 33: buying rules for a non-VIP user (forced pay, no product to buy, billing that cannot connect). */
@RunWith(RobolectricTestRunner::class)
class PayRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun guest() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        // GooglePayManager's values live as long as the test process, so clearing them keeps a
        // product from an earlier test from turning a buy tap into a purchase.
        GooglePayManager.mSubSkuDetail.value = null
        GooglePayManager.mGoldSkuDetail.value = null
        GooglePayManager.mPurchasesListener = null
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()

    @Test
    fun forcedPayHidesTheWayBackForANonVipUser() {
        // The remote config's private defaults map is reached by reflection, so the flag can be
        // set without a fetch.
        @Suppress("UNCHECKED_CAST")
        val remote = ConfigSetting.mRemoteConfig.javaClass.getDeclaredField("defaults").apply { isAccessible = true }
            .get(ConfigSetting.mRemoteConfig) as HashMap<String, String>
        remote["force_pay"] = "true"
        try {
            val page = Launcher.start(Intent(app, VipPage::class.java).putExtra("from", "test"))
            assertEquals(View.GONE, page.findViewById<View>(R.id.backIcon).visibility)
            page.onBackPressed()
            assertFalse(page.isFinishing)
        } finally {
            // Setting the flag back inside finally keeps later tests in the same process from
            // seeing forced pay, even when an assertion fails.
            remote["force_pay"] = "false"
        }
    }

    @Test
    fun buyingWithNoProductFromBillingAsksToChooseOne() {
        val page = Launcher.start(Intent(app, VipPage::class.java).putExtra("from", "test"))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        page.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(page.getString(R.string.vip_page_select_toast), toast())
        // A null listener shows that no purchase flow was begun.
        assertNull(GooglePayManager.mPurchasesListener)
    }

    @Test
    fun goldPacksAreNotAskedForWhenBillingCannotConnect() {
        val page = Launcher.start(Intent(app, GoldBeyActivity::class.java))
        assertEquals("google service connect fail", Launcher.waitFor(20000) { toast() })
        assertEquals(0, page.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
